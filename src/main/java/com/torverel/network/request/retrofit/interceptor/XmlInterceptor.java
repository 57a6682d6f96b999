package com.torverel.network.request.retrofit.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * Turns the XML that SimpleXmlConverterFactory writes into a SOAP 1.1 request: sent as text/xml,
 * and without the class="..." attribute that Simple XML puts on the request model, because
 * XmlRequestBody holds it by its interface type. Responses pass through unchanged.
 */
public class XmlInterceptor implements Interceptor {

    private static final MediaType SOAP = MediaType.parse("text/xml; charset=utf-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody body = request.body();
        if (body != null) {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            // Text and attribute values are escaped (&quot;), so only real attributes match.
            String xml = buffer.readUtf8().replaceAll(" class=\"[^\"]*\"", "");
            request = request.newBuilder()
                    .method(request.method(), RequestBody.create(SOAP, xml))
                    .build();
        }
        return chain.proceed(request);
    }
}
