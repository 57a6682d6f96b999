/*
 * Edits the patient's profile: sex and birth date through popups, nickname through the edit
 * screen, and a head image from the photo picker, then reads the saved values back through the
 * app's own models. A @Before step writes two 640 by 480 PNG photos and registers DevicePhotos
 * under the media authority so the picker can list them. Other tests deliver a path-only picker
 * result by hand, expecting a head scaled to fit 300 by 300, and check the edit screen's ID-card
 * validation and trimming. Activity results pass between screens with receiveResult, and two
 * helpers settle the phone so a model's callback fills a map before it is read.
 */
package com.torverel.app.activity.common.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellarix.pickphotoview.PickPhotoActivity;
import com.torverel.app.AppTestCase;
import com.torverel.app.DevicePhotos;
import com.torverel.app.R;
import com.torverel.app.base.bean.User;
import com.torverel.app.mvp.common.model.CommonModel;
import com.torverel.app.mvp.common.model.CommonPatientModel;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserInfoTest extends AppTestCase {
    @Before
    public void putPhotosOnTheDevice() throws IOException {
        // PATHS is static, so it is cleared before this class's two paths are added.
        DevicePhotos.PATHS.clear();
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM");
        dir.mkdirs();
        for (int i = 1; i <= 2; i++) {
            BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 640; x++) {
                for (int y = 0; y < 480; y++) {
                    // The left half takes a colour that depends on i (0x3366cc for the first
                    // photo, 0x66cd98 for the second) and the right half is the same in both, so
                    // the two photos differ.
                    image.setRGB(x, y, x < 320 ? 0x3366cc * i : 0xffcc00);
                }
            }
            File file = new File(dir, "IMG_" + i + ".png");
            ImageIO.write(image, "png", file);
            DevicePhotos.PATHS.add(file.getAbsolutePath());
        }
        // Registering the provider under MediaStore.AUTHORITY routes the picker's media queries to
        // DevicePhotos.
        Robolectric.buildContentProvider(DevicePhotos.class).create(MediaStore.AUTHORITY);
    }

    /** Edits the profile from the patient's "my" tab: sex and birth popups, nickname, and a new head image from the picker. */
    @Test
    public void editProfileAndHeadImage() {
        Activity main = login("13800000006", "pat123");
        tap(main.findViewById(R.id.my_bottom));
        tap(main.findViewById(R.id.my_head));
        Activity info = phone.top();
        assertTrue(info instanceof UserInfoActivity);
        // The starting values come from the server's record for this account, so the later changes
        // can be told apart.
        assertEquals("冯丽", text(info, R.id.user_real_name_text));
        assertEquals("女", text(info, R.id.user_sex_text));
        assertEquals("1970-01-15", text(info, R.id.user_birth_text));

        tap(info.findViewById(R.id.user_sex));
        // Sex is chosen in a popup window; popup() takes the latest one and asserts it is showing.
        tap(popup().findViewById(R.id.sex_male));
        assertEquals("男", text(info, R.id.user_sex_text));

        tap(info.findViewById(R.id.user_birth));
        View datePopup = popup();
        ((DatePicker) datePopup.findViewById(R.id.date_picker)).updateDate(1971, 1, 3);
        // DatePicker months count from zero, so the month 1 set above is February and the text
        // reads 1971-02-03.
        tap(datePopup.findViewById(R.id.datePicker_sure));
        assertEquals("1971-02-03", text(info, R.id.user_birth_text));

        tap(info.findViewById(R.id.user_name));
        Activity edit = phone.top();
        assertTrue(edit instanceof UserInfoEditActivity);
        ((EditText) edit.findViewById(R.id.editText)).setText(" 小冯 ");
        // The nickname was typed with leading and trailing spaces; the text shown after the result
        // is trimmed.
        tap(edit.findViewById(R.id.title_bar_operate));
        // The edit screen's result reaches the info screen only through this hand-off.
        returnResult(info, edit);
        assertEquals("小冯", text(info, R.id.user_name_text));

        tap(info.findViewById(R.id.user_info_head));
        Activity picker = phone.top();
        assertTrue(picker instanceof PickPhotoActivity);
        GridView grid = (GridView) picker.findViewById(R.id.pick_grid);
        // GridView creates no children until laid out, so the count of two, one per device photo,
        // needs this call.
        layout(grid);
        assertEquals(2, grid.getChildCount());
        // Picks the second photo; the count label shows one chosen out of one allowed.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("已选 1/1", text(picker, R.id.pick_count));
        tap(picker.findViewById(R.id.pick_done));
        assertEquals(30569, shadowOf(picker).getResultCode());
        returnResult(info, picker);
        // The head image is saved from the result, so the phone settles before the saved toast is
        // read.
        phone.settle();
        assertEquals("头像保存成功", phone.lastToast());

        // Reading back through getUserInfo checks what the server kept: the nickname trimmed, male
        // stored as "1", and the birth date with a midnight time.
        Map<String, String> saved = userInfo("13800000006");
        assertEquals("小冯", saved.get("USERNAME"));
        assertEquals("1", saved.get("USERSEX"));
        assertEquals("1971-02-03 00:00:00", saved.get("USERBIRTH"));
        // This picker result gives a 300 by 300 head, unlike the path-only result in the next
        // test, which keeps its 4:3 shape.
        Bitmap head = User.getUserHeadImage();
        assertEquals(300, head.getWidth());
        assertEquals(300, head.getHeight());
        // The stored image is non-empty and equal to what getHead hands out, so the upload and the
        // read path agree.
        String saved64 = server.getStore().user("13800000006").headImg;
        assertFalse(saved64.isEmpty());
        assertEquals(saved64, head("13800000006"));
    }

    /** A picker that hands back paths (21793) rather than a cropped image: the head is scaled to fit 300 by 300. */
    @Test
    public void pickedPathBecomesAScaledHead() {
        // Sets the user directly instead of logging in, so the info screen opens with nothing
        // behind it.
        User.setUserID("13800000006");
        User.setPhoneNum("13800000006");
        Activity info = phone.open(new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class));
        String before = server.getStore().user("13800000006").headImg;
        // Tapping the head opens the picker, whose intent is reused below as the request the
        // result answers; the picker itself is never used.
        tap(info.findViewById(R.id.user_info_head));
        // The result carries one path, the first photo's, as a one-element ArrayList.
        Intent picked = new Intent().putExtra("intent_img_list_select", new ArrayList<>(Collections.singletonList(DevicePhotos.PATHS.get(0))));
        shadowOf(info).receiveResult(phone.top().getIntent(), 21793, picked);
        phone.settle();
        Bitmap head = User.getUserHeadImage();
        assertTrue(head.getWidth() <= 300 && head.getHeight() <= 300);
        // Scaling keeps the 4:3 shape: the 640 by 480 photo fits as 300 by 225, and 4 × 225 = 3 ×
        // 300 = 900.
        assertEquals(4 * head.getHeight(), 3 * head.getWidth());
        // The stored head changed, so the scaled image was uploaded.
        assertNotEquals(before, server.getStore().user("13800000006").headImg);
    }

    /** Only the ID card is checked; the nickname and address are saved as typed, trimmed. */
    @Test
    public void editChecksTheIdCardOnly() {
        // The title extra picks the checks: with the ID-card title the text is validated before
        // the screen finishes.
        Activity idCard = openEdit("身份证号码", "");
        ((EditText) idCard.findViewById(R.id.editText)).setText("35020319600312004");
        // Seventeen digits fail the 18-digit length check.
        tap(idCard.findViewById(R.id.title_bar_operate));
        assertEquals("身份证号码长度应为18位！", phone.lastToast());
        ((EditText) idCard.findViewById(R.id.editText)).setText("350203196003120048");
        // This number and the one accepted below differ only in the last character, so that
        // character decides validity; the screen stays open on the refusal.
        tap(idCard.findViewById(R.id.title_bar_operate));
        assertEquals("身份证号码无效，请核对！", phone.lastToast());
        assertFalse(idCard.isFinishing());
        ((EditText) idCard.findViewById(R.id.editText)).setText("350203196003120049");
        tap(idCard.findViewById(R.id.title_bar_operate));
        assertTrue(idCard.isFinishing());

        // The address title has no check; the screen shows the given text first and returns the
        // trimmed input in the data extra.
        Activity address = openEdit("家庭地址", "旧地址");
        assertEquals("旧地址", ((EditText) address.findViewById(R.id.editText)).getText().toString());
        ((EditText) address.findViewById(R.id.editText)).setText(" 厦门市湖里区1号 ");
        tap(address.findViewById(R.id.title_bar_operate));
        assertTrue(address.isFinishing());
        assertEquals("厦门市湖里区1号", shadowOf(address).getResultIntent().getStringExtra("data"));
    }

    /**
     * Opens the edit screen directly, with the title that chooses its checks and the starting
     * text.
     */
    private Activity openEdit(String title, String text) {
        return phone.open(new Intent(RuntimeEnvironment.getApplication(), UserInfoEditActivity.class)
                .putExtra("title", title).putExtra("text", text));
    }

    /** What getUserInfo answers now, through the app's model. */
    private Map<String, String> userInfo(String phoneNumber) {
        final Map<String, String> answer = new HashMap<>();
        new CommonModel().getUserInfo(phoneNumber, "2", new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> data) {
                answer.putAll(data);
            }
        });
        // Settling before returning lets the callback fill the map; if onSuccess never runs, an
        // empty map is returned.
        phone.settle();
        return answer;
    }

    /** The head image that getHead hands out now, through the app's model. */
    private String head(String phoneNumber) {
        final Map<String, String> answer = new HashMap<>();
        new CommonPatientModel().getHead(phoneNumber, "2", new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> data) {
                answer.putAll(data);
            }
        });
        // Returns null when onSuccess never ran or the answer has no HEADIMG key.
        phone.settle();
        return answer.get("HEADIMG");
    }

    /**
     * Hands the child's result code and intent to the parent, matched to the intent that started
     * the child.
     */
    private static void returnResult(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * Takes the latest popup window the application shadow saw and fails unless it is showing.
     */
    private static View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /**
     * Lays out at exactly 1080 by 1920 pixels so the grid creates its cells.
     */
    private static void layout(ViewGroup view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * Works for any TextView, EditText included.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

}
