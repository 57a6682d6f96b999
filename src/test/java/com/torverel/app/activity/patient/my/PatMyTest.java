/*
 * Exercises the patient's "my" tab. It checks the profile and hospital texts the tab shows, the
 * screen each entry opens, the different associate screen for a family-member account, and the
 * refresh flags set when an association changes. The screen that opens is read as the last name in
 * phone.screens(). The fragment is found in the main screen's FragmentManager after the my tab is
 * tapped.
 */
package com.torverel.app.activity.patient.my;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.torverel.app.AppTestCase;
import com.torverel.app.R;
import com.torverel.app.base.bean.User;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PatMyTest extends AppTestCase {


    @Test
    public void myTabShowsTheUserAndHospitalAndOpensEachScreen() {
        Activity main = login("13800000001", "pat123");
        tap(main.findViewById(R.id.my_bottom));
        View my = myFragment(main).getView();
        assertEquals("王芳", text(my, R.id.my_name));
        assertEquals("长沙市第一人民医院", text(my, R.id.my_hospital_layout));
        assertEquals("科室电话：0731-80000001", text(my, R.id.my_hospital_phone_layout));
        // For this patient account the my_hand_on_layout row is not shown at all.
        assertEquals(View.GONE, my.findViewById(R.id.my_hand_on_layout).getVisibility());

        int[] entries = {R.id.my_head, R.id.my_hospital_layout, R.id.my_associate_layout, R.id.my_pat_plan_layout,
                R.id.my_graph_info_layout, R.id.my_dialysis_sufficiency_layout, R.id.my_xtkh_layout, R.id.my_base_operation};
        List<String> opened = new ArrayList<>();
        // Each entry is tapped from the same fragment view, and the newest screen name is recorded
        // after each tap, so the expected list follows the order of entries.
        for (int entry : entries) {
            tap(my.findViewById(entry));
            opened.add(phone.screens().get(phone.screens().size() - 1));
        }
        assertEquals(Arrays.asList("UserInfoActivity", "HospitalActivity", "AssociateInfoActivity", "PatPlanActivity",
                "VitalSignActivity", "DialysisSufficiencyActivity", "QrCodeActivity", "BasicOperationActivity"), opened);
    }

    @Test
    public void familyMemberOpensTheListOfLinkedPatients() {
        // For a family-member login, the same associate entry opens a list screen instead of
        // AssociateInfoActivity.
        Activity main = login("13900000001", "fam123");
        tap(main.findViewById(R.id.my_bottom));
        tap(myFragment(main).getView().findViewById(R.id.my_associate_layout));
        assertEquals("FamAssociateListActivity", phone.screens().get(phone.screens().size() - 1));
    }

    @Test
    public void aChangedAssociationMakesHomeAndQuestionsReload() {
        Activity main = login("13800000001", "pat123");
        tap(main.findViewById(R.id.my_bottom));
        User.setHomeRefreshable(false);
        User.setQuestionRefreshable(false);
        // Request code 10002 with RESULT_OK leaves the home flag false.
        myFragment(main).onActivityResult(10002, Activity.RESULT_OK, null);
        assertEquals(false, User.getHomeRefreshable());
        // Request code 10001 also needs RESULT_OK; a cancelled result changes nothing.
        myFragment(main).onActivityResult(10001, Activity.RESULT_CANCELED, null);
        assertEquals(false, User.getHomeRefreshable());
        // Only 10001 with RESULT_OK sets both the home flag and the question flag.
        myFragment(main).onActivityResult(10001, Activity.RESULT_OK, null);
        assertTrue(User.getHomeRefreshable());
        assertTrue(User.getQuestionRefreshable());
        // The flags are static, so they are put back to false for later tests.
        User.setHomeRefreshable(false);
        User.setQuestionRefreshable(false);
    }

    private static PatMyFragment myFragment(Activity main) {
        for (Fragment fragment : ((AppCompatActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PatMyFragment) {
                return (PatMyFragment) fragment;
            }
        }
        // Thrown when the my tab has not added its fragment.
        throw new AssertionError("no my fragment");
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

}
