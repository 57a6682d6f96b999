/*
 * Covers patients linking their account to a hospital record. In the full flow, a
 * not-yet-associated patient is led from the home dialog to the hospital list, then to ID
 * matching, then to the message code, and back to the home screen. Wrong input is checked at each
 * step, and the model's server call is made directly. Message screens are added to messageScreens,
 * and codes are read with lastCode, both from the message-code base class. The helper patient()
 * looks up the server's store to show whether a record was changed.
 */
package com.torverel.app.activity.patient.associate;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.torverel.app.MessageCodeTestCase;
import com.torverel.app.R;
import com.torverel.app.activity.common.message.MessageActivity;
import com.torverel.app.activity.hospital.location.HospitalLocateActivity;
import com.torverel.app.activity.patient.main.PatMainActivity;
import com.torverel.app.base.bean.Patient;
import com.torverel.app.base.bean.User;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;
import com.torverel.stub.server.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PatAssociateTest extends MessageCodeTestCase {
    /**
     * A patient who is not yet associated answers the home screen's dialog, finds the hospital
     * (served through the transfer service), matches the ID card and confirms the message code.
     */
    @Test
    public void notYetAssociatedPatientAssociatesFromTheHomeDialog() {
        // The location is placed where the associated hospital is nearby; the locate list then
        // shows it.
        LocationClient.setCurrentLocation(new LatLng(24.4580, 118.0950));
        Activity main = login("13800000005", "pat123");
        assertTrue(main instanceof PatMainActivity);
        assertFalse(Patient.getAssociated());
        // A not-yet-associated login opens a dialog on the home screen, and confirming it leads to
        // the hospital-locate screen.
        confirm("还未实名认证");
        Activity locate = phone.top();
        assertTrue(locate instanceof HospitalLocateActivity);
        tapRow((RecyclerView) locate.findViewById(R.id.list), "厦门市第二医院");
        Activity associate = phone.top();
        assertTrue(associate instanceof PatAssociateActivity);
        assertEquals("厦门市第二医院", text(associate, R.id.hospital_name));
        ((EditText) associate.findViewById(R.id.id_card_edit)).setText("350203196003120049");
        // Matching fills in the name from the ID card, and a confirm dialog then shows the name,
        // sex and dialysis type found.
        tap(associate.findViewById(R.id.match_button));
        assertEquals("钱秀兰", text(associate, R.id.name_edit));
        confirm("结果：钱秀兰，女，血透病人");
        Activity message = phone.top();
        assertTrue(message instanceof MessageActivity);
        messageScreens.add(message);
        assertEquals("13800000005", text(message, R.id.phoneNumber_edit));
        ((EditText) message.findViewById(R.id.message_edit)).setText(lastCode("13800000005"));
        tap(message.findViewById(R.id.verify_button));
        assertEquals("认证成功", phone.lastToast());
        // The screens are unwound in stack order: the message screen to the association, the
        // association to the locate screen, and the locate screen to home.
        returnTo(associate, message);
        returnTo(locate, associate);
        returnTo(main, locate);

        // After the round trip the static patient state is associated, and the server's record has
        // the login phone.
        assertTrue(Patient.getAssociated());
        assertEquals("钱秀兰", Patient.getPatName());
        assertEquals("13800000005", patient("5005").phone);
        tap(main.findViewById(R.id.my_bottom));
        assertEquals("厦门市第二医院", text(main, R.id.my_hospital_layout));
    }

    @Test
    public void anUnknownIdCardOrAWrongCodeAssociatesNothing() {
        Activity associate = openAssociate("13800000007");
        ((EditText) associate.findViewById(R.id.id_card_edit)).setText("3502061945090900");
        tap(associate.findViewById(R.id.match_button));
        assertEquals("身份证号码长度应为18位！", phone.lastToast());
        ((EditText) associate.findViewById(R.id.id_card_edit)).setText("11010519491231002X");
        // An ID with the right length but no matching patient.
        tap(associate.findViewById(R.id.match_button));
        assertEquals("未找该身份证所对应病人！", phone.lastToast());

        ((EditText) associate.findViewById(R.id.id_card_edit)).setText("350206194509090027");
        tap(associate.findViewById(R.id.match_button));
        confirm("结果：郑美华，女，腹透病人");
        Activity message = phone.top();
        assertTrue(message instanceof MessageActivity);
        messageScreens.add(message);
        // Whatever code was sent, the other of the two fixed values is entered, so the entry is
        // always wrong.
        String code = lastCode("13800000007");
        ((EditText) message.findViewById(R.id.message_edit)).setText(code.equals("000000") ? "111111" : "000000");
        tap(message.findViewById(R.id.verify_button));
        assertEquals("验证码错误！", phone.lastToast());
        // A wrong code keeps the message screen open and leaves the server with no record for this
        // patient.
        assertFalse(message.isFinishing());
        assertNull(patient("5007"));
    }

    /** The server refuses a patient that its hospital does not have. */
    @Test
    public void theServerRefusesAnUnknownPatient() {
        // The map is final so the anonymous callback can fill it.
        final Map<String, String> answer = new HashMap<>();
        // Calls the model directly, with a patient id the hospital does not have, bypassing the
        // screens.
        new PatAssociateModel().associate("9999", "13800000007", "1", "无名", "男", "3", "11010519491231002X", null,
                new CXFCallBack<Map<String, String>>() {
                    @Override
                    public void onSuccess(String method, Map<String, String> data) {
                        answer.putAll(data);
                    }
                });
        // The map is read only after settling; the callback fills it, so before this step it could
        // still be empty.
        phone.settle();
        assertEquals("0", answer.get("RESULT"));
        assertEquals("未找到该病人，认证失败！", answer.get("MESSAGE"));
    }

    /**
     * Sets the user statics for a patient login and opens the association screen directly with the
     * extras it reads, without logging in or going through the locate screen.
     */
    private Activity openAssociate(String phoneNumber) {
        User.setUserID(phoneNumber);
        User.setPhoneNum(phoneNumber);
        User.setRoleType("2");
        return phone.open(new Intent(RuntimeEnvironment.getApplication(), PatAssociateActivity.class)
                .putExtra("PHONE", phoneNumber).putExtra("ISALLOWSKIP", "-1")
                .putExtra("HOSPNAME", "厦门市第二医院").putExtra("HOSPID", "3"));
    }

    /**
     * Linear search of the server store by patient id; returns null when no record has it.
     */
    private Store.Patient patient(String brid) {
        for (Store.Patient patient : server.getStore().patients) {
            if (patient.brid.equals(brid)) {
                return patient;
            }
        }
        return null;
    }

    /**
     * Reads a TextView in the activity by id.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

}
