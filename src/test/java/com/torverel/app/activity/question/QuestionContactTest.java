/*
 * Walks a patient from the interaction tab's ask button to the contact picker and back. It checks
 * the staff listed, the rule that at least one contact must be chosen, that the choices carry into
 * the ask screen, and that they are ticked again when the picker reopens. Results pass back
 * through returnTo, and row views are read by index after rows() has laid out the list.
 */
package com.torverel.app.activity.question;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.torverel.app.R;
import com.torverel.app.activity.question.questionnew.QuestionNewActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Choosing whom to ask: the staff of the patient's hospital, as the interaction tab loaded them.
 */
public class QuestionContactTest extends QuestionTestCase {

    @Test
    public void theStaffOfThePatientsHospitalCanBeChosenAndStayChosen() {
        Fragment tab = openTab("13800000001", "pat123");
        tap(tab.getView().findViewById(R.id.title_bar_operate));
        Activity ask = phone.settle();
        assertTrue(String.valueOf(ask), ask instanceof QuestionNewActivity);
        tap(ask.findViewById(R.id.contact_button));
        Activity contacts = phone.settle();
        assertEquals(Arrays.asList("陈建国", "刘洁"), rows(contacts.getWindow().getDecorView(), R.id.list, R.id.name));

        // Submitting with nothing ticked only shows a toast.
        tap(contacts.findViewById(R.id.submit));
        assertEquals("请选中至少一个发送对象！", phone.lastToast());
        RecyclerView list = (RecyclerView) contacts.findViewById(R.id.list);
        // The second row is ticked first, and the expected text lists the names in that order, not
        // in list order.
        tap(list.getChildAt(1).findViewById(R.id.checkBox));
        tap(list.getChildAt(0).findViewById(R.id.checkBox));
        tap(contacts.findViewById(R.id.submit));
        returnTo(ask, contacts);
        assertEquals("刘洁,陈建国", text(ask, R.id.contact_text));

        tap(ask.findViewById(R.id.contact_button));
        Activity again = phone.settle();
        // Called only to lay out the list so that getChildAt returns rows; the returned texts are
        // not used.
        rows(again.getWindow().getDecorView(), R.id.list, R.id.name);
        RecyclerView checked = (RecyclerView) again.findViewById(R.id.list);
        assertTrue(((CheckBox) checked.getChildAt(0).findViewById(R.id.checkBox)).isChecked());
        assertTrue(((CheckBox) checked.getChildAt(1).findViewById(R.id.checkBox)).isChecked());

        tap(checked.getChildAt(1).findViewById(R.id.checkBox));
        // Re-binds the rows after unticking, so the check box state shown comes from the data.
        checked.getAdapter().notifyDataSetChanged();
        rows(again.getWindow().getDecorView(), R.id.list, R.id.name);
        // The row is looked up by its name rather than by index, since the rows have just been
        // re-bound and read again.
        assertFalse(((CheckBox) row(checked, R.id.name, "刘洁").findViewById(R.id.checkBox)).isChecked());
        tap(again.findViewById(R.id.submit));
        returnTo(ask, again);
        assertEquals("陈建国", text(ask, R.id.contact_text));
    }
}
