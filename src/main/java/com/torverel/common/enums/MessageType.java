/*
 * Maps each message purpose to a fixed template code string that typeVal hands back to callers.
 */
package com.torverel.common.enums;

/**
 *
 * @description
 * 重置密码模板code:SMS_16575188
 * 修改绑定手机模板code:SMS_19970050
 * 注册验证码模板code:SMS_16225099
 *
 */
public enum MessageType {

    REGISTER("SMS_16225099"),PASSBACK("SMS_16575188"),MODIFYPHONE("SMS_19970050");
    private String type;

    MessageType(String type) {
        this.type = type;
    }

    public String typeVal() {
        return type;
    }
}
