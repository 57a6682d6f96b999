/*
 * Covers password recovery opened from the login screen: a registered number gets a code by SMS,
 * the code and a new password are sent, and the login screen then logs in with the new password.
 * The recovery screen's result is handed to the login screen with receiveResult, and an
 * unregistered number must get no code and leave the form editable.
 */
package com.torverel.app.activity.common.password;

import android.app.Activity;
import android.widget.EditText;

import com.torverel.app.MessageCodeTestCase;
import com.torverel.app.R;
import com.torverel.app.activity.patient.main.PatMainActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GetBackPassTest extends MessageCodeTestCase {
    /** Sets a new password from the login screen's "forgot password", then logs in with it. */
    @Test
    public void newPasswordFromTheLoginScreenLogsIn() {
        Activity login = phone.launch();
        tap(login.findViewById(R.id.forget_pass));
        Activity getBack = phone.top();
        assertTrue(getBack instanceof GetBackPassActivity);
        type(getBack, R.id.phoneNumber_edit, "13800000007");
        tap(getBack.findViewById(R.id.message_button));
        // The code typed is the one last sent to this number, so it must come after the
        // message_button tap.
        type(getBack, R.id.message_edit, lastCode("13800000007"));
        type(getBack, R.id.pass_edit, "pat789");
        type(getBack, R.id.pass_more_edit, "pat789");
        tap(getBack.findViewById(R.id.code_verify_button));
        assertTrue(getBack.isFinishing());
        // The store check shows the password changed on the server side, not only on screen.
        assertEquals("pat789", server.getStore().user("13800000007").password);

        // Robolectric does not return a finished activity's result to its caller by itself;
        // receiveResult passes the recovery screen's code and intent to the login screen.
        shadowOf(login).receiveResult(getBack.getIntent(), shadowOf(getBack).getResultCode(), shadowOf(getBack).getResultIntent());
        // As on a phone, the login screen resumes after the result.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(login);
        // The number typed on the recovery screen comes back filled into the login screen's
        // username field.
        assertEquals("13800000007", ((EditText) login.findViewById(R.id.userName_edit)).getText().toString());
        type(login, R.id.passWord_edit, "pat789");
        tap(login.findViewById(R.id.login_button));
        assertTrue(phone.top() instanceof PatMainActivity);
    }

    @Test
    public void anUnregisteredNumberGetsNoCode() {
        Activity login = phone.launch();
        tap(login.findViewById(R.id.forget_pass));
        Activity getBack = phone.top();
        type(getBack, R.id.phoneNumber_edit, "13811112222");
        tap(getBack.findViewById(R.id.message_button));
        assertEquals("当前手机号码未注册！", phone.lastToast());
        // No message was sent and the number field stays editable, so the user can correct the
        // number and try again.
        assertTrue(sms.isEmpty());
        assertTrue(getBack.findViewById(R.id.phoneNumber_edit).isEnabled());
    }

}
