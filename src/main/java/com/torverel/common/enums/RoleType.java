package com.torverel.common.enums;

/**
 *
 * @description 数据库中user表role字段的值      role=1 医生      role=2 患者(user)      role=3 家属（user）    role=4 护士
 *
 */
public enum RoleType {

    /**
     * These strings are the values stored in the role column of the user table.
     */
    DOCTOR("1"),PATIENT("2"),FAMILY("3"),NURSE("4");
    private String type;

    RoleType(String type) {
        this.type = type;
    }

    public  String typeVal() {
        return type;
    }
}
