/*
 * Robolectric tests of the doctor's main screen after logging in through the inherited login
 * helper. They check which bottom tab shows which fragment, that a received push notification
 * raises a badge that the chat tab clears, and that a nurse account lands on the same screen. The
 * helpers fragment and last scan the support fragment manager's list. fragment returns the
 * earliest match and last returns the latest, so a test can tell a reused home fragment from one
 * added by a rebuild.
 */
package com.torverel.app.activity.doctor.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.torverel.app.AppTestCase;
import com.torverel.app.R;
import com.torverel.app.activity.doctor.home.DocHomeFragment;
import com.torverel.app.activity.doctor.my.DocMyFragment;
import com.torverel.app.activity.question.answer.DocAnswerFragment;
import com.torverel.app.base.bean.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class DocMainTest extends AppTestCase {


    @Test
    public void tabsShowTheirFragmentsAndPushesGoToTheDoctor() {
        Activity main = login("13700000001", "doc123");
        assertTrue(main instanceof DocMainActivity);
        // The push alias kept after login is the account's phone number.
        assertEquals("13700000001", JPushInterface.getKeptAlias());
        // The server has no newer version: the quiet check shows nothing.
        assertNull(ShadowDialog.getLatestDialog());
        assertNotEquals("当前已是最新版本！", phone.lastToast());
        DocHomeFragment home = fragment(main, DocHomeFragment.class);
        assertTrue(home.isVisible());

        tap(main.findViewById(R.id.my_bottom));
        assertTrue(fragment(main, DocMyFragment.class).isVisible());
        assertFalse(home.isVisible());

        // An incoming push is simulated by a notification-received broadcast in the app's package
        // category. The badge is read only after phone.settle().
        main.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).addCategory(main.getPackageName()));
        phone.settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.contact_notice).getVisibility());
        tap(main.findViewById(R.id.chat_bottom));
        assertTrue(fragment(main, DocAnswerFragment.class).isVisible());
        // Opening the chat tab sets the badge to INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.contact_notice).getVisibility());

        tap(main.findViewById(R.id.home_bottom));
        // assertSame, not only a visible home: switching back reuses the first fragment rather
        // than adding a new one.
        assertSame(home, fragment(main, DocHomeFragment.class));
        assertTrue(home.isVisible());
    }

    @Test
    public void aNurseGetsTheSameScreenAndTheHomeIsRebuiltOnceAfterAnAssociation() {
        Activity main = login("13600000001", "nur123");
        assertTrue(main instanceof DocMainActivity);
        assertEquals("13600000001", JPushInterface.getKeptAlias());
        DocHomeFragment home = fragment(main, DocHomeFragment.class);

        tap(main.findViewById(R.id.my_bottom));
        // The refresh flag is set while away from home, so the next tap on the home tab rebuilds
        // it. The flag is then cleared, so the second round trip reuses the rebuilt fragment.
        User.setHomeRefreshable(true);
        tap(main.findViewById(R.id.home_bottom));
        // last, not fragment: the old home can still sit ahead of the new one in the manager's
        // list, and fragment would return it.
        DocHomeFragment rebuilt = last(main, DocHomeFragment.class);
        assertNotEquals(home, rebuilt);
        assertTrue(rebuilt.isVisible());
        assertFalse(User.getHomeRefreshable());

        tap(main.findViewById(R.id.my_bottom));
        tap(main.findViewById(R.id.home_bottom));
        assertSame(rebuilt, last(main, DocHomeFragment.class));
    }

    /**
     * Returns the first fragment of TYPE in the manager's list, failing the test if there is none.
     */
    private static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Returns the last fragment of TYPE in the list, or null when there is none.
     */
    private static <T extends Fragment> T last(Activity activity, Class<T> type) {
        T last = null;
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                last = type.cast(fragment);
            }
        }
        return last;
    }


}
