/*
 * Drives the hospital-locate screen through the activity passed in as its view: the constructor
 * reads the PHONE, ISALLOWSKIP and TRIPDIALYSIS extras, sets the title and requests location
 * permission. On grant, a Baidu location fix is stored in the User statics and fills the
 * recentCity cache when it is empty. The fix is then reported to the view through onLocation.
 * getHosIdForLatLng sends a coordinate through the model. On a RESULT of "1" it either returns the
 * hospital to the caller in trip mode or opens the role's associate screen; otherwise it shows a
 * dialog chosen by ISALLOWSKIP.
 */
package com.torverel.app.activity.hospital.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.torverel.app.activity.doctor.associate.DocAssociateActivity;
import com.torverel.app.activity.doctor.main.DocMainActivity;
import com.torverel.app.activity.family.associate.FamAssociateActivity;
import com.torverel.app.activity.patient.associate.PatAssociateActivity;
import com.torverel.app.base.activity.InitActivity;
import com.torverel.app.base.bean.User;
import com.torverel.common.baidu.BaiduCommon;
import com.torverel.common.baidu.BaiduLocationReverse;
import com.torverel.common.cache.LocalCache;
import com.torverel.common.enums.RoleType;
import com.torverel.common.widget.MDialog;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;
import com.torverel.network.request.retrofit.service.type.ServiceResultType;

import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

class HospitalLocatePresenter {
    private HospitalLocateModel hospitalLocateModel;
    private Context context;
    private LocalCache localCache;
    private HospitalLocateView hospitalLocateView;
    private BaiduLocationReverse baiduLocationReverse;
    private String phoneNum;
    /**
     * Compared with "1" and "-1" to choose what happens when the hospital lookup fails, and
     * forwarded to the next screen.
     */
    private String isAllowSkiped;
    private String tripDialysis; //是否为旅游透析（1是）
    private HospitalLocateActivity activity;

    /**
     * The view must be the HospitalLocateActivity itself, since it is cast both to Activity for
     * the context and to HospitalLocateActivity for its helpers and launch intent.
     */
    HospitalLocatePresenter(HospitalLocateView hospitalLocateView){
        hospitalLocateModel = new HospitalLocateModel();
        this.context = (Activity)hospitalLocateView;
        this.activity = (HospitalLocateActivity)hospitalLocateView;
        this.hospitalLocateView = hospitalLocateView;
        localCache = new LocalCache(context);
        phoneNum = this.activity.getIntent().getStringExtra("PHONE");
        //是否允许跳过绑定
        isAllowSkiped = this.activity.getIntent().getStringExtra("ISALLOWSKIP");
        //是否首页进入为旅游
        tripDialysis = this.activity.getIntent().getStringExtra("TRIPDIALYSIS");

        // Only the value "1" selects the destination-hospital title; a missing extra counts as not
        // trip mode.
        if (tripDialysis!=null&&tripDialysis.equals("1")) {
            this.activity.title("选择目的地医院");
        }else{
            this.activity.title("选择医院");
        }

        //执行权限校验
        checkPermissions();
    }

