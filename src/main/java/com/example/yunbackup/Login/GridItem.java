package com.example.yunbackup.Login;

/**
 * One grid cell. code is "1", "2" or another value that GridAdapter maps to a label, and count
 * is displayed as is.
 */
public class GridItem {
    private int iconRes;      // 图标资源ID
    private String code;      // 功能代码
    private String count;  // 数字/状态（可用于显示数量或状态）
    private int backgroundRes;// 背景资源ID

    // 构造函数（4个参数）
    public GridItem(int iconRes, String code, String count, int backgroundRes) {
        this.iconRes = iconRes;
        this.code = code;
        this.count = count;
        this.backgroundRes = backgroundRes;
    }

    // Getter方法
    public int getIconRes() { return iconRes; }
    public String getCode() { return code; }
    public String getCount() { return count; }
    public int getBackgroundRes() { return backgroundRes; }

    // Setter方法（功能数量可能动态变化）
    public void setCount(String count) { this.count = count; }
    public void setBackgroundRes(int backgroundRes) { this.backgroundRes = backgroundRes; }
}
