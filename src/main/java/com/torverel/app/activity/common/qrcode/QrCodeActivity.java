/*
 * Shows a card screen for the current Patient. It reads Patient.getXtkh() once in onCreate and
 * shows it masked in a text view that switches to the full value on tap. Each time the activity
 * resumes, it renders the same value as a QR code and a bar code. Image generation goes through
 * RxAndroidUtil.observe: onThread builds the bitmap, and onNext puts it in the view.
 */
package com.torverel.app.activity.common.qrcode;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torverel.app.R;
import com.torverel.app.base.activity.BaseActivity;
import com.torverel.app.base.bean.Patient;
import com.torverel.app.base.listener.MOnClickListener;
import com.torverel.common.util.CommonUtil;
import com.torverel.common.util.RxAndroidUtil;
import com.torverel.common.widget.MDialog;

public class QrCodeActivity extends BaseActivity {

    private ImageView qr_code, bar_code;
    private TextView code_number;
    /**
     * True while code_number shows the masked form. It flips on every click handled by
     * onClickListener.
     */
    private boolean hiden = true;
    /**
     * Never null after onCreate, because a null from Patient.getXtkh() is replaced by "". That
     * empty value also makes onResume skip image generation.
     */
    private String xtkh = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title("血透卡二维码").uploadModuleLog("血透卡二维码").setContentView(R.layout.heal_app_qr_code);
        qr_code = (ImageView) findViewById(R.id.qr_code);
        bar_code = (ImageView) findViewById(R.id.bar_code);
        code_number = (TextView) findViewById(R.id.code_number);

        // The dialog only warns. Setup carries on with an empty value.
        if (Patient.getXtkh() == null) {
            MDialog.createNoticeDialog(context,"提示","您的血透卡号为空！","确定").show();
        }
        Log.e("xtkh",Patient.getXtkh()+"-");
        xtkh = Patient.getXtkh()==null?"":Patient.getXtkh();

        code_number.setText(transferCodeNumber(xtkh) + " 点击查看卡号");
        code_number.setOnClickListener(onClickListener);
        bar_code.setOnClickListener(onClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With nothing to encode, both image views stay empty.
        if (xtkh.isEmpty()) return;
        try {
            RxAndroidUtil.observe(new RxAndroidUtil.OnRxSubscribe<Bitmap>() {
                @Override
                public Bitmap onThread() {
                    // 运行在子线程中
                    Point point = CommonUtil.getScreenSize(context);//获取屏幕大小
                    // The QR bitmap is square, using the screen width for both sides.
                    return CommonUtil.CreateQrBitmap(xtkh, point.x, point.x);
                }

                @Override
                public void onNext(Bitmap value) {
                    // Rx重新切换回主线程中
                    qr_code.setImageBitmap(value);
                }
            });
            RxAndroidUtil.observe(new RxAndroidUtil.OnRxSubscribe<Bitmap>() {
                @Override
                public Bitmap onThread() {
                    // 运行在子线程中
                    return CommonUtil.CreateBarCodeBitmap(xtkh, 300, 80);
                }

                @Override
                public void onNext(Bitmap value) {
                    // Rx重新切换回主线程中
                    bar_code.setImageBitmap(value);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the first three characters and replaces each later one with "*", so "12345678" gives
     * "123*****". Values of three characters or fewer come back unchanged, because the loop bound
     * length - 3 is zero or negative. An empty string gives "".
     */
    private String transferCodeNumber(String patientCode) {
        String code = "";
        for (int i = 0; i < patientCode.length() - 3; i++) {
            code = code + "*";
        }
        return patientCode.substring(0, Math.min(3, patientCode.length())) + code;
    }

    /** 点击查看卡号 */
    private MOnClickListener onClickListener = new MOnClickListener() {

        @Override
        public void onCustomClick(View v) {
            // The same listener is set on code_number and bar_code, so tapping either one toggles
            // between the masked and full text.
            hiden = !hiden;
            if (hiden) {
                code_number.setText(transferCodeNumber(xtkh) + " 点击查看卡号");
            } else {
                code_number.setText(xtkh + " 点击隐藏卡号");
            }
        }
    };
}
