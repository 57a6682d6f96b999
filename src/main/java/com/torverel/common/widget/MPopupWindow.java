/*
 * Builds pop-up menus that sit at the bottom of the screen: two custom buttons, a code list, a
 * phone call, a photo source, a date, a time, a sex choice and a share choice. Each menu reports
 * the user's pick through its own listener interface. Each public builder inflates its layout into
 * the shared view field. It then calls getPopupWindowBottom, which wraps that view, shows it and
 * dims the activity until the popup is dismissed. Buttons route through myOnclickListener or
 * PhotoOnclickListener, which switch on the view id, call the listener field that the builder
 * stored, and dismiss. Since view, myPopupWindow and the listener fields are shared, a later
 * builder call overwrites what an earlier popup's handlers read.
 */
package com.torverel.common.widget;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.torverel.app.R;
import com.torverel.app.base.activity.InitActivity;
import com.torverel.common.util.DateUtil;
import com.torverel.custom.widget.adapter.recyclerView.listener.OnRecyclerItemClickListener;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerHolder;

import java.util.Date;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * PopupWindow
 */

public class MPopupWindow {
    /**
     * Most recently shown popup. The back-key handler and the list item click dismiss through this
     * field, so a newer popup replaces the one they act on.
     */
    private PopupWindow myPopupWindow;

    /**
     * Content view of the popup being built. Each builder must assign it before calling
     * getPopupWindowBottom, which wraps and shows whatever it holds.
     */
    private View view;

    /**
     * Set by customPopupWindow and read only when button1 or button2 is clicked.
     */
    private CustomPassListener myCustomPassListener;

    /**
     * Shows two buttons labelled by the caller plus a cancel button. button1 calls firstOnClick,
     * button2 calls secondOnClick, button3 only dismisses, and each of them closes the popup.
     */
    public void customPopupWindow(Context context, String button_first,
                                  String button_second, View rootView, CustomPassListener customPassListener) {
        myCustomPassListener = customPassListener;

        view = View.inflate(context,
                R.layout.heal_app_bottom_popupwindow_custom, null);

        // The popup is already on screen when this returns, so the buttons below are wired while
        // it is visible.
        PopupWindow popupWindow = getPopupWindowBottom(context, rootView);
        myPopupWindow = popupWindow;

        Button firstBtn = (Button) view.findViewById(R.id.button1);
        firstBtn.setText(button_first);
        firstBtn.setOnClickListener(new myOnclickListener(popupWindow));

        Button secondBtn = (Button) view.findViewById(R.id.button2);
        secondBtn.setText(button_second);
        secondBtn.setOnClickListener(new myOnclickListener(popupWindow));

        Button cancelBtn = (Button) view.findViewById(R.id.button3);
        cancelBtn.setOnClickListener(new myOnclickListener(popupWindow));
    }

