/*
 * Follows a question from the doctors' side. A doctor account opens the question from the
 * interaction tab and replies, and then both the tab row and the asking patient's own tab show the
 * reply. A nurse account sees only the questions put to it. Rows are read with
 * QuestionTestCase.rows, so each row is the visible, non-empty texts of its ids joined with "|".
 */
package com.torverel.app.activity.question.answer;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.EditText;

import com.torverel.app.R;
import com.torverel.app.activity.question.QuestionTestCase;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The doctors' interaction tab: the questions put to them, and a reply that the patient then sees.
 */
public class DocAnswerTest extends QuestionTestCase {

    /**
     * Asker, state, question and last answer, in the order the row string joins them.
     */
    private static final int[] ROW = {R.id.questionName, R.id.type, R.id.content, R.id.lastAnswer};

    @Test
    public void aDoctorsReplyReachesThePatient() {
        Fragment tab = openTab("13700000002", "doc123");
        assertTrue(tab instanceof DocAnswerFragment);
        // Opens the first row whose joined texts contain the question.
        Activity detail = openRow(tab.getView(), R.id.swipe_target, "出门旅游需要提前准备什么？", ROW);
        assertEquals("回复详情", text(detail, R.id.title_bar_title));
        assertTrue(text(detail, R.id.info), text(detail, R.id.info).startsWith("提问人：李强，男，"));
        tap(detail.findViewById(R.id.question_closely));
        Activity reply = phone.settle();
        assertEquals("回答", text(reply, R.id.title_bar_title));
        ((EditText) reply.findViewById(R.id.question_detail)).setText("带好近期化验单和透析处方。");
        tap(reply.findViewById(R.id.question_submit));
        assertEquals("回复成功", phone.lastToast());
        returnTo(detail, reply);
        List<String> conversation = rows(detail.getWindow().getDecorView(), R.id.list, R.id.content);
        // The reply is the newest entry, so it is last in the conversation list.
        assertEquals("带好近期化验单和透析处方。", conversation.get(conversation.size() - 1));

        // Going back from the detail screen lets the tab receive the detail's result and update
        // its first row.
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        returnTo(tab.getActivity(), detail);
        assertTrue(rows(tab.getView(), R.id.swipe_target, ROW).get(0).startsWith("李强 |已回复|出门旅游需要提前准备什么？|周敏 "));

        // Logging in as the asking patient shows the reply from the other side.
        Fragment patientTab = openTab("13800000002", "pat123");
        // Without questionName, the patient's row starts with the state.
        String row = rows(patientTab.getView(), R.id.swipe_target, R.id.type, R.id.content, R.id.lastAnswer).get(0);
        assertTrue(row, row.startsWith("已回复|出门旅游需要提前准备什么？|周敏 "));
        assertTrue(row, row.endsWith("最后回复：带好近期化验单和透析处方。"));
    }

    @Test
    public void onlyTheStaffAskedSeeAQuestion() {
        Fragment tab = openTab("13600000001", "nur123");
        List<String> rows = rows(tab.getView(), R.id.swipe_target, R.id.content);
        assertTrue(rows.toString(), rows.contains("内瘘处有点痒，可以涂药膏吗？"));
        // A question put to other staff must not appear for this account.
        assertTrue(rows.toString(), !rows.contains("透析后经常头晕乏力，需要调整干体重吗？"));
    }
}
