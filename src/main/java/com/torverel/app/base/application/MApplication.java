/*
 * Acts as the process-wide application object. On creation it records itself as the static
 * instance, starts the map, push and WeChat SDKs, stores the device model and OS version in
 * Device, and registers a lifecycle callback. It also keeps a static registry of activities keyed
 * by simple class name, filled and drained through addActivity and removeActivity and torn down at
 * once by exit.
 */
package com.torverel.app.base.application;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.torverel.app.base.bean.Device;
import com.torverel.app.base.common.AppStatusConstant;
import com.torverel.app.base.common.AppStatusManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.LinkedHashMap;
import java.util.Map;

public class MApplication extends MultiDexApplication {
	private static MApplication Instance;
	/** 服务地址配置 */
	public  String url = "http://203.0.113.4:8080";
	/**
	 * 保存所有activity
	 */
	private static Map<String, Activity> activities = new LinkedHashMap<>();

	private Context context;
	public static MApplication getInstance() {
		return Instance;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the SDK calls so getInstance returns this object to later code; before
		// onCreate it returns null.
		Instance = this;
		SDKInitializer.initialize(this);
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		// 微信
		initWX();

		context = getApplicationContext();
		
		/** 设备信息 */
		Device.setBuildModel(Build.MODEL);
		// The prefix has no space, so release 9 gives Android9.
		Device.setBuildVersion("Android" + Build.VERSION.RELEASE);

		registerActivityLifecycleCallbacks(new LifecycleCallBack());
	}

	public Context getContext(){
		return context;
	}

	private IWXAPI api;
	private void initWX() {
	    api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
	    api.registerApp("YOUR_WECHAT_APP_ID");
	}
	
	public IWXAPI getIWXAPI(){
		return api;
	}

	/**
	 * Activity类集中管理
	 * @param activity
	 */
	public void addActivity(Activity activity){
		// A second instance of the same class replaces the first under one key, and LinkedHashMap
		// keeps that key in its original position.
		activities.put(activity.getClass().getSimpleName(),activity);
	}

	/**
	 * 移除activity
	 * @param activity
	 */
	public void removeActivity(Activity activity){
		String key = activity.getClass().getSimpleName();
		// Identity check: if a newer instance of the class now holds the key, removing the older
		// one leaves the newer entry in place.
		if (activities.get(key) == activity) {
			activities.remove(key);
		}
	}

	/**
	 * 获得所有activity
	 * @return
	 */
	public Map<String,Activity> getAllActivity(){
		return activities;
	}
	/**
	 * 根据activity的类名，获得activity
	 * @param activityName
	 */
	public Activity getActivity(String activityName){
		return activities.get(activityName);
	}

	/**
	 * 获得最后一个activity
	 * @return
     */
	public Activity getLastActivity(){
		Map.Entry<String, Activity> lastActivity = null;
		// Walks to the final entry in insertion order: after adding A, then B, then A again, the
		// order stays A, B and B is returned; expects at least one registered activity.
		for (Map.Entry<String, Activity> entry:activities.entrySet()){
			lastActivity = entry;
		}
		return lastActivity.getValue();
	}


	//结束程序
	public void exit(){
		for (Map.Entry<String, Activity> entry:activities.entrySet()){
			entry.getValue().finish();
		}
		// Recorded before System.exit(0), since nothing after that call runs.
		AppStatusManager.getInstance().setAppStatus(AppStatusConstant.STATUS_FORCE_KILLED);
		System.exit(0);
	}
}
