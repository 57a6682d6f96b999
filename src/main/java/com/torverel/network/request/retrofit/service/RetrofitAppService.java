/*
 * Sends a web-service call described by a CXFServiceBean and delivers the result to a CXFCallBack.
 * It picks a RequestService by service type and HTTP mode, and wraps the properties string in an
 * XML envelope. The call is subscribed through the default Rx transformer, and the string found
 * inside the response envelope is parsed with Gson. The optional MProgress is shown before the
 * call and hidden after success or error.
 */
package com.torverel.network.request.retrofit.service;

import android.util.Log;

import com.torverel.app.base.bean.Hospital;
import com.torverel.network.request.retrofit.RetrofitConfig;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceHttp;
import com.torverel.network.request.retrofit.service.bean.CXFServiceTask;
import com.torverel.network.request.retrofit.service.bean.MProgress;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;
import com.torverel.network.request.retrofit.service.gson.GsonUtil;
import com.torverel.network.request.retrofit.service.task.WebServiceTask;
import com.torverel.network.request.retrofit.service.xml.TransferXmlRequestModel;
import com.torverel.network.request.retrofit.service.xml.XmlRequestBody;
import com.torverel.network.request.retrofit.service.xml.XmlRequestEnvelope;
import com.torverel.network.request.retrofit.service.xml.XmlRequestModel;
import com.torverel.network.request.retrofit.service.xml.XmlRequestModelInterface;
import com.torverel.network.request.retrofit.service.xml.XmlResponseBody;
import com.torverel.network.request.retrofit.service.xml.XmlResponseEnvelope;
import com.torverel.network.request.retrofit.service.xml.XmlResponseModel;
import com.torverel.network.request.rxjava.RxJavaHelper;
import com.torverel.network.request.rxjava.WebServiceSubscriber;
import com.torverel.network.request.service.RequestService;

import java.util.Map;

import rx.Observable;

public class RetrofitAppService {


