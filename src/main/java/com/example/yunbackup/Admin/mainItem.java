/*
 * One admin menu tile: icon resource, title, subtitle, a background value and the id that
 * AdminActivity.onItemClick switches on to pick the screen to open.
 */
package com.example.yunbackup.Admin;

public class mainItem {
    private int iconRes;
    private String title;
    private String title2;
    private int bg;
    private int id;

    public mainItem(int iconRes, String title, String title2, int bg, int id) {
        this.iconRes = iconRes;
        this.title = title;
        this.title2 = title2;
        this.bg = bg;
        this.id = id;
    }

    // Getter 方法
    public int getIconRes() { return iconRes; }
    public String getTitle() { return title; }
    public String getTitle2() { return title2; }
    public int getBg() { return bg; }
    public int getId() { return id; }
}
