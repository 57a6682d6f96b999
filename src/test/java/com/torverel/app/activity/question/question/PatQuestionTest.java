/*
 * Drives the patient's interaction tab through QuestionTestCase helpers: openTab logs in and
 * returns the tab's fragment, rows reads each list row as the texts of the given view ids, and tap
 * switches bottom tabs. The tests check the list's order and its answered and waiting states, that
 * a pull-up appends a second page after the first ten rows, and that the shared User
 * question-refresh flag makes the tab be rebuilt once and is then cleared.
 */
package com.torverel.app.activity.question.question;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.torverel.app.R;
import com.torverel.app.activity.question.QuestionTestCase;
import com.torverel.app.base.bean.User;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The patient's interaction tab: their questions, newest first, each with its state and the last
 * reply.
 */
public class PatQuestionTest extends QuestionTestCase {

    /**
     * Views read from each row, in this order; the expected strings below give time, state,
     * content and last reply separated by '|'.
     */
    private static final int[] ROW = {R.id.time, R.id.type, R.id.content, R.id.lastAnswer};

    @Test
    public void aPatientSeesTheirQuestionsNewestFirstWithTheLastReply() {
        Fragment tab = openTab("13800000001", "pat123");
        assertTrue(tab instanceof PatQuestionFragment);
        List<String> rows = rows(tab.getView(), R.id.swipe_target, ROW);
        int answered = rows.indexOf("2024-05-10 10:00提问：|已回复|内瘘处有点痒，可以涂药膏吗？|刘洁 2024-05-10 11:15最后回复：不要自行涂药，下次透析时请护士查看。");
        // A follow-up after the reply makes the question wait again, dated by the follow-up.
        int waiting = rows.indexOf("2024-05-07 08:30提问：|待回复|透析后经常头晕乏力，需要调整干体重吗？|陈建国 2024-05-06 15:20最后回复：建议下次透析时复测血压，干体重暂不调整。");
        // Newest first puts the question dated 05-10 above the one dated 05-07, so the waiting row
        // must have the larger index; the list itself is printed if either row is missing.
        assertTrue(rows.toString(), answered >= 0 && waiting > answered);
    }

    @Test
    public void pullingUpLoadsTheNextPage() {
        Fragment tab = openTab("13800000002", "pat123");
        List<String> first = rows(tab.getView(), R.id.swipe_target, R.id.content);
        assertEquals(10, first.size());
        assertEquals("出门旅游需要提前准备什么？", first.get(0));

        ((SwipeToLoadLayout) tab.getView().findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        List<String> all = rows(tab.getView(), R.id.swipe_target, R.id.content);
        // The second page is appended: the first ten rows stay as they were and the two new ones
        // follow them, twelve in all.
        assertEquals(first, all.subList(0, 10));
        assertEquals("最近皮肤瘙痒，和透析有关吗？|透析间期体重增长多少合适？", all.get(10) + "|" + all.get(11));
        assertEquals(12, all.size());
    }

    @Test
    public void theRefreshFlagRebuildsTheTabOnce() {
        Fragment tab = openTab("13800000001", "pat123");
        Activity main = tab.getActivity();
        tap(main.findViewById(R.id.home_bottom));
        // What an association elsewhere in the app sets.
        User.setQuestionRefreshable(true);
        tap(main.findViewById(R.id.chat_bottom));
        Fragment rebuilt = shownTab(main);
        assertNotSame(tab, rebuilt);
        assertFalse(User.getQuestionRefreshable());
        assertFalse(rows(rebuilt.getView(), R.id.swipe_target, R.id.content).isEmpty());

        tap(main.findViewById(R.id.home_bottom));
        tap(main.findViewById(R.id.chat_bottom));
        // With the flag already cleared, switching away and back keeps the rebuilt fragment.
        assertSame(rebuilt, shownTab(main));
    }
}
