/*
 * Changes the logged-in phone number through the basic settings: an SMS code goes to the new
 * number, the verified change removes the old number from the server store, and the settings
 * screen, given the result, sends the user back to log in. The second test walks the refusals in
 * turn (same number, wrong code, number already registered) and checks that the store kept both
 * records. The code is read as the last six characters of the last SMS.
 */
package com.torverel.app.activity.common.phone;

import android.app.Activity;
import android.content.Intent;

import com.torverel.app.MessageCodeTestCase;
import com.torverel.app.R;
import com.torverel.app.activity.common.basic.BasicOperationActivity;
import com.torverel.app.activity.common.login.LoginActivity;
import com.torverel.app.activity.patient.main.PatMainActivity;
import com.torverel.app.base.bean.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ModifyPhoneTest extends MessageCodeTestCase {
    /** Changes the number from the basic settings, is sent to log in again, and logs in with the new number. */
    @Test
    public void changedNumberLogsIn() {
        Activity main = login("13800000008", "pat123");
        tap(main.findViewById(R.id.my_bottom));
        tap(main.findViewById(R.id.my_base_operation));
        Activity basic = phone.top();
        assertTrue(basic instanceof BasicOperationActivity);
        tap(basic.findViewById(R.id.my_modify_phone_layout));
        Activity modify = phone.top();
        assertTrue(modify instanceof ModifyPhoneActivity);
        type(modify, R.id.phoneNumber_edit, "13800000009");
        tap(modify.findViewById(R.id.message_button));
        // The assertion message is the SMS text, so a failure shows what was sent; the code must
        // have gone to the new number.
        assertTrue(lastSms(), lastSms().contains("13800000009"));
        type(modify, R.id.message_edit, code());
        tap(modify.findViewById(R.id.code_verify_button));
        assertTrue(modify.isFinishing());
        // Once verified, no account remains under the old number; the login below with the new
        // number and old password shows the account moved.
        assertNull(server.getStore().user("13800000008"));

        // Handing the modify screen's result to the basic settings screen is what produces the
        // success toast and the switch to the login screen.
        shadowOf(basic).receiveResult(modify.getIntent(), shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        assertEquals("手机号码修改成功！请重新登录！", phone.lastToast());
        Activity login = phone.settle();
        assertTrue(login instanceof LoginActivity);
        type(login, R.id.userName_edit, "13800000009");
        type(login, R.id.passWord_edit, "pat123");
        tap(login.findViewById(R.id.login_button));
        assertTrue(phone.top() instanceof PatMainActivity);
    }

    @Test
    public void theSameNumberAWrongCodeOrATakenNumberChangeNothing() {
        // Sets the current user directly instead of logging in, so the modify screen opens without
        // the screens before it.
        User.setUserID("13800000006");
        User.setPhoneNum("13800000006");
        Activity modify = phone.open(new Intent(RuntimeEnvironment.getApplication(), ModifyPhoneActivity.class));

        type(modify, R.id.phoneNumber_edit, "13800000006");
        tap(modify.findViewById(R.id.message_button));
        type(modify, R.id.message_edit, code());
        tap(modify.findViewById(R.id.code_verify_button));
        // The same-number refusal comes only when the verify button is tapped, after a code has
        // been requested and typed.
        assertEquals("更换的手机号不能与原手机号码相同！", phone.lastToast());

        // A fresh modify screen starts the wrong-code and taken-number cases from an empty form.
        Activity again = phone.open(new Intent(RuntimeEnvironment.getApplication(), ModifyPhoneActivity.class));
        type(again, R.id.phoneNumber_edit, "13800000001");
        tap(again.findViewById(R.id.message_button));
        String code = code();
        // Picks a six-digit code sure to differ from the real one: "111111" when the real code is
        // "000000", otherwise "000000".
        type(again, R.id.message_edit, code.equals("000000") ? "111111" : "000000");
        tap(again.findViewById(R.id.code_verify_button));
        assertEquals("验证码错误！", phone.lastToast());

        // With the right code, a number that already belongs to another account is refused and the
        // screen stays open.
        type(again, R.id.message_edit, code);
        tap(again.findViewById(R.id.code_verify_button));
        assertEquals("该手机号码已注册！", phone.lastToast());
        assertFalse(again.isFinishing());
        // Nothing moved: the current user keeps its record and role, and the patient record still
        // holds the taken number.
        assertEquals("2", server.getStore().user("13800000006").role);
        assertEquals("13800000001", server.getStore().patient("1001").phone);
    }

    /**
     * Reads index size minus one, so it throws IndexOutOfBoundsException when no SMS was recorded.
     */
    private String lastSms() {
        return sms.get(sms.size() - 1);
    }

    /**
     * Assumes the code ends the message: for a message ending in 482913 it returns 482913.
     */
    private String code() {
        return lastSms().substring(lastSms().length() - 6);
    }

}
