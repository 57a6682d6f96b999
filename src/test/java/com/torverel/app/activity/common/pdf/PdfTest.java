/*
 * Opens the PDF education viewer two ways: by tapping a row in the doctor's home list, which
 * downloads the file and starts PdfActivity with its path, and by starting PdfActivity directly on
 * an empty file. Rows are found by searching each visible row's views for an exact title, which
 * needs the list measured and laid out first. The downloaded file is kept in a field so the @After
 * method can delete it.
 */
package com.torverel.app.activity.common.pdf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torverel.app.AppTestCase;
import com.torverel.app.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class PdfTest extends AppTestCase {

    /** The downloaded file; the app's files outlive a test, and other tests download it again. */
    private File downloaded;

    @After
    public void deleteTheDownload() {
        // Stays null when a test fails before the download's path is read, and in the empty-file
        // test, whose file the app deletes.
        if (downloaded != null) {
            downloaded.delete();
        }
    }

    /**
     * A doctor opens the PDF education from the home list: it is downloaded and PdfActivity opens
     * the file. Robolectric cannot open a ParcelFileDescriptor on this JVM (nor has it a
     * PdfRenderer), so the PDFView stand-in throws and the screen shows the error as a toast.
     */
    @Test
    public void homeEducationPdfOpens() throws Exception {
        Activity main = login("13700000001", "doc123");
        ListView educations = (ListView) main.findViewById(R.id.swipe_target);
        // ListView creates no child views until measured and laid out; the tall 4000-pixel height
        // lets many rows exist at once so the title can be found among visible children.
        educations.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        educations.layout(0, 0, 1080, 4000);
        int position = position(educations, "透析日的饮食");
        pause();
        // performItemClick needs the child view for the position, at index position minus the
        // first visible position, e.g. 0 when the row is the first shown.
        educations.performItemClick(educations.getChildAt(position - educations.getFirstVisiblePosition()), position, position);
        Activity pdf = phone.settle();
        assertTrue(pdf instanceof PdfActivity);
        assertEquals("透析日的饮食", ((TextView) pdf.findViewById(R.id.title_bar_title)).getText().toString());
        // Keeping the path lets the @After method remove the file the download wrote.
        downloaded = new File(pdf.getIntent().getStringExtra("path"));
        // ISO-8859-1 maps each byte to one character, so the raw file header can be compared with
        // the four-character PDF signature.
        assertTrue(new String(Files.readAllBytes(downloaded.toPath()), "ISO-8859-1").startsWith("%PDF"));
        assertTrue(phone.lastToast(), phone.lastToast().contains("java.io.FileDescriptor"));
    }

    @Test
    public void anEmptyFileIsReportedAndDeleted() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "empty.pdf");
        file.createNewFile();
        phone.open(new Intent(RuntimeEnvironment.getApplication(), PdfActivity.class)
                .putExtra("TITLE", "透析日的饮食").putExtra("path", file.getPath()));
        // A zero-length file counts as damaged: the screen reports it and deletes the file.
        assertEquals("文件已损坏！请退出后重新加载！", phone.lastToast());
        assertFalse(file.exists());
    }

    /**
     * Returns the adapter position of the first visible row holding the title; rows outside the
     * laid-out area are not searched.
     */
    private static int position(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (contains(list.getChildAt(i), title)) {
                return list.getFirstVisiblePosition() + i;
            }
        }
        // fail throws, so the -1 is never returned; it only lets the method compile.
        fail("No row " + title);
        return -1;
    }

    /**
     * Depth-first search: true if this view or any descendant is a TextView, EditText or Button
     * included, whose text equals the given string exactly.
     */
    private static boolean contains(View view, String text) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().equals(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
