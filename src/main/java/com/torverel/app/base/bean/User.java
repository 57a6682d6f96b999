/*
 * Holds the signed-in user's profile, location and cached screen data in static fields, so all
 * callers read and write one shared copy without an instance. The profile strings start as empty
 * strings, while the ID, phone, image, location, list and map fields start null and the flags
 * start false until set. Setters store the passed reference as is, except
 * setDialysisSufficiencyMap, which copies the outer map. Per-brid sufficiency lists live in one
 * HashMap that the single-list setter adds to and the map setter replaces.
 */
package com.torverel.app.base.bean;

import android.graphics.Bitmap;

import com.baidu.mapapi.model.LatLng;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class User {
	/** 用户角色 */
	private static String mRoleType = "";
	/** 本人帐号 */
	private static String mUserName = "";
	/** 本人真实姓名 */
	private static String mUserRealName = "";
	/** 本人性别 */
	private static String mUserSex = "";
	/** 本人地址 */
	private static String mUserAddress = "";
	/** 本人生日 */
	private static String mUserBirth = "";
	/** 本人身份证 */
	private static String mUserIDCard = "";

	/**
	 * 私有构造方法，不能实例化 
	 */
	private User(){}
	/**
	 * 设置用户角色
	 * @param roleType
	 */
	public static void setRoleType(String roleType){
		// Stores whatever is passed, null included, replacing the empty-string default that
		// getRoleType otherwise returns.
		mRoleType = roleType;
	}
	/**
	 * 获取用户角色
	 * @return
	 */
	public static String getRoleType(){
		return mRoleType;
	}
	
	/**
	 * 设置本人帐号
	 * @param userName
	 */
	public static void setUserName(String userName){
		mUserName = userName;
	}
	/**
	 * 获取本人帐号
	 * @return
	 */
	public static String getUserName(){
		return mUserName;
	}
	
	/**
	 * 设置本人真实姓名
	 * @param userRealName
	 */
	public static void setUserRealName(String userRealName){
		mUserRealName = userRealName;
	}
	/**
	 * 获取本人真实姓名
	 * @return
	 */
	public static String getUserRealName(){
		return mUserRealName;
	}
	

	/** 用户ID */
	private static String mUserID;
	/**
	 * 设置用户ID
	 * @param userID
	 */
	public static void setUserID(String userID){
		mUserID = userID;
	}
	/**
	 * 获取用户ID
	 * @return
	 */
	public static String getUserID(){
		// Null until setUserID runs, unlike the profile strings above, which start empty.
		return mUserID;
	}
	
	/** 用户头像 */
	private static Bitmap mUserHeadImage;
	/**
	 * 设置用户头像
	 * @param userHeadImage
	 */
	public static void setUserHeadImage(Bitmap userHeadImage){
		mUserHeadImage = userHeadImage;
	}
	/**
	 * 获取用户头像
	 * @return
	 */
	public static Bitmap getUserHeadImage(){
		return mUserHeadImage;
	}
	
	/** 用户电话 */
	private static String mPhoneNum;
	/**
	 * 设置用户电话
	 * @param phoneNum
	 */
	public static void setPhoneNum(String phoneNum){
		mPhoneNum = phoneNum;
	}
	/**
	 * 获取用户电话
	 * @return
	 */
	public static String getPhoneNum(){
		return mPhoneNum;
	}
	
	/**
	 * 设置本人性别
	 * @param userSex
	 */
	public static void setUserSex(String userSex){
		mUserSex = userSex;
	}
	/**
	 * 获取本人性别
	 * @return
	 */
	public static String getUserSex(){
		return mUserSex;
	}
	
	/**
	 * 设置本人地址
	 * @param userAddress
	 */
	public static void setUserAddress(String userAddress){
		mUserAddress = userAddress;
	}
	/**
	 * 获取本人地址
	 * @return
	 */
	public static String getUserAddress(){
		return mUserAddress;
	}
	
	/**
	 * 设置本人生日
	 * @param userBirth
	 */
	public static void setUserBirth(String userBirth){
		mUserBirth = userBirth;
	}
	/**
	 * 获取本人生日
	 * @return
	 */
	public static String getUserBirth(){
		return mUserBirth;
	}
	
	/**
	 * 设置本人身份证
	 * @param userIDCard
	 */
	public static void setUserIDCard(String userIDCard){
		mUserIDCard = userIDCard;
	}
	/**
	 * 获取本人身份证
	 * @return
	 */
	public static String getUserIDCard(){
		return mUserIDCard;
	}
	
	/** 患者列表的联系人 */
	private static List<Map<String, String>> mQuestionContact;
	/**
	 * 设置患者列表的联系人
	 * @param questionContact
	 */
	public static void setQuestionContact(List<Map<String, String>> questionContact){
		// Keeps the caller's list object itself, so later changes the caller makes to it show
		// through getQuestionContact.
		mQuestionContact = questionContact;
	}
	/**
	 * 获取患者列表的联系人
	 * @return
	 */
	public static List<Map<String, String>> getQuestionContact(){
		return mQuestionContact;
	}
	
	/** 首页数据是否需要重刷 */
	private static boolean mHomeRefreshable;
	/**
	 * 设置首页数据是否需要重刷
	 * @param homeRefreshable
	 */
	public static void setHomeRefreshable(boolean homeRefreshable){
		// Nothing in this class resets the flag; it holds the last value set and starts false.
		mHomeRefreshable = homeRefreshable;
	}
	/**
	 * 获取首页数据是否需要重刷
	 * @return
	 */
	public static boolean getHomeRefreshable(){
		return mHomeRefreshable;
	}
	
	/** 问题库数据是否需要重刷 */
	private static boolean mQuestionRefreshable;
	/**
	 * 设置问题库数据是否需要重刷
	 * @param questionRefreshable
	 */
	public static void setQuestionRefreshable(boolean questionRefreshable){
		// Starts false like the home flag and changes only through this setter.
		mQuestionRefreshable = questionRefreshable;
	}
	/**
	 * 获取问题库数据是否需要重刷
	 * @return
	 */
	public static boolean getQuestionRefreshable(){
		return mQuestionRefreshable;
	}

	/**
	 * 定位地址
	 */
	private static String mLocateAddress;
	/**
	 * 设置定位地址
	 */
	public static void setLocateAddress(String address){
		mLocateAddress = address;
	}

	/**
	 * 获取定位地址
	 * @return
	 */
	public static String getLocateAddress(){
		return mLocateAddress;
	}
	/**
	 * 定位省份
	 */
	private static String mLocateProvince;
	/**
	 * 设置定位省份
	 */
	public static void setLocateProvince(String address){
		// Each locate field starts null and is set on its own; setting the province does not touch
		// the address or city.
		mLocateProvince = address;
	}

	/**
	 * 获取定位省份
	 * @return
	 */
	public static String getLocateProvince(){
		return mLocateProvince;
	}
	/**
	 * 定位城市
	 */
	private static String mLocateCity;
	/**
	 * 设置定位城市
	 */
	public static void setLocateCity(String address){
		mLocateCity = address;
	}

	/**
	 * 获取定位城市
	 * @return
	 */
	public static String getLocateCity(){
		return mLocateCity;
	}

	/**
	 * 定位经纬度
	 */
	private static LatLng mLatLng;
	/**
	 * 设置定位经纬度
	 */
	public static void setLatLng(LatLng latLng){
		// Holds the LatLng reference given; nothing here derives it from the address fields.
		mLatLng = latLng;
	}

	/**
	 * 获取定位经纬度
	 * @return
	 */
	public static LatLng getLatLng(){
		return mLatLng;
	}
	/** 省市三级联动数据 */
	private static Map<String, List<String>> mAreaMap;
	/**
	 * 设置省市三级联动数据
	 * @param areaMap
	 */
	public static void setAreaMap(Map<String, List<String>> areaMap){
		// Stores the map reference directly, so getAreaMap returns the same map the caller passed.
		mAreaMap = areaMap;
	}
	/**
	 * 获取省市三级联动数据
	 * @return
	 */
	public static Map<String, List<String>> getAreaMap(){
		return mAreaMap;
	}
	
	/** 充分性数据列表 */
	private static Map<String, List<Map<String, String>>> mDialysisSufficiencyMap = new HashMap<String, List<Map<String, String>>>();
	/**
	 * 设置充分性数据列表
	 * @param dialysisSufficiencyList
	 */
	public static void setDialysisSufficiencyList(String brid, List<Map<String, String>> dialysisSufficiencyList){
		// Puts the list under the brid key, replacing any earlier list for that key; a null key is
		// accepted because the map is a HashMap.
		mDialysisSufficiencyMap.put(brid, dialysisSufficiencyList);
	}
	/**
	 * 获取充分性数据列表
	 * @return
	 */
	public static List<Map<String, String>> getDialysisSufficiencyList(String brid){
		// Returns null for a brid never stored, the same result as a brid stored with a null list.
		return mDialysisSufficiencyMap.get(brid);
	}
	/**
	 * 设置充分性数据映射表
	 * @param dialysisSufficiencyMap
	 */
	public static void setDialysisSufficiencyMap(Map<String, List<Map<String, String>>> dialysisSufficiencyMap){
		// Drops all entries added earlier through setDialysisSufficiencyList and copies the outer
		// map, so later puts do not reach the caller's map, while the lists inside stay shared
		// with it.
		mDialysisSufficiencyMap = new HashMap<String, List<Map<String, String>>>(dialysisSufficiencyMap);
	}
	/**
	 * 获取充分性数据映射表
	 * @return
	 */
	public static Map<String, List<Map<String, String>>> getDialysisSufficiencyMap(){
		// Returns the live internal map, so puts made through it show in
		// getDialysisSufficiencyList.
		return mDialysisSufficiencyMap;
	}
	
}
