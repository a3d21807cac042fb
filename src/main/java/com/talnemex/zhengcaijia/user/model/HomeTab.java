/*
 * Holds one bottom tab. The text and both icons are fixed at construction, while badge starts at 0
 * and is the only value that can change, through setBadge.
 */
package com.talnemex.zhengcaijia.user.model;

/**
 * 首页底部标签：文字、普通/选中图标、角标数
 */
public class HomeTab {
    private String text;
    private int norIcon;
    private int selectedIcon;
    private int badge;

    public HomeTab(String text, int norIcon, int selectedIcon) {
        this.text = text;
        this.norIcon = norIcon;
        this.selectedIcon = selectedIcon;
    }

    public String getText() {
        return text;
    }

    public int getNorIcon() {
        return norIcon;
    }

    public int getSelectedIcon() {
        return selectedIcon;
    }

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }
}
