/*
 * Exercises the haemodialysis after-dialysis evaluation through its views. Each test logs in as
 * the seeded patient and opens the list from the home screen. It then edits an existing evaluation
 * or creates a new one, saves with the submit button, and reopens from the list to check what was
 * stored. The helpers mirror those of PatEvaluateFTTest, except that choose casts to MySpinner and
 * backTo combines the back key with returnTo.
 */
package com.torverel.app.activity.patient.evaluate.xt;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torverel.app.AppTestCase;
import com.torverel.app.R;
import com.torverel.app.activity.patient.evaluate.xt.detail.PatEvaluateXTActivity;
import com.torverel.app.activity.patient.evaluate.xt.list.PatEvaluateXTListActivity;
import com.torverel.custom.widget.MySpinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * After-dialysis evaluations of a haemodialysis patient, from the home screen's evaluation entry.
 */
public class PatEvaluateXTTest extends AppTestCase {

    /**
     * Reads the seeded evaluation, changes the urine amount by deriving it from the stored value,
     * picks three dropdown answers, saves, and checks that all four come back after reopening.
     */
    @Test
    public void changedAnswersAreShownWhenTheEvaluationIsOpenedAgain() {
        PatEvaluateXTListActivity list = openList();
        // Checks the seeded row is present before opening it, so a missing seed fails with a clear
        // assertion here rather than inside openRow.
        assertTrue(rows(list).contains("完成时间：11:45:00"));

        Activity detail = openRow(list, "完成时间：11:45:00");
        assertEquals("250", text(detail, R.id.evaluate_xt_nl));
        assertEquals("无", text(detail, R.id.evaluate_xt_nc));
        assertEquals("透后头晕", text(detail, R.id.evaluate_xt_sctxqt));

        // The new amount is the stored one plus 10: the seeded 250 becomes "260", which always
        // differs from what is stored.
        String urine = "" + (Integer.parseInt(text(detail, R.id.evaluate_xt_nl)) + 10);
        ((EditText) detail.findViewById(R.id.evaluate_xt_nl)).setText(urine);
        choose(detail, R.id.evaluate_xt_nc, "重度");
        choose(detail, R.id.evaluate_xt_nc2, "中度");
        choose(detail, R.id.evaluate_xt_ot, "心悸");
        // On this screen the save action is the submit button, not the title-bar button.
        press(detail.findViewById(R.id.evaluate_xt_submit_button));
        phone.settle();
        assertEquals("保存成功", phone.lastToast());

        backTo(list, detail);
        Activity again = openRow(list, "完成时间：11:45:00");
        assertEquals(urine, text(again, R.id.evaluate_xt_nl));
        assertEquals("重度", text(again, R.id.evaluate_xt_nc));
        assertEquals("中度", text(again, R.id.evaluate_xt_nc2));
        assertEquals("心悸", text(again, R.id.evaluate_xt_ot));
    }

    /**
     * Creates one evaluation with two saves, then checks that the list grows by one and that
     * answers never given stay blank.
     */
    @Test
    public void aNewEvaluationIsAddedOnceAndItsBlankAnswersStayBlank() {
        PatEvaluateXTListActivity list = openList();
        int before = rows(list).size();

        press(list.findViewById(R.id.title_bar_operate));
        Activity detail = phone.settle();
        assertTrue(detail instanceof PatEvaluateXTActivity);
        // A new evaluation starts with an empty urine field.
        assertEquals("", text(detail, R.id.evaluate_xt_nl));
        ((EditText) detail.findViewById(R.id.evaluate_xt_tw)).setText("36.9");
        press(detail.findViewById(R.id.evaluate_xt_submit_button));
        phone.settle();
        assertEquals("保存成功", phone.lastToast());
        // The second save goes to the record that the first one made.
        choose(detail, R.id.evaluate_xt_sm, "差");
        // If this second save made another record, the count below would be before + 2.
        press(detail.findViewById(R.id.evaluate_xt_submit_button));
        phone.settle();

        backTo(list, detail);
        List<String> after = rows(list);
        assertEquals(before + 1, after.size());
        // The new evaluation is expected as the list's first row.
        Activity added = openRow(list, after.get(0));
        assertEquals("36.9", text(added, R.id.evaluate_xt_tw));
        assertEquals("差", text(added, R.id.evaluate_xt_sm));
        // Fields left unfilled must load empty rather than with a default.
        assertEquals("", text(added, R.id.evaluate_xt_nl));
        assertEquals("", text(added, R.id.evaluate_xt_nc));
    }

    /** Logs in as the seeded haemodialysis patient and taps the home screen's evaluation entry. */
    private PatEvaluateXTListActivity openList() {
        // This seeded account is the haemodialysis patient also used by PatExamineTest,
        // PatDialysisFeeTest, PatFoodTest and PatHomeTest.
        Activity main = login("13800000001", "pat123");
        press(main.findViewById(R.id.home_evaluate));
        Activity top = phone.settle();
        assertTrue(String.valueOf(top), top instanceof PatEvaluateXTListActivity);
        return (PatEvaluateXTListActivity) top;
    }

    /** The texts of the list's rows, top to bottom (section headers left out). */
    private static List<String> rows(Activity list) {
        return texts(laidOut((RecyclerView) list.findViewById(R.id.swipe_target)), R.id.content);
    }

    private Activity openRow(Activity list, String row) {
        tap(row(laidOut((RecyclerView) list.findViewById(R.id.swipe_target)), R.id.content, row));
        Activity detail = phone.settle();
        assertTrue(String.valueOf(detail), detail instanceof PatEvaluateXTActivity);
        return detail;
    }

    /** Leaves the detail screen with the back key and hands its result to the list, as Android would. */
    private void backTo(Activity list, Activity detail) {
        // Sends only the key-down event to onKeyDown, so the detail screen's own back handling
        // decides whether it finishes.
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // returnTo is called with the list first and the closing detail second, the same argument
        // order used in PatEvaluateFTTest.
        returnTo(list, detail);
    }

    /** A tap after a user's pause: the app drops a second click within 700 ms (ClickUtil). */
    private static void press(View view) {
        pause();
        view.performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the dropdown and taps the option with that label. */
    private static void choose(Activity activity, int id, String label) {
        // The cast throws ClassCastException if the id is not a MySpinner, so only that widget's
        // dropdowns can be chosen here.
        MySpinner spinner = (MySpinner) activity.findViewById(id);
        spinner.performClick();
        // Idling the main looper lets the popup opened by the click show before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (label.equals(options.getAdapter().getItem(i))) {
                options.performItemClick(null, i, i);
                return;
            }
        }
        fail("no option " + label);
    }
}
