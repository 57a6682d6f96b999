/*
 * Task modes for a call; CXFServiceBean defaults to SINGLE.
 */
package com.torverel.network.request.retrofit.service.bean;

public enum CXFServiceTask {
    DUPLICATE,
    SINGLE
}
