/*
 * Holds one home-screen module entry: a title, an int image value and the Class to open, each kept
 * in a field and read or written through plain accessors.
 */
package com.torverel.common.util;

/**
 * 首页模块配置：标题、图标和打开的界面
 */
public class ModBean {

    private String title;
    private int img;
    private Class<?> cls;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public Class<?> getCls() {
        return cls;
    }

    public void setCls(Class<?> cls) {
        this.cls = cls;
    }
}
