/*
 * Exercises the doctor's staff-number association against the stub server's Store. It covers the
 * full path from the login prompt through the hospital choice, the match dialog and the results
 * passed back to the home screen. It also covers refusals for a number owned by another account,
 * an empty password and an unknown number. Each test runs with a fixed location set on
 * LocationClient and cleared afterwards. openAssociate skips the locate screen by launching
 * DocAssociateActivity with its extras directly. verify fills the form and taps the match button,
 * and yes confirms a dialog; yes then settles the phone.
 */
package com.torverel.app.activity.doctor.associate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.torverel.app.AppTestCase;
import com.torverel.app.R;
import com.torverel.app.activity.doctor.home.DocHomeFragment;
import com.torverel.app.activity.doctor.patients.DocPatientsActivity;
import com.torverel.app.activity.hospital.location.HospitalLocateActivity;
import com.torverel.app.activity.hospital.location.place.HosLocateFragment;
import com.torverel.app.base.bean.Hospital;
import com.torverel.app.base.bean.Patient;
import com.torverel.stub.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DocAssociateTest extends AppTestCase {

    /**
     * The phone is in Changsha. The guard against double taps also drops a tap that comes right
     * after the previous test's last one.
     */
    @Before
    public void standInChangshaAfterTheLastTap() {
        LocationClient.setCurrentLocation(new LatLng(28.2000, 112.9800));
        pause();
    }

    @After
    public void noLocation() {
        // Clearing the location keeps it from carrying into later tests.
        LocationClient.setCurrentLocation(null);
    }

    /** The new staff member is taken out again afterwards, as other tests count the hospital's staff. */
    @Test
    public void aNewDoctorAssociatesWithHisStaffNumberAndThenSeesThePatients() {
        // The test holds on to the Store record the server changes, so the finally block can reset
        // it.
        Store.User user = server.getStore().user("13700000009");
        try {
            associateAndSeeThePatients(user);
        } finally {
            // Clears the hospital and doctor ids the association wrote, so the account reads as
            // unassociated again.
            user.hospId = null;
            user.docId = null;
        }
    }

    private void associateAndSeeThePatients(Store.User user) {
        Activity main = login("13700000009", "doc123");
        // Confirming the prompt shown to an unassociated doctor after login opens the locate
        // screen.
        yes(ShadowAlertDialog.getLatestAlertDialog());
        Activity locate = phone.top();
        assertTrue(locate instanceof HospitalLocateActivity);
        // Taps the row at index 1 of the locate fragment's list; the association screen must then
        // show that hospital's name.
        tap(hospitals(locate).getChildAt(1));
        Activity associate = phone.top();
        assertTrue(associate instanceof DocAssociateActivity);
        assertEquals("长沙市第一人民医院", ((EditText) associate.findViewById(R.id.hospital_name)).getText().toString());

        verify(associate, "D203", "123456");
        // The match dialog shows the employee that was found before anything is saved; only
        // confirming it completes the association.
        AlertDialog matched = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(matched).getMessage().toString().contains("结果：何立新，男，医生"));
        yes(matched);

        assertEquals("认证成功！", phone.lastToast());
        assertTrue(associate.isFinishing());
        // The server-side outcome is read straight from the Store record.
        assertEquals("1", user.hospId);
        assertEquals(Store.DOCTOR, user.role);
        assertNotNull(user.docId);

        // The results are fed by hand through the shadows: first to the locate screen, which must
        // then finish, then to the main screen, which must mark the doctor associated and store
        // hospital id 1.
        shadowOf(locate).receiveResult(new Intent(locate, DocAssociateActivity.class), Activity.RESULT_OK, null);
        phone.settle();
        assertTrue(locate.isFinishing());
        shadowOf(main).receiveResult(new Intent(main, HospitalLocateActivity.class), Activity.RESULT_OK, null);
        phone.settle();
        // Patient and Hospital hold static app state, so they are read only after the phone has
        // settled.
        assertTrue(Patient.getAssociated());
        assertEquals(1, Hospital.getHosID());
        tap(home(main).findViewById(R.id.home_patients));
        assertTrue(phone.top() instanceof DocPatientsActivity);
    }

    @Test
    public void aStaffNumberOfAnotherAccountIsRefused() {
        // This account has no association yet.
        Activity associate = openAssociate("13700000008");
        verify(associate, "D201", "123456");
        yes(ShadowAlertDialog.getLatestAlertDialog());

        // A refusal leaves both accounts unchanged: the new one still has no hospital, and the
        // owner keeps doctor id "201".
        assertEquals("该工号已被其他账号认证！", phone.lastToast());
        assertFalse(associate.isFinishing());
        assertNull(server.getStore().user("13700000008").hospId);
        assertEquals("201", server.getStore().user("13700000001").docId);
    }

    @Test
    public void emptyOrUnknownStaffNumbersFindNobody() {
        Activity associate = openAssociate("13700000008");
        // An empty password is rejected with a toast. The reset clears the dialog record, so the
        // final null check only sees dialogs from the unknown number.
        verify(associate, "D201", "");
        assertEquals("密码不能为空！", phone.lastToast());
        ShadowAlertDialog.reset();
        verify(associate, "D299", "123456");
        assertEquals("未找到该工号对应的员工！", phone.lastToast());
        // An unknown number gives a toast and no match dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Logs in and opens the association screen as the locate screen does for 长沙市第一人民医院. */
    private Activity openAssociate(String user) {
        login(user, "doc123");
        // Dismisses the association prompt shown on login. The reset makes later
        // getLatestAlertDialog calls see only the association screen's dialogs.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ShadowAlertDialog.reset();
        // The extras are all strings, ISALLOWSKIP and HOSPID included.
        Activity associate = phone.open(new Intent(RuntimeEnvironment.getApplication(), DocAssociateActivity.class)
                .putExtra("PHONE", user).putExtra("ISALLOWSKIP", "-1")
                .putExtra("HOSPNAME", "长沙市第一人民医院").putExtra("HOSPID", "1"));
        assertSame(associate, phone.top());
        return associate;
    }

    /** Types the staff number, then the password, and taps 确认匹配. */
    private void verify(Activity associate, String staffNumber, String password) {
        ((EditText) associate.findViewById(R.id.user_id_edit)).setText(staffNumber);
        ((EditText) associate.findViewById(R.id.user_pass_edit)).setText(password);
        // The password is set after the staff number, and the tap comes last.
        tap(associate.findViewById(R.id.match_button));
    }

    private void yes(AlertDialog dialog) {
        // Clicks the positive button, then settles so the work the click starts is finished before
        // the test asserts anything.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.settle();
    }

    private static RecyclerView hospitals(Activity locate) {
        // Searches the support fragments for the locate fragment and fails the test with an
        // AssertionError if it is absent.
        for (Fragment fragment : ((FragmentActivity) locate).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HosLocateFragment) {
                return fragment.getView().findViewById(R.id.list);
            }
        }
        throw new AssertionError("no hospitals");
    }

    private static View home(Activity main) {
        // Same search for the doctor home fragment, whose view holds the shortcuts.
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DocHomeFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no home");
    }


}
