/*
 * Drives the login screen end to end with the phone object from AppTestCase: launch, fill the two
 * fields, tap login, then check which main screen opens and which role is stored. Two tests build
 * a second Phone on the same application to act as the next app start, so whatever the login
 * screen saved (auto-login, remembered password) must carry over into it. The private helpers set
 * and read EditText contents directly and press the positive button of an open alert dialog.
 */
package com.torverel.app.activity.common.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import com.torverel.app.AppTestCase;
import com.torverel.app.R;
import com.torverel.app.activity.common.basic.BasicOperationActivity;
import com.torverel.app.activity.doctor.main.DocMainActivity;
import com.torverel.app.activity.patient.main.PatMainActivity;
import com.torverel.app.base.bean.User;
import com.torverel.common.cache.LocalCache;
import com.torverel.common.enums.RoleType;
import com.torverel.stub.host.Phone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestCase {

    /** A family member logs in with auto-login ticked, logs out from the basic settings, and the next start logs in by itself. */
    @Test
    public void logInLogOutAndAutoLoginAtTheNextStart() {
        Activity login = phone.launch();
        type(login, R.id.userName_edit, "13900000001");
        type(login, R.id.passWord_edit, "fam123");
        ((CheckBox) login.findViewById(R.id.auto_login_check)).setChecked(true);
        // The auto-login box was ticked just before this tap, so the login stores that choice,
        // which the second start below relies on.
        tap(login.findViewById(R.id.login_button));
        Activity main = phone.settle();
        assertTrue(main instanceof PatMainActivity);
        assertEquals(RoleType.FAMILY.typeVal(), User.getRoleType());

        // Logout is reached through the "my" tab and then the basic settings entry; each tap opens
        // the screen the next one needs.
        tap(main.findViewById(R.id.my_bottom));
        tap(main.findViewById(R.id.my_base_operation));
        Activity basic = phone.settle();
        assertTrue(basic instanceof BasicOperationActivity);
        tap(basic.findViewById(R.id.my_cancellation_layout));
        // Logout waits on a confirm dialog; the login screen is expected only once its positive
        // button is pressed.
        confirm("确定退出当前用户");
        assertTrue(phone.settle() instanceof LoginActivity);

        // A fresh Phone on the same application stands for the next start: what the app saved
        // carries over, while its screen list starts anew.
        Phone next = new Phone(RuntimeEnvironment.getApplication());
        assertTrue(next.launch() instanceof PatMainActivity);
        // Only the welcome and patient main screens appear, so auto-login skipped the login screen
        // entirely.
        assertEquals(Arrays.asList("WelcomeActivity", "PatMainActivity"), next.screens());
    }

    @Test
    public void nurseOpensTheDoctorMainScreen() {
        // A nurse account lands on the doctor main screen, and the stored role is still the nurse
        // value.
        assertTrue(login("13600000001", "nur123") instanceof DocMainActivity);
        assertEquals(RoleType.NURSE.typeVal(), User.getRoleType());
    }

    @Test
    public void emptyFieldsAndAnUnknownUserStayOnTheLoginScreen() {
        Activity login = phone.launch();
        // With both fields empty the username refusal comes first; the password refusal is reached
        // only once a username is typed.
        tap(login.findViewById(R.id.login_button));
        assertEquals("用戶名不能为空", phone.lastToast());

        type(login, R.id.userName_edit, "13800000001");
        tap(login.findViewById(R.id.login_button));
        assertEquals("密码不能为空", phone.lastToast());

        // This number and password pass both empty-field checks but name no account, so no main
        // screen opens and the screen list stays at welcome and login.
        type(login, R.id.userName_edit, "13811112222");
        type(login, R.id.passWord_edit, "pat123");
        tap(login.findViewById(R.id.login_button));
        assertTrue(phone.settle() instanceof LoginActivity);
        assertEquals("该用户未注册", phone.lastToast());
        assertEquals(Arrays.asList("WelcomeActivity", "LoginActivity"), phone.screens());
    }

    /** Remember-password alone fills the login screen at the next start, without logging in. */
    @Test
    public void rememberedPasswordFillsTheLoginScreenAtTheNextStart() {
        Activity login = phone.launch();
        type(login, R.id.userName_edit, "13700000001");
        type(login, R.id.passWord_edit, "doc123");
        ((CheckBox) login.findViewById(R.id.remember_pass_check)).setChecked(true);
        tap(login.findViewById(R.id.login_button));
        assertTrue(phone.settle() instanceof DocMainActivity);

        // Remember-password without auto-login: the next start stops at the login screen with both
        // fields filled, and the stored auto-login flag reads "0".
        Activity next = new Phone(RuntimeEnvironment.getApplication()).launch();
        assertTrue(next instanceof LoginActivity);
        assertEquals("13700000001", text(next, R.id.userName_edit));
        assertEquals("doc123", text(next, R.id.passWord_edit));
        assertTrue(((CheckBox) next.findViewById(R.id.remember_pass_check)).isChecked());
        assertFalse(((CheckBox) next.findViewById(R.id.auto_login_check)).isChecked());
        assertEquals("0", new LocalCache(RuntimeEnvironment.getApplication()).getCache("auto_login"));
    }

    /**
     * Reads an EditText's text as a String; the cast fails if the id names another kind of view.
     */
    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /**
     * setText changes the text directly, with no key events or focus changes, though text-change
     * listeners still run.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }


    /**
     * Presses the positive button of the first showing AlertDialog whose message contains the
     * given text, and fails the test when none matches.
     */
    private static void confirm(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Robolectric's list keeps dialogs shown earlier in the test, so isShowing skips
            // dismissed ones and the type check skips non-alert dialogs.
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && shadowOf((AlertDialog) dialog).getMessage().toString().contains(message)) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                return;
            }
        }
        fail("No dialog saying " + message);
    }
}
