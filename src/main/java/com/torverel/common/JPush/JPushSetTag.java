package com.torverel.common.JPush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送别名设置
 */
public class JPushSetTag {

    /**
     * JPush answers each alias request asynchronously under the sequence number it was sent with.
     */
    private static int sequence = 1;

    private Context context;

    public JPushSetTag(Context context) {
        this.context = context;
    }

    /**
     * 设置别名，推送按别名发送到当前设备
     *
     * @param alias 别名
     */
    public void setAlias(String alias) {
        JPushInterface.setAlias(context, sequence++, alias);
    }
}
