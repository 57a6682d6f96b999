/*
 * Opens a question from a patient's interaction tab and checks the detail screen: its conversation
 * list, its picture grid, the full-size pager that a picture opens, and a follow-up. The follow-up
 * comes back into the conversation and sets RESULT_OK on the detail screen. loaded() lays out the
 * pager and polls the main looper until Glide has put a bitmap into both pages, giving up after 10
 * seconds.
 */
package com.torverel.app.activity.question.detail;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.torverel.app.R;
import com.torverel.app.activity.question.QuestionTestCase;
import com.torverel.app.activity.question.closely.QuestionAnswerCloselyActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A question opened from the patient's list: the conversation, its pictures shown full size, and
 * a follow-up asked on it.
 */
public class QuestionAnswerDetailTest extends QuestionTestCase {

    @Test
    public void theConversationAndPicturesShowAndAFollowUpJoinsThem() {
        Fragment tab = openTab("13800000001", "pat123");
        Activity detail = openRow(tab.getView(), R.id.swipe_target, "穿刺点渗血", R.id.content);
        assertTrue(String.valueOf(detail), detail instanceof QuestionAnswerDetailActivity);
        assertEquals("提问详情", text(detail, R.id.title_bar_title));
        assertEquals("2024-05-12 14:00", text(detail, R.id.time));
        assertEquals("问题描述：透析后穿刺点渗血，按压多久合适？", text(detail, R.id.content));
        assertEquals(Arrays.asList("透析后穿刺点渗血，按压多久合适？", "陈建国：一般按压15到20分钟，仍渗血请及时告诉护士。"),
                rows(detail.getWindow().getDecorView(), R.id.list, R.id.content));

        GridView pictures = (GridView) detail.findViewById(R.id.horizontalGrid);
        // The grid holds two pictures, so the full-size pager must hold two pages.
        assertEquals(2, pictures.getAdapter().getCount());
        tapItem(pictures, 1);
        ViewGroup content = (ViewGroup) detail.findViewById(android.R.id.content);
        // After the tap, the pager is the last child of the content view.
        ViewPager fullSize = (ViewPager) content.getChildAt(content.getChildCount() - 1);
        assertEquals(2, fullSize.getAdapter().getCount());
        // The pager opens on the tapped picture, at position 1.
        assertEquals(1, fullSize.getCurrentItem());
        assertTrue("the pictures load from the addresses saved with them", loaded(fullSize));

        tap(detail.findViewById(R.id.question_closely));
        Activity closely = phone.settle();
        assertTrue(String.valueOf(closely), closely instanceof QuestionAnswerCloselyActivity);
        assertEquals("追问", text(closely, R.id.title_bar_title));
        ((EditText) closely.findViewById(R.id.question_detail)).setText("按压后还是渗血怎么办？");
        // The counter shows the characters typed out of 1000, and the follow-up is 11 characters
        // long.
        assertEquals("11/1000", text(closely, R.id.question_num));
        tap(closely.findViewById(R.id.question_submit));
        assertEquals("追问成功", phone.lastToast());
        returnTo(detail, closely);
        assertEquals(Arrays.asList("透析后穿刺点渗血，按压多久合适？", "陈建国：一般按压15到20分钟，仍渗血请及时告诉护士。", "按压后还是渗血怎么办？"),
                rows(detail.getWindow().getDecorView(), R.id.list, R.id.content));
        // After a follow-up, the detail screen's own result is RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    /** Lays the pager out and waits until each page shows its loaded picture. */
    private static boolean loaded(ViewPager pager) {
        // A fixed 1080 by 1920 size and a pre-draw pass give the pages their bounds, which image
        // loads that wait for a view size need.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        pager.getViewTreeObserver().dispatchOnPreDraw();
        // Polls for up to 10 seconds. Each round runs the queued main-looper tasks, checks the
        // pages and then sleeps for 50 ms.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            // Fewer than two pages counts as not loaded.
            boolean all = pager.getChildCount() == 2;
            for (int i = 0; i < pager.getChildCount(); i++) {
                Drawable shown = ((ImageView) pager.getChildAt(i)).getDrawable();
                // Glide fades from the placeholder to the picture.
                if (shown instanceof TransitionDrawable) {
                    // Layer 1 is the picture being faded in.
                    shown = ((TransitionDrawable) shown).getDrawable(1);
                }
                all &= shown instanceof GlideBitmapDrawable;
            }
            if (all) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Returns false when 10 seconds pass without both pictures loaded.
        return false;
    }
}
