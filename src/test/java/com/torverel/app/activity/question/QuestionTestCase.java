package com.torverel.app.activity.question;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torverel.app.AppTestCase;
import com.torverel.app.R;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;

/**
 * What the question tests do as a user: open the interaction tab, read and tap the rows of a
 * list, answer dialogs and hand a finished screen's result back.
 */
public abstract class QuestionTestCase extends AppTestCase {

    /** Logs in and opens the interaction tab; returns its fragment (the one on show). */
    protected Fragment openTab(String user, String password) {
        Activity main = login(user, password);
        tap(main.findViewById(R.id.chat_bottom));
        phone.settle();
        return shownTab(main);
    }

    /** The tab fragment on show in the main screen. */
    protected Fragment shownTab(Activity main) {
        Fragment shown = null;
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                shown = fragment;
            }
        }
        assertNotNull(shown);
        return shown;
    }

    /** The texts of each row of the list (laid out on a tall screen), joined with "|". */
    protected List<String> rows(View root, int listId, int... textIds) {
        phone.settle();
        RecyclerView list = layOut(root, listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : textIds) {
                TextView text = (TextView) list.getChildAt(i).findViewById(id);
                if (text != null && text.getVisibility() == View.VISIBLE && ((View) text.getParent()).getVisibility() == View.VISIBLE
                        && text.getText().length() > 0) {
                    row.append(row.length() > 0 ? "|" : "").append(text.getText());
                }
            }
            rows.add(row.toString());
        }
        return rows;
    }

    /** Taps the first row whose texts contain PART and returns the screen that opens. */
    protected Activity openRow(View root, int listId, String part, int... textIds) {
        List<String> rows = rows(root, listId, textIds);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(part)) {
                tap(layOut(root, listId).getChildAt(i));
                return phone.settle();
            }
        }
        throw new AssertionError("no row with " + part + " in " + rows);
    }

    private static RecyclerView layOut(View root, int listId) {
        RecyclerView list = (RecyclerView) root.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    /** Answers the open question dialog with its positive button. */
    protected void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.settle();
    }

    /** A tap on the item at POSITION of a list or grid, as tap() does it. */
    protected void tapItem(AdapterView<?> view, int position) {
        pause();
        view.performItemClick(null, position, position);
        phone.settle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
