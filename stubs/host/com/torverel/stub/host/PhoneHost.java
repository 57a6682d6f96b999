/*
 * Stand-in for a phone that starts the app: starts the stub server on this machine, points the
 * app's setting at it, launches the app in Robolectric and prints each screen that it reaches.
 * With -Dphone=... -Dpassword=... it then logs in on the login screen.
 */
package com.torverel.stub.host;

import android.app.Activity;
import android.widget.EditText;

import com.torverel.app.R;
import com.torverel.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

public class PhoneHost {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Start {
        @Test
        public void start() throws Exception {
            StubServer server = new StubServer().start(0);
            try {
                Phone.pointAt(RuntimeEnvironment.getApplication(), server.getBaseUrl());
                Phone phone = new Phone(RuntimeEnvironment.getApplication());
                Activity top = phone.launch();
                String phoneNumber = System.getProperty("phone", "");
                if (!phoneNumber.isEmpty() && top != null && top.findViewById(R.id.login_button) != null) {
                    ((EditText) top.findViewById(R.id.userName_edit)).setText(phoneNumber);
                    ((EditText) top.findViewById(R.id.passWord_edit)).setText(System.getProperty("password", ""));
                    top.findViewById(R.id.login_button).performClick();
                    top = phone.settle();
                }
                System.out.println("screens: " + String.join(" -> ", phone.screens()));
                System.out.println("now on: " + (top == null ? "-" : top.getClass().getSimpleName()));
                if (phone.lastToast() != null) {
                    System.out.println("message: " + phone.lastToast());
                }
            } finally {
                server.stop();
            }
        }
    }
}
