/*
 * Sends a suggestion with two pictures from the basic settings and checks the requests that left
 * the app. A @Before step writes three small PNG files, lists their paths in DevicePhotos and
 * registers that provider under the media authority so the photo picker finds them; it also
 * attaches a handler to the okhttp3 logger that collects each logged message in a synchronized
 * list. Because the pictures are uploaded on other threads after the screen closes,
 * waitForRequests polls that list until enough matching lines appear.
 */
package com.torverel.app.activity.common.suggestion;

import android.app.Activity;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.mellarix.pickphotoview.PickPhotoActivity;
import com.torverel.app.AppTestCase;
import com.torverel.app.DevicePhotos;
import com.torverel.app.R;
import com.torverel.app.activity.common.basic.BasicOperationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SuggestionTest extends AppTestCase {
    /** The requests that the app's HTTP logging writes, to see what went over the wire. */
    private final Logger wire = Logger.getLogger("okhttp3.OkHttpClient");
    private final List<String> sent = new ArrayList<>();
    /**
     * publish can run on the upload threads, so additions to sent are synchronized on the list, as
     * are the reads in waitForRequests.
     */
    private final Handler wireReader = new Handler() {
        @Override
        public void publish(LogRecord record) {
            synchronized (sent) {
                sent.add(record.getMessage());
            }
        }

        // Nothing is buffered, so flush and close have nothing to do.
        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    @Before
    public void putPhotosOnTheDevice() throws IOException {
        // PATHS is static and outlives each test, so it is cleared before the three paths are
        // added.
        DevicePhotos.PATHS.clear();
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM");
        dir.mkdirs();
        for (int i = 1; i <= 3; i++) {
            BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
            // One red pixel at (i, i) makes the three images differ, e.g. at (1, 1) in SUGG_1.png.
            image.setRGB(i, i, 0xff0000);
            File file = new File(dir, "SUGG_" + i + ".png");
            ImageIO.write(image, "png", file);
            DevicePhotos.PATHS.add(file.getAbsolutePath());
        }
        // Registering the provider under MediaStore.AUTHORITY routes queries for that authority to
        // DevicePhotos.
        Robolectric.buildContentProvider(DevicePhotos.class).create(MediaStore.AUTHORITY);
        wire.addHandler(wireReader);
    }

    @After
    public void stopReadingTheWire() {
        // The logger is shared by the whole JVM; without removal this test's handler would keep
        // collecting into a list nothing reads.
        wire.removeHandler(wireReader);
    }

    /** Sends a suggestion with two pictures from the basic settings. */
    @Test
    public void suggestionWithTwoPictures() throws InterruptedException {
        Activity main = login("13800000006", "pat123");
        tap(main.findViewById(R.id.my_bottom));
        tap(main.findViewById(R.id.my_base_operation));
        Activity basic = phone.top();
        assertTrue(basic instanceof BasicOperationActivity);
        tap(basic.findViewById(R.id.upload_suggestion));
        Activity suggestion = phone.top();
        assertTrue(suggestion instanceof SuggestionActivity);
        ((EditText) suggestion.findViewById(R.id.suggestion_detail)).setText("希望增加透析提醒");

        GridView grid = (GridView) suggestion.findViewById(R.id.list);
        // GridView creates no child views until measured and laid out, so the counts below need
        // this call.
        layout(grid);
        // Before any picture there is one cell, the one whose image opens the picker; two picked
        // pictures make three.
        assertEquals(1, grid.getChildCount());
        tap(grid.getChildAt(0).findViewById(R.id.image));
        Activity picker = phone.top();
        assertTrue(picker instanceof PickPhotoActivity);
        GridView photos = (GridView) picker.findViewById(R.id.pick_grid);
        layout(photos);
        // Clicks the first and third photos, so two pictures come back.
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        photos.performItemClick(photos.getChildAt(2), 2, 2);
        tap(picker.findViewById(R.id.pick_done));
        assertEquals(21793, shadowOf(picker).getResultCode());
        // Robolectric does not return the picker's result by itself; receiveResult delivers it to
        // the suggestion screen, and the grid is laid out again to show the new cells.
        shadowOf(suggestion).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        layout(grid);
        assertEquals(3, grid.getChildCount());

        tap(suggestion.findViewById(R.id.question_submit));
        assertEquals("提交成功，感谢您的反馈！", phone.lastToast());
        assertTrue(suggestion.isFinishing());
        // Submitting reports success and closes the screen before the pictures have gone up, so
        // the requests are awaited afterwards.
        String images = waitForRequests("saveSuggestionImage", 2);
        String url = server.getBaseUrl() + "/App/Suggestion/";
        // Both image requests must carry the server's suggestion folder and the two picture names;
        // the assertion message shows the matched lines on failure.
        assertTrue(images, images.contains(url) && images.contains("/SuggPic1.jpg") && images.contains("/SuggPic2.jpg"));
    }

    /** The pictures go up on pool threads after the screen closes; waits for both requests. */
    private String waitForRequests(String method, int count) throws InterruptedException {
        // Polls up to 200 times, 50 ms apart (about 10 seconds), for count logged lines naming the
        // method between &quot; entities as they appear in the log; it settles the phone once they
        // are found and throws an AssertionError when time runs out.
        for (int i = 0; i < 200; i++) {
            StringBuilder found = new StringBuilder();
            int n = 0;
            // Scans under the lock so a concurrent publish cannot change the list during the loop.
            synchronized (sent) {
                for (String line : sent) {
                    if (line.contains("&quot;" + method + "&quot;")) {
                        found.append(line).append('\n');
                        n++;
                    }
                }
            }
            if (n >= count) {
                phone.settle();
                return found.toString();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("No " + count + " requests " + method);
    }

    /**
     * Lays out at exactly 1080 by 1920 pixels.
     */
    private static void layout(ViewGroup view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

}
