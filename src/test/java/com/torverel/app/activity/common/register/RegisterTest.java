/*
 * Registration from the login screen: request an SMS code, type it and a password twice, then
 * answer the success dialog. Declining that dialog returns to login, where the new account logs in
 * as a patient; accepting it after a doctor registration leads to choosing a hospital and matching
 * against its staff records. The other tests check refusals for the code request and for the form,
 * each leaving the server store without the account. The private helpers find a showing alert
 * dialog by part of its message, read its full message, or press its negative button.
 */
package com.torverel.app.activity.common.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.torverel.app.MessageCodeTestCase;
import com.torverel.app.R;
import com.torverel.app.activity.common.login.LoginActivity;
import com.torverel.app.activity.doctor.associate.DocAssociateActivity;
import com.torverel.app.activity.hospital.location.HospitalLocateActivity;
import com.torverel.app.activity.patient.main.PatMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends MessageCodeTestCase {
    @Test
    public void registerThenLogInWithTheNewAccount() {
        Activity login = phone.launch();
        tap(login.findViewById(R.id.register));
        Activity register = phone.top();
        assertTrue(register instanceof RegisterActivity);
        type(register, R.id.phoneNumber_edit, "13500000001");
        tap(register.findViewById(R.id.message_button));
        // The toast confirms the request went through before the code is read back.
        assertEquals("验证码已发送", phone.lastToast());
        type(register, R.id.message_edit, lastCode("13500000001"));
        type(register, R.id.password_edit, "new123");
        type(register, R.id.password_more_edit, "new123");
        tap(register.findViewById(R.id.register_button));
        // The negative button of the success dialog closes registration and goes back to the login
        // screen, still held in login.
        cancel("注册成功");
        assertTrue(register.isFinishing());
        // With no role chosen, the registration is stored with role "2".
        assertEquals("2", server.getStore().user("13500000001").role);

        type(login, R.id.userName_edit, "13500000001");
        type(login, R.id.passWord_edit, "new123");
        tap(login.findViewById(R.id.login_button));
        assertTrue(phone.top() instanceof PatMainActivity);
    }

    /** A doctor who registers goes on to verify against the hospital's staff records (docRegisVerify). */
    @Test
    public void registeredDoctorVerifiesAgainstTheHospitalStaff() {
        // Fixes the location LocationClient reports before any screen reads it, so the locate
        // screen's hospital list is predictable.
        LocationClient.setCurrentLocation(new LatLng(28.2050, 112.9770));
        Activity login = phone.launch();
        tap(login.findViewById(R.id.register));
        Activity register = phone.top();
        ((RadioButton) register.findViewById(R.id.register_checkbox_doc)).setChecked(true);
        // The doctor radio button was chosen first, which is what routes the accepted dialog to
        // the hospital locate screen.
        type(register, R.id.phoneNumber_edit, "13500000003");
        tap(register.findViewById(R.id.message_button));
        type(register, R.id.message_edit, lastCode("13500000003"));
        type(register, R.id.password_edit, "doc456");
        type(register, R.id.password_more_edit, "doc456");
        tap(register.findViewById(R.id.register_button));
        // Accepting the success dialog, unlike declining it in the first test, continues to
        // hospital selection.
        confirm("注册成功");
        Activity locate = phone.settle();
        assertTrue(locate instanceof HospitalLocateActivity);
        tapRow((RecyclerView) locate.findViewById(R.id.list), "长沙市第一人民医院");
        Activity associate = phone.top();
        assertTrue(associate instanceof DocAssociateActivity);

        // A staff number that later matches, given a wrong password, is refused with a not-found
        // toast rather than a wrong-password one.
        type(associate, R.id.user_id_edit, "D203");
        type(associate, R.id.user_pass_edit, "wrong");
        tap(associate.findViewById(R.id.match_button));
        assertEquals("未找到该工号对应的员工！", phone.lastToast());

        // Only the password changes here, so the match depends on the number and password
        // together.
        type(associate, R.id.user_pass_edit, "123456");
        tap(associate.findViewById(R.id.match_button));
        assertTrue(shownDialog("信息匹配成功").contains("结果：何立新，男，医生"));
        // A successful match fills the name field from the staff record.
        assertEquals("何立新", ((TextView) associate.findViewById(R.id.name_edit)).getText().toString());
    }

    @Test
    public void aRegisteredNumberGetsNoCode() {
        // An already registered number is refused before any SMS is sent, and the button stays
        // enabled for another try.
        Activity register = openRegister();
        type(register, R.id.phoneNumber_edit, "13800000001");
        tap(register.findViewById(R.id.message_button));
        assertEquals("该手机号码已注册！", phone.lastToast());
        assertTrue(sms.isEmpty());
        assertTrue(register.findViewById(R.id.message_button).isEnabled());

        // Seven digits fail the 11-digit length check.
        type(register, R.id.phoneNumber_edit, "1380000");
        tap(register.findViewById(R.id.message_button));
        assertEquals("手机号码长度应为11位！", phone.lastToast());
    }

    @Test
    public void aWrongCodeOrUnequalPasswordsRegisterNothing() {
        // Each tap below carries exactly one fault (no code, wrong code, unequal passwords), so
        // each toast names that fault.
        Activity register = openRegister();
        type(register, R.id.phoneNumber_edit, "13500000002");
        tap(register.findViewById(R.id.message_button));
        String code = lastCode("13500000002");
        type(register, R.id.password_edit, "abc123");
        type(register, R.id.password_more_edit, "abc123");

        tap(register.findViewById(R.id.register_button));
        assertEquals("短信验证码不能为空！", phone.lastToast());

        // Picks a code sure to differ from the real one: "111111" when the real code is "000000",
        // otherwise "000000".
        type(register, R.id.message_edit, code.equals("000000") ? "111111" : "000000");
        tap(register.findViewById(R.id.register_button));
        assertEquals("验证码错误！", phone.lastToast());

        type(register, R.id.message_edit, code);
        type(register, R.id.password_more_edit, "abc124");
        tap(register.findViewById(R.id.register_button));
        assertEquals("两次密码不一致！", phone.lastToast());

        // No failed attempt created the account, and the register screen is still on top.
        assertNull(server.getStore().user("13500000002"));
        assertTrue(phone.top() instanceof RegisterActivity);
    }

    /**
     * Starts from a fresh launch, which must land on the login screen, and opens registration from
     * it.
     */
    private Activity openRegister() {
        Activity login = phone.launch();
        assertTrue(login instanceof LoginActivity);
        tap(login.findViewById(R.id.register));
        return phone.top();
    }

    /**
     * Returns the first showing AlertDialog whose message contains the text; fail throws, so the
     * null is never returned.
     */
    private static AlertDialog dialog(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && shadowOf((AlertDialog) dialog).getMessage().toString().contains(message)) {
                return (AlertDialog) dialog;
            }
        }
        fail("No dialog saying " + message);
        return null;
    }

    /**
     * Matches on part of the message but returns the whole message, so callers can check further
     * lines.
     */
    private static String shownDialog(String message) {
        return shadowOf(dialog(message)).getMessage().toString();
    }

    /**
     * phone.settle() follows the click so the isFinishing check after cancel sees its outcome.
     */
    private void cancel(String message) {
        dialog(message).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        phone.settle();
    }
}
