/*
 * Holds one settings row whose icon, title and clickability are fixed at construction. The shown
 * value can be replaced through setValue, which SettingsAdapter.updateItemValue calls before
 * redrawing the row.
 */
package com.example.yunbackup.Setup;

/**
 * One settings row: icon, title, shown value and whether a tap is reported.
 */
public class SettingItem {
    private int iconRes;
    private String title;
    private String value;
    private boolean clickable;

    public SettingItem(int iconRes, String title, String value, boolean clickable) {
        this.iconRes = iconRes;
        this.title = title;
        this.value = value;
        this.clickable = clickable;
    }

    public int getIconRes() { return iconRes; }
    public String getTitle() { return title; }
    public String getValue() { return value; }
    public boolean isClickable() { return clickable; }
    public void setValue(String value) { this.value = value; }
}
