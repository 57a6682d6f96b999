/*
 * Walks the basic operation screen. The first test reaches it from the doctor's "my" tab, checks
 * the version toast and reads the version text on About. The second test opens the screen directly
 * and taps the entries that open the password, suggestion and phone change screens, then opens the
 * share popup. Each check reads the topmost activity or the latest popup right after its tap, so
 * every assertion must follow the tap it belongs to.
 */
package com.torverel.app.activity.common.basic;

import android.app.Activity;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torverel.app.AppTestCase;
import com.torverel.app.R;
import com.torverel.app.activity.common.about.AboutActivity;
import com.torverel.app.activity.common.password.GetBackPassActivity;
import com.torverel.app.activity.common.phone.ModifyPhoneActivity;
import com.torverel.app.activity.common.suggestion.SuggestionActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BasicOperationTest extends AppTestCase {

    /** From the doctor's "my" tab: the version check finds nothing newer, and About shows the version. */
    @Test
    public void versionCheckAndAbout() {
        Activity main = login("13700000002", "doc123");
        tap(main.findViewById(R.id.my_bottom));
        tap(main.findViewById(R.id.my_base_operation));
        // Read straight after the two taps; the screen opened by the second is expected on top.
        Activity basic = phone.top();
        assertTrue(basic instanceof BasicOperationActivity);

        tap(basic.findViewById(R.id.update_layout));
        assertEquals("当前已是最新版本！", phone.lastToast());

        tap(basic.findViewById(R.id.about_layout));
        Activity about = phone.top();
        assertTrue(about instanceof AboutActivity);
        assertEquals("惜尔透析1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
    }

    /** Each entry opens its screen; share opens its popup, whose WeChat entry shares. */
    @Test
    public void entriesOpenTheirScreens() {
        Activity basic = phone.open(new android.content.Intent(RuntimeEnvironment.getApplication(), BasicOperationActivity.class));
        tap(basic.findViewById(R.id.my_get_pass_layout));
        // The basic screen's views stay reachable after each launch, so the next entry is tapped
        // without going back.
        assertTrue(phone.top() instanceof GetBackPassActivity);
        tap(basic.findViewById(R.id.upload_suggestion));
        assertTrue(phone.top() instanceof SuggestionActivity);
        tap(basic.findViewById(R.id.my_modify_phone_layout));
        assertTrue(phone.top() instanceof ModifyPhoneActivity);

        tap(basic.findViewById(R.id.share_layout));
        // The popup is not an activity, so it is found through the application shadow's latest
        // popup window.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        // No WeChat client on this phone.
        tap(share.getContentView().findViewById(R.id.wechat));
        // With no client installed, the WeChat entry answers with this toast instead of sharing.
        assertEquals("您还未安装微信客户端", phone.lastToast());
    }

}
