/*
 * Robolectric tests of the doctor's My tab. Each entry must open its own screen with the right
 * extras. An association result must flag the home and question screens for rebuilding and reload
 * the shown name. A doctor with no association is stopped by a dialog before the hospital entries.
 * The my helper taps the tab only when its button is not yet selected, then returns the view of
 * the DocMyFragment after asserting it is not hidden.
 */
package com.torverel.app.activity.doctor.my;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.torverel.app.AppTestCase;
import com.torverel.app.R;
import com.torverel.app.activity.hospital.associated.AssociateInfoActivity;
import com.torverel.app.base.bean.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DocMyTest extends AppTestCase {


    @Test
    public void theDoctorsNameAndEachEntryOpensItsScreen() {
        Activity main = login("13700000001", "doc123");
        View my = my(main);
        assertEquals("陈建国", ((TextView) my.findViewById(R.id.my_name)).getText().toString());

        // Entries and expected screen names are kept in the same order. The final assertion
        // compares them as whole lists, so one wrong screen shows the full sequence.
        int[] entries = {R.id.my_head, R.id.my_associate_layout, R.id.my_hospital_layout, R.id.my_plan_layout,
                R.id.my_all_pat_plan_layout, R.id.my_zkck_layout, R.id.my_base_operation};
        String[] screens = new String[entries.length];
        for (int i = 0; i < entries.length; i++) {
            tap(my.findViewById(entries[i]));
            // Each opened screen is finished and settled before the next tap, so phone.top() gives
            // the screen of the current entry.
            Activity opened = phone.top();
            screens[i] = opened.getClass().getSimpleName();
            if (opened instanceof AssociateInfoActivity) {
                assertEquals("13700000001", opened.getIntent().getStringExtra("PHONE"));
                // The association screen gets the user's phone and ISALLOWSKIP "-1" as extras.
                assertEquals("-1", opened.getIntent().getStringExtra("ISALLOWSKIP"));
            } else if (screens[i].equals("HosPlanActivity")) {
                // The plan screen is opened with TYPE 1 and the doctor's staff code as YGDM.
                assertEquals(1, opened.getIntent().getIntExtra("TYPE", 0));
                assertEquals("D201", opened.getIntent().getStringExtra("YGDM"));
            }
            opened.finish();
            phone.settle();
        }
        assertEquals(Arrays.asList("UserInfoActivity", "AssociateInfoActivity", "HospitalListActivity", "HosPlanActivity",
                "AllPatientPlanActivity", "QualityControlRankActivity", "BasicOperationActivity"), Arrays.asList(screens));
    }

    @Test
    public void aNurseAssociatesTooAndAnAssociationRebuildsHomeAndQuestionsNextTime() {
        Activity main = login("13600000001", "nur123");
        tap(my(main).findViewById(R.id.my_associate_layout));
        Activity associate = phone.top();
        assertTrue(associate instanceof AssociateInfoActivity);
        associate.finish();
        phone.settle();
        // The cached names are cleared first, so the name asserted below must come from a fresh
        // read of the user info and not from what login left.
        User.setUserName("");
        User.setUserRealName("");

        // Hands the main screen an OK result as if the association screen had returned it.
        shadowOf(main).receiveResult(new Intent(main, AssociateInfoActivity.class), Activity.RESULT_OK, null);
        phone.settle();
        assertTrue(User.getHomeRefreshable());
        assertTrue(User.getQuestionRefreshable());
        // The user info is read again and the name shown anew.
        assertEquals("刘洁", ((TextView) my(main).findViewById(R.id.my_name)).getText().toString());
        // These flags are set through static calls on User; resetting them keeps them from
        // carrying into later tests.
        User.setHomeRefreshable(false);
        User.setQuestionRefreshable(false);
    }

    @Test
    public void anUnassociatedDoctorIsAskedToAssociateBeforeTheHospitalScreens() {
        Activity main = login("13700000008", "doc123");
        // This account gets a dialog on login. It is dismissed so that each dialog checked below
        // comes from a tap.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        View my = my(main);
        for (int entry : new int[]{R.id.my_hospital_layout, R.id.my_plan_layout, R.id.my_all_pat_plan_layout, R.id.my_zkck_layout}) {
            // reset clears the shadow's record of the latest dialog, so the assertion sees only
            // the dialog raised by this entry.
            ShadowAlertDialog.reset();
            tap(my.findViewById(entry));
            // The main screen stays on top, so no hospital screen was opened.
            assertSame(main, phone.top());
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
        ShadowAlertDialog.reset();
        // The basic-operation entry opens directly, with no dialog, even without an association.
        tap(my.findViewById(R.id.my_base_operation));
        assertEquals("BasicOperationActivity", phone.top().getClass().getSimpleName());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** The My tab, after tapping it. */
    private View my(Activity main) {
        // A tab that is already selected is not tapped again.
        if (!main.findViewById(R.id.my_bottom).isSelected()) {
            tap(main.findViewById(R.id.my_bottom));
        }
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DocMyFragment) {
                assertFalse(fragment.isHidden());
                return fragment.getView();
            }
        }
        throw new AssertionError("no My tab");
    }


}
