/*
 * Static helpers used across the app: double-press exit timing, keyboard hiding, string trimming,
 * date comparison and age, dictionary inversion, base64 and bitmap conversion, bounded image
 * decoding with EXIF rotation, and QR or Code 128 rendering through ZXing. Only exit keeps state,
 * the time of the last unanswered Back press; the other methods work on their arguments alone. The
 * two compressScale overloads share getScaleRatio: the path version decodes at a reduced sample
 * size, then hands the result to the bitmap version for exact scaling.
 */
package com.torverel.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.torverel.app.base.application.MApplication;
import com.torverel.common.widget.MToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 通用工具类
 */
public class CommonUtil {

    // 两次返回键退出的最大间隔
    private static final int EXIT_INTERVAL = 2000;
    // 上一次按返回键的时间
    private static long exitTime;

    /**
     * 再按一次退出程序
     */
    public static void exit() {
        long currentTime = System.currentTimeMillis();
        // exitTime starts at 0, so the first press always shows the toast. Presses 1500 ms apart
        // exit; presses 2500 ms apart only show the toast again and restart the window.
        if (currentTime - exitTime > EXIT_INTERVAL) {
            MToast.makeText("再按一次退出程序");
            exitTime = currentTime;
        } else {
            MApplication.getInstance().exit();
        }
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 隐藏当前获得焦点的控件的软键盘，context必须是Activity
     */
    public static void hideSoftInput(Context context) {
        // The cast fails for a non-Activity context. With no focused view there is no keyboard
        // target, so nothing is done.
        View view = ((Activity) context).getCurrentFocus();
        if (view != null) {
            hideSoftInput(context, view);
        }
    }

    /**
     * 获取屏幕大小，x为宽，y为高（像素）
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * 截取字符串，超过长度时以...结尾
     */
    public static String getSubString(String str, int length) {
        // Null passes through. The cut counts chars and the dots are added on top, so ("abcdef",
        // 4) gives "abcd..." of length 7.
        if (str != null && str.length() > length) {
            return str.substring(0, length) + "...";
        }
        return str;
    }

    /**
     * 比较日期，格式yyyy-MM-dd或yyyy-MM-dd HH:mm:ss
     *
     * @return date1晚于date2时返回true；相同、更早或无法解析时返回false
     */
    public static boolean compare_date(String date1, String date2) {
        try {
            // Each side picks its own pattern, so a date-only value is compared as midnight of
            // that day.
            return parseDate(date1).after(parseDate(date2));
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static Date parseDate(String date) throws ParseException {
        // The pattern is chosen by length alone: up to 10 characters parses as a date, anything
        // longer as date and time. parse reads from the start and ignores trailing text, but
        // throws ParseException if the start doesn't match.
        String pattern = date.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
    }

    /**
     * 根据出生日期（yyyy-MM-dd开头）计算周岁，无法解析时返回0
     */
    public static int getAgeFromDate(String birthday) {
        Calendar birth = Calendar.getInstance();
        try {
            // Only the leading yyyy-MM-dd is read; any time after it is ignored by parse.
            birth.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(birthday));
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        Calendar now = Calendar.getInstance();
        // Calendar months are 0-based on both sides, so the comparison below stays consistent. A
        // birthday one day later in the current month makes the age one less than the year
        // difference.
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // 今年生日还没到，少算一岁
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    /**
     * 把字典 类型 -> (代码 -> 名称) 反转为 类型 -> (名称 -> 代码)
     */
    public static Map<String, Map<String, String>> getMapContainMap_Opposite(Map<String, Map<String, String>> map) {
        Map<String, Map<String, String>> opposite = new HashMap<>();
        for (Map.Entry<String, Map<String, String>> entry : map.entrySet()) {
            // Fresh maps are built, so the input is left as it is.
            Map<String, String> inner = new HashMap<>();
            for (Map.Entry<String, String> innerEntry : entry.getValue().entrySet()) {
                // Two codes with the same name collapse into one entry; which code survives
                // depends on HashMap iteration order.
                inner.put(innerEntry.getValue(), innerEntry.getKey());
            }
            opposite.put(entry.getKey(), inner);
        }
        return opposite;
    }

    /**
     * base64字符串转为UTF-8文本
     */
    public static String base64ToString(String base64) {
        try {
            // Every Java platform supports UTF-8, so the catch branch is not reached in practice.
            // Malformed base64 makes Base64.decode throw IllegalArgumentException instead.
            return new String(Base64.decode(base64, Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * base64字符串转为图片，无法解码时返回null
     */
    public static Bitmap base64ToBitmap(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        // decodeByteArray gives null for bytes that are not an image; bad base64 throws before
        // that point.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 图片按JPEG压缩后转为base64字符串
     *
     * @param quality 压缩质量 0-100
     */
    public static String bitmapToBase64(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG has no alpha, so transparent areas do not survive.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // NO_WRAP keeps the result on one line with no newlines.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 读取资源图片。不是位图的drawable（如shape）按其固有大小画成位图，没有固有大小时为1x1
     */
    public static Bitmap getBitmap(Resources resources, int resId) {
        Drawable drawable = ResourcesCompat.getDrawable(resources, resId, null);
        if (drawable instanceof BitmapDrawable) {
            // Returns the drawable's own bitmap, not a copy.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Shapes without a set size report -1, which becomes 1 pixel.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 按路径读取图片并缩小到能放进 maxWidth x maxHeight 的框内（横竖方向都可），保持宽高比
     */
    public static Bitmap compressScale(String path, float maxWidth, float maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Decoding at a reduced sample size first keeps a large photo from being read in full.
        float ratio = getScaleRatio(options.outWidth, options.outHeight, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        // The ratio truncates and the decoder uses powers of two. Fitting 4000x3000 into a
        // 1920x1080 box gives ratio 2.78 and sample 2, so the file decodes at 2000x1500, which the
        // second pass scales by 1.39 to 1440x1080.
        options.inSampleSize = Math.max((int) ratio, 1);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        return compressScale(bitmap, maxWidth, maxHeight);
    }

    /**
     * 把图片缩小到能放进 maxWidth x maxHeight 的框内（横竖方向都可），保持宽高比；已经够小时原样返回
     */
    public static Bitmap compressScale(Bitmap bitmap, float maxWidth, float maxHeight) {
        float ratio = getScaleRatio(bitmap.getWidth(), bitmap.getHeight(), maxWidth, maxHeight);
        if (ratio <= 1) {
            // Already inside the box, so the same instance is returned, not a copy.
            return bitmap;
        }
        // Rounded and kept at least 1, so a very thin image still yields a valid bitmap size.
        int width = Math.max(Math.round(bitmap.getWidth() / ratio), 1);
        int height = Math.max(Math.round(bitmap.getHeight() / ratio), 1);
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * How many times the image is larger than the box, matching long side to long side. For a
     * 4000x3000 photo and a 1920x1080 box this is max(4000/1920, 3000/1080) = 2.78.
     */
    private static float getScaleRatio(int width, int height, float maxWidth, float maxHeight) {
        float longSide = Math.max(width, height);
        float shortSide = Math.min(width, height);
        float boxLong = Math.max(maxWidth, maxHeight);
        float boxShort = Math.min(maxWidth, maxHeight);
        // The long side is matched to the box's long side, so a portrait photo fits a landscape
        // box turned sideways; the larger overflow decides.
        return Math.max(longSide / boxLong, shortSide / boxShort);
    }

    /**
     * 读取照片EXIF中的旋转角度：0、90、180或270
     */
    public static int getRotate(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // Flipped and transposed orientations, and missing tags, fall to default and give 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An unreadable file counts as not rotated.
            return 0;
        }
    }

    /**
     * 顺时针旋转图片
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // For 90 or 270 the result's width and height are swapped; filter true smooths the
        // resampling.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 生成二维码图片，失败时返回null
     */
    public static Bitmap CreateQrBitmap(String content, int width, int height) {
        return createCodeBitmap(content, BarcodeFormat.QR_CODE, width, height);
    }

    /**
     * 生成条形码图片（Code 128），失败时返回null
     */
    public static Bitmap CreateBarCodeBitmap(String content, int width, int height) {
        return createCodeBitmap(content, BarcodeFormat.CODE_128, width, height);
    }

    private static Bitmap createCodeBitmap(String content, BarcodeFormat format, int width, int height) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 lets non-ASCII text be encoded; margin 1 keeps a one-module quiet zone around the
        // code.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(content, format, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        // The matrix may come back larger than asked when the code needs more modules.
        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();
        int[] pixels = new int[matrixWidth * matrixHeight];
        for (int y = 0; y < matrixHeight; y++) {
            for (int x = 0; x < matrixWidth; x++) {
                // Row-major index: pixel (x, y) sits at y * matrixWidth + x, matching the stride
                // passed to setPixels.
                pixels[y * matrixWidth + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
        return bitmap;
    }
}
