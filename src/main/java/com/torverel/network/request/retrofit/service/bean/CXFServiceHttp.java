/*
 * HTTP target modes for a call; CXFServiceBean defaults to DEFAULT.
 */
package com.torverel.network.request.retrofit.service.bean;

public enum CXFServiceHttp {
    CUSTOM,
    DEFAULT,
    TRANSFER
}
