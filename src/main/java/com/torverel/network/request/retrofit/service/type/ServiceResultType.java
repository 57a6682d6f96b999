/*
 * Names the two result kinds; getKey returns the same text as each constant's name.
 */
package com.torverel.network.request.retrofit.service.type;

public enum ServiceResultType {
    /**
     * MESSAGE 消息返回类型
     * RESULT 数据返回类型
     */
    MESSAGE("MESSAGE"),
    RESULT("RESULT");

    private String val;

    ServiceResultType(String val) {
        this.val = val;
    }

    public String getKey() {
        return this.val;
    }
}
