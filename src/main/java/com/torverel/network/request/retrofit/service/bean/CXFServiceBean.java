/*
 * Describes one web service call: a method name, a map of string parameters that getProperties
 * turns into JSON, and per-call options for service type, HTTP target, task mode and an optional
 * progress view. Every constructor makes sure the map holds a METHOD entry and then calls init,
 * which sets the defaults. To change those defaults, call the fluent setters after construction.
 */
package com.torverel.network.request.retrofit.service.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torverel.network.request.retrofit.RetrofitConfig;

import java.util.HashMap;
import java.util.Map;

public class CXFServiceBean {

    /**
     * Shared by every instance and used only by getProperties.
     */
    private static Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();

    private String method;

    /**
     * 接口参数映射关系
     */
    private Map<String, String> val;

    public CXFServiceBean(String method, String... val) {
        this.method = method;
        this.val = convertMap(method, val);
        init();
    }

    public CXFServiceBean(String method, Map<String, String> val) {
        this.method = method;
        this.val = val;
        // Writes METHOD into the map passed in, so the caller's own map changes and must be
        // mutable; an existing METHOD entry is replaced.
        this.val.put("METHOD", method);
        init();
    }

    public CXFServiceBean(String method) {
        this.method = method;
        this.val = new HashMap<>();
        this.val.put("METHOD", method);
        init();
    }

    private void init() {
        // Defaults are CLOUD, DEFAULT and SINGLE, plus the URL from RetrofitConfig.getBaseUrl2().
        cxfServiceType = CXFServiceType.CLOUD;
        cxfServiceHttp = CXFServiceHttp.DEFAULT;
        cxfServiceTask = CXFServiceTask.SINGLE;
        cxfHttp = RetrofitConfig.getBaseUrl2();
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public void setVal(Map<String, String> val) {
        this.val = val;
    }

    public Map<String, String> getVal() {
        return val;
    }

    public String getProperties() {
        // Example: {METHOD=getX, id=7} gives a JSON object with those two string entries, in
        // HashMap order.
        return gson.toJson(val);
    }

    private CXFServiceType cxfServiceType;

    public CXFServiceBean setCxfServiceType(CXFServiceType cxfServiceType) {
        this.cxfServiceType = cxfServiceType;
        return this;
    }

    public CXFServiceType getCxfServiceType() {
        return cxfServiceType;
    }

    private String cxfHttp;
    private CXFServiceHttp cxfServiceHttp;

    public CXFServiceBean setCxfHttp (CXFServiceHttp cxfServiceHttp, String cxfHttp) {
        this.cxfHttp = cxfHttp;
        this.cxfServiceHttp = cxfServiceHttp;
        return this;
    }

    /**
     * Changes only the mode; cxfHttp keeps its earlier value, which init sets by default.
     */
    public CXFServiceBean setCXFServiceHttp (CXFServiceHttp cxfServiceHttp) {
        this.cxfServiceHttp = cxfServiceHttp;
        return this;
    }

    public String getCxfHttp () {
        return cxfHttp;
    }

    public CXFServiceHttp getCxfServiceHttp() {
        return cxfServiceHttp;
    }

    private MProgress mProgress;


    public CXFServiceBean setProgress(MProgress mProgress) {
        this.mProgress = mProgress;
        return this;
    }

    public MProgress getProgress() {
        return mProgress;
    }

    private CXFServiceTask cxfServiceTask;

    public CXFServiceBean setCxfServiceTask(CXFServiceTask cxfServiceTask) {
        this.cxfServiceTask = cxfServiceTask;
        return this;
    }

    public CXFServiceTask getCxfServiceTask() {
        return cxfServiceTask;
    }

    /**
     * 将调用的方法名及参数转成Map
     *
     * @param method 调用方法名
     * @param val 接口参数列表
     * @return Map
     */
    private Map<String, String> convertMap(String method, String... val) {
        // Rejects an odd count, because the last key would have no value.
        if (val.length % 2 == 1) {
            throw new IllegalArgumentException("cxf参数必须以键值对形式传入,val的个数必须为偶数...");
        }
        Map<String, String> jsonMap = new HashMap<>();
        // METHOD is put first, so a "METHOD" key in val overrides it, and a repeated key keeps its
        // last value. Example: ("getX", "a", "1", "b", "2") gives {METHOD=getX, a=1, b=2}.
        jsonMap.put("METHOD", method);
        for (int i = 0; i < val.length; i = i + 2) {
            jsonMap.put(val[i], val[i + 1]);
        }
        return jsonMap;
    }

}
