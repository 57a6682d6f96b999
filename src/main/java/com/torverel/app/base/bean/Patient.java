package com.torverel.app.base.bean;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Static holder for the currently selected patient. BRID and patient ID are separate fields, and
 * both read 0 until set. Strings, the bitmap and the list read null until set.
 */
public class Patient {
	/**
	 * 私有构造方法，不能实例化 
	 */
	private Patient(){}
	
	/** 患者姓名 */
	private static String mPatName;
	/**
	 * 设置患者姓名
	 * @param patName
	 */
	public static void setPatName(String patName){
		mPatName = patName;
	}
	/**
	 * 获取患者姓名
	 * @return
	 */
	public static String getPatName(){
		return mPatName;
	}
	
	/** 病人BRID */
	private static int mBrid;
	/**
	 * 设置病人BRID
	 * @param brid
	 */
	public static void setBrid(int brid){
		mBrid = brid;
	}
	/**
	 * 获取病人BRID
	 * @return
	 */
	public static int getBrid(){
		return mBrid;
	}
	
	/** 患者ID */
	private static int mPatID;
	/**
	 * 设置患者ID
	 * @param patID
	 */
	public static void setPatID(int patID){
		mPatID = patID;
	}
	/**
	 * 获取患者ID
	 * @return
	 */
	public static int getPatID(){
		return mPatID;
	}

	/** 患者主诊断 */
	private static String mBrzd;
	/**
	 * 设置患者主诊断
	 * @param brzd
	 */
	public static void setBrzd(String brzd){
		mBrzd = brzd;
	}
	/**
	 * 获取患者主诊断
	 * @return
	 */
	public static String getBrzd(){
		return mBrzd;
	}
	
	/** 血透卡号 */
	private static String mXtkh;
	/**
	 * 设置血透卡号
	 * @param xtkh
	 */
	public static void setXtkh(String xtkh){
		mXtkh = xtkh;
	}
	/**
	 * 获取血透卡号
	 * @return
	 */
	public static String getXtkh(){
		return mXtkh;
	}
	
	/** 患者所属家庭ID */
	private static int mFamID;
	/**
	 * 设置患者所属家庭ID
	 * @param famID
	 */
	public static void setFamID(int famID){
		mFamID = famID;
	}
	/**
	 * 获取患者所属家庭ID
	 * @return
	 */
	public static int getFamID(){
		return mFamID;
	}
	
	/** 患者头像 */
	private static Bitmap mPatHeadImage;
	/**
	 * 设置患者头像
	 * @param patHeadImage
	 */
	public static void setPatHeadImage(Bitmap patHeadImage){
		mPatHeadImage = patHeadImage;
	}
	/**
	 * 获取患者头像
	 * @return
	 */
	public static Bitmap getPatHeadImage(){
		return mPatHeadImage;
	}

	/** 患者身份证号 */
	private static String mPatIDCard;
	/**
	 * 设置患者身份证号
	 * @param patIDCard
	 */
	public static void setPatIDCard(String patIDCard){
		mPatIDCard = patIDCard;
	}
	/**
	 * 获取患者身份证号
	 * @return
	 */
	public static String getPatIDCard(){
		return mPatIDCard;
	}

	/** 腹透方式 */
	private static int mPatXtft;
	/**
	 * 设置腹透方式
	 * @param patXtft
	 */
	public static void setPatXtft(int patXtft){
		mPatXtft = patXtft;
	}
	/**
	 * 获取腹透方式
	 * @return
	 */
	public static int getPatXtft(){
		return mPatXtft;
	}
	/** 是否已关联 */
	private static boolean mIsAssociated = false;
	/**
	 * 设置关联标识
	 * @param isAssociated 是否关联
	 */
	public static void setAssociated(boolean isAssociated){
		// Defaults to false.
		mIsAssociated = isAssociated;
	}
	/**
	 * 获取关联标识
	 * @return
	 */
	public static boolean getAssociated(){
		return mIsAssociated;
	}
	/** 腹透在科标识 */
	private static boolean mIsInScience = true;
	/**
	 * 设置腹透在科标识
	 * @param isInScience 是否为腹透在科标识
	 */
	public static void setInScience(boolean isInScience){
		// Defaults to true, unlike the other flags, so a patient counts as in-department until
		// this is set to false.
		mIsInScience = isInScience;
	}
	/**
	 * 获取腹透在科标识
	 * @return
	 */
	public static boolean getInScience(){
		return mIsInScience;
	}

	/** 腹透项目名称列表 */
	private static List<Map<String, String>> mPeritonealXmmcList;
	/**
	 * 设置腹透项目名称列表
	 * @param peritonealXmmcList
	 */
	public static void setPeritonealXmmcList(List<Map<String, String>> peritonealXmmcList){
		// Copies the list, so later changes to the caller's list do not show here. The maps inside
		// are shared, not copied. A null argument throws NullPointerException from the ArrayList
		// constructor.
		mPeritonealXmmcList = new ArrayList<Map<String, String>>(peritonealXmmcList);
	}
	/**
	 * 获取腹透项目名称列表
	 * @return
	 */
	public static List<Map<String, String>> getPeritonealXmmcList(){
		// Returns the stored list itself, so changes made through it change the held state.
		// Returns null before the first set.
		return mPeritonealXmmcList;
	}


}
