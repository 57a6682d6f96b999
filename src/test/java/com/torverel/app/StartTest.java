/*
 * Checks what the app shows from launch through login. The welcome screen loads the area list into
 * memory and the local cache, then hands over to login. Each role reaches its own main screen, and
 * a wrong password raises a toast. Auto-login runs from cached credentials, both when the server
 * accepts them and when it refuses them. Cache entries written before launch steer which screen
 * follows the welcome one.
 */
package com.torverel.app;

import android.app.Activity;

import com.torverel.app.activity.common.login.LoginActivity;
import com.torverel.app.activity.doctor.main.DocMainActivity;
import com.torverel.app.activity.patient.main.PatMainActivity;
import com.torverel.app.base.bean.User;
import com.torverel.common.cache.LocalCache;
import com.torverel.common.enums.RoleType;
import com.torverel.stub.server.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestCase {

    @Test
    public void welcomeLoadsAreasAndOpensLogin() {
        Activity top = phone.launch();
        assertEquals(Arrays.asList("WelcomeActivity", "LoginActivity"), phone.screens());
        assertTrue(top instanceof LoginActivity);
        // The area list must be present both in the static map and in the local cache under
        // areaList.
        assertFalse(User.getAreaMap().isEmpty());
        assertFalse(new LocalCache(RuntimeEnvironment.getApplication()).getCache("areaList").isEmpty());
    }

    @Test
    public void patientLoginOpensPatientMain() {
        assertTrue(login("13800000001", "pat123") instanceof PatMainActivity);
        assertEquals(RoleType.PATIENT.typeVal(), User.getRoleType());
    }

    @Test
    public void doctorLoginOpensDoctorMain() {
        assertTrue(login("13700000001", "doc123") instanceof DocMainActivity);
    }

    @Test
    public void wrongPasswordStaysOnLoginWithMessage() {
        assertTrue(login("13800000001", "wrong") instanceof LoginActivity);
        assertEquals("密码错误", phone.lastToast());
    }

    @Test
    public void savedAutoLoginGoesStraightToMain() {
        LocalCache cache = new LocalCache(RuntimeEnvironment.getApplication());
        // With these three entries cached, launch skips the login screen, as the two-entry screen
        // list below confirms.
        cache.setCache("auto_login", "1");
        cache.setCache("userName", "13700000001");
        cache.setCache("password", "doc123");
        assertTrue(phone.launch() instanceof DocMainActivity);
        assertEquals(Arrays.asList("WelcomeActivity", "DocMainActivity"), phone.screens());
    }

    @Test
    public void savedAutoLoginThatTheServerFailsOpensLogin() {
        LocalCache cache = new LocalCache(RuntimeEnvironment.getApplication());
        cache.setCache("auto_login", "1");
        cache.setCache("userName", "13700000001");
        cache.setCache("password", "doc123");
        Store.User doctor = server.getStore().user("13700000001");
        // A null stored password makes the stub server refuse the cached login, so the welcome
        // screen falls back to login.
        doctor.password = null;
        try {
            assertTrue(phone.launch() instanceof LoginActivity);
        } finally {
            // Restored in finally so that later tests find the doctor as seeded, even when the
            // assertion fails.
            doctor.password = "doc123";
        }
    }

}
