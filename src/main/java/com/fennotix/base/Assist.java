/*
 * Builds the pieces of a parameterized SQL query: AND-joined WHERE conditions with ? placeholders,
 * the matching argument list, an ORDER BY list and a result-column list. Each and* call appends a
 * condition and its argument together, so the n-th ? always pairs with the n-th element of
 * getArgs. Every property name passes through toColumn, which converts camelCase to snake_case and
 * rejects anything but word characters before the name reaches SQL text. Ordering takes two steps:
 * order creates an Order bound to this instance, and its setOrder appends to orderBy.
 */
package com.fennotix.base;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.ClassUtil;
import cn.hutool.core.util.ReUtil;
import cn.hutool.core.util.ReflectUtil;
import cn.hutool.core.util.StrUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 查询辅助类：条件、排序、返回列。值为null或空白字符串的条件不添加
 */
public class Assist {

    /** 条件语句 */
    private final List<String> conditions = new ArrayList<>();
    /** 条件参数 */
    private final List<Object> args = new ArrayList<>();
    private String orderBy;
    private String resultColumn;

    public static Assist getInstance() {
        return new Assist();
    }

    /**
     * 属性名(驼峰)转列名
     */
    public static String toColumn(String name) {
        // Example: " userName " is trimmed to "userName" and becomes "user_name", while "user
        // name" or "a-b" fails the \w+ match and throws.
        String column = StrUtil.toUnderlineCase(StrUtil.trim(name));
        if (!ReUtil.isMatch("\\w+", column)) {
            throw new IllegalArgumentException("非法的列名：" + name);
        }
        return column;
    }

    private Assist and(String name, String operator, Object value) {
        // A null value or a blank string drops the condition, so an unset filter adds nothing.
        // Non-string values such as 0 or false are still added.
        if (StrUtil.isBlankIfStr(value)) {
            return this;
        }
        // The column is backquoted and the value is bound by position. For example,
        // andEq("deptId", 5) adds "`dept_id` = ?" with argument 5.
        conditions.add("`" + toColumn(name) + "` " + operator + " ?");
        args.add(value);
        return this;
    }

    public Assist andEq(String name, Object value) {
        return and(name, "=", value);
    }

    public Assist andNeq(String name, Object value) {
        return and(name, "<>", value);
    }

    public Assist andLike(String name, Object value) {
        // Wraps the value for a substring match, so "ab" becomes "%ab%". A blank value is first
        // turned into null, so and() drops it instead of binding "%%".
        return and(name, "LIKE", StrUtil.isBlankIfStr(value) ? null : "%" + value + "%");
    }

    public Assist andLlike(String name, Object value) {
        // Prefix match: "ab" becomes "ab%".
        return and(name, "LIKE", StrUtil.isBlankIfStr(value) ? null : value + "%");
    }

    public Assist andGt(String name, Object value) {
        return and(name, ">", value);
    }

    public Assist andGte(String name, Object value) {
        return and(name, ">=", value);
    }

    public Assist andLt(String name, Object value) {
        return and(name, "<", value);
    }

    public Assist andLte(String name, Object value) {
        return and(name, "<=", value);
    }

    /**
     * 对象的每个非空简单属性作为条件：字符串用指定方法(如andLlike)，其它用andEq
     */
    public Assist setRequires(Object bean, String stringMethod) {
        // The third argument drops null properties, so value is never null below. Keys stay
        // camelCase property names, which and() converts.
        Map<String, Object> map = BeanUtil.beanToMap(bean, false, true);
        map.forEach((name, value) -> {
            if (value instanceof CharSequence) {
                // String values are dispatched by method name through reflection, so stringMethod
                // must name a two-argument condition method of this class. For example, "andLlike"
                // turns name "ab" into `name` LIKE 'ab%'.
                ReflectUtil.invoke(this, stringMethod, name, value);
            } else if (ClassUtil.isSimpleValueType(value.getClass())) {
                // Simple non-string values such as numbers, dates or enums become equality
                // conditions. Nested beans, collections and maps add nothing.
                andEq(name, value);
            }
        });
        return this;
    }

    /**
     * 排序
     *
     * @param column 列名
     * @param asc 是否升序
     */
    public Order order(String column, boolean asc) {
        // Returns an Order that changes nothing until setOrder is called. For example,
        // order("createTime", false) yields "create_time DESC".
        return new Order(toColumn(column) + (asc ? " ASC" : " DESC"));
    }

    /**
     * 设置返回列(属性名，逗号分隔)
     */
    public Assist setResultColumn(String columns) {
        // Example: "id, userName" becomes "`id`,`user_name`". An empty piece, as in "a,,b", fails
        // toColumn and throws.
        this.resultColumn = Arrays.stream(columns.split(",")).map(c -> "`" + toColumn(c) + "`").collect(Collectors.joining(","));
        return this;
    }

    public String getWhereSql() {
        // Returns an empty string when there are no conditions, otherwise text with a leading
        // space such as " WHERE a AND b", ready to append after the table name.
        return conditions.isEmpty() ? "" : " WHERE " + String.join(" AND ", conditions);
    }

    public Object[] getArgs() {
        // Arguments come back in the same order as the ? placeholders in getWhereSql.
        return args.toArray();
    }

    public String getOrderBy() {
        // Stays null until setOrder has run at least once. Entries are comma-joined in call order.
        return orderBy;
    }

    public String getResultColumn() {
        return resultColumn;
    }

    /**
     * 排序项
     */
    public class Order {
        /**
         * A finished fragment such as "name ASC", waiting to be appended by setOrder.
         */
        private final String sql;

        private Order(String sql) {
            this.sql = sql;
        }

        /**
         * 将排序放入所属的Assist
         */
        public Assist setOrder() {
            // Writes the enclosing Assist's orderBy, so repeated calls accumulate. For example, "a
            // ASC" then "b DESC" gives "a ASC,b DESC".
            orderBy = orderBy == null ? sql : orderBy + "," + sql;
            return Assist.this;
        }
    }
}
