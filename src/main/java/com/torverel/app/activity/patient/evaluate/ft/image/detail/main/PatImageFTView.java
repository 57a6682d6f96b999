/*
 * Callback the save presenter fires after a successful save, before the screen closes.
 */
package com.torverel.app.activity.patient.evaluate.ft.image.detail.main;

interface PatImageFTView {
    void onSaveSuccess();
}
