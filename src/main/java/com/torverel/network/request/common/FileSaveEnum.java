package com.torverel.network.request.common;

/**
 * 下载文件是否保存到本地
 */
public enum FileSaveEnum {
    SAVE, //保存
    NONE //不保存
}
