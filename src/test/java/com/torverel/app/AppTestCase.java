package com.torverel.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torverel.network.request.retrofit.service.task.WebServiceTask;
import com.torverel.stub.host.Phone;
import com.torverel.stub.server.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as the start command does: one stub server for the test JVM (the app keeps its
 * first Retrofit instance), the app's setting pointed at it, and a phone that follows the screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static StubServer server;
    protected Phone phone;

    @Before
    public void startPhone() throws IOException {
        if (server == null) {
            server = new StubServer().start(0);
        }
        // A call left in flight by an earlier test would stay registered in this static registry.
        WebServiceTask.getInstance().getAllTask().clear();
        Phone.pointAt(RuntimeEnvironment.getApplication(), server.getBaseUrl());
        phone = new Phone(RuntimeEnvironment.getApplication());
    }

    /** Launches the app and logs in on its login screen. */
    protected Activity login(String phoneNumber, String password) {
        Activity login = phone.launch();
        pause();
        ((EditText) login.findViewById(R.id.userName_edit)).setText(phoneNumber);
        ((EditText) login.findViewById(R.id.passWord_edit)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return phone.settle();
    }

    /** Hands the finished child's result to the screen that started it, as Android would. */
    protected void returnTo(Activity parent, Activity child) {
        assertTrue(child + " still open", child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        phone.settle();
    }

    /** Taps as a user does, after the app's guard against double taps (700 ms) has passed. */
    protected void tap(View view) {
        pause();
        view.performClick();
        phone.settle();
    }

    /** Waits out the app's guard against a tap within 700 ms of the one before (ClickUtil). */
    protected static void pause() {
        try {
            Thread.sleep(750);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Lays LIST out tall enough for all its rows. */
    protected static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        return list;
    }

    /** The text of view ID in each row that has one, top to bottom. */
    protected static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /** The row whose view ID shows TEXT. */
    protected static View row(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The patient's home tab, shown after login: its list of the hospital's articles, under the header. */
    protected static ListView homeList(Activity main) {
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible() && fragment.getView().findViewById(R.id.swipe_target) instanceof ListView) {
                return fragment.getView().findViewById(R.id.swipe_target);
            }
        }
        throw new AssertionError("no home tab");
    }

    /** The list's row at POSITION (the header is 0), scrolled to as a user does. */
    protected static View row(ListView list, int position) {
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Runs the main looper until CONDITION holds, for work that is no web call the phone waits for. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertFalse("timed out", System.currentTimeMillis() > end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The first download progress that the app showed. */
    protected static ProgressDialog progressDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) {
                return (ProgressDialog) dialog;
            }
        }
        throw new AssertionError("no progress shown");
    }

    protected static byte[] fetch(String url) throws IOException {
        return readAll(new URL(url).openStream());
    }

    protected static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
