/*
 * Request payload holding a JSON string in a JsonString element written with the com prefix, which
 * XmlRequestEnvelope binds to the service namespace.
 */
package com.torverel.network.request.retrofit.service.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "getHealAppWebService", strict = false)
public class TransferXmlRequestModel implements XmlRequestModelInterface {

    @Element(name = "com:JsonString", required = false)
    private String jsonString;

    public TransferXmlRequestModel(String jsonString) {
        this.jsonString = jsonString;
    }

    public String getJsonString() {
        return jsonString;
    }
}