    /**
     * Shows one row per map in list, labelled by its "DMMC" value. Tapping a row dismisses the
     * popup and passes that row's "DMSB" value to itemSelectListener. title must not be null; an
     * empty title leaves the title view as the layout defines it.
     */
    public void bottomPopupWindow(Context context, String title, final List<Map<String, String>> list, View rootView, final OnItemSelectListener itemSelectListener) {
        view = View.inflate(context,
                R.layout.heal_app_bottom_popupwindow_spinner, null);
        PopupWindow popupWindow = getPopupWindowBottom(context, rootView);
        myPopupWindow = popupWindow;

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        RecyclerAdapter<Map<String, String>> adapter = getAdapter(list, context);
        adapter.setOnItemClick(new OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Dismisses through the field, so it closes whichever popup this instance showed
                // last.
                myPopupWindow.dismiss();
                // position indexes the same list the adapter renders, so tapping row 2 sends
                // list.get(2).get("DMSB"), which is null if that map lacks the key.
                itemSelectListener.onSelect(list.get(position).get("DMSB"));
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        Button cancelBtn = (Button) view.findViewById(R.id.select_cancel);
        cancelBtn.setOnClickListener(new myOnclickListener(popupWindow));

        if (!title.equals("")) {
            TextView titleTv = (TextView) view.findViewById(R.id.title);
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds each map to one row layout by writing its "DMMC" value into the row's value view.
     */
    private RecyclerAdapter<Map<String, String>> getAdapter(final List<Map<String, String>> list, Context context) {
        return new RecyclerAdapter<Map<String, String>>(context, list, R.layout.heal_app_bottom_popupwindow_spinner_item) {
            @Override
            public void convert(RecyclerHolder holder, Map<String, String> map, int position) {
                holder.setText(R.id.value, map.get("DMMC"));
            }
        };
    }

    /**
     * Set by showPhoneCallPopupWindow and read when the call button is clicked.
     */
    private OnCallListener myOnCallListener;

    /**
     * Shows phoneNum as the call button's text. Tapping it calls onCall and then dismisses; the
     * number is only displayed and is not passed to the listener. The cancel button only
     * dismisses.
     */
    public void showPhoneCallPopupWindow(Context context, View rootView, String phoneNum, OnCallListener onCallListener) {
        myOnCallListener = onCallListener;

        view = View.inflate(context,
                R.layout.heal_app_bottom_popupwindow_phonecall, null);

        PopupWindow popupWindow = getPopupWindowBottom(context, rootView);
        myPopupWindow = popupWindow;

        Button callBtn = (Button) view.findViewById(R.id.home_phone_call);
        callBtn.setOnClickListener(new myOnclickListener(popupWindow));
        callBtn.setText(phoneNum);

        view.findViewById(R.id.home_phone_call_cancel).setOnClickListener(new myOnclickListener(popupWindow));
    }

    /**
     * Set by photoPopupWindow and read by PhotoOnclickListener and by PermissionBack after the
     * camera grant.
     */
    private OnPhotoListener myOnPhotoListener;

    /**
     * Offers take-photo, select-photo and cancel. These buttons use PhotoOnclickListener instead
     * of myOnclickListener because taking a photo needs the context to request permissions, and
     * that context is cast to InitActivity.
     */
    public void photoPopupWindow(Context context, View rootView, OnPhotoListener onPhotoListener) {
        myOnPhotoListener = onPhotoListener;

        view = View.inflate(context,
                R.layout.heal_app_bottom_popupwindow_photo, null);

        PopupWindow popupWindow = getPopupWindowBottom(context, rootView);
        myPopupWindow = popupWindow;

        view.findViewById(R.id.cancel).setOnClickListener(
                new PhotoOnclickListener(context, popupWindow));
        view.findViewById(R.id.select_photo).setOnClickListener(
                new PhotoOnclickListener(context, popupWindow));
        view.findViewById(R.id.take_photo).setOnClickListener(
                new PhotoOnclickListener(context, popupWindow));
    }

    private OnDatePickerListener myOnDatePickerListener;
    /**
     * Read only when datePicker_sure is clicked, so it must belong to the date popup currently
     * shown.
     */
    private DatePicker datePicker;

    /**
     * Shows a date picker. Confirming reports the chosen date as zero-padded year-month-day text;
     * cancelling only dismisses.
     */
    public void datePickerPopupWindow(Context context, View rootView,
                                      OnDatePickerListener onDatePickerListener) {
        myOnDatePickerListener = onDatePickerListener;

        view = View.inflate(context,
                R.layout.heal_app_bottom_popupwindow_datepicker, null);

        PopupWindow popupWindow = getPopupWindowBottom(context, rootView);
        myPopupWindow = popupWindow;

        view.findViewById(R.id.datePicker_cancel).setOnClickListener(
                new myOnclickListener(popupWindow));
        view.findViewById(R.id.datePicker_sure).setOnClickListener(
                new myOnclickListener(popupWindow));
        datePicker = (DatePicker) view.findViewById(R.id.date_picker);
    }

    /**
     * Same as the untitled overload, plus a title that is shown when title is non-empty. title
     * must not be null.
     */
    public void datePickerPopupWindow(Context context, View rootView, String title,
                                      OnDatePickerListener onDatePickerListener) {
        myOnDatePickerListener = onDatePickerListener;

        view = View.inflate(context,
                R.layout.heal_app_bottom_popupwindow_datepicker, null);

        PopupWindow popupWindow = getPopupWindowBottom(context, rootView);
        myPopupWindow = popupWindow;

        view.findViewById(R.id.datePicker_cancel).setOnClickListener(
                new myOnclickListener(popupWindow));
        view.findViewById(R.id.datePicker_sure).setOnClickListener(
                new myOnclickListener(popupWindow));
        datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        if (!title.equals("")) {
            TextView titleTv = (TextView) view.findViewById(R.id.title);
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
        }
    }

    private OnTimePickerListener myOnTimePickerListener;
    private TimePicker timePicker;
    /**
     * Last selected time as hour:minutes text. It is seeded from the current time so that
     * confirming without touching the picker still reports a value; each change overwrites it.
     */
    private String time;

    public void timePickerPopupWindow(Context context, View rootView,
                                      OnTimePickerListener onTimePickerListener) {
        myOnTimePickerListener = onTimePickerListener;
        view = View.inflate(context,
                R.layout.heal_app_bottom_popupwindow_timepicker, null);

        PopupWindow popupWindow = getPopupWindowBottom(context, rootView);
        myPopupWindow = popupWindow;

        view.findViewById(R.id.timePicker_cancel).setOnClickListener(
                new myOnclickListener(popupWindow));
        view.findViewById(R.id.timePicker_sure).setOnClickListener(
                new myOnclickListener(popupWindow));
        timePicker = (TimePicker) view.findViewById(R.id.time_picker);
        // With the 24-hour view, the hour passed to onTimeChanged runs from 0 to 23.
        timePicker.setIs24HourView(true);
        //设置当前系统时间
        time = DateUtil.getHourToMinFormat(new Date());
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hour, int minutes) {
                String minutesStr;
                // Only the minutes are zero-padded, not the hour: hour 7 with minute 5 gives
                // "7:05", and hour 14 with minute 30 gives "14:30".
                if(minutes<=9){
                    minutesStr = "0"+minutes;
                }else{
                    minutesStr = minutes+"";
                }
                time=hour+":"+minutesStr;
            }
        });

    }

