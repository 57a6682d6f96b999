package com.torverel.common.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 图片硬盘缓存: bitmaps are kept as PNG files in the app's cache folder, named by the MD5 of their
 * key. When the folder grows past MAX_SIZE the least recently used files are deleted.
 */
public class DiskLruCacheUtil {

    private static final long MAX_SIZE = 10 * 1024 * 1024;
    private File cacheDir;

    public DiskLruCacheUtil(Context context) {
        cacheDir = new File(context.getCacheDir(), "bitmap");
        cacheDir.mkdirs();
    }

    /**
     * Returns null when the key was never stored.
     */
    public Bitmap getBitmapFromDiskCache(String key) {
        File file = new File(cacheDir, hashKey(key));
        if (!file.exists()) {
            return null;
        }
        file.setLastModified(System.currentTimeMillis());
        return BitmapFactory.decodeFile(file.getPath());
    }

    public void addBitmapToDiskCache(String key, Bitmap bitmap) {
        File file = new File(cacheDir, hashKey(key));
        try {
            OutputStream outputStream = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            } finally {
                outputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        trimToSize();
    }

    /**
     * Deletes the file used longest ago until the folder fits in MAX_SIZE.
     */
    private void trimToSize() {
        File[] files = cacheDir.listFiles();
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        while (size > MAX_SIZE) {
            File oldest = null;
            for (File file : files) {
                if (file.exists() && (oldest == null || file.lastModified() < oldest.lastModified())) {
                    oldest = file;
                }
            }
            size -= oldest.length();
            oldest.delete();
        }
    }

    private String hashKey(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
