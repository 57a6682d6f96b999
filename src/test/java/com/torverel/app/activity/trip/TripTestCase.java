package com.torverel.app.activity.trip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torverel.app.AppTestCase;
import com.torverel.app.R;
import com.torverel.app.activity.trip.doctor.detail.DocTripDialysisActivity;
import com.torverel.app.activity.trip.doctor.list.DocTripDialysisListActivity;
import com.torverel.app.activity.trip.patient.detail.PatTripDialysisActivity;
import com.torverel.app.activity.trip.patient.list.PatTripDialysisListActivity;

import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * What the travel dialysis tests do as a user: open the list from the home screen, read and tap
 * the rows of its two tabs, answer dialogs and hand a finished screen's result back.
 */
public abstract class TripTestCase extends AppTestCase {

    protected static final int PENDING = 0;
    protected static final int HANDLED = 1;

    /** Logs in and taps the home screen's travel dialysis entry. */
    protected Activity openList(String user, String password) {
        Activity main = login(user, password);
        tap(main.findViewById(R.id.home_apply));
        Activity list = phone.settle();
        assertTrue(String.valueOf(list), list instanceof PatTripDialysisListActivity || list instanceof DocTripDialysisListActivity);
        return list;
    }

    /** The rows of a tab, each as its texts joined with "|", top to bottom. */
    protected List<String> rows(Activity list, int tab) {
        phone.settle();
        RecyclerView view = layOut(list, tab);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : new int[]{R.id.patientInfo, R.id.hospital, R.id.status, R.id.time, R.id.submit_time}) {
                TextView text = (TextView) view.getChildAt(i).findViewById(id);
                if (text != null && text.getText().length() > 0) {
                    row.append(row.length() > 0 ? "|" : "").append(text.getText());
                }
            }
            rows.add(row.toString());
        }
        return rows;
    }

    /** Taps the first row of the tab whose texts contain PART; returns the request's screen. */
    protected Activity openRow(Activity list, int tab, String part) {
        List<String> rows = rows(list, tab);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(part)) {
                tap(layOut(list, tab).getChildAt(i));
                Activity detail = phone.settle();
                assertTrue(String.valueOf(detail), detail instanceof PatTripDialysisActivity || detail instanceof DocTripDialysisActivity);
                return detail;
            }
        }
        throw new AssertionError("no row with " + part + " in " + rows);
    }

    private static RecyclerView layOut(Activity list, int tab) {
        Fragment page = ((FragmentActivity) list).getSupportFragmentManager().getFragments().get(tab);
        RecyclerView view = (RecyclerView) page.getView().findViewById(R.id.recyclerView);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
        return view;
    }

    /** Answers the open question dialog with its positive button. */
    protected void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.settle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String today() {
        return LocalDate.now().toString();
    }

    /** Whole years since the birth date, as the lists show a patient's age. */
    protected static int age(int year, int month, int day) {
        return Period.between(LocalDate.of(year, month, day), LocalDate.now()).getYears();
    }
}
