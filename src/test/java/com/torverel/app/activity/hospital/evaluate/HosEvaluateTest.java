/*
 * Robolectric test of a hospital page's scores and evaluation form. A patient rates three aspects,
 * and the page reloads its averages once it is handed an OK result. A second comment the same day
 * is refused both by the page's button and by the server. assertScores reads the three averages as
 * text and checks the technique rating bar against the first of them within half a star.
 */
package com.torverel.app.activity.hospital.evaluate;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torverel.app.AppTestCase;
import com.torverel.app.R;
import com.torverel.app.activity.hospital.main.HospitalActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A patient rates her hospital from its page. The page shows the averages of all comments, and a
 * patient comments once a day.
 */
public class HosEvaluateTest extends AppTestCase {

    @Test
    public void aCommentMovesTheAveragesAndASecondOneTheSameDayIsRefused() {
        Activity main = login("13800000001", "pat123");
        tap(main.findViewById(R.id.my_bottom));
        tap(main.findViewById(R.id.my_hospital_layout));
        Activity page = phone.top();
        assertTrue(page instanceof HospitalActivity);
        // The hospital's two seeded comments.
        assertScores(page, "4.5", "4.5", "3.5");

        tap(page.findViewById(R.id.hospital_evaluate_button));
        Activity evaluate = phone.top();
        assertTrue(evaluate instanceof HosEvaluateActivity);
        ((RatingBar) evaluate.findViewById(R.id.evaluate_tec_rating_bar)).setRating(3f);
        ((RatingBar) evaluate.findViewById(R.id.evaluate_ser_rating_bar)).setRating(2f);
        ((RatingBar) evaluate.findViewById(R.id.evaluate_env_rating_bar)).setRating(1f);
        assertEquals("3.0分", ((TextView) evaluate.findViewById(R.id.evaluate_tec_score_text)).getText().toString());
        ((EditText) evaluate.findViewById(R.id.evaluate_edit_text)).setText("候诊区太挤");
        tap(evaluate.findViewById(R.id.evaluate_comments_button));
        assertEquals("评价成功！", phone.lastToast());
        assertTrue(evaluate.isFinishing());
        // The form finishes with RESULT_OK, which the test then passes to the page by hand.
        assertEquals(Activity.RESULT_OK, shadowOf(evaluate).getResultCode());

        // receiveResult hands the page the result the form set.
        shadowOf(page).receiveResult(new Intent(page, HosEvaluateActivity.class), Activity.RESULT_OK, null);
        phone.settle();
        // (4 + 5 + 3) / 3, (5 + 4 + 2) / 3, (4 + 3 + 1) / 3
        assertScores(page, "4.0", "3.7", "2.7");

        tap(page.findViewById(R.id.hospital_evaluate_button));
        // The page's button refuses before the form opens, so the page stays on top.
        assertEquals("您今日已有过评价！无法重复评价！", phone.lastToast());
        assertTrue(phone.top() == page);

        // A form that was already open is refused by the server, with its message, and stays.
        Activity late = phone.open(new Intent(page, HosEvaluateActivity.class));
        tap(late.findViewById(R.id.evaluate_comments_button));
        assertEquals("您今日已有过评价！无法重复评价！", phone.lastToast());
        // After the refusal the form stays open and the averages are unchanged.
        assertFalse(late.isFinishing());
        assertScores(page, "4.0", "3.7", "2.7");
    }

    private static void assertScores(Activity page, String tec, String ser, String env) {
        assertEquals(tec, ((TextView) page.findViewById(R.id.hospital_head_tec_text_score)).getText().toString());
        assertEquals(ser, ((TextView) page.findViewById(R.id.hospital_head_ser_text_score)).getText().toString());
        assertEquals(env, ((TextView) page.findViewById(R.id.hospital_head_env_text_score)).getText().toString());
        // The delta of 0.5 lets a bar showing whole or half stars pass; for example, 3.7 passes
        // with a rating of 3.5 or 4.0.
        assertEquals(Float.parseFloat(tec), ((RatingBar) page.findViewById(R.id.hospital_head_tec_rating_bar)).getRating(), 0.5f);
    }

}
