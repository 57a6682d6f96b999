package com.torverel.app.base.bean;

/**
 * Static holder for the current doctor. Until a setter runs, ID and type read 0 and the strings
 * read null. Nothing here resets them, so values last until overwritten or the process ends.
 */
public class Doctor {
	/**
	 * 私有构造方法，不能实例化 
	 */
	private Doctor(){}
	
	/** 医生ID */
	private static int mDocID;
	/**
	 * 设置医生ID
	 * @param docID
	 */
	public static void setDocID(int docID){
		mDocID = docID;
	}
	/**
	 * 获取医生ID
	 * @return
	 */
	public static int getDocID(){
		return mDocID;
	}
	
	/** 医生类型 */
	private static int mDocType;
	/**
	 * 设置医生类型
	 * @param docType
	 */
	public static void setDocType(int docType){
		mDocType = docType;
	}
	/**
	 * 获取医生类型
	 * @return
	 */
	public static int getDocType(){
		return mDocType;
	}

	/** 医生姓名 */
	private static String mDocName;
	/**
	 * 设置医生姓名
	 * @param docName
	 */
	public static void setDocName(String docName){
		mDocName = docName;
	}
	/**
	 * 获取医生姓名
	 * @return
	 */
	public static String getDocName(){
		return mDocName;
	}

	/** 医生工号 */
	private static String mDocNO;
	/**
	 * 设置医生工号
	 * @param docNO
	 */
	public static void setDocNO(String docNO){
		mDocNO = docNO;
	}
	/**
	 * 获取医生工号
	 * @return
	 */
	public static String getDocNO(){
		return mDocNO;
	}
	
	/** 医生性别 */
	private static String mDocSex;
	/**
	 * 设置医生性别
	 * @param docSex
	 */
	public static void setDocSex(String docSex){
		mDocSex = docSex;
	}
	/**
	 * 获取医生性别
	 * @return
	 */
	public static String getDocSex(){
		return mDocSex;
	}
	
}
