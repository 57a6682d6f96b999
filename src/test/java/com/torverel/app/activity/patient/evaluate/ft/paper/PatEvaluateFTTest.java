/*
 * Drives the peritoneal dialysis follow-up sheet screens end to end through their views under
 * Robolectric. Each test logs in, opens the evaluation list from the home screen, then opens a
 * seeded sheet or creates a new one. It edits fields through EditText views and dropdown popups,
 * saves with the title-bar button, and reopens the sheet from the list to check what was stored.
 * The local helpers press, choose, back and text wrap single view interactions, while phone,
 * login, laidOut, row, texts, tap, pause and returnTo are inherited from AppTestCase. After each
 * action phone.settle() is called so pending work runs before anything is asserted, and its
 * Activity result is the screen the test goes on with.
 */
package com.torverel.app.activity.patient.evaluate.ft.paper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torverel.app.AppTestCase;
import com.torverel.app.R;
import com.torverel.app.activity.patient.evaluate.ft.paper.detail.mian.PatEvaluateFTActivity;
import com.torverel.app.activity.patient.evaluate.ft.paper.list.PatEvaluateFTListActivity;
import com.torverel.common.util.DateUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Peritoneal dialysis follow-up sheets (基本信息录入 and 透析方案 pages) of a peritoneal dialysis
 * patient, from the home screen's evaluation entry.
 */
public class PatEvaluateFTTest extends AppTestCase {

    /**
     * List row label of the seeded sheet; openRow finds the row by this text, so a change in how
     * the list labels rows breaks both lookups in the first test.
     */
    private static final String SEEDED = "完成时间：2024-05-10 09:30:00";

    /**
     * Reads the seeded values on both pages and edits one field of each kind. It then saves,
     * leaves the sheet, and reopens the same row to see that every edit was kept.
     */
    @Test
    public void changesOnBothPagesAreShownWhenTheSheetIsOpenedAgain() {
        PatEvaluateFTListActivity list = openList();
        Activity sheet = openRow(list, SEEDED);
        assertEquals("2024-05-10", text(sheet, R.id.dateTime));
        assertEquals("轻度浮肿", text(sheet, R.id.evaluate_fz));
        assertEquals("2024-05-01", text(sheet, R.id.date));
        assertEquals("CAPD", text(sheet, R.id.txfa));
        assertEquals("07:00", text(sheet, R.id.dialysis_time1));
        assertEquals("乳酸盐腹膜透析液", text(sheet, R.id.dialysis_name1));
        assertEquals("1.75mmol/L", text(sheet, R.id.dialysis_gnd1));

        // Picks a weight that differs from the current one: 63.5 becomes 64.0, and any other value
        // becomes 63.5. The reopened value can therefore only match if the save took effect.
        String weight = text(sheet, R.id.evaluate_tz).equals("63.5") ? "64.0" : "63.5";
        ((EditText) sheet.findViewById(R.id.evaluate_tz)).setText(weight);
        choose(sheet, R.id.evaluate_wck, "结痂");
        choose(sheet, R.id.dialysis_name5, "艾考糊精腹膜透析液");
        choose(sheet, R.id.dialysis_txynd5, "4.25%");
        ((EditText) sheet.findViewById(R.id.dialysis_time5)).setText("21:30");
        ((EditText) sheet.findViewById(R.id.dialysis_jl5)).setText("1500");
        // On this screen the title-bar operate button is the save action, and the toast checked
        // next confirms it.
        press(sheet.findViewById(R.id.title_bar_operate));
        phone.settle();
        assertEquals("保存成功", phone.lastToast());

        // With the edits already saved, the back key closes the sheet directly instead of raising
        // the unsaved-changes dialog seen in the next test.
        back(sheet);
        assertTrue(sheet.isFinishing());
        returnTo(list, sheet);
        // Reopening from the list, rather than reading the closed sheet, shows the values as they
        // are loaded again.
        Activity again = openRow(list, SEEDED);
        assertEquals(weight, text(again, R.id.evaluate_tz));
        assertEquals("结痂", text(again, R.id.evaluate_wck));
        assertEquals("艾考糊精腹膜透析液", text(again, R.id.dialysis_name5));
        assertEquals("4.25%", text(again, R.id.dialysis_txynd5));
        assertEquals("21:30", text(again, R.id.dialysis_time5));
        assertEquals("1500", text(again, R.id.dialysis_jl5));
        // The fifth row's concentration was never chosen, so it must load blank rather than
        // keeping some earlier value.
        assertEquals("", text(again, R.id.dialysis_gnd5));
    }

