/*
 * Runs two download flows against the stub server and the helpers inherited from AppTestCase. In
 * the first, tapping an education row downloads a PDF through DownloadTask, shows byte progress,
 * and opens PdfActivity; a second tap opens the saved file without downloading again. In the
 * second, a notification download through HealDownloadService goes through BrokenLine, which
 * stalls after a fixed number of bytes. Broadcasts then pause and resume the download, and the
 * test checks the Range of the resumed request and the final bytes.
 */
package com.torverel.network.request.retrofit.download;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.torverel.app.AppTestCase;
import com.torverel.app.R;
import com.torverel.app.activity.common.pdf.PdfActivity;
import com.torverel.common.cache.LruCacheUtil;
import com.torverel.network.request.common.FileSaveUtil;
import com.torverel.network.request.retrofit.download.notification.HealDownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadTest extends AppTestCase {

    private static final String APK_PATH = "/App/Download/heal-app-1.1.apk";

    @Test
    public void anEducationPdfIsSavedOnceAndItsPictureKeptInTheCache() {
        Activity main = login("13800000001", "pat123");
        ListView list = homeList(main);
        ImageView picture = row(list, 1).findViewById(R.id.home_jkxj_image);
        // The row's picture must be the very bitmap held in the memory cache under this key, not
        // just an equal one.
        Bitmap cached = LruCacheUtil.getInstance.getBitmapFromMemCache("HEALEDUCATION1");
        assertEquals(cached, ((BitmapDrawable) picture.getDrawable()).getBitmap());

        pause();
        list.performItemClick(row(list, 1), 1, list.getItemIdAtPosition(1));
        String url = server.getBaseUrl() + "/App/Education/dialysis-diet.pdf";
        // Straight after the tap, the download is registered under its URL; it is removed once the
        // file is complete and PdfActivity opens.
        assertTrue(DownloadTask.instance.getDownLoadBean(url) != null);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(phone.settle() instanceof PdfActivity);
        assertNull(DownloadTask.instance.getDownLoadBean(url));
        // The file length, the dialog's maximum and the dialog's progress are all 596, so progress
        // counts bytes and reached the end.
        assertEquals(596, FileSaveUtil.getFile("dialysis-diet.pdf").length());
        assertEquals(596, progressDialog().getMax());
        assertEquals(596, progressDialog().getProgress());
        phone.top().finish();

        // Saved: the second reading opens the file at once, with no download.
        pause();
        list.performItemClick(row(list, 1), 1, list.getItemIdAtPosition(1));
        // Reading the next started activity at once, with no wait, shows that the saved file opens
        // without a download, and no download bean is registered.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(PdfActivity.class.getName(), next.getComponent().getClassName());
        assertNull(DownloadTask.instance.getDownLoadBean(url));
        assertEquals(596, FileSaveUtil.getFile("dialysis-diet.pdf").length());
    }

    @Test
    public void aPausedDownloadResumesFromWhereItStopped() throws Exception {
        Activity main = login("13800000001", "pat123");
        // Proxies to the stub server but stops the first answer after 100000 bytes and holds it
        // open.
        BrokenLine line = new BrokenLine(server.getBaseUrl(), 100000);
        try {
            Application app = RuntimeEnvironment.getApplication();
            HealDownloadService service = Robolectric.setupService(HealDownloadService.class);
            // Registers the service's binder so that binding to HealDownloadService from the app
            // reaches this very instance.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, HealDownloadService.class), service.onBind(null));
            String url = line.url(APK_PATH);
            new RetrofitAppDownload.Builder().setContext(main).setDownloadEnum(DownloadEnum.NOTIFY).saveFile(true).setUrl(url).build();

            // Waits until exactly the 100000 bytes sent before the cut are on disk.
            waitFor(() -> FileSaveUtil.getFile("heal-app-1.1.apk").length() == 100000);
            // The same broadcast serves as the pause tap here and as the resume tap further on;
            // the text it waits for is that of notification 1.
            app.sendBroadcast(new Intent("com.HealDownloadService.Internal_1"));
            waitFor(() -> notificationMessage(app).equals("32%暂停中..."));
            assertEquals(100000, DownloadTask.instance.getDownLoadBean(url).getReadLength());
            // A piece read before the tap is written after it, beyond the saved length.
            byte[] served = fetch(server.getBaseUrl() + APK_PATH);
            // Appends bytes 100000 to 104095 (4096 bytes) straight to the file, so the file is
            // 104096 bytes long while the bean still records 100000.
            Files.write(FileSaveUtil.getFile("heal-app-1.1.apk").toPath(), Arrays.copyOfRange(served, 100000, 104096), StandardOpenOption.APPEND);

            app.sendBroadcast(new Intent("com.HealDownloadService.Internal_1"));
            waitFor(() -> DownloadTask.instance.getDownLoadBean(url) == null);
            // The first request carried "bytes=0-" and the resumed one starts at the file's real
            // length, 104096, not at the bean's read length.
            assertEquals(Arrays.asList("bytes=0-", "bytes=104096-"), line.ranges);
            // The whole file must match the served bytes exactly, so the appended piece and the
            // rest join without gap or overlap.
            assertArrayEquals(served, Files.readAllBytes(FileSaveUtil.getFile("heal-app-1.1.apk").toPath()));
            assertEquals(0, notificationManager(app).getActiveNotifications().length);
        } finally {
            // Releases the held first answer before stopping, so the server can shut down.
            line.stop();
        }
    }



    private static NotificationManager notificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The percent text of the download notification, as its RemoteViews show it. */
    private static String notificationMessage(Context context) {
        // Returns an empty string while there is no notification or view yet, so a waitFor poll
        // keeps trying instead of throwing.
        Notification notification = shadowOf(notificationManager(context)).getNotification(1);
        if (notification == null || notification.contentView == null) {
            return "";
        }
        // RemoteViews.apply inflates the layout into a throwaway parent so that the message
        // TextView can be found and read.
        FrameLayout parent = new FrameLayout(context);
        return ((TextView) notification.contentView.apply(context, parent).findViewById(R.id.message)).getText().toString();
    }




    /**
     * A line to the stub server that breaks: the first answer stops after CUT bytes and hangs, as
     * a dropped connection does; later requests pass whole, with their Range header.
     */
    private static class BrokenLine {
        private final HttpServer http;
        /**
         * Synchronized because exchanges run on the pool's threads while the test reads the Range
         * headers.
         */
        private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
        /**
         * Holds the first, cut-off answer open until stop() counts it down.
         */
        private final CountDownLatch release = new CountDownLatch(1);

        BrokenLine(final String target, final int cut) throws IOException {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // Without an executor, HttpServer handles exchanges on its one dispatcher thread, so
            // the held first answer would block every later request.
            http.setExecutor(Executors.newCachedThreadPool());
            http.createContext("/", exchange -> {
                String range = exchange.getRequestHeaders().getFirst("Range");
                ranges.add(range);
                // Forwards the same path to the target and passes on any Range header, so the
                // target serves the part asked for; Content-Range is copied back further down.
                HttpURLConnection connection = (HttpURLConnection) new URL(target + exchange.getRequestURI()).openConnection();
                if (range != null) {
                    connection.setRequestProperty("Range", range);
                }
                byte[] body = readAll(connection.getInputStream());
                if (connection.getHeaderField("Content-Range") != null) {
                    exchange.getResponseHeaders().set("Content-Range", connection.getHeaderField("Content-Range"));
                }
                // Declares the full body length, so after the cut the client sees a body that
                // stops short.
                exchange.sendResponseHeaders(connection.getResponseCode(), body.length);
                OutputStream out = exchange.getResponseBody();
                try {
                    // Only the first request, the only time the list holds one entry, is cut: part
                    // of the body is written and flushed, then the handler waits.
                    if (ranges.size() == 1) {
                        out.write(body, 0, cut);
                        out.flush();
                        release.await();
                    } else {
                        out.write(body);
                    }
                    out.close();
                } catch (InterruptedException | IOException e) {
                    exchange.close();
                }
            });
            http.start();
        }

        String url(String path) {
            return "http://127.0.0.1:" + http.getAddress().getPort() + path;
        }

        void stop() {
            release.countDown();
            http.stop(0);
        }
    }
}