    private OnSexPassListener myOnSexPassListener;

    /**
     * The male button passes code 1 with its label, the female button passes code 2 with its
     * label, and cancel only dismisses.
     */
    public void sexPopupWindow(Context context, View rootView,
                               OnSexPassListener onSexPassListener) {
        myOnSexPassListener = onSexPassListener;
        view = View.inflate(context,
                R.layout.heal_app_bottom_popupwindow_text, null);

        PopupWindow popupWindow = getPopupWindowBottom(context, rootView);
        myPopupWindow = popupWindow;

        view.findViewById(R.id.sex_cancel).setOnClickListener(
                new myOnclickListener(popupWindow));
        view.findViewById(R.id.sex_male).setOnClickListener(
                new myOnclickListener(popupWindow));
        view.findViewById(R.id.sex_female).setOnClickListener(
                new myOnclickListener(popupWindow));
    }

    public interface OnSexPassListener {
        void OnSexPass(int sex, String sexStr);
    }

    private ShareListener myOnShareListener;

    /**
     * Each of the four share buttons calls its matching ShareListener method and then dismisses;
     * share_cancel only dismisses.
     */
    public void sharePopupWindow(Context context, View rootView, ShareListener onShareListener) {
        myOnShareListener = onShareListener;

        view = View.inflate(context, R.layout.heal_app_bottom_share, null);

        PopupWindow popupWindow = getPopupWindowBottom(context, rootView);
        myPopupWindow = popupWindow;
        view.findViewById(R.id.wechat).setOnClickListener(
                new myOnclickListener(popupWindow));
        view.findViewById(R.id.wechat_moment).setOnClickListener(
                new myOnclickListener(popupWindow));
        view.findViewById(R.id.qq).setOnClickListener(
                new myOnclickListener(popupWindow));
        view.findViewById(R.id.qzone).setOnClickListener(
                new myOnclickListener(popupWindow));
        view.findViewById(R.id.share_cancel).setOnClickListener(
                new myOnclickListener(popupWindow));
    }

