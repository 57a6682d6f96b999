/*
 * Root of the outgoing SOAP request: soapenv:Envelope holds Body, then getHealAppWebService, then
 * the JsonString payload.
 */
package com.torverel.network.request.retrofit.service.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({
        // Declared on the root so that the soapenv and com prefixes, used here and in
        // TransferXmlRequestModel, resolve anywhere in the document.
        @Namespace(prefix="xsi", reference="http://www.w3.org/1999/XMLSchema-instance"),
        @Namespace(prefix="xsd", reference="http://www.w3.org/1999/XMLSchema"),
        @Namespace(prefix="enc", reference="http://schemas.xmlsoap.org/soap/encoding/"),
        @Namespace(prefix="soapenv", reference="http://schemas.xmlsoap.org/soap/envelope/"),
        @Namespace(prefix="com", reference="http://com.healApp/")
})
@Root(name = "soapenv:Envelope")
public class XmlRequestEnvelope {

    @Element(name = "soapenv:Body", required = false)
    private XmlRequestBody xmlRequestBody;

    public XmlRequestEnvelope(XmlRequestBody xmlRequestBody) {
        this.xmlRequestBody = xmlRequestBody;
    }

    public XmlRequestBody getXmlRequestBody() {
        return xmlRequestBody;
    }
}
