/*
 * Exercises peritoneal-dialysis lab reports entered with a photo of the paper report. It checks
 * the upload round trip, the required fields, and the read-only view of a report already received.
 * Every test enters through openList; each report opens from the list's add button or from a row.
 * The item and the picture are chosen in their own screens, whose results are handed back with
 * returnTo. Taps go through press, which pauses first so the app's repeat-click guard does not
 * drop them.
 */
package com.torverel.app.activity.patient.evaluate.ft.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellarix.pickphotoview.PickPhotoActivity;
import com.mellarix.pickphotoview.PickPhotoView;
import com.torverel.app.AppTestCase;
import com.torverel.app.R;
import com.torverel.app.activity.patient.evaluate.ft.image.detail.main.PatImageFTActivity;
import com.torverel.app.activity.patient.evaluate.ft.image.detail.xmmc.PatImageFTXmmcActivity;
import com.torverel.app.activity.patient.evaluate.ft.image.list.PatImageFTListActivity;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Lab reports of a peritoneal dialysis patient, entered with a picture of the paper report, from
 * the my tab's 腹透检验单 entry.
 */
public class PatImageFTTest extends AppTestCase {

    @Test
    public void aReportWithItsPictureIsUploadedAndShownAgain() throws IOException {
        PatImageFTListActivity list = openList();
        // The row count is taken before the upload so one added row can be checked, whatever
        // reports already exist.
        List<String> before = rows(list, R.id.content);
        press(list.findViewById(R.id.title_bar_operate));
        Activity report = phone.settle();
        assertTrue(String.valueOf(report), report instanceof PatImageFTActivity);

        pickItem(report, "肾功能");
        ListView results = (ListView) report.findViewById(R.id.listView);
        // The results list is laid out by hand; without this it has no child views to read.
        layout(results);
        // The chosen item brings its three result rows.
        assertEquals(3, results.getChildCount());
        View urea = results.getChildAt(0);
        assertEquals("尿素氮", ((TextView) urea.findViewById(R.id.name)).getText().toString());
        // The patient is a man: the men's range.
        assertEquals("3.2-7.1", ((TextView) urea.findViewById(R.id.range)).getText().toString());
        ((EditText) urea.findViewById(R.id.result)).setText("18.5");
        ((EditText) report.findViewById(R.id.hospital)).setText("厦门市第二医院");
        ((EditText) report.findViewById(R.id.jyrq)).setText("2024-06-01");

        // A 64 × 48 PNG is written to storage and then chosen, so its size can be checked after
        // the round trip.
        pickPicture(report, picture("report.png", 64, 48));
        ImageView picture = (ImageView) report.findViewById(R.id.imageView);
        assertEquals(64, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        // Once a picture is set, the delete control appears.
        assertEquals(View.VISIBLE, report.findViewById(R.id.delete_layout).getVisibility());
        // A tap shows it full size; back closes that view and stays on the report.
        press(picture);
        ViewGroup content = (ViewGroup) report.findViewById(android.R.id.content);
        // The full-size view is added as the last child of the content view, so that child is
        // checked before and after back.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof ViewPager);
        // onKeyDown returns true, so back is consumed by closing the full-size view rather than
        // closing the screen.
        assertTrue(report.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(content.getChildAt(content.getChildCount() - 1) instanceof ViewPager);
        assertFalse(report.isFinishing());

        press(report.findViewById(R.id.title_bar_operate));
        phone.settle();
        assertEquals("上传成功", phone.lastToast());
        // A successful upload closes the report screen, so it must be unwound before the list is
        // read again.
        assertTrue(report.isFinishing());
        returnTo(list, report);
        List<String> after = rows(list, R.id.content);
        // The new report is row 0 and is pending, not yet received.
        assertEquals(before.size() + 1, after.size());
        assertEquals("检验项目：肾功能", after.get(0));
        assertEquals("待接收", rows(list, R.id.status).get(0));

        // Reopening the new row fetches the saved fields, the result and the picture, whose 64 ×
        // 48 size proves the same image came back.
        Activity again = openRow(list, 0);
        assertEquals("厦门市第二医院", ((TextView) again.findViewById(R.id.hospital)).getText().toString());
        assertEquals("2024-06-01", ((TextView) again.findViewById(R.id.jyrq)).getText().toString());
        ListView saved = (ListView) again.findViewById(R.id.listView);
        layout(saved);
        assertEquals("18.5", ((TextView) saved.getChildAt(0).findViewById(R.id.result)).getText().toString());
        Bitmap fetched = ((BitmapDrawable) ((ImageView) again.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        assertEquals(64, fetched.getWidth());
        assertEquals(48, fetched.getHeight());
    }

    @Test
    public void aReportNeedsItsItemHospitalDateAndPicture() {
        PatImageFTListActivity list = openList();
        press(list.findViewById(R.id.title_bar_operate));
        Activity report = phone.settle();

        // The checks run in order, item, then hospital, then date, then picture, and each save
        // shows only the first missing field.
        press(report.findViewById(R.id.title_bar_operate));
        assertEquals("检验项目不能为空！", phone.lastToast());
        pickItem(report, "血常规");
        // Choosing the item already chosen keeps the picker open.
        press(report.findViewById(R.id.jyxmmc));
        Activity items = phone.settle();
        openItem(items, "血常规");
        assertEquals("您当前编辑的检验项目已经是血常规，无需更改！", phone.lastToast());
        assertFalse(items.isFinishing());
        // The picker stayed open, so it is closed here before going on with the report.
        items.finish();

        press(report.findViewById(R.id.title_bar_operate));
        assertEquals("检验医院不能为空！", phone.lastToast());
        ((EditText) report.findViewById(R.id.hospital)).setText("厦门市第二医院");
        press(report.findViewById(R.id.title_bar_operate));
        assertEquals("检验日期不能为空！", phone.lastToast());
        ((EditText) report.findViewById(R.id.jyrq)).setText("2024-06-02");
        // Pressing delete leaves the report with no picture, so the last check is the one that
        // fails.
        press(report.findViewById(R.id.delete_layout));
        press(report.findViewById(R.id.title_bar_operate));
        assertEquals("检验单图片不能为空！", phone.lastToast());
        // Failed checks never close the report.
        assertFalse(report.isFinishing());
    }

    @Test
    public void aReceivedReportOpensReadOnlyWithItsPicture() {
        PatImageFTListActivity list = openList();
        // The received report is found by its item text, not by a fixed row.
        int row = rows(list, R.id.content).indexOf("检验项目：血常规");
        assertEquals("已接收", rows(list, R.id.status).get(row));

        Activity report = openRow(list, row);
        // A received report hides the save button and disables its fields, including each result.
        assertNotEquals(View.VISIBLE, report.findViewById(R.id.title_bar_operate).getVisibility());
        assertFalse(report.findViewById(R.id.hospital).isEnabled());
        ListView results = (ListView) report.findViewById(R.id.listView);
        layout(results);
        EditText hemoglobin = (EditText) results.getChildAt(0).findViewById(R.id.result);
        assertEquals("108", hemoglobin.getText().toString());
        assertFalse(hemoglobin.isEnabled());
        assertEquals(View.GONE, report.findViewById(R.id.delete_layout).getVisibility());
        // The stored picture still loads in the read-only view.
        assertTrue(((ImageView) report.findViewById(R.id.imageView)).getDrawable() instanceof BitmapDrawable);
    }

    /** Logs in as the seeded peritoneal dialysis patient and taps 腹透检验单 on the my tab. */
    private PatImageFTListActivity openList() {
        // This login is the peritoneal-dialysis patient, whose my tab has the lab-report entry.
        Activity main = login("13800000003", "pat123");
        press(main.findViewById(R.id.my_bottom));
        phone.settle();
        press(main.findViewById(R.id.my_hand_on_layout));
        Activity top = phone.settle();
        assertTrue(String.valueOf(top), top instanceof PatImageFTListActivity);
        return (PatImageFTListActivity) top;
    }

    /** Taps the item field, then the item in the picker, and hands the choice back. */
    private void pickItem(Activity report, String name) {
        press(report.findViewById(R.id.jyxmmc));
        // Settling returns the picker, which opens on top of the report.
        Activity items = phone.settle();
        assertTrue(String.valueOf(items), items instanceof PatImageFTXmmcActivity);
        openItem(items, name);
        // Choosing a different item closes the picker, and returnTo then delivers its result to
        // the report.
        assertTrue(items.isFinishing());
        returnTo(report, items);
        assertEquals(name, ((TextView) report.findViewById(R.id.jyxmmc)).getText().toString());
    }

    private void openItem(Activity items, String name) {
        // The picker's list is laid out so its rows exist as child views.
        RecyclerView view = (RecyclerView) items.findViewById(R.id.recyclerView);
        layout(view);
        // Clicks the first row whose content text equals name; if none matches, an AssertionError
        // names the item.
        for (int i = 0; i < view.getChildCount(); i++) {
            if (((TextView) view.getChildAt(i).findViewById(R.id.content)).getText().toString().equals(name)) {
                view.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no item " + name);
    }

    /**
     * Taps the picture slot, which opens the picker, and hands back the chosen file as the picker
     * does (PickPhotoView.PICK_RESULT_CODE with the paths).
     */
    private void pickPicture(Activity report, File file) {
        // The picture slot opens the picker when it is tapped.
        press(report.findViewById(R.id.imageView));
        Activity picker = phone.settle();
        assertTrue(String.valueOf(picker), picker instanceof PickPhotoActivity);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getPath());
        // The result is set before finish so that returnTo can pass it to the report.
        picker.setResult(PickPhotoView.PICK_RESULT_CODE, new Intent().putExtra(PickPhotoView.INTENT_IMG_LIST_SELECT, paths));
        picker.finish();
        returnTo(report, picker);
    }

    /** A picture of the paper report in the phone's storage. */
    private static File picture(String name, int width, int height) throws IOException {
        // The directory may not exist yet, so mkdirs runs before the file is written.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A flat fill; the test checks only the size, not the pixels.
        bitmap.eraseColor(Color.rgb(230, 236, 245));
        // The stream is closed even if compress throws, so the file is complete before it is used.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The texts of view ID in the list's rows, top to bottom (section headers left out). */
    private static List<String> rows(Activity list, int id) {
        // The list is laid out before its row texts are collected.
        return texts(laidOut((RecyclerView) list.findViewById(R.id.swipe_target)), id);
    }

    /** Opens the report in row INDEX (section headers left out). */
    private Activity openRow(Activity list, int index) {
        RecyclerView view = (RecyclerView) list.findViewById(R.id.swipe_target);
        layout(view);
        // Starts at -1 because ++row runs before the comparison, so the first content row counts
        // as 0.
        int row = -1;
        for (int i = 0; i < view.getChildCount(); i++) {
            // Only rows holding a content view count, which is how section headers are skipped.
            if (view.getChildAt(i).findViewById(R.id.content) != null && ++row == index) {
                tap(view.getChildAt(i));
                Activity report = phone.settle();
                assertTrue(String.valueOf(report), report instanceof PatImageFTActivity);
                return report;
            }
        }
        // Fails when the list has fewer content rows than index + 1.
        throw new AssertionError("no row " + index);
    }

    private static void layout(View view) {
        // Measures and lays out at a fixed 1080 × 4000 so lists create their child views even
        // though nothing draws them.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /** A tap after a user's pause: the app drops a second click within 700 ms (ClickUtil). */
    private static void press(View view) {
        pause();
        // performClick fires the view's click handling directly, with no touch events.
        view.performClick();
    }
}
