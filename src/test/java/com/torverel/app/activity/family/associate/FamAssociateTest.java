/*
 * Robolectric tests of how a family member associates patients. The first test goes from login
 * through hospital location, the family form and a message code and back. It then adds a second
 * patient from another hospital and switches between the two. The second test checks the form's
 * field checks in order. Both use the sms and messageScreens lists, the server store and phone
 * from MessageCodeTestCase. choose drives the custom spinner's popup list, listIn finds the
 * ListView in that popup, and rows lays the association list out at a fixed size before its
 * children are counted.
 */
package com.torverel.app.activity.family.associate;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.torverel.app.MessageCodeTestCase;
import com.torverel.app.R;
import com.torverel.app.activity.common.message.MessageActivity;
import com.torverel.app.activity.family.patients.FamAssociateListActivity;
import com.torverel.app.activity.hospital.location.HospitalLocateActivity;
import com.torverel.app.activity.patient.main.PatMainActivity;
import com.torverel.app.base.bean.Patient;
import com.torverel.app.base.bean.User;
import com.torverel.common.cache.LocalCache;
import com.torverel.stub.server.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class FamAssociateTest extends MessageCodeTestCase {
    /**
     * The location is set before each hospital search: the first association uses the Xiamen point
     * and the second the Changsha point.
     */
    private static final LatLng XIAMEN = new LatLng(24.4580, 118.0950);
    private static final LatLng CHANGSHA = new LatLng(28.2050, 112.9770);

    /**
     * A family member associates a patient of a hospital served through the transfer service (with
     * the message code) and one of a hospital with its own service, sees both and switches.
     */
    @Test
    public void associateTwoPatientsSeeBothAndSwitch() {
        LocationClient.setCurrentLocation(XIAMEN);
        Activity main = login("13900000005", "fam123");
        assertTrue(main instanceof PatMainActivity);
        // An account without verified identity is sent on to choose a hospital after this dialog.
        confirm("还未实名认证");
        Activity locate = phone.top();
        assertTrue(locate instanceof HospitalLocateActivity);
        tapRow((RecyclerView) locate.findViewById(R.id.list), "厦门市第二医院");
        Activity associate = phone.top();
        assertTrue(associate instanceof FamAssociateActivity);
        fillFamily(associate, "陈晓", "女", "母子", "350205197206150034");
        tap(associate.findViewById(R.id.match_button));
        confirm("结果：吴志刚，男，血透病人");
        Activity message = phone.top();
        assertTrue(message instanceof MessageActivity);
        messageScreens.add(message);
        // The code is the last six characters of the latest SMS sent.
        String text = sms.get(sms.size() - 1);
        ((EditText) message.findViewById(R.id.message_edit)).setText(text.substring(text.length() - 6));
        tap(message.findViewById(R.id.verify_button));
        assertEquals("认证成功", phone.lastToast());
        // Each screen returns to the one beneath it, innermost first: message, then association
        // form, then location.
        returnTo(associate, message);
        returnTo(locate, associate);
        returnTo(main, locate);
        assertTrue(Patient.getAssociated());
        assertEquals("吴志刚", Patient.getPatName());
        // Her own sex is saved, not the patient's.
        assertEquals("2", server.getStore().user("13900000005").sex);

        LocationClient.setCurrentLocation(CHANGSHA);
        tap(main.findViewById(R.id.my_bottom));
        tap(main.findViewById(R.id.my_associate_layout));
        Activity list = phone.top();
        assertTrue(list instanceof FamAssociateListActivity);
        assertEquals(1, rows(list).getChildCount());
        tap(list.findViewById(R.id.add_button));
        locate = phone.top();
        tapRow((RecyclerView) locate.findViewById(R.id.list), "长沙市第一人民医院");
        associate = phone.top();
        assertTrue(associate instanceof FamAssociateActivity);
        // The form comes prefilled with the family member's name from the first association.
        assertEquals("陈晓", ((EditText) associate.findViewById(R.id.fam_name_edit)).getText().toString());
        fillFamily(associate, "陈晓", "女", "父子", "430102196807040050");
        tap(associate.findViewById(R.id.match_button));
        // For the second hospital no message screen opens; the success toast is checked straight
        // after confirming.
        confirm("结果：何春生，男，血透病人");
        assertEquals("认证成功", phone.lastToast());
        returnTo(locate, associate);
        returnTo(list, locate);
        // The sex saved by the first form is still "2" after the second one.
        assertEquals("2", server.getStore().user("13900000005").sex);

        RecyclerView patients = rows(list);
        assertEquals(2, patients.getChildCount());
        assertTrue(contains(patients.getChildAt(0), "吴志刚") && contains(patients.getChildAt(0), "厦门市第二医院"));
        assertTrue(contains(patients.getChildAt(1), "何春生") && contains(patients.getChildAt(1), "长沙市第一人民医院"));
        assertFalse(list.isFinishing());

        // The test always taps the patient that is not current. If the current ID belongs to
        // record 5006 it taps the second patient, otherwise the first.
        String current = "" + Patient.getPatID();
        tapRow(patients, current.equals(patientId("5006")) ? "何春生" : "吴志刚");
        // Choosing a patient closes the list.
        assertTrue(list.isFinishing());
        // The choice is stored under LastPatID in the local cache and becomes the current ID on
        // Patient.
        String chosen = new LocalCache(RuntimeEnvironment.getApplication()).getCache("LastPatID");
        assertEquals(current.equals(patientId("5006")) ? patientId("5008") : patientId("5006"), chosen);
        assertEquals(chosen, "" + Patient.getPatID());
        assertEquals(current.equals(patientId("5006")) ? "何春生" : "吴志刚", Patient.getPatName());
    }

    @Test
    public void missingFamilyDetailsOrAnUnknownIdCardAssociateNothing() {
        User.setUserID("13900000005");
        User.setPhoneNum("13900000005");
        // The user state is set by hand in place of a login, with no sex. The form is then opened
        // directly with a hospital's extras.
        User.setUserSex("");
        Activity associate = phone.open(new Intent(RuntimeEnvironment.getApplication(), FamAssociateActivity.class)
                .putExtra("PHONE", "13900000005").putExtra("ISALLOWSKIP", "-1")
                .putExtra("HOSPNAME", "长沙市第一人民医院").putExtra("HOSPID", "1"));
        ((EditText) associate.findViewById(R.id.fam_name_edit)).setText("");
        // Each tap fixes only the field the previous toast named, so every check is reached in
        // turn: name, sex, relation, then the ID card lookup.
        tap(associate.findViewById(R.id.match_button));
        assertEquals("请输入家属姓名！", phone.lastToast());
        ((EditText) associate.findViewById(R.id.fam_name_edit)).setText("陈晓");
        tap(associate.findViewById(R.id.match_button));
        assertEquals("请选择家属性别！", phone.lastToast());
        choose(associate, R.id.fam_sex_spinner, "女");
        tap(associate.findViewById(R.id.match_button));
        assertEquals("请选择与患者之间的关系！", phone.lastToast());
        choose(associate, R.id.fam_type_spinner, "其他");
        ((EditText) associate.findViewById(R.id.id_card_edit)).setText("11010519491231002X");
        tap(associate.findViewById(R.id.match_button));
        assertEquals("未找该身份证所对应病人！", phone.lastToast());
        assertFalse(associate.isFinishing());
    }

    /**
     * Maps a record's brid to the patId the stub store gave it, failing if no patient has that
     * brid.
     */
    private String patientId(String brid) {
        for (Store.Patient patient : server.getStore().patients) {
            if (patient.brid.equals(brid)) {
                return patient.patId;
            }
        }
        throw new AssertionError("No patient " + brid);
    }

    private void fillFamily(Activity associate, String name, String sex, String relation, String idCard) {
        ((EditText) associate.findViewById(R.id.fam_name_edit)).setText(name);
        choose(associate, R.id.fam_sex_spinner, sex);
        choose(associate, R.id.fam_type_spinner, relation);
        ((EditText) associate.findViewById(R.id.fam_address_edit)).setText("厦门市湖里区9号");
        ((EditText) associate.findViewById(R.id.id_card_edit)).setText(idCard);
    }

    /** Opens a MySpinner and picks LABEL from its list. */
    private void choose(Activity activity, int spinner, String label) {
        // Clicking the spinner opens a PopupWindow, and the newest one is taken from the
        // application shadow.
        activity.findViewById(spinner).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView options = listIn(popup.getContentView());
        ListAdapter adapter = options.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items are compared with equals against LABEL, so the adapter must hold the label
            // strings themselves.
            if (label.equals(adapter.getItem(i))) {
                options.performItemClick(null, i, i);
                assertEquals(label, ((TextView) activity.findViewById(spinner)).getText().toString());
                return;
            }
        }
        // Reached only when no option equals LABEL.
        fail("No option " + label);
    }

    /**
     * Searches the view tree depth first and returns the first ListView found, or null.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = listIn(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    private static RecyclerView rows(Activity list) {
        RecyclerView patients = (RecyclerView) list.findViewById(R.id.list);
        layout(patients);
        return patients;
    }

    /**
     * Measures and lays out the view at exactly 1080 by 4000 pixels, so the RecyclerView creates
     * its row children before they are counted.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

}
