/*
 * Holds the text of the reply's return element, or null when that element is missing.
 */
package com.torverel.network.request.retrofit.service.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "getHealAppWebServiceResponse", strict = false)
public class XmlResponseModel {

    @Element(name = "return", required = false)
    private String string;

    public String getString() {
        return string;
    }
}