    /**
     * Fine and coarse location are both requested under ACCESS_COARSE_LOCATION_CODE, and
     * PermissionCallBack decides what follows.
     */
    private void checkPermissions(){
        //初始化权限申请，会自动执行
        activity.checkPermissions(InitActivity.ACCESS_COARSE_LOCATION_CODE,"示例透析请求访问位置！",
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION},
                new PermissionCallBack());
    }

    /**
     * 获取默认城市
     * @return      默认城市名称
     */
    String getRecentCity(){
        return localCache.getCache("recentCity");
    }

    /**
     * 开始执行定位请求
     */
    private void getLocationData() {
        // Created once and reused, so destroy releases the same client.
        if(baiduLocationReverse == null) baiduLocationReverse = new BaiduLocationReverse(context);
        /**
         * 获取定位客户端
         */
        baiduLocationReverse.getLocation(new BaiduLocationReverse.OnLocationClient() {
            @Override
            public void passLocationClient(BDLocation bdLocation) {
                //获取经纬度
                LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                //设置定位的经纬度
                User.setLatLng(latLng);

                //获取定位城市
                String city = BaiduCommon.getSimpleName(bdLocation.getCity(),"市");
                User.setLocateCity(city);

                //设置城市缓存信息
                String recentCity = localCache.getCache("recentCity");
                // The cache is written only when empty, so a city already cached stays, and the
                // view gets the cached city rather than the located one. For example, with A
                // cached and B located, the label shows A while User's locate city is set to B.
                if (recentCity.equals("")) {
                    recentCity = city;
                    localCache.setCache("recentCity",city);
                }

                //获取定位省份
                String province = BaiduCommon.getSimpleName(bdLocation.getProvince(),"省");
                User.setLocateProvince(province);

                //获取定位详细地址
                String address = bdLocation.getAddrStr();
                address = BaiduCommon.getSimpleAddress(address);
                User.setLocateAddress(address);


                hospitalLocateView.onLocation(recentCity,address);
            }
        });

    }

    private class PermissionCallBack implements InitActivity.PermissionCallable{

        @Override
        public void hasPermissions(int requestCode, List<String> perms) {
            //开始定位请求
            getLocationData();
        }

        @Override
        public void permissionsDenied(int requestCode, List<String> perms) {
            // The settings dialog appears only when some permission was permanently denied; after
            // an ordinary denial nothing happens and location is not started.
            if (EasyPermissions.somePermissionPermanentlyDenied(activity, perms)) {
                new AppSettingsDialog.Builder(activity,"示例信息无法访问您的位置，无法获取医院信息！")
                        .setTitle("提示")
                        .setPositiveButton("去设置")
                        .setNegativeButton("取消", null /* click listener */)
                        .setRequestCode(requestCode)
                        .build()
                        .show();
            }

        }
    }

    /**
     * The associate request code is forwarded to openActivityForResult so the activity's
     * onActivityResult finishes the screen when the associate step returns OK.
     */
    void getHosIdForLatLng(String lat,String lng,final int associateRequestCode){

        hospitalLocateModel.getHosIdForLatLng(lat, lng, activity.getMProgress(), new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String s, Map<String, String> map) {
                // A RESULT of "1" is the success branch; HOSPNAME and HOSPID are read from the
                // same reply map.
                if(map.get(ServiceResultType.RESULT.getKey()).equals("1")){
                    //是否为首页进入的旅游透析，是的就返回值
                    if (tripDialysis!=null&&tripDialysis.equals("1")){
                        // -1 is the value of Activity.RESULT_OK, so the caller receives the
                        // hospital name and id as an OK result.
                        activity.closeActivity(-1,new Intent()
                                .putExtra("hospitalName",map.get("HOSPNAME"))
                                .putExtra("hospitalId",map.get("HOSPID")));
                    }else {
                        //1.判断是否为医生
                        //2.获取关联医院，判断进入是医生认证还是选择关联
                        Intent intent = null;

                        //医生、护士
                        if(User.getRoleType().equals(RoleType.DOCTOR.typeVal()) || User.getRoleType().equals(RoleType.NURSE.typeVal())){
                            // Doctors and nurses share the doctor associate screen; patients and
                            // family members each get their own.
                            intent = new Intent(context, DocAssociateActivity.class);
                        } else if(User.getRoleType().equals(RoleType.PATIENT.typeVal())){
                            //患者
                            intent = new Intent(context, PatAssociateActivity.class);
                        } else if(User.getRoleType().equals(RoleType.FAMILY.typeVal())) {
                            //家属
                            intent = new Intent(context, FamAssociateActivity.class);
                        }
                        //PHONE 手机号
                        //ISALLOWSKIP 是否允许跳过（1是）
                        //HOSPNAME 医院名称
                        //HOSPID 医院编号
                        activity.addIntent(intent).putString("PHONE",phoneNum).putString("ISALLOWSKIP",isAllowSkiped)
                                .putString("HOSPNAME",map.get("HOSPNAME")).putString("HOSPID",map.get("HOSPID")).openActivityForResult(associateRequestCode);
                    }
                } else {
                    // ISALLOWSKIP "1" offers to skip binding, "-1" only shows a notice, and any
                    // other value shows nothing.
                    if(isAllowSkiped.equals("1")){
                        MDialog.createSelectedDialog(context, "提示", "该医院未开发对外接口！暂时无法绑定信息！是否跳过绑定，直接登录？", "否","是", new MDialog.OnClickCallBackListener() {
                            @Override
                            public void onClickCallBack() {
                                //简单登录注册信息
                                User.setUserID(phoneNum);
                                User.setPhoneNum(phoneNum);

                                //医生、护士
                                if(User.getRoleType().equals(RoleType.DOCTOR.typeVal()) || User.getRoleType().equals(RoleType.NURSE.typeVal())){
                                    //打开首页
                                    activity.addIntent(new Intent(context, DocMainActivity.class)).putString("ISALLOWSKIPED",isAllowSkiped).openActivity();
                                } else if(User.getRoleType().equals(RoleType.PATIENT.typeVal()) || User.getRoleType().equals(RoleType.FAMILY.typeVal())){
                                    //打开首页
                                    activity.addIntent(new Intent(context, DocMainActivity.class)).putString("ISALLOWSKIPED",isAllowSkiped)
                                            .openActivity();
                                }
                            }
                        }).show();
                    } else if(isAllowSkiped.equals("-1")){
                        //如果是旅游透析，不开通的话和其他的代码不一样
                        if (tripDialysis!=null&&tripDialysis.equals("1")){
                            MDialog.createNoticeDialog(context,"提示","该医院暂时不支持旅游透析！","确定")
                                    .show();
                        }else {
                            MDialog.createNoticeDialog(context,"提示","该医院未开发对外接口！暂时无法绑定信息！","确定")
                                    .show();
                        }

                    }
            }
            }
        });
    }

    /**
     * 释放定位资源
     */
    void destroy() {
        // The client exists only after permission was granted and location started, hence the null
        // check.
        if(baiduLocationReverse!=null)
            baiduLocationReverse.destroyLocationClient();
    }

}
