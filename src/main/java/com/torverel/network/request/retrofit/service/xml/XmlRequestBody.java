/*
 * Body element of the outgoing SOAP envelope, which wraps the request model as a
 * getHealAppWebService element.
 */
package com.torverel.network.request.retrofit.service.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "soapenv:Body", strict = false)
public class XmlRequestBody {

    @Element(name = "getHealAppWebService" , required = false)
    @Namespace(reference = "http://com.healApp/")
    private XmlRequestModelInterface xmlRequestModel;

    public XmlRequestBody(XmlRequestModelInterface xmlRequestModel) {
        this.xmlRequestModel = xmlRequestModel;
    }

    public XmlRequestModelInterface getXmlRequestModel() {
        return xmlRequestModel;
    }
}
