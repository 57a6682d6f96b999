/*
 * Callback through which the presenter delivers a decoded picture to the fragment that implements
 * it.
 */
package com.torverel.app.activity.patient.evaluate.ft.image.detail.bitmap;

import android.graphics.Bitmap;

interface PatImageFTBitmapView {

    void onPeritonealBitmap(Bitmap bitmap);

}
