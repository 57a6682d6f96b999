/*
 * Checks the app update flow against a local server whose store is given a newer version 1.1
 * before each test and restored after it. Logging in as a patient triggers the version check on
 * the main screen, and the basic settings screen triggers it by hand. The tests follow what the
 * dialogs offer: downloading, installing a file already saved whole, fetching again when the saved
 * file is short, not repeating a refused offer on a start, and offering again after a failed
 * download. Dialog buttons are clicked and the main looper is idled so their listeners run.
 */
package com.torverel.app.base.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Looper;
import android.widget.TextView;

import com.torverel.app.AppTestCase;
import com.torverel.app.R;
import com.torverel.app.activity.common.basic.BasicOperationActivity;
import com.torverel.app.base.application.MApplication;
import com.torverel.app.mvp.common.presenter.CommonPresenter;
import com.torverel.network.request.common.FileSaveUtil;
import com.torverel.network.request.retrofit.download.DownloadTask;
import com.torverel.stub.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends AppTestCase {

    private static final String APK = "heal-app-1.1.apk";
    /**
     * 307200 bytes is 300 × 1024, which the progress dialog shows as 300.0KB/300.0KB once the
     * download is done.
     */
    private static final int APK_SIZE = 307200;

    private Store.Version published;

    @Before
    public void publishNewerVersion() {
        // A fresh start: Robolectric does not destroy the activities of earlier tests, so they are
        // still listed, and Update shows its install prompt on the last one listed.
        MApplication.getInstance().getAllActivity().clear();
        // The store's version is kept here and put back in restoreVersion, so tests after this
        // class see the store unchanged.
        published = server.getStore().version;
        server.getStore().version = version("1.1", "App/Download/" + APK);
    }

    @After
    public void restoreVersion() {
        server.getStore().version = published;
    }

    @Test
    public void patientMainOffersTheNewVersionAndSavesItWhole() throws IOException {
        login("13800000001", "pat123");
        AlertDialog offer = latestDialog();
        assertTrue(message(offer), message(offer).contains("检测到新版本1.1，是否更新？"));
        click(offer, AlertDialog.BUTTON_POSITIVE);

        waitFor(() -> message(latestDialog()).contains("新版本1.1已下载完毕，当前版本是1.0，是否安装新版本？"));
        // The saved file must equal, byte for byte, what the server serves at the version's URL.
        assertArrayEquals(fetch(server.getBaseUrl() + "/App/Download/" + APK), Files.readAllBytes(FileSaveUtil.getFile(APK).toPath()));
        ProgressDialog progress = progressDialog();
        assertEquals(APK_SIZE, progress.getMax());
        assertEquals("300.0KB/300.0KB", ((TextView) progress.findViewById(
                Resources.getSystem().getIdentifier("progress_number", "id", "android"))).getText().toString());
    }

    @Test
    public void aManualCheckSaysWhenTheVersionIsTheLatest() {
        // With the original version back, the check finds nothing newer and only shows a toast.
        server.getStore().version = published;
        checkFromBasicOperation(login("13800000001", "pat123"));
        assertEquals("当前已是最新版本！", phone.lastToast());
    }

    @Test
    public void aWholeSavedFileIsOfferedForInstallAndAPartOneIsFetchedAgain() throws IOException {
        Activity main = login("13800000001", "pat123");
        click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        byte[] whole = fetch(server.getBaseUrl() + "/App/Download/" + APK);
        File apk = FileSaveUtil.getFile(APK);
        apk.getParentFile().mkdirs();

        Files.write(apk.toPath(), whole);
        Activity basic = checkFromBasicOperation(main);
        assertTrue(message(latestDialog()), message(latestDialog()).contains("在您手机上发现新版本1.1，是否安装？"));
        click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);

        // The saved file is cut to 100000 of its 307200 bytes; the check then offers the download
        // again and deletes the short file.
        Files.write(apk.toPath(), Arrays.copyOf(whole, 100000));
        tap(basic.findViewById(R.id.update_layout));
        assertTrue(message(latestDialog()), message(latestDialog()).contains("检测到新版本1.1，是否更新？"));
        assertFalse(apk.exists());
    }

    @Test
    public void aRefusedOfferIsNotRepeatedOnTheNextStartWithinTenHoursButOnAManualCheck() {
        Activity main = login("13800000001", "pat123");
        AlertDialog offer = latestDialog();
        click(offer, AlertDialog.BUTTON_NEGATIVE);

        // What the main screen does on its next start.
        new CommonPresenter(main).getVersion(true);
        phone.settle();
        // Reference equality: no new dialog was shown, so the latest one is still the refused
        // offer.
        assertTrue(latestDialog() == offer);
        // Asked for, the check offers it still.
        checkFromBasicOperation(main);
        assertTrue(latestDialog() != offer);
        assertTrue(message(latestDialog()), message(latestDialog()).contains("检测到新版本1.1，是否更新？"));
    }

    @Test
    public void aFailedDownloadLeavesNoTaskSoTheNextCheckOffersItAgain() {
        server.getStore().version = version("1.1", "App/Download/heal-app-missing.apk");
        String url = server.getBaseUrl() + "/App/Download/heal-app-missing.apk";
        Activity main = login("13800000001", "pat123");
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);

        // The 404 page is read as the download and the progress closes; then the download fails,
        // on the main thread, which drops its task.
        waitFor(() -> !progressDialog().isShowing() && DownloadTask.instance.getDownLoadBean(url) == null);
        assertNull(DownloadTask.instance.getDownLoadBean(url));
        assertNull(DownloadTask.instance.getTask(url));
        assertFalse(FileSaveUtil.exist("heal-app-missing.apk"));
        checkFromBasicOperation(main);
        assertTrue(message(latestDialog()), message(latestDialog()).contains("检测到新版本1.1，是否更新？"));
    }

    private static Store.Version version(String name, String url) {
        Store.Version version = new Store.Version();
        version.versionCode = "2";
        version.versionName = name;
        version.url = url;
        // fileLength is sent as a string and matches APK_SIZE, the size the progress dialog uses
        // as its maximum.
        version.fileLength = "" + APK_SIZE;
        return version;
    }

    /** My tab, 基本设置, 检查更新. */
    private Activity checkFromBasicOperation(Activity main) {
        tap(main.findViewById(R.id.my_bottom));
        tap(main.findViewById(R.id.my_base_operation));
        Activity basic = phone.settle();
        assertTrue(basic instanceof BasicOperationActivity);
        tap(basic.findViewById(R.id.update_layout));
        return basic;
    }

    /** Dialogs run their buttons' listeners from the main looper. */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Without idling the main looper, the click's listener would not yet have run when the
        // caller checks the next dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        // A null dialog gives an empty message, so the contains checks fail with that message
        // rather than with a NullPointerException.
        return dialog == null ? "" : String.valueOf(shadowOf((AlertDialog) dialog).getMessage());
    }


}
