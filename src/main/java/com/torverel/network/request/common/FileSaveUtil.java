package com.torverel.network.request.common;

import android.os.Environment;

import com.torverel.app.base.application.MApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 下载文件存储: files live in the app's external Download folder, named by the last part of their
 * URL.
 */
public class FileSaveUtil {

    /**
     * Example: "http://host/files/a.pdf" gives "a.pdf".
     */
    public static String getFileName(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    public static File getFile(String fileName) {
        File dir = MApplication.getInstance().getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return new File(dir, fileName);
    }

    public static boolean exist(String fileName) {
        return getFile(fileName).exists();
    }

    public static boolean deleteFile(String fileName) {
        return getFile(fileName).delete();
    }

    /**
     * Appends the stream to the file, so a download resumed with a Range header continues the
     * part already saved. Callers delete an old file before a new download.
     */
    public static File saveFile(InputStream inputStream, String fileName) throws IOException {
        File file = getFile(fileName);
        file.getParentFile().mkdirs();
        OutputStream outputStream = new FileOutputStream(file, true);
        try {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
        } finally {
            outputStream.close();
            inputStream.close();
        }
        return file;
    }
}
