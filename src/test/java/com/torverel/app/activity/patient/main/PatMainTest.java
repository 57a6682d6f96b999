/*
 * Checks the patient main screen after login: the push alias and head image it sets, the bottom
 * buttons that switch which tab fragment is shown, the notice badge on the chat tab, and the
 * static home refresh flag that makes a return to home build a fresh fragment. Tabs are found
 * through the support FragmentManager. visible() and shown() look only at fragments that are not
 * hidden, while count() counts every attached fragment of a type, hidden or not. Because the flags
 * are static, they are reset before each test.
 */
package com.torverel.app.activity.patient.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.torverel.app.AppTestCase;
import com.torverel.app.R;
import com.torverel.app.activity.patient.home.PatHomeFragmentTest;
import com.torverel.app.activity.patient.my.PatMyFragment;
import com.torverel.app.activity.question.question.PatQuestionFragment;
import com.torverel.app.base.bean.User;

import org.junit.Before;
import org.junit.Test;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class PatMainTest extends AppTestCase {

    /** The refresh flags are static: an earlier test may have left them set. */
    @Before
    public void clearRefreshFlags() {
        User.setHomeRefreshable(false);
        User.setQuestionRefreshable(false);
    }

    @Test
    public void mainSetsHeadAndPushAliasAndSwitchesTabs() {
        PatMainActivity main = (PatMainActivity) login("13800000001", "pat123");
        // The push alias is the phone number used to log in.
        assertEquals("13800000001", JPushInterface.getKeptAlias());
        assertNotNull(User.getUserHeadImage());
        assertTrue(shown(main, PatHomeFragmentTest.class));

        tap(main.findViewById(R.id.chat_bottom));
        assertTrue(shown(main, PatQuestionFragment.class));
        assertFalse(shown(main, PatHomeFragmentTest.class));
        // Opening the chat tab also leaves the notice badge invisible.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.contact_notice).getVisibility());

        tap(main.findViewById(R.id.my_bottom));
        PatMyFragment my = (PatMyFragment) visible(main, PatMyFragment.class);
        assertEquals("王芳", ((TextView) my.getView().findViewById(R.id.my_name)).getText().toString());

        tap(main.findViewById(R.id.home_bottom));
        assertTrue(shown(main, PatHomeFragmentTest.class));
        assertFalse(shown(main, PatMyFragment.class));
    }

    @Test
    public void noticeBadgeShowsUntilTheChatTabIsOpened() {
        PatMainActivity main = (PatMainActivity) login("13800000001", "pat123");
        // The push client's broadcast for a notification it showed.
        main.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).addCategory(main.getPackageName()));
        phone.settle();
        // A received notification makes the badge visible while another tab is shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.contact_notice).getVisibility());
        tap(main.findViewById(R.id.chat_bottom));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.contact_notice).getVisibility());
    }

    @Test
    public void homeRefreshFlagAddsANewHomeOnceThenClears() {
        PatMainActivity main = (PatMainActivity) login("13800000001", "pat123");
        Fragment first = visible(main, PatHomeFragmentTest.class);
        tap(main.findViewById(R.id.my_bottom));
        // The flag is set while away from home, so the next tap on home sees it.
        User.setHomeRefreshable(true);
        tap(main.findViewById(R.id.home_bottom));
        Fragment second = visible(main, PatHomeFragmentTest.class);
        // A refresh replaces the old home fragment rather than adding a second one. The count
        // stays at 1 and the flag is cleared after use.
        assertNotSame(first, second);
        assertEquals(1, count(main, PatHomeFragmentTest.class));
        assertFalse(User.getHomeRefreshable());

        // With the flag now false, going away and back reuses the same home fragment.
        tap(main.findViewById(R.id.my_bottom));
        tap(main.findViewById(R.id.home_bottom));
        assertEquals(1, count(main, PatHomeFragmentTest.class));
        assertSame(second, visible(main, PatHomeFragmentTest.class));
    }

    private static Fragment visible(PatMainActivity main, Class<?> type) {
        Fragment found = null;
        // The last non-hidden match wins. The result is null if every instance is hidden or none
        // exists.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && !fragment.isHidden()) {
                found = fragment;
            }
        }
        return found;
    }

    private static boolean shown(PatMainActivity main, Class<?> type) {
        return visible(main, type) != null;
    }

    private static int count(PatMainActivity main, Class<?> type) {
        int count = 0;
        // Hidden fragments count too, so a replaced home fragment left attached would give 2.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                count++;
            }
        }
        return count;
    }

}
