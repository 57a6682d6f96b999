/*
 * Defines the integer request codes that the app's screens share, one for each flow, such as
 * device association, profile edits, hospital search, photo capture and hospital evaluation. The
 * values run from 10001 to 10019 in order with no repeats, so one result handler can tell every
 * flow apart. A new code should take the next unused number.
 */
package com.torverel.app.base.common;

/**
 * 系统、系统应用之间通用的标识。
 */
public class AppConstant {
    /**
     * 关联设备的requestcode
     */
    public static final int ASSOCIATE_REQUESTCODE = 10001;

    /**
     * 个人信息编辑页跳转的requestcode
     */
    public static final int USERINFO_REQUESTCODE = 10002;

    /**
     * 设置与修改跳转找回密码的requestcode
     */
    public static final int GET_BACK_PASSWORD_REQUESTCODE = 10003;

    /**
     * 修改手机返回结果requestcode
     */
    public static final int MODIFYPHONE_REQUESTCODE = 10004;

    /**
     * 百度地图定位跳转requestcode
     */
    public static final int LOCATION_REQUESTCODE = 10005;

    /**
     * 首页面里跳转到图片服务，复杂问卷，心理问卷调查
     */
    public final static int IMAGEFTXMMC = 10006;

    /**
     * 评测复杂问卷跳转requestcode
     */
    public static final int EVALUATE_FT_REQUEST = 10007;

    /**
     * 评测心理问卷跳转requestcode
     */
    public static final int EVALUATE_XT_REQUEST = 10008;

    /**
     * 评测总问答列表跳转requestcode
     */
    public static final int QUESTION = 10009;

    /**
     * 添加紧急联系人
     */

    public static final int ADD_CONTACT = 10010;

    /**
     * 搜索医院requestcode
     */
    public static final int HOSPITAL_REQUESTCODE = 10011;

    /**
     * 添加行程问卷requestcode
     */
    public static final int ADDTRIPDIALYSIS_REQUESTCODE = 10012;

    /**
     * 个人中心真实姓名修改requestcode
     */
    public static final int USERINFOEDIT_NAME_REQUESTCODE = 10013;

    /**
     * 个人中心身份证姓名修改requestcode
     */
    public static final int USERINFOEDIT_IDCARD_REQUESTCODE = 10014;

    /**
     * 个人中心居住地址修改requestcode
     */
    public static final int USERINFOEDIT_ADDRESS_REQUESTCODE = 10015;

    /**
     * The three photo codes, 10016 to 10018, sit next to each other and cover the camera, gallery
     * and cut steps of one photo flow.
     */
    public static final int PHOTO_REQUEST_CAMERA = 10016;// 拍照

    public static final int PHOTO_REQUEST_GALLERY = 10017;// 从相册中选择

    public static final int PHOTO_REQUEST_CUT = 10018;// 结果

    /**
     * This is the highest code in use, so the next free value is 10020.
     */
    public static final int HOSPITAL_EVALUATE_REQUESTCODE = 10019;// 医院评价

}
