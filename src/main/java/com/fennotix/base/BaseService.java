/*
 * Provides generic JDBC persistence for any entity type. The subclass's type argument fixes three
 * things once at construction: the entity class, the backtick-quoted underscore table name and a
 * row mapper. Each method builds SQL text either from an Assist's where clause, arguments, result
 * columns and ordering, or from the entity's non-null simple-typed fields. Insert and update set
 * the creator or updater name and the time before the fields are read, so these values go into the
 * column list. Paging, single-row and by-object lookups all go through selectListCommon. Tree
 * walks repeat IN queries on parent_id until no new ids turn up.
 */
package com.fennotix.base;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ClassUtil;
import cn.hutool.core.util.ReflectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.core.util.TypeUtil;

import com.fennotix.common.core.domain.BaseEntity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;

/**
 * 通用数据服务：表名为实体类名的下划线形式，列名为属性名的下划线形式
 */
public abstract class BaseService<T extends BaseEntity> {

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    /**
     * Resolved lazily, and only insert and update use it, to get the login name.
     */
    @Lazy
    @Autowired
    protected BeanService beanService;

    protected final Class<T> entityClass;
    protected final String tableName;
    private final BeanPropertyRowMapper<T> rowMapper;

    @SuppressWarnings("unchecked")
    protected BaseService() {
        // Reads T from the concrete subclass's generic superclass. A service must therefore extend
        // this with a concrete entity, e.g. FrontUserService extends BaseService<FrontUser>.
        entityClass = (Class<T>) TypeUtil.getClass(TypeUtil.getTypeArgument(getClass()));
        // E.g. SysCommonVar becomes `sys_common_var`.
        tableName = "`" + StrUtil.toUnderlineCase(entityClass.getSimpleName()) + "`";
        // Matches result columns to properties with or without underscores, e.g. var_name fills
        // varName.
        rowMapper = BeanPropertyRowMapper.newInstance(entityClass);
    }

    /**
     * 非空的列属性(简单类型字段)
     */
    protected Map<String, Object> nonEmptyColumns(T obj) {
        // Insertion order is kept so that column names and bound values come out in the same order
        // when both iterate this map.
        Map<String, Object> columns = new LinkedHashMap<>();
        for (Field field : ReflectUtil.getFields(entityClass)) {
            Object value = ReflectUtil.getFieldValue(obj, field);
            // Static fields, non-simple types (collections, nested objects) and nulls are skipped.
            // Empty strings are kept, because only null is checked.
            if (!Modifier.isStatic(field.getModifiers()) && ClassUtil.isSimpleValueType(field.getType()) && value != null) {
                columns.put(field.getName(), value);
            }
        }
        return columns;
    }

    private String selectSql(Assist assist) {
        // With no result column set, all columns are selected.
        String columns = assist.getResultColumn() == null ? "*" : assist.getResultColumn();
        String sql = "SELECT " + columns + " FROM " + tableName + assist.getWhereSql();
        return assist.getOrderBy() == null ? sql : sql + " ORDER BY " + assist.getOrderBy();
    }

    public List<T> selectObjsCommon(Assist assist) {
        // Arguments bind positionally to the placeholders in the where text, so their order must
        // match.
        return jdbcTemplate.query(selectSql(assist), rowMapper, assist.getArgs());
    }

    /**
     * 分页查询，pageSize为null时不分页
     */
    public List<T> selectListCommon(Assist assist, Integer pageNum, Integer pageSize) {
        // A null pageSize returns every matching row, and pageNum is ignored then.
        if (pageSize == null) {
            return selectObjsCommon(assist);
        }
        // A pageNum below 1 counts as 1. E.g. pageNum 3 and pageSize 10 give offset 20, which is
        // rows 21 to 30.
        int offset = (Math.max(pageNum, 1) - 1) * pageSize;
        return jdbcTemplate.query(selectSql(assist) + " LIMIT " + offset + "," + pageSize, rowMapper, assist.getArgs());
    }

    public PageData<T> selectObjsCommon(Assist assist, Integer pageNum, Integer pageSize) {
        // Runs two queries. The total counts every match of the same assist, so with 3 matches and
        // pageSize 2 the page holds 2 rows and the total is still 3.
        return new PageData<>(selectListCommon(assist, pageNum, pageSize), getObjRowCountCommon(assist));
    }

    public T selectObjCommon(Assist assist) {
        // Fetches at most one row through LIMIT 0,1 and gives null when nothing matches.
        return CollUtil.getFirst(selectListCommon(assist, 1, 1));
    }

    public T selectObjByIdCommon(Long id) {
        return selectObjCommon(Assist.getInstance().andEq("id", id));
    }

    /**
     * 按对象所有非空属性相等查询一条
     */
    public T selectObjByObjCommon(T obj) {
        Assist assist = Assist.getInstance();
        // Each non-null simple field becomes an equality condition on that property.
        nonEmptyColumns(obj).forEach(assist::andEq);
        return selectObjCommon(assist);
    }

    public long getObjRowCountCommon(Assist assist) {
        // Uses the same where text and arguments as the select, so the count agrees with the
        // unpaged list.
        return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM " + tableName + assist.getWhereSql(), Long.class, assist.getArgs());
    }

