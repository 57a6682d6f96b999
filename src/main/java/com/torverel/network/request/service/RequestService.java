/*
 * Retrofit interface that exposes HTTP calls as RxJava Observables. Its plain GETs download from
 * an absolute URL, and its three POSTs send an XML request envelope to different service paths
 * relative to the base URL and return the parsed XML response envelope.
 */
package com.torverel.network.request.service;

import com.torverel.network.request.retrofit.service.xml.XmlRequestEnvelope;
import com.torverel.network.request.retrofit.service.xml.XmlResponseEnvelope;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface RequestService {

    @GET
    Observable<ResponseBody> getDataWithUrl(@Url String url);

    /**
     * The range header lets a download resume from an offset; for example, "bytes=1024-" asks for
     * everything after the first 1024 bytes.
     */
    @Streaming //大文件需要加入这个判断，防止下载过程中写入到内存中
    @GET
    Observable<ResponseBody> getDataWithUrl(@Header("RANGE") String range, @Url String url);

    @POST("healapphoswebservice?wsdl")
    Observable<XmlResponseEnvelope> getHealAppWebService2(@Body XmlRequestEnvelope xmlRequestEnvelope);

    @POST("HealAppWebServiceImplPort?wsdl")
    Observable<XmlResponseEnvelope> getHealAppWebService(@Body XmlRequestEnvelope xmlRequestEnvelope);

    /**
     * Only this endpoint declares explicit content-type and SOAPAction headers; the other two
     * POSTs declare none here.
     */
    @Headers({"Content-Type:text/xml; charset=utf-8", "SOAPAction:http://com.healApp/HealAppTransfer/getHealAppWebService"})
    @POST("HealAppTransfer.svc?wsdl")
    Observable<XmlResponseEnvelope> getHealAppWebService3(@Body XmlRequestEnvelope xmlRequestEnvelope);
}