    /**
     * Returns without any callback if WebServiceTask already has a task for this method, unless
     * the bean is marked DUPLICATE.
     */
    public static  <T> void invokeService(final CXFServiceBean cxfServiceBean, final CXFCallBack<T> cxfCallBack) {

        final MProgress mProgress = cxfServiceBean.getProgress();

        if(WebServiceTask.getInstance().getTask(cxfServiceBean.getMethod()) != null && cxfServiceBean.getCxfServiceTask() != CXFServiceTask.DUPLICATE){
            Log.e("task", "任务"+cxfServiceBean.getMethod()+"已下载执行列表中...");
            return;
        }
        if(mProgress != null) {
            mProgress.show();
        }
        Observable<XmlResponseEnvelope> s = null;
        switch (cxfServiceBean.getCxfServiceType()){
            case HOSPITAL:
                // A URL containing "HealAppTransfer" switches the bean to TRANSFER mode, whatever
                // mode was set before.
                if(cxfServiceBean.getCxfHttp().contains("HealAppTransfer")){
                    cxfServiceBean.setCXFServiceHttp(CXFServiceHttp.TRANSFER);
                }
                // CUSTOM and TRANSFER each build a new Retrofit for the bean's URL. Any other mode
                // uses the shared client from RetrofitServiceHelper2.
                switch (cxfServiceBean.getCxfServiceHttp()) {

                    case CUSTOM:
                        final RequestService requestService2 = RetrofitServiceHelper2.createCustomService(RequestService.class, cxfServiceBean.getCxfHttp());

                        s = requestService2.getHealAppWebService2(getXmlRequestEnvelope(cxfServiceBean.getProperties()));
                        break;

                    case TRANSFER:
                        cxfServiceBean.setCxfHttp(CXFServiceHttp.TRANSFER,RetrofitConfig.getTransferUrl("http://203.0.113.4:8081/HealAppTransfer"));
                        String properties = cxfServiceBean.getProperties();
                        // The properties JSON is parsed into a map so that HOSID can be added or
                        // overwritten with the current hospital ID before it is re-serialized.
                        Map<String, String> map = (Map<String, String>) GsonUtil.getCollection(properties);
                        map.put("HOSID", "" + Hospital.getHosID());
                        properties = GsonUtil.toJson(map);
                        final RequestService requestService3 = RetrofitServiceHelper2.createCustomService(RequestService.class, cxfServiceBean.getCxfHttp());

                        s = requestService3.getHealAppWebService3(getTransferXmlRequestEnvelope(properties));
                        break;
                    default:
                        final RequestService requestService = RetrofitServiceHelper2.createService(RequestService.class);

                        s = requestService.getHealAppWebService2(getXmlRequestEnvelope(cxfServiceBean.getProperties()));
                        break;
                }
                break;
            // Any other service type uses the separate singleton in RetrofitServiceHelper and the
            // getHealAppWebService endpoint.
            default:
                final RequestService requestService = RetrofitServiceHelper.createService(RequestService.class);

                s = requestService.getHealAppWebService(getXmlRequestEnvelope(cxfServiceBean.getProperties()));
                break;
        }

                // The observable s is assigned on every branch above; WebServiceSubscriber
                // receives the method name.
                s.compose(RxJavaHelper.<XmlResponseEnvelope>transformerDefault())
                .subscribe(new WebServiceSubscriber<XmlResponseEnvelope>(cxfServiceBean.getMethod()) {

                    @Override
                    public void onSuccess(XmlResponseEnvelope result) {
                        String data = getXmlResponseResult(result);
                        // A response with no body, no model or no string is reported as an error.
                        if(data != null){
                            // result解析
                            cxfCallBack.onSuccess(cxfServiceBean.getMethod(), GsonUtil.getCollection(data));
                        } else {
                            cxfCallBack.onError(cxfServiceBean.getMethod(), new IllegalStateException("Empty response for " + cxfServiceBean.getMethod()));
                        }
                        if(mProgress != null){
                            mProgress.hide();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The superclass handler runs first, then the error is logged and passed
                        // to the callback, and the progress view is hidden.
                        super.onError(e);
                        Log.e("eeeee",cxfServiceBean.getMethod() + "--"+e, e);
                        cxfCallBack.onError(cxfServiceBean.getMethod(), e);
                        if(mProgress != null){
                            mProgress.hide();
                        }
                    }
                });
    }


    /**
     * Nests the properties into a model, then a body, then an envelope for XML serialization.
     */
    private static XmlRequestEnvelope getXmlRequestEnvelope(String Properties){
        XmlRequestModelInterface xmlRequestModel = new XmlRequestModel(Properties);

        XmlRequestBody xmlRequestBody = new XmlRequestBody(xmlRequestModel);

        return new XmlRequestEnvelope(xmlRequestBody);
    }

    /**
     * Builds the same nesting with the transfer model, for the TRANSFER endpoint.
     */
    private static XmlRequestEnvelope getTransferXmlRequestEnvelope(String Properties){
        XmlRequestModelInterface xmlRequestModel = new TransferXmlRequestModel(Properties);

        XmlRequestBody xmlRequestBody = new XmlRequestBody(xmlRequestModel);

        return new XmlRequestEnvelope(xmlRequestBody);
    }

    /**
     * Returns null if any level of the envelope, body or model is missing.
     */
    private static String getXmlResponseResult(XmlResponseEnvelope xmlResponseEnvelope) {
        String result = null;
        if (xmlResponseEnvelope != null) {
            XmlResponseBody xmlResponseBody = xmlResponseEnvelope.getXmlResponseBody();
            if (xmlResponseBody != null) {
                XmlResponseModel xmlResponseModel = xmlResponseBody.getXmlResponseModel();
                if (xmlResponseModel != null) {
                    result = xmlResponseModel.getString();
                }
            }
        }

        return result;
    }

}
