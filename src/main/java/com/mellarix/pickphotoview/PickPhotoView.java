package com.mellarix.pickphotoview;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the photo picker (PickPhotoActivity) for a result. The chosen paths come back with result
 * code PICK_RESULT_CODE as an ArrayList of String under INTENT_IMG_LIST_SELECT; a cropped pick
 * comes back with CROP_RESULT_CODE and the cropped Bitmap under "data". The picker is started
 * with request code PICK_REQUEST_CODE.
 */
public class PickPhotoView {

    public static final int PICK_REQUEST_CODE = 21793;
    public static final int PICK_RESULT_CODE = 21793;
    public static final int CROP_RESULT_CODE = 30569;
    public static final String INTENT_IMG_LIST_SELECT = "intent_img_list_select";

    static final String INTENT_PICK_SIZE = "intent_pick_size";
    static final String INTENT_CROPPED = "intent_cropped";

    public static class Builder {
        private Activity activity;
        private int pickPhotoSize = 1;
        private boolean cropped;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Most photos the user may choose.
         */
        public Builder setPickPhotoSize(int pickPhotoSize) {
            this.pickPhotoSize = pickPhotoSize;
            return this;
        }

        /**
         * Crop the chosen photo to a square instead of returning its path.
         */
        public Builder setCropped(boolean cropped) {
            this.cropped = cropped;
            return this;
        }

        public void start() {
            Intent intent = new Intent(activity, PickPhotoActivity.class);
            intent.putExtra(INTENT_PICK_SIZE, pickPhotoSize);
            intent.putExtra(INTENT_CROPPED, cropped);
            activity.startActivityForResult(intent, PICK_REQUEST_CODE);
        }
    }
}