    /**
     * 新增非空属性，自增ID回写到对象(已给定的ID保留)
     */
    public int insertNonEmptyObjCommon(T obj) {
        // A creator set by the caller is kept; otherwise the logged-in user's login name is used.
        if (obj.getCreateBy() == null) {
            obj.setCreateBy(beanService.getLoginUser().getLoginName());
        }
        // Creation time is always overwritten, even if the caller set one.
        obj.setCreateTime(new Date());
        Map<String, Object> columns = nonEmptyColumns(obj);
        // Property names become quoted column names through Assist.toColumn, in map order.
        String names = columns.keySet().stream().map(c -> "`" + Assist.toColumn(c) + "`").collect(Collectors.joining(","));
        // One placeholder per column, e.g. 3 columns give "?,?,?".
        String sql = "INSERT INTO " + tableName + " (" + names + ") VALUES (" + StrUtil.repeatAndJoin("?", columns.size(), ",") + ")";
        GeneratedKeyHolder keyHolder = new GeneratedKeyHolder();
        int rows = jdbcTemplate.update(con -> {
            // RETURN_GENERATED_KEYS is needed for keyHolder to receive the auto-increment value.
            PreparedStatement ps = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            // JDBC parameter indexes start at 1. The values iterate the same LinkedHashMap as the
            // names, so each lines up with its column.
            int i = 1;
            for (Object value : columns.values()) {
                ps.setObject(i++, value);
            }
            return ps;
        }, keyHolder);
        // An id set before the insert is kept. The generated key is only written back when the
        // entity had none and the driver returned one.
        if (obj.getId() == null && keyHolder.getKey() != null) {
            obj.setId(keyHolder.getKey().longValue());
        }
        return rows;
    }

    /**
     * 按ID修改非空属性
     */
    public int updateNonEmptyObjByIdCommon(T obj) {
        // Unlike insert, the updater is always replaced by the current login name.
        obj.setUpdateBy(beanService.getLoginUser().getLoginName());
        obj.setUpdateTime(new Date());
        Map<String, Object> columns = nonEmptyColumns(obj);
        // id is taken out of SET so that it appears only in WHERE. It is appended last, matching
        // the final placeholder.
        columns.remove("id");
        String sets = columns.keySet().stream().map(c -> "`" + Assist.toColumn(c) + "`=?").collect(Collectors.joining(","));
        List<Object> args = new ArrayList<>(columns.values());
        args.add(obj.getId());
        return jdbcTemplate.update("UPDATE " + tableName + " SET " + sets + " WHERE id=?", args.toArray());
    }

    public int deleteObjsByIdsCommon(Collection<Long> ids) {
        // A null or empty collection returns 0 without touching the database, which also avoids an
        // empty IN list.
        if (CollUtil.isEmpty(ids)) {
            return 0;
        }
        String sql = "DELETE FROM " + tableName + " WHERE id IN (" + StrUtil.repeatAndJoin("?", ids.size(), ",") + ")";
        return jdbcTemplate.update(sql, ids.toArray());
    }

    public void cleanTableCommon() {
        // Deletes every row of the table, with no condition.
        jdbcTemplate.update("DELETE FROM " + tableName);
    }

    public boolean isUniqueCommon(Long id, String name, Object value) {
        return isUniqueCommon(id, name, value, null);
    }

    /**
     * 除id外没有name=value且其它参数相等的记录
     */
    public boolean isUniqueCommon(Long id, String name, Object value, Map<String, Object> params) {
        // The id is passed to andNeq as given. BaseLayerTest expects existing rows to still count
        // when the id is null.
        Assist assist = Assist.getInstance().andNeq("id", id).andEq(name, value);
        if (params != null) {
            params.forEach(assist::andEq);
        }
        // Unique means no other row matches.
        return getObjRowCountCommon(assist) == 0;
    }

    /**
     * 按parent_id查询节点ID
     *
     * @param id 节点ID
     * @param ancestors true：上级节点，false：下级节点(所有层级)
     * @param includeSelf 是否包含自身
     */
    public List<Long> selectNodesIdCommon(Long id, boolean ancestors, boolean includeSelf) {
        // The result lists the start id first (when included), then ids level by level as they are
        // discovered.
        List<Long> ids = new ArrayList<>();
        if (includeSelf) {
            ids.add(id);
        }
        List<Long> current = Collections.singletonList(id);
        while (!current.isEmpty()) {
            String in = StrUtil.repeatAndJoin("?", current.size(), ",");
            // Ancestor mode maps the current ids to their non-null parents; descendant mode finds
            // rows whose parent is among the current ids.
            String sql = ancestors ? "SELECT parent_id FROM " + tableName + " WHERE id IN (" + in + ") AND parent_id IS NOT NULL"
                    : "SELECT id FROM " + tableName + " WHERE parent_id IN (" + in + ")";
            current = jdbcTemplate.queryForList(sql, Long.class, current.toArray());
            // Dropping ids already collected, and the start id, ends the loop when ids repeat;
            // without this, a cycle in parent_id would loop forever. E.g. for the chain 86 ← base
            // ← base+1, walking down from base yields [base+1], then an empty list.
            current.removeAll(ids);
            // Needed separately because the start id is not in ids when includeSelf is false.
            current.remove(id);
            ids.addAll(current);
        }
        return ids;
    }
}
