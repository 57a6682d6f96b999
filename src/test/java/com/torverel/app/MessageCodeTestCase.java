package com.torverel.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.LocationClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests of screens that send a message code do as a user: read the codes that the stub
 * server "sends", type them, tap rows and confirm dialogs.
 */
public abstract class MessageCodeTestCase extends AppTestCase {

    /** The stub server writes each message code that it "sends" to its log. */
    private final Logger smsLog = Logger.getLogger("com.torverel.stub.server.AccountMethods");
    protected final List<String> sms = new ArrayList<>();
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

    /** Message screens opened by the test; they register with the app-wide EventBus. */
    protected final List<Activity> messageScreens = new ArrayList<>();

    @Before
    public void readSms() {
        smsLog.addHandler(smsReader);
    }

    @After
    public void stopReadingSms() {
        smsLog.removeHandler(smsReader);
    }

    @After
    public void forgetTheLocation() {
        LocationClient.setCurrentLocation(null);
    }

    /**
     * Robolectric does not destroy a test's activities, so a message screen would stay registered
     * with EventBus (static) and take the next test's sticky event as well. Leaves it as onDestroy
     * would.
     */
    @After
    public void closeMessageScreens() {
        for (Activity message : messageScreens) {
            if (EventBus.getDefault().isRegistered(message)) {
                EventBus.getDefault().unregister(message);
            }
        }
    }

    /** The last code that the server sent to PHONE. */
    protected String lastCode(String phoneNumber) {
        String message = sms.get(sms.size() - 1);
        assertTrue(message, message.contains(phoneNumber));
        return message.substring(message.length() - 6);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected void tapRow(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (contains(list.getChildAt(i), text)) {
                tap(list.getChildAt(i));
                return;
            }
        }
        fail("No row " + text);
    }

    protected static boolean contains(View view, String text) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().contains(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the positive button of the dialog that says MESSAGE. */
    protected void confirm(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && shadowOf((AlertDialog) dialog).getMessage().toString().contains(message)) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                phone.settle();
                return;
            }
        }
        fail("No dialog saying " + message);
    }
}
