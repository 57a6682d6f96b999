package com.torverel.app.activity.common.city.sort;

/**
 * 作用：城市排序实体
 */
public class CitySortBean {

    private String name;
    private String pinyin;
    /**
     * A name whose pinyin does not start with a letter keeps "#", which the comparator sorts last.
     */
    private String sortLetters = "#";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
