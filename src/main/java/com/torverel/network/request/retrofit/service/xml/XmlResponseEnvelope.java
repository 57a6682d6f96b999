/*
 * Root for parsing the SOAP reply, whose text is read at Envelope, then Body, then
 * getHealAppWebServiceResponse, then return.
 */
package com.torverel.network.request.retrofit.service.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * With strict false, Simple XML ignores elements and attributes not mapped here instead of failing
 * the parse.
 */
@NamespaceList({
        @Namespace(prefix = "xsi", reference = "http://www.w3.org/1999/XMLSchema-instance"),
        @Namespace(prefix = "xsd", reference = "http://www.w3.org/1999/XMLSchema"),
        @Namespace(prefix = "enc", reference = "http://schemas.xmlsoap.org/soap/encoding/"),
        @Namespace(prefix = "soap", reference = "http://schemas.xmlsoap.org/soap/envelope/"),
        @Namespace(prefix = "com", reference = "http://com.healApp/")
})@Root(name = "soap:Envelope", strict = false)
public class XmlResponseEnvelope {

    @Element(name = "Body", required = false)
    private XmlResponseBody xmlResponseBody;

    public XmlResponseBody getXmlResponseBody() {
        return xmlResponseBody;
    }
}
