/*
 * Generic option for a drop-down list, holding a label and a value of any types; selected starts
 * false until setSelected is called.
 */
package com.fennotix.management.vo.system;

/**
 * 下拉框选项
 */
public class SelectVo<K, V> {
    private K label;
    private V value;
    private boolean selected;

    public SelectVo(K label, V value) {
        this.label = label;
        this.value = value;
    }

    public K getLabel() { return label; }
    public void setLabel(K label) { this.label = label; }
    public V getValue() { return value; }
    public void setValue(V value) { this.value = value; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
