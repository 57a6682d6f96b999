/*
 * Settings screen that sends taps on seven rows to other screens, a version check, a WeChat share
 * or a confirmed logout. init() creates the presenter and attaches one shared listener to every
 * row, so the presenter exists before any click can reach it. The phone change screen is opened
 * for a result. When it comes back with RESULT_OK, onActivityResult clears the task, starts login
 * and shows a toast asking the user to log in again. A confirmed logout takes the same clear-task
 * path to login.
 */
package com.torverel.app.activity.common.basic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.torverel.app.base.common.AppConstant;
import com.torverel.app.R;
import com.torverel.app.activity.common.about.AboutActivity;
import com.torverel.app.activity.common.login.LoginActivity;
import com.torverel.app.activity.common.password.GetBackPassActivity;
import com.torverel.app.activity.common.phone.ModifyPhoneActivity;
import com.torverel.app.activity.common.suggestion.SuggestionActivity;
import com.torverel.app.base.activity.BaseActivity;
import com.torverel.app.base.listener.MOnClickListener;
import com.torverel.app.mvp.common.presenter.CommonPresenter;
import com.torverel.common.widget.MDialog;
import com.torverel.common.widget.MPopupWindow;
import com.torverel.common.widget.MToast;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 作用：基本操作功能
 *
 */

public class BasicOperationActivity extends BaseActivity {

	/**
	 * Created in init(). In the shown code it is used only by the update row to request a version
	 * check.
	 */
	private CommonPresenter commonPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title("基本设置").setContentView(R.layout.heal_app_base_operation);
		init();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as the user backing out of the phone screen,
		// matches no case and does nothing.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			// Only the modify-phone request code is handled, so other requests that return
			// RESULT_OK are ignored.
			case AppConstant.MODIFYPHONE_REQUESTCODE:
				// NEW_TASK together with CLEAR_TASK removes this activity and everything under it,
				// so Back from login cannot return to these settings.
				addIntent(new Intent(context, LoginActivity.class))
						.putFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
						.openActivity();
				MToast.makeText("手机号码修改成功！请重新登录！");
				break;
			}
			break;
		}
	}

	/**
	 * One listener serves every row and dispatches on the clicked view's id, so a new row needs
	 * both a registration in init() and a case here.
	 */
	private MOnClickListener layoutOnClickListener = new MOnClickListener() {
		@Override
		public void onCustomClick(View v) {
			switch (v.getId()) {
			case R.id.my_modify_phone_layout:				// 修改手机
				addIntent(new Intent(context, ModifyPhoneActivity.class)).openActivityForResult(AppConstant.MODIFYPHONE_REQUESTCODE);
				break;
			case R.id.my_get_pass_layout:					// 找回密码
				addIntent(new Intent(context, GetBackPassActivity.class)).openActivity();
				break;
			case R.id.upload_suggestion:					// 意见反馈
				addIntent(new Intent(context, SuggestionActivity.class)).openActivity();
				break;
			// The popup is anchored to the tapped row. The two WeChat callbacks map to the chat
			// scene and the Moments scene, while the QQ and Qzone callbacks have empty bodies.
			case R.id.share_layout:							// 分享
				new MPopupWindow().sharePopupWindow(context, v, new MPopupWindow.ShareListener() {
					@Override
					public void wechatClick() {
						shareWeChat(SendMessageToWX.Req.WXSceneSession);
					}

					@Override
					public void wechatMomentClick() {
						shareWeChat(SendMessageToWX.Req.WXSceneTimeline);
					}

					@Override
					public void qqClick() {

					}

					@Override
					public void qzoneClick() {

					}
				});
				break;
			case R.id.update_layout:						// 更新
				commonPresenter.getVersion(false);
				break;
			case R.id.about_layout:							// 关于
				addIntent(new Intent(context, AboutActivity.class)).openActivity();
				break;
			case R.id.my_cancellation_layout:				// 退出当前用户
				// A new dialog is built on each tap. The callback passed here restarts login with
				// a cleared task, the same as after a phone change.
				final MDialog mDialog = MDialog.createSelectedDialog(context, "提示", "确定退出当前用户？", "否", "是", new MDialog.OnClickCallBackListener() {
					@Override
					public void onClickCallBack() {
						addIntent(new Intent(context, LoginActivity.class))
								.putFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
								.openActivity();
					}
				});
				mDialog.show();
				break;
			}
		}
	};

	/**
	 * 作用：分享微信
	 *
	 * @param integer 分享场景
	 */
	private void shareWeChat(int integer) {
		// A new API handle is created and registered each time a share is made, and the same id is
		// given to both calls.
		IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
		iwxapi.registerApp("YOUR_WECHAT_APP_ID");
		// When the WeChat client is not installed, only a toast is shown and no request is built.
		if (!iwxapi.isWXAppInstalled()) {
			MToast.makeText("您还未安装微信客户端");
		} else {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = "www.dialysis-share.example";
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "示例应用";
			msg.description = "示例应用，最专业的血液透析平台";
			// The resource is decoded at full size and then scaled to exactly 150 by 150, so the
			// aspect ratio is not kept. For example, a 300 by 200 source also becomes 150 by 150.
			Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.image_machine);
			Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
			msg.setThumbImage(thumbBmp);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds becomes the transaction tag, so two shares made in
			// the same millisecond would get the same tag.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// Set to WXSceneSession for a chat or WXSceneTimeline for Moments, depending on which
			// popup callback called this method.
			req.scene = integer;
			iwxapi.sendReq(req);
		}
	}

	/**
	 * 作用：初始化
	 */
	private void init() {
		// 初始化P层
		commonPresenter = new CommonPresenter(context);

		// This has to run after setContentView, because findViewById searches the inflated layout.
		// An id missing from that layout returns null and throws here.
		findViewById(R.id.my_modify_phone_layout).setOnClickListener(layoutOnClickListener);
		findViewById(R.id.my_get_pass_layout).setOnClickListener(layoutOnClickListener);
		findViewById(R.id.share_layout).setOnClickListener(layoutOnClickListener);
		findViewById(R.id.upload_suggestion).setOnClickListener(layoutOnClickListener);
		findViewById(R.id.update_layout).setOnClickListener(layoutOnClickListener);
		findViewById(R.id.about_layout).setOnClickListener(layoutOnClickListener);
		findViewById(R.id.my_cancellation_layout).setOnClickListener(layoutOnClickListener);
	}
}
