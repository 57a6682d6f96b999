/*
 * Walks a patient through asking a question: the title bar button opens the ask screen, the
 * contact screen picks a recipient, the photo picker adds a picture, and submitting returns to the
 * tab. The same question is then checked on the patient's list, on the recipient doctor's list and
 * on the doctor's detail screen with its one picture. A second test checks the refusals, in order,
 * for blank text and for a missing recipient. openScreen, rowView, tile and picture are helpers
 * that open a screen and check its type, find a contact row, lay out a grid and write an image
 * file.
 */
package com.torverel.app.activity.question.questionnew;

import android.app.Activity;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.mellarix.pickphotoview.PickPhotoActivity;
import com.torverel.app.DevicePhotos;
import com.torverel.app.R;
import com.torverel.app.activity.question.QuestionContactActivity;
import com.torverel.app.activity.question.QuestionTestCase;
import com.torverel.app.activity.question.detail.QuestionAnswerDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Asking a question from the interaction tab, with the recipients and pictures chosen on their
 * screens.
 */
public class QuestionNewTest extends QuestionTestCase {

    private static final int[] ROW = {R.id.questionName, R.id.type, R.id.content};

    @Test
    public void aQuestionWithAPictureReachesTheDoctorAsked() throws IOException {
        // DevicePhotos.PATHS is emptied and given this one file before DevicePhotos is registered
        // under the MediaStore authority, so the picker's media queries go to that list.
        DevicePhotos.PATHS.clear();
        DevicePhotos.PATHS.add(picture("fistula.png"));
        Robolectric.setupContentProvider(DevicePhotos.class, MediaStore.AUTHORITY);
        Fragment tab = openTab("13800000001", "pat123");
        Activity main = tab.getActivity();
        tap(tab.getView().findViewById(R.id.title_bar_operate));
        Activity ask = phone.settle();
        assertTrue(String.valueOf(ask), ask instanceof QuestionNewActivity);

        ((EditText) ask.findViewById(R.id.question_detail)).setText("内瘘杂音变弱了，需要复查吗？");
        Activity contacts = openScreen(ask.findViewById(R.id.contact_button), QuestionContactActivity.class);
        tap(rowView(contacts, "陈建国").findViewById(R.id.checkBox));
        tap(contacts.findViewById(R.id.submit));
        // returnTo hands the contact screen's result back to the ask screen, which then shows the
        // chosen name in contact_text.
        returnTo(ask, contacts);
        assertEquals("陈建国", text(ask, R.id.contact_text));

        GridView pictures = (GridView) ask.findViewById(R.id.list);
        Activity picker = openScreen(tile(pictures, 0).findViewById(R.id.image), PickPhotoActivity.class);
        tapItem((GridView) picker.findViewById(R.id.pick_grid), 0);
        tap(picker.findViewById(R.id.pick_done));
        returnTo(ask, picker);
        assertEquals(2, pictures.getAdapter().getCount());

        tap(ask.findViewById(R.id.question_submit));
        returnTo(main, ask);
        List<String> mine = rows(tab.getView(), R.id.swipe_target, R.id.type, R.id.content);
        assertEquals("待回复|内瘘杂音变弱了，需要复查吗？", mine.get(0));

        Fragment doctorTab = openTab("13700000001", "doc123");
        // The doctor's row joins the asker's name, which carries a trailing space, the waiting
        // state and the question text.
        assertEquals("王芳 |待回复|内瘘杂音变弱了，需要复查吗？", rows(doctorTab.getView(), R.id.swipe_target, ROW).get(0));
        Activity detail = openRow(doctorTab.getView(), R.id.swipe_target, "内瘘杂音变弱了", ROW);
        assertTrue(String.valueOf(detail), detail instanceof QuestionAnswerDetailActivity);
        // The doctor's detail grid holds one entry, the picture sent with the question.
        assertEquals(1, ((GridView) detail.findViewById(R.id.horizontalGrid)).getAdapter().getCount());
    }

    @Test
    public void anEmptyQuestionOrOneWithoutRecipientsIsRefused() {
        Fragment tab = openTab("13800000001", "pat123");
        tap(tab.getView().findViewById(R.id.title_bar_operate));
        Activity ask = phone.settle();
        tap(ask.findViewById(R.id.question_submit));
        assertEquals("内容不能为空！", phone.lastToast());
        ((EditText) ask.findViewById(R.id.question_detail)).setText("   ");
        tap(ask.findViewById(R.id.question_submit));
        assertEquals("内容不能为空！", phone.lastToast());
        ((EditText) ask.findViewById(R.id.question_detail)).setText("需要空腹抽血吗？");
        tap(ask.findViewById(R.id.question_submit));
        // With text present the next check is for recipients, and the screen stays open after each
        // refusal.
        assertEquals("请添加发送对象！", phone.lastToast());
        assertTrue(!ask.isFinishing());
    }

    private Activity openScreen(View button, Class<? extends Activity> type) {
        tap(button);
        Activity screen = phone.settle();
        assertTrue(String.valueOf(screen), type.isInstance(screen));
        return screen;
    }

    private View rowView(Activity contacts, String name) {
        List<String> names = rows(contacts.getWindow().getDecorView(), R.id.list, R.id.name);
        RecyclerView list = (RecyclerView) contacts.findViewById(R.id.list);
        // The position of the name in the text list is used as the child index, which holds only
        // while every row is a laid-out child in list order.
        return list.getChildAt(names.indexOf(name));
    }

    private static View tile(GridView grid, int position) {
        // A GridView makes its child views only on layout, so it is measured 1080 wide and up to
        // 2000 high and laid out before a tile is taken.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, 2000);
        return grid.getChildAt(position);
    }

    /** A picture file on the device. */
    private static String picture(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        // The Base64 content is decoded and written to a file in the app's external files
        // directory; try-with-resources closes the stream even when the write fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGMwTpsJAAICATNWh+JUAAAAAElFTkSuQmCC", Base64.DEFAULT));
        }
        return file.getPath();
    }
}
