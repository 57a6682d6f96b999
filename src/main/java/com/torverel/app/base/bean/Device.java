package com.torverel.app.base.bean;

/**
 * Static holder filled in MApplication.onCreate, so the getters return null before that. The
 * version is stored with the prefix and no space, for example "Android9".
 */
public class Device {
	/**
	 * 私有构造方法，不能实例化 
	 */
	private Device(){}
	
	/** 设备型号 */
	private static String mBuildModel;
	/**
	 * 设置设备型号 
	 * @param buildModel
	 */
	public static void setBuildModel(String buildModel){
		mBuildModel = buildModel;
	}
	/**
	 * 获取设备型号 
	 * @return
	 */
	public static String getBuildModel(){
		return mBuildModel;
	}

	/** 设备安卓版本 */
	private static String mBuildVersion;
	/**
	 * 设置设备安卓版本
	 * @param buildVersion
	 */
	public static void setBuildVersion(String buildVersion){
		mBuildVersion = buildVersion;
	}
	/**
	 * 获取设备安卓版本 
	 * @return
	 */
	public static String getBuildVersion(){
		return mBuildVersion;
	}
	
	/** 客户端类型 */
	public static String getClientType(){
		return "1" ;
	}
	/** 操作系统类型 */
	public static String getOSType(){
		return "2";
	}
	
}
