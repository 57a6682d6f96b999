/*
 * Lists every image path the media store returns, newest modified first, in a three-column grid,
 * but only after storage read permission is granted; a refusal closes the screen. The caller's
 * intent sets the selection limit and the crop flag. Taps add or remove paths in selectList, which
 * the grid binding, the counter and the result all read, so each change refreshes both the counter
 * and the grid. On done, a plain pick returns the list, while a cropped pick returns an upright
 * CROP_SIZE square bitmap made from the first chosen path.
 */
package com.mellarix.pickphotoview;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.mellarix.pickphotoview.util.PickUtils;
import com.torverel.app.R;
import com.torverel.custom.widget.adapter.listView.CustomAdapter;
import com.torverel.custom.widget.adapter.listView.ViewHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker screen: a grid of the device's images (MediaStore, newest first). Tapping an image
 * selects or unselects it, up to the number asked for; "完成" returns the selection as
 * PickPhotoView describes. Back returns nothing.
 */
public class PickPhotoActivity extends InitActivity {

    private static final int COLUMNS = 3;
    // Side of the square bitmap returned by a cropped pick.
    private static final int CROP_SIZE = 300;

    private int pickPhotoSize;
    private boolean cropped;
    /**
     * Chosen paths in tap order, never repeated, because a tap on a path already chosen removes
     * it.
     */
    private ArrayList<String> selectList = new ArrayList<>();
    private CustomAdapter<String> adapter;
    private TextView pick_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.heal_app_pick_photo_activity);
        pickPhotoSize = getIntent().getIntExtra(PickPhotoView.INTENT_PICK_SIZE, 1);
        cropped = getIntent().getBooleanExtra(PickPhotoView.INTENT_CROPPED, false);
        pick_count = (TextView) findViewById(R.id.pick_count);
        // Runs before permission is settled, so the counter shows 0 of the limit while the grid is
        // still empty.
        showCount();
        findViewById(R.id.pick_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        checkPermissions(WRITE_EXTERNAL_STORAGE_CODE, "选择照片需要读取手机存储",
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionCallable() {
                    @Override
                    public void hasPermissions(int requestCode, List<String> perms) {
                        showPhotos();
                    }

                    @Override
                    public void permissionsDenied(int requestCode, List<String> perms) {
                        finish();
                    }
                });
    }

    private void showPhotos() {
        // Cell side in pixels: the screen width less the two 2dp gaps between three columns, split
        // three ways. At 1080px wide and density 3, dp2px(2) is 6, so (1080 − 12) / 3 = 356.
        final int size = (PickUtils.getInstance(this).getWidthPixels() - PickUtils.getInstance(this).dp2px(2) * (COLUMNS - 1)) / COLUMNS;
        adapter = new CustomAdapter<String>(this, queryImages(), R.layout.heal_app_pick_photo_item) {
            @Override
            public void convert(ViewHolder holder, String path, int position) {
                ImageView image = holder.getView(R.id.pick_image);
                image.getLayoutParams().height = size;
                Glide.with(PickPhotoActivity.this).load(new File(path)).centerCrop().into(image);
                // Rows are recycled, so the check state is set from selectList on every bind
                // rather than kept in the view.
                holder.setCheckBox(R.id.pick_check, selectList.contains(path));
            }
        };
        GridView pick_grid = (GridView) findViewById(R.id.pick_grid);
        pick_grid.setAdapter(adapter);
        pick_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = adapter.getItem(position);
                // A tap on a chosen path always unselects it, even when the limit is reached.
                if (selectList.contains(path)) {
                    selectList.remove(path);
                } else if (selectList.size() < pickPhotoSize) {
                    selectList.add(path);
                } else {
                    // At the limit nothing changes, so the counter and the grid are not refreshed.
                    Toast.makeText(PickPhotoActivity.this, "最多选择" + pickPhotoSize + "张", Toast.LENGTH_SHORT).show();
                    return;
                }
                showCount();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Paths of the images on external storage, newest first.
     */
    private List<String> queryImages() {
        List<String> paths = new ArrayList<>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows without a path are skipped; a null cursor leaves the grid empty.
                if (path != null) {
                    paths.add(path);
                }
            }
            cursor.close();
        }
        return paths;
    }

    private void showCount() {
        pick_count.setText("已选 " + selectList.size() + "/" + pickPhotoSize);
    }

    private void done() {
        // Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
        if (selectList.isEmpty()) {
            finish();
            return;
        }
        Intent data = new Intent();
        if (cropped) {
            // Only the first selected path is cropped, even if the limit allowed more.
            Bitmap bitmap = cropSquare(selectList.get(0));
            if (bitmap == null) {
                Toast.makeText(this, "图片无法读取", Toast.LENGTH_SHORT).show();
                // The screen stays open so the user can change the selection and try again.
                return;
            }
            data.putExtra("data", bitmap);
            setResult(PickPhotoView.CROP_RESULT_CODE, data);
        } else {
            data.putExtra(PickPhotoView.INTENT_IMG_LIST_SELECT, selectList);
            setResult(PickPhotoView.PICK_RESULT_CODE, data);
        }
        finish();
    }

    /**
     * The centre square of the image, upright and scaled to CROP_SIZE. The file is decoded at
     * the smallest power-of-two reduction that still covers CROP_SIZE.
     */
    private Bitmap cropSquare(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size while the short side at the next size would still be at least
        // CROP_SIZE. For a 4000x3000 photo, 3000/2, 3000/4 and 3000/8 stay at or above 300 but
        // 3000/16 = 187 does not, so the file is decoded at 1/8, about 500x375.
        while (Math.min(options.outWidth, options.outHeight) / (sampleSize * 2) >= CROP_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int degree = 0;
        try {
            // Only the three plain rotations are handled; flipped or transposed orientations, and
            // a file whose EXIF can't be read, keep degree 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            // Rotating first makes the centre crop below come from the upright picture.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        // Takes the centred square and scales it to CROP_SIZE x CROP_SIZE. OPTIONS_RECYCLE_INPUT
        // recycles the bitmap passed in, so that bitmap must not be used afterwards.
        return ThumbnailUtils.extractThumbnail(bitmap, CROP_SIZE, CROP_SIZE, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
