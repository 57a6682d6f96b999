package com.torverel.app.base.bean;

import android.graphics.Bitmap;

/**
 * Static holder for the current hospital. Int fields read 0 and the other fields null until set,
 * and values last until overwritten or the process ends.
 */
public class Hospital {
	/**
	 * 私有构造方法，不能实例化 
	 */
	private Hospital(){}
	
	/** 医院ID */
	private static int mHosID;
	/**
	 * 设置医院ID
	 * @param hosID
	 */
	public static void setHosID(int hosID){
		mHosID = hosID;
	}
	/**
	 * 获取医院ID
	 * @return
	 */
	public static int getHosID(){
		return mHosID;
	}
	
	/** 医院名称 */
	private static String mHosName;
	/**
	 * 设置医院名称
	 * @param hosName
	 */
	public static void setHosName(String hosName){
		mHosName = hosName;
	}
	/**
	 * 获取医院名称
	 * @return
	 */
	public static String getHosName(){
		return mHosName;
	}

	/** 边长48的医院logo */
	private static Bitmap mHosLogo48;
	/**
	 * 设置边长48的医院logo
	 * @param hosLogo48
	 */
	public static void setHosLogo48(Bitmap hosLogo48){
		// The bitmap is held by a static reference. It stays in memory until it is replaced with
		// another bitmap or null. The same applies to the 72 logo and the background.
		mHosLogo48 = hosLogo48;
	}
	/**
	 * 获取边长48的医院logo
	 * @return
	 */
	public static Bitmap getHosLogo48(){
		return mHosLogo48;
	}
	
	/** 边长72的医院logo */
	private static Bitmap mHosLogo72;
	/**
	 * 设置边长72的医院logo
	 * @param hosLogo72
	 */
	public static void setHosLogo72(Bitmap hosLogo72){
		mHosLogo72 = hosLogo72;
	}
	/**
	 * 获取边长72的医院logo
	 * @return
	 */
	public static Bitmap getHosLogo72(){
		return mHosLogo72;
	}
	
	/** 医院背景图 */
	private static Bitmap mHosBack;
	/**
	 * 设置医院背景图
	 * @param hosBack
	 */
	public static void setHosBack(Bitmap hosBack){
		mHosBack = hosBack;
	}
	/**
	 * 获取医院背景图
	 * @return
	 */
	public static Bitmap getHosBack(){
		return mHosBack;
	}
	
	/** 医院简介 */
	private static String mHosIntro;
	/**
	 * 设置医院简介
	 * @param hosIntro
	 */
	public static void setHosIntro(String hosIntro){
		mHosIntro = hosIntro;
	}
	/**
	 * 获取医院简介
	 * @return
	 */
	public static String getHosIntro(){
		return mHosIntro;
	}
	
	/** 地址 */
	private static String mHosAddress;
	/**
	 * 设置地址
	 * @param address
	 */
	public static void setHosAddress(String address){
		mHosAddress = address;
	}
	/**
	 * 获取地址
	 * @return
	 */
	public static String getHosAddress(){
		return mHosAddress;
	}
	
	/** 医院电话 */
	private static String mHosPhoneNum;
	/**
	 * 设置医院电话
	 * @param phoneNum
	 */
	public static void setHosPhoneNum(String phoneNum){
		mHosPhoneNum = phoneNum;
	}
	/**
	 * 获取医院电话
	 * @return
	 */
	public static String getHosPhoneNum(){
		return mHosPhoneNum;
	}
	
	/** 质控管理说明 */
	private static String mQualityControl;
	/**
	 * 设置质控管理说明
	 * @param qualityControl
	 */
	public static void setQualityControl(String qualityControl){
		mQualityControl = qualityControl;
	}
	/**
	 * 获取质控管理说明
	 * @return
	 */
	public static String getQualityControl(){
		return mQualityControl;
	}
	
	/** 服务名称 */
	private static String mServiceName;
	/**
	 * 设置服务名称
	 * @param serviceName
	 */
	public static void setServiceName(String serviceName){
		mServiceName = serviceName;
	}
	/**
	 * 获取服务名称
	 * @return
	 */
	public static String getServiceName(){
		return mServiceName;
	}
	
	/** 服务IP */
	private static String mServiceIP;
	/**
	 * 设置服务IP
	 * @param serviceIP
	 */
	public static void setServiceIP(String serviceIP){
		// Stored apart from MApplication.url. Setting the IP or port here does not change that
		// url.
		mServiceIP = serviceIP;
	}
	/**
	 * 获取服务IP
	 * @return
	 */
	public static String getServiceIP(){
		return mServiceIP;
	}
	
	/** 服务端口 */
	private static int mServicePort;
	/**
	 * 设置服务端口
	 * @param servicePort
	 */
	public static void setServicePort(int servicePort){
		// Reads 0 until set.
		mServicePort = servicePort;
	}
	/**
	 * 获取服务端口
	 * @return
	 */
	public static int getServicePort(){
		return mServicePort;
	}
	
	/** 临时服务 */
	private static String mTemporaryService;
	/**
	 * 设置临时服务
	 * @param temporaryService
	 */
	public static void setTemporaryService(String temporaryService){
		mTemporaryService = temporaryService;
	}
	/**
	 * 获取临时服务
	 * @return
	 */
	public static String getTemporaryService(){
		return mTemporaryService;
	}
}
