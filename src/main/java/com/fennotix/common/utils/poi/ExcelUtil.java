/*
 * Exports a list of objects of one class to a newly named .xlsx file in the profile's download
 * directory. Each object becomes a row, and each non-static simple-typed field becomes a column
 * headed by its field name. toRow builds the rows by reflection, and the writer emits them in one
 * pass with a header row.
 */
package com.fennotix.common.utils.poi;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.ClassUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.ReflectUtil;
import cn.hutool.poi.excel.ExcelWriter;

import com.fennotix.common.config.SysBusinessConfig;
import com.fennotix.common.core.domain.AjaxResult;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Excel导出：简单类型属性写入profile目录download/下的xlsx文件
 */
public class ExcelUtil<T> {

    private final Class<T> clazz;

    public ExcelUtil(Class<T> clazz) {
        this.clazz = clazz;
    }

    /**
     * 导出
     *
     * @return 成功时data为文件名(访问路径 /profile/download/文件名)
     */
    public AjaxResult exportExcel(List<T> list, String sheetName) {
        List<Map<String, Object>> rows = list.stream().map(this::toRow).collect(Collectors.toList());
        // 文件名只用ASCII字符：Shiro拒绝含非ASCII字符的请求路径
        String fileName = IdUtil.fastSimpleUUID() + ".xlsx";
        // try-with-resources closes the writer, which is when Hutool flushes the workbook to disk.
        // The random UUID name keeps concurrent exports from overwriting each other.
        try (ExcelWriter writer = cn.hutool.poi.excel.ExcelUtil.getWriter(FileUtil.file(SysBusinessConfig.getProfile(), "download", fileName), sheetName)) {
            // true writes the first row's map keys as a header, in the field order that
            // LinkedHashMap preserves.
            writer.write(rows, true);
        }
        return AjaxResult.success(fileName);
    }

    private Map<String, Object> toRow(T obj) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (Field field : ReflectUtil.getFields(clazz)) {
            // ReflectUtil.getFields includes inherited fields, so a BaseEntity subclass also
            // exports id, createTime and remark, but not params, which is a Map.
            if (!Modifier.isStatic(field.getModifiers()) && ClassUtil.isSimpleValueType(field.getType())) {
                Object value = ReflectUtil.getFieldValue(obj, field);
                // Dates become "yyyy-MM-dd HH:mm:ss" text; other values are written unchanged.
                row.put(field.getName(), value instanceof java.util.Date ? DateUtil.formatDateTime((java.util.Date) value) : value);
            }
        }
        return row;
    }
}
