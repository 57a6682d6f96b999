package com.torverel.app.activity.common.password;

import android.app.Activity;
import android.widget.EditText;

import com.torverel.app.AppTestCase;
import com.torverel.app.R;
import com.torverel.app.activity.patient.main.PatMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GetBackPassTest extends AppTestCase {

    /** The stub server writes each message code that it "sends" to its log. */
    private final Logger smsLog = Logger.getLogger("com.torverel.stub.server.AccountMethods");
    private final List<String> sms = new ArrayList<>();
    private final Handler smsReader = new Handler() {
        @Override
        public void publish(LogRecord record) {
            sms.add(record.getMessage());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    @Before
    public void readSms() {
        smsLog.addHandler(smsReader);
    }

    @After
    public void stopReadingSms() {
        smsLog.removeHandler(smsReader);
    }

    /** Sets a new password from the login screen's "forgot password", then logs in with it. */
    @Test
    public void newPasswordFromTheLoginScreenLogsIn() {
        Activity login = phone.launch();
        tap(login.findViewById(R.id.forget_pass));
        Activity getBack = phone.top();
        assertTrue(getBack instanceof GetBackPassActivity);
        type(getBack, R.id.phoneNumber_edit, "13800000007");
        tap(getBack.findViewById(R.id.message_button));
        String message = sms.get(sms.size() - 1);
        assertTrue(message, message.contains("13800000007"));
        type(getBack, R.id.message_edit, message.substring(message.length() - 6));
        type(getBack, R.id.pass_edit, "pat789");
        type(getBack, R.id.pass_more_edit, "pat789");
        tap(getBack.findViewById(R.id.code_verify_button));
        assertTrue(getBack.isFinishing());
        assertEquals("pat789", server.getStore().user("13800000007").password);

        shadowOf(login).receiveResult(getBack.getIntent(), shadowOf(getBack).getResultCode(), shadowOf(getBack).getResultIntent());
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
        assertTrue(sms.isEmpty());
        assertTrue(getBack.findViewById(R.id.phoneNumber_edit).isEnabled());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

}