    public interface ShareListener {
        void wechatClick();

        void wechatMomentClick();

        void qqClick();

        void qzoneClick();
    }

    /**
     * date arrives as year-month-day with month and day padded to two digits, so month 3 and day 7
     * become "03" and "07".
     */
    public interface OnDatePickerListener {
        void onDatePicker(String date);
    }

    public interface OnTimePickerListener {
        void onTimePicker(String time);
    }

    /**
     * code is the "DMSB" value of the tapped row's map.
     */
    public interface OnItemSelectListener {
        void onSelect(String code);
    }

    public interface OnPhotoListener {
        void takePhoto();

        void selectPhoto();
    }

    public interface OnCallListener {
        void onCall();
    }

    public interface CustomPassListener {
        void firstOnClick();

        void secondOnClick();
    }

    /**
     * Wraps the current view in a focusable popup that is full width and as tall as its content.
     * It shows the popup at the bottom centre of rootView's window and sets the activity window
     * alpha to 0.8. The dismiss listener sets alpha back to 1. context must be an Activity because
     * of the casts.
     */
    private PopupWindow getPopupWindowBottom(final Context context, View rootView) {
        PopupWindow popupWindow = new PopupWindow(view,
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT, true);
        // The later setAnimationStyle call replaces this value before the popup is shown.
        popupWindow.setAnimationStyle(R.anim.slide_bottom_in);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        // The content view must be focusable in touch mode to receive key events, which the
        // back-key listener depends on.
        view.setFocusable(true);

        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(onKeyListener);
        // Any dismissal after this point, whether by button, back key or outside touch, runs the
        // listener below and restores full alpha.
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        WindowManager.LayoutParams lp = ((Activity) context).getWindow()
                .getAttributes();
        lp.alpha = 0.8f;
        ((Activity) context).getWindow().setAttributes(lp);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((Activity) context).getWindow()
                        .getAttributes();
                lp.alpha = 1f;
                ((Activity) context).getWindow().setAttributes(lp);
            }
        });
        return popupWindow;
    }
    // 设置自定义类
    private class myOnclickListener implements android.view.View.OnClickListener {
        private PopupWindow popupWindow;

        public myOnclickListener(PopupWindow popupWindow) {
            this.popupWindow = popupWindow;
        }

        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id, so one class serves every menu except the photo
            // menu. The listener field read in a branch must have been set by the builder that
            // inflated that button.
            switch (v.getId()) {
                case R.id.select_cancel:
                    popupWindow.dismiss();
                    break;
                case R.id.wechat:
                    myOnShareListener.wechatClick();
                    popupWindow.dismiss();
                    break;
                case R.id.wechat_moment:
                    myOnShareListener.wechatMomentClick();
                    popupWindow.dismiss();
                    break;
                case R.id.qq:
                    myOnShareListener.qqClick();
                    popupWindow.dismiss();
                    break;
                case R.id.qzone:
                    myOnShareListener.qzoneClick();
                    popupWindow.dismiss();
                    break;
                case R.id.share_cancel:
                    popupWindow.dismiss();
                    break;
                case R.id.button1:
                    myCustomPassListener.firstOnClick();
                    popupWindow.dismiss();
                    break;
                case R.id.button2:
                    myCustomPassListener.secondOnClick();
                    popupWindow.dismiss();
                    break;
                case R.id.button3:
                    popupWindow.dismiss();
                    break;
                case R.id.sex_cancel:
                    popupWindow.dismiss();
                    break;
                case R.id.sex_male:
                    myOnSexPassListener.OnSexPass(1, "男");
                    popupWindow.dismiss();
                    break;
                case R.id.sex_female:
                    myOnSexPassListener.OnSexPass(2, "女");
                    popupWindow.dismiss();
                    break;
                case R.id.timePicker_cancel:
                    popupWindow.dismiss();
                    break;
                case R.id.timePicker_sure:
                    myOnTimePickerListener.onTimePicker(time);
                    popupWindow.dismiss();
                    break;
                case R.id.datePicker_cancel:
                    popupWindow.dismiss();
                    break;
                case R.id.datePicker_sure:
                    // DatePicker months are zero-based, hence the +1: picking the third month
                    // gives getMonth() 2, which becomes month 3 and is padded to "03".
                    int year = datePicker.getYear();
                    int month = datePicker.getMonth() + 1;
                    int day = datePicker.getDayOfMonth();

                    String monthStr;
                    String dayStr;
                    if (month <= 9) {
                        monthStr = "0" + month;
                    } else {
                        monthStr = month + "";
                    }
                    if (day <= 9) {
                        dayStr = "0" + day;
                    } else {
                        dayStr = day + "";
                    }

                    myOnDatePickerListener.onDatePicker(year + "-" + monthStr
                            + "-" + dayStr);
                    popupWindow.dismiss();
                    break;
                // The phone-call cancel and the photo cancel ids share this dismiss-only branch.
                case R.id.home_phone_call_cancel:
                case R.id.cancel:
                    popupWindow.dismiss();
                    break;
                case R.id.home_phone_call:
                    myOnCallListener.onCall();
                    popupWindow.dismiss();
                    break;
            }
        }
    }

    //点击返回键时取消该popupWindow
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Both the press and the release of the back key reach here. Returning false leaves
            // the event unconsumed, so other handlers still see it.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                myPopupWindow.dismiss();
            }
            return false;
        }
    };

    /**
     * Keeps the context so that the take-photo branch can request permissions through
     * InitActivity.
     */
    private class PhotoOnclickListener implements android.view.View.OnClickListener {
        private PopupWindow popupWindow;
        private Context context;

        public PhotoOnclickListener(Context context, PopupWindow popupWindow) {
            this.popupWindow = popupWindow;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel:
                    popupWindow.dismiss();
                    break;
                case R.id.select_photo:
                    myOnPhotoListener.selectPhoto();
                    popupWindow.dismiss();
                    break;
                case R.id.take_photo:
                    // storage permission first (request code 3), camera follows once granted
                    ((InitActivity) context).checkPermissions(InitActivity.WRITE_EXTERNAL_STORAGE_CODE, "示例应用请求访问您的存储卡！", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionBack(context));
                    // The popup closes at once. takePhoto is only called later, from
                    // PermissionBack, after both the storage and camera grants.
                    popupWindow.dismiss();
                    break;
            }
        }
    }

    /**
     * Chains the two permission requests. A storage grant triggers a camera request with a new
     * callback, and a camera grant calls takePhoto.
     */
    private class PermissionBack implements InitActivity.PermissionCallable {
        private Context context;

        public PermissionBack(Context context) {
            this.context = context;
        }

        @Override
        public void hasPermissions(int requestCode, List<String> perms) {
            Log.e("request", requestCode + "");
            switch (requestCode) {
                case InitActivity.WRITE_EXTERNAL_STORAGE_CODE:
                    ((InitActivity) context).checkPermissions(InitActivity.CAMERA_CODE, "示例应用请求访问您的相机！", new String[]{Manifest.permission.CAMERA}, new PermissionBack(context));
                    break;
                case InitActivity.CAMERA_CODE:
                    Log.e("CAMERA_CODE", "CAMERA_CODE");
                    myOnPhotoListener.takePhoto();
                    break;
            }
        }

        @Override
        public void permissionsDenied(int requestCode, List<String> perms) {
            // message stays null for any other request code, and a null message skips the dialog.
            String message = null;
            switch (requestCode) {
                case InitActivity.WRITE_EXTERNAL_STORAGE_CODE:
                    message = "为了您能正常使用存储，请开启存储权限！";
                    break;
                case InitActivity.CAMERA_CODE:
                    message = "为了您能正常使用拍照功能，请开启拍照权限！";
                    break;
            }

            // The settings dialog appears only when some permission was permanently denied; an
            // ordinary denial simply ends the flow. The dialog carries requestCode for its result.
            if (message != null && EasyPermissions.somePermissionPermanentlyDenied((Activity) context, perms)) {
                new AppSettingsDialog.Builder((Activity) context, message).setTitle("提示").setPositiveButton("去设置").setNegativeButton("取消", null).setRequestCode(requestCode).build().show();
            }
        }
    }
}
