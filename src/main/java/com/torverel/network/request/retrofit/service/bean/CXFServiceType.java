/*
 * Service targets for a call; CXFServiceBean defaults to CLOUD.
 */
package com.torverel.network.request.retrofit.service.bean;

public enum CXFServiceType {
    HOSPITAL,
    CLOUD
}
