package com.torverel.app;

import android.app.Activity;
import android.widget.EditText;

import com.torverel.network.request.retrofit.service.task.WebServiceTask;
import com.torverel.stub.host.Phone;
import com.torverel.stub.server.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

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
        // The app drops a tap that comes within 700 ms of the one before (ClickUtil).
        try {
            Thread.sleep(750);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ((EditText) login.findViewById(R.id.userName_edit)).setText(phoneNumber);
        ((EditText) login.findViewById(R.id.passWord_edit)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return phone.settle();
    }
}
