/*
 * Shows the signed-in user's profile from the static User store and lets each row be changed.
 * Name, ID-card and address open UserInfoEditActivity for a result. Sex and birth date use popups
 * that save directly. The head image comes from the photo picker, either as a picked file or a
 * cropped bitmap. Every text change is written into User first, and then the whole profile is
 * resent through CommonPresenter.saveUserInfo. A new head image is Base64-encoded and sent through
 * headSave. The text-view fields are kept so results can refresh the rows in place.
 */
package com.torverel.app.activity.common.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.torverel.app.base.common.AppConstant;
import com.torverel.app.R;
import com.torverel.app.base.activity.BaseActivity;
import com.torverel.app.base.bean.User;
import com.torverel.app.base.listener.MOnClickListener;
import com.torverel.app.mvp.common.presenter.CommonPresenter;
import com.torverel.common.util.CommonUtil;
import com.torverel.common.widget.MPopupWindow;
import com.torverel.custom.widget.CircleImageView;
import com.mellarix.pickphotoview.PickPhotoView;

import java.util.List;

/**
 * 信息
 *
 */
public class UserInfoActivity extends BaseActivity {

    /**
     * Refers to this activity; it is cast back to Activity when the photo picker is started.
     */
    private Context context = UserInfoActivity.this;
    private CircleImageView imageView;
    private TextView user_name_text;
    private TextView user_address_text;
    private TextView user_sex_text;
    private TextView user_birth_text;
    private TextView user_id_card_text;
    /**
     * Built first in init(), because every save path below calls it.
     */
    private CommonPresenter commonPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title("个人资料")
                .uploadModuleLog("个人资料")
                .setContentView(R.layout.heal_app_user_info_activity);
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back press finishes, with RESULT_OK and a slide-out animation, the same
        // as the title-bar back button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(0, R.anim.slide_right_out);
        }
        // False is returned for every key, including a Back press that has just finished the
        // screen.
        return false;
    }

    /**
     * 传图片
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code first: editor results come back as RESULT_OK and are then
        // told apart by request code.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case AppConstant.USERINFOEDIT_NAME_REQUESTCODE:
                        // UserInfoEditActivity returns the trimmed edited text under the "data"
                        // extra.
                        user_name_text.setText(data.getStringExtra("data"));

                        // User is updated before saving because saveUserInfo reads every field
                        // from User; the full profile is resent with one value changed.
                        User.setUserName(data.getStringExtra("data"));
                        commonPresenter.saveUserInfo(User.getUserID(), User.getUserName(), User.getUserBirth(),
                                User.getUserSex(), User.getUserIDCard(), User.getUserAddress());
                        break;
                    case AppConstant.USERINFOEDIT_IDCARD_REQUESTCODE:
                        user_id_card_text.setText(data.getStringExtra("data"));
                        // Same pattern as the name row: show the value, store it, then resend the
                        // whole profile.
                        User.setUserIDCard(data.getStringExtra("data"));
                        commonPresenter.saveUserInfo(User.getUserID(), User.getUserName(), User.getUserBirth(),
                                User.getUserSex(), User.getUserIDCard(), User.getUserAddress());
                        break;
                    case AppConstant.USERINFOEDIT_ADDRESS_REQUESTCODE:
                        user_address_text.setText(data.getStringExtra("data"));
                        // Same pattern again, for the address row.
                        User.setUserAddress(data.getStringExtra("data"));
                        commonPresenter.saveUserInfo(User.getUserID(), User.getUserName(), User.getUserBirth(),
                                User.getUserSex(), User.getUserIDCard(), User.getUserAddress());
                        break;
                }
                break;
            // the photo picker reports its selection through the result code
            case PickPhotoView.PICK_RESULT_CODE:
                if (data != null) {
                    List<Object> imgUrlList = (List<Object>) data.getSerializableExtra("intent_img_list_select");
                    // Only the first selected path is used, matching the picker's size limit of 1;
                    // the image is scaled with 300 by 300 bounds.
                    Bitmap bitmap = CommonUtil.compressScale(imgUrlList.get(0).toString(), 300, 300);
                    // Applies the rotation that getRotate derives from the same file, so the shown
                    // head is upright.
                    bitmap = CommonUtil.rotateBitmap(bitmap, CommonUtil.getRotate(imgUrlList.get(0).toString()));
                    imageView.setImageBitmap(bitmap);
                    // Cached in User so that a later init() shows it without loading it again.
                    User.setUserHeadImage(bitmap);
                    String headString = CommonUtil.bitmapToBase64(bitmap, 100);
                    commonPresenter.headSave(headString, User.getUserID());
                }
                break;
            case PickPhotoView.CROP_RESULT_CODE:
                if (data != null) {
                    // A crop result carries the bitmap itself as a parcelable extra under "data",
                    // so no file path is read.
                    Bitmap bitmap = data.getParcelableExtra("data");
                    imageView.setImageBitmap(bitmap);
                    User.setUserHeadImage(bitmap);
                    String headString = CommonUtil.bitmapToBase64(bitmap, 100);
                    commonPresenter.headSave(headString, User.getUserID());
                }
                break;
            default:
                break;
        }
    }

    private MOnClickListener onClickListener = new MOnClickListener() {
        @Override
        public void onCustomClick(View v) {
            switch (v.getId()) {
                case R.id.title_bar_back:
                    setResult(RESULT_OK);
                    finish();
                    overridePendingTransition(0, R.anim.slide_right_out);
                    break;
                case R.id.user_info_head:
                    // Picker limited to one photo with cropping on; its outcome returns through
                    // PICK_RESULT_CODE or CROP_RESULT_CODE.
                    new PickPhotoView.Builder((Activity) context).setCropped(true)
                            .setPickPhotoSize(1).start();
                    break;
                case R.id.user_name:
                    // The title string here must equal the one UserInfoEditActivity compares
                    // against, or the editor gets no type and its Save does nothing; the current
                    // text pre-fills the editor.
                    addIntent(new Intent(context, UserInfoEditActivity.class))
                            .putString("title", "昵称")
                            .putString("text", user_name_text.getText().toString().trim())
                            .openActivityForResult(AppConstant.USERINFOEDIT_NAME_REQUESTCODE);
                    break;
                case R.id.user_sex:
                    // The chosen sex is shown, stored and saved at once, without opening the
                    // editor screen.
                    new MPopupWindow().sexPopupWindow(context, v, new MPopupWindow.OnSexPassListener() {
                        @Override
                        public void OnSexPass(int postion, String userSex) {
                            user_sex_text.setText(userSex);
                            User.setUserSex(userSex);
                            commonPresenter.saveUserInfo(User.getUserID(), User.getUserName(), User.getUserBirth(),
                                    User.getUserSex(), User.getUserIDCard(), User.getUserAddress());
                        }
                    });
                    break;
                case R.id.user_id_card:
                    addIntent(new Intent(context, UserInfoEditActivity.class))
                            .putString("title", "身份证号码")
                            .putString("text", user_id_card_text.getText().toString().trim())
                            .openActivityForResult(AppConstant.USERINFOEDIT_IDCARD_REQUESTCODE);
                    break;
                case R.id.user_address:
                    addIntent(new Intent(context, UserInfoEditActivity.class))
                            .putString("title", "家庭地址")
                            .putString("text", user_address_text.getText().toString().trim())
                            .openActivityForResult(AppConstant.USERINFOEDIT_ADDRESS_REQUESTCODE);
                    break;
                case R.id.user_birth:
                    // The date string from the popup is stored and sent exactly as received.
                    new MPopupWindow().datePickerPopupWindow(context, v, new MPopupWindow.OnDatePickerListener() {
                        @Override
                        public void onDatePicker(String string) {
                            user_birth_text.setText(string);
                            User.setUserBirth(string);
                            commonPresenter.saveUserInfo(User.getUserID(), User.getUserName(), User.getUserBirth(),
                                    User.getUserSex(), User.getUserIDCard(), User.getUserAddress());
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    private void init() {
        commonPresenter = new CommonPresenter(context);
        findViewById(R.id.user_info_head).setOnClickListener(onClickListener);
        findViewById(R.id.title_bar_back).setOnClickListener(onClickListener);
        imageView = findViewById(R.id.user_head);
        // A null cached image leaves the layout's default head picture in place.
        if (User.getUserHeadImage() != null) {
            imageView.setImageBitmap(User.getUserHeadImage());
        }
        findViewById(R.id.user_name).setOnClickListener(onClickListener);
        findViewById(R.id.user_sex).setOnClickListener(onClickListener);
        findViewById(R.id.user_id_card).setOnClickListener(onClickListener);
        findViewById(R.id.user_address).setOnClickListener(onClickListener);
        findViewById(R.id.user_birth).setOnClickListener(onClickListener);
        user_name_text = findViewById(R.id.user_name_text);
        user_name_text.setText(User.getUserName());
        // Real name is only displayed; no click listener is attached, so it cannot be edited here.
        TextView user_real_name_text = findViewById(R.id.user_real_name_text);
        user_real_name_text.setText(User.getUserRealName());
        user_sex_text = findViewById(R.id.user_sex_text);
        user_sex_text.setText(User.getUserSex());
        user_id_card_text = findViewById(R.id.user_id_card_text);
        user_id_card_text.setText(User.getUserIDCard());
        user_address_text = findViewById(R.id.user_address_text);
        user_address_text.setText(User.getUserAddress());
        user_birth_text = findViewById(R.id.user_birth_text);
        user_birth_text.setText(User.getUserBirth());
    }
}