    /**
     * Creates a sheet and checks four things. It opens with today's date on both pages. The back
     * key with an unsaved edit raises a confirm dialog whose negative button keeps the sheet open.
     * Two saves in a row add exactly one list row. Fields never touched stay blank.
     */
    @Test
    public void aNewSheetStartsTodayAsksBeforeUnsavedEditsAreLostAndIsAddedOnce() {
        PatEvaluateFTListActivity list = openList();
        int before = rows(list).size();
        press(list.findViewById(R.id.title_bar_operate));
        // On the list screen the same title-bar button opens an empty new sheet rather than a
        // saved one.
        Activity sheet = phone.settle();
        assertTrue(String.valueOf(sheet), sheet instanceof PatEvaluateFTActivity);
        // The expected date comes from the app's own DateUtil short format applied to the current
        // day, so the assertion follows the clock of the run.
        String today = DateUtil.getShortDateFormat(new Date());
        assertEquals(today, text(sheet, R.id.dateTime));
        assertEquals(today, text(sheet, R.id.date));

        ((EditText) sheet.findViewById(R.id.evaluate_nl)).setText("500");
        back(sheet);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("数据已修改，确定不保存并退出吗？", shadowOf(dialog).getMessage().toString());
        // The negative button cancels the exit: the sheet must stay open with the typed 500 still
        // in place, since that value is saved below and checked after reopening.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(sheet.isFinishing());

        press(sheet.findViewById(R.id.title_bar_operate));
        phone.settle();
        assertEquals("保存成功", phone.lastToast());
        // The second save goes to the sheet that the first one made.
        choose(sheet, R.id.txfa, "APD");
        // If this second save made another sheet, the count below would be before + 2 instead of
        // before + 1.
        press(sheet.findViewById(R.id.title_bar_operate));
        phone.settle();
        back(sheet);
        assertTrue(sheet.isFinishing());

        returnTo(list, sheet);
        List<String> after = rows(list);
        assertEquals(before + 1, after.size());
        // The new sheet is expected as the list's first row, so after.get(0) opens it.
        Activity added = openRow(list, after.get(0));
        assertEquals("500", text(added, R.id.evaluate_nl));
        assertEquals("APD", text(added, R.id.txfa));
        assertEquals(today, text(added, R.id.dateTime));
        // evaluate_ssy was never filled in, so it must load empty.
        assertEquals("", text(added, R.id.evaluate_ssy));
    }

    /**
     * Clearing the name dropdown of dialysate row 2 must also empty that row's concentration,
     * percentage, volume and time fields.
     */
    @Test
    public void emptyingADialysateNameClearsItsRow() {
        PatEvaluateFTListActivity list = openList();
        press(list.findViewById(R.id.title_bar_operate));
        Activity sheet = phone.settle();
        choose(sheet, R.id.dialysis_name2, "乳酸盐腹膜透析液");
        choose(sheet, R.id.dialysis_gnd2, "1.25mmol/L");
        choose(sheet, R.id.dialysis_txynd2, "2.5%");
        ((EditText) sheet.findViewById(R.id.dialysis_jl2)).setText("2000");
        ((EditText) sheet.findViewById(R.id.dialysis_time2)).setText("12:00");

        // Choosing the empty label depends on the name dropdown offering an empty option; if it
        // has none, choose fails the test.
        choose(sheet, R.id.dialysis_name2, "");
        // All five fields of row 2, the name included, must read empty after the clear.
        for (int id : new int[]{R.id.dialysis_name2, R.id.dialysis_gnd2, R.id.dialysis_txynd2, R.id.dialysis_jl2, R.id.dialysis_time2}) {
            assertEquals("", text(sheet, id));
        }
    }

    /** Logs in as the seeded peritoneal dialysis patient and taps the home screen's evaluation entry. */
    private PatEvaluateFTListActivity openList() {
        Activity main = login("13800000003", "pat123");
        // The title check confirms this account's home is the peritoneal dialysis kind before the
        // entry is tapped. For the haemodialysis account in PatEvaluateXTTest, the same
        // home_evaluate id opens a different list.
        assertEquals("腹透评估", text(main, R.id.title_first));
        press(main.findViewById(R.id.home_evaluate));
        Activity top = phone.settle();
        assertTrue(String.valueOf(top), top instanceof PatEvaluateFTListActivity);
        return (PatEvaluateFTListActivity) top;
    }

    /** The texts of the list's rows, top to bottom (section headers left out). */
    private static List<String> rows(Activity list) {
        return texts(laidOut((RecyclerView) list.findViewById(R.id.swipe_target)), R.id.content);
    }

    /**
     * Taps the list row whose content text is the given label and asserts that the sheet screen
     * opened. String.valueOf puts the actual screen, or "null", into the failure message.
     */
    private Activity openRow(Activity list, String row) {
        tap(row(laidOut((RecyclerView) list.findViewById(R.id.swipe_target)), R.id.content, row));
        Activity sheet = phone.settle();
        assertTrue(String.valueOf(sheet), sheet instanceof PatEvaluateFTActivity);
        return sheet;
    }

    private static void back(Activity activity) {
        // Only a key-down event is sent, straight to the activity's onKeyDown. The screen's own
        // back handling, including the unsaved-changes check, runs from that call.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** A tap after a user's pause: the app drops a second click within 700 ms (ClickUtil). */
    private static void press(View view) {
        pause();
        view.performClick();
    }

    private static String text(Activity activity, int id) {
        // Both EditText fields and dropdown views are read through the TextView cast; any other
        // view type throws ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the dropdown and taps the option with that label. */
    private static void choose(Activity activity, int id, String label) {
        // Clicking the view opens its popup, and idling the main looper lets the popup show before
        // it is looked up.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The option list is the content view of the latest popup window the application shadow
        // recorded, so it has to be the one just opened.
        ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            // Options are compared with equals against the adapter's items, so the adapter must
            // hold the label strings themselves.
            if (label.equals(options.getAdapter().getItem(i))) {
                // The selection is delivered with a null view, passing the index as both position
                // and id.
                options.performItemClick(null, i, i);
                return;
            }
        }
        // Reached only when no option matched; the message names the missing label.
        fail("no option " + label);
    }
}
