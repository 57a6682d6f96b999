/*
 * Body of the SOAP reply; a reply without getHealAppWebServiceResponse leaves the model null.
 */
package com.torverel.network.request.retrofit.service.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "Body", strict = false)
public class XmlResponseBody {

    @Element(name = "getHealAppWebServiceResponse" , required = false)
    @Namespace(reference="http://com.healApp/")
    private XmlResponseModel xmlResponseModel;

    public XmlResponseModel getXmlResponseModel() {
        return xmlResponseModel;
    }
}
