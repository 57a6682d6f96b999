package com.torverel.app.activity.common.qrcode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code128Reader;
import com.google.zxing.qrcode.QRCodeReader;
import com.torverel.app.AppTestCase;
import com.torverel.app.R;
import com.torverel.app.base.bean.Patient;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class QrCodeTest extends AppTestCase {

    /** The patient opens the dialysis card from the "my" tab: the card number hidden, the QR and bar codes of it, then the number shown. */
    @Test
    public void dialysisCardCodes() throws Exception {
        Activity main = login("13800000001", "pat123");
        tap(main.findViewById(R.id.my_bottom));
        tap(main.findViewById(R.id.my_xtkh_layout));
        Activity card = phone.top();
        assertTrue(card instanceof QrCodeActivity);
        TextView number = (TextView) card.findViewById(R.id.code_number);
        assertEquals("430********* 点击查看卡号", number.getText().toString());

        assertEquals("430100005001", new QRCodeReader().decode(binary(card, R.id.qr_code)).getText());
        assertEquals("430100005001", new Code128Reader().decode(binary(card, R.id.bar_code)).getText());

        tap(number);
        assertEquals("430100005001 点击隐藏卡号", number.getText().toString());
        tap(card.findViewById(R.id.bar_code));
        assertEquals("430********* 点击查看卡号", number.getText().toString());
    }

    /** A patient whose hospital record has an empty card number opens the card without a number. */
    @Test
    public void aPatientWithoutACardNumber() {
        Activity main = login("13800000001", "pat123");
        Patient.setXtkh("");
        tap(main.findViewById(R.id.my_bottom));
        tap(main.findViewById(R.id.my_xtkh_layout));
        Activity card = phone.top();
        assertTrue(card instanceof QrCodeActivity);
        assertEquals(" 点击查看卡号", ((TextView) card.findViewById(R.id.code_number)).getText().toString());
    }

    /**
     * The image that the screen shows, as zxing reads it. The screen makes it on a worker thread,
     * which the phone does not wait for, so this waits for it to arrive.
     */
    private static BinaryBitmap binary(Activity activity, int id) {
        ImageView image = (ImageView) activity.findViewById(id);
        waitFor(() -> image.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
    }

}
