/*
 * Stand-in for the phone: runs the app inside Robolectric as a user would, launching the activity
 * that the manifest names as launcher, following each activity that the app starts, granting the
 * permissions that it asks for and waiting for its web service calls.
 */
package com.torverel.stub.host;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.torverel.network.request.retrofit.service.task.WebServiceTask;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class Phone {

    private final Application app;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<String> screens = new ArrayList<>();
    private ShadowActivity.PermissionsRequest answered;

    public Phone(Application app) {
        this.app = app;
    }

    /** Points the app's setting at a server on this machine, before the first request. */
    public static void pointAt(Context context, String baseUrl) {
        context.getSharedPreferences("RetrofitConfig", Context.MODE_PRIVATE).edit()
                .putString("URL", baseUrl).putString("TRANSFER_URL", baseUrl + "/HealAppTransfer").commit();
    }

    /** Starts the launcher activity and follows the app until it rests. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(intent);
    }

    public Activity open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            stack.add(controller);
            screens.add(type.getSimpleName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return settle();
    }

    /** The activity on top. */
    public Activity top() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /** Every screen opened so far, in order. */
    public List<String> screens() {
        return screens;
    }

    public String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Runs the main looper until no call is in flight and nothing new is started: grants what
     * the top activity asks for and opens each activity that it starts.
     */
    public Activity settle() {
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Activity top = top();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next);
                return top();
            }
            if (top != null && grant(top)) {
                quiet = 0;
                continue;
            }
            if (WebServiceTask.getInstance().getAllTask().isEmpty()) {
                quiet++;
            } else {
                quiet = 0;
            }
            sleep();
        }
        return top();
    }

    /** Answers a pending permission request as a user who allows it. */
    private boolean grant(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request == null || request == answered) {
            return false;
        }
        answered = request;
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    private static void sleep() {
        try {
            Thread.sleep(40);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
