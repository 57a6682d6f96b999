/*
 * Lets XmlRequestBody hold either request model; both expose their JSON payload.
 */
package com.torverel.network.request.retrofit.service.xml;

public interface XmlRequestModelInterface {

    String getJsonString();
}
