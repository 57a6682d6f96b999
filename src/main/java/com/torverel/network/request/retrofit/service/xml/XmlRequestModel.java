/*
 * Same payload as TransferXmlRequestModel, but its JsonString element has no prefix, so it falls
 * under the default namespace that XmlRequestBody declares on its parent.
 */
package com.torverel.network.request.retrofit.service.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "getHealAppWebService", strict = false)
public class XmlRequestModel implements XmlRequestModelInterface {

    @Element(name = "JsonString", required = false)
    private String jsonString;

    public XmlRequestModel(String jsonString) {
        this.jsonString = jsonString;
    }

    public String getJsonString() {
        return jsonString;
    }
}
