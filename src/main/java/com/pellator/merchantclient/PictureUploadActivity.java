/*
 * Shared base for daily-order screens where each required picture is captured, previewed and
 * uploaded. onRetry validates the login id and the OrderDetail passed in the intent, then builds
 * parallel arrays sized by getPictureItems and wires each picture's ImageView. Tapping a picture
 * opens the viewer in view mode, and otherwise starts a capture or shows an options menu. A
 * finished capture is shown, marked as uploading and handed to UploadPictureTask. Subclasses
 * supply the picture list, each picture's type and submit, which the confirm button calls only
 * after checkInput passes.
 */
package com.pellator.merchantclient;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pellator.merchantclient.base.BaseActivity;
import com.pellator.merchantclient.model.AppSessionManager;
import com.pellator.merchantclient.model.KeyValue;
import com.pellator.merchantclient.model.OrderDetail;
import com.pellator.merchantclient.util.AppExitHelper;
import com.pellator.merchantclient.util.BitmapSampler;
import com.pellator.merchantclient.util.CameraHelper;
import com.pellator.merchantclient.util.StorageUtil;
import com.pellator.merchantclient.util.StringUtils;

import java.io.File;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class PictureUploadActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener {
    /**
     * Created and registered only outside view mode; onDestroy unregisters it only when it was
     * set.
     */
    private UploadResultReceiver uploadReceiver;
    protected String merchantCode;
    protected OrderDetail orderData;
    /**
     * Holds IntPair entries; their order defines the index used by every per-picture array and by
     * the image view tags.
     */
    protected List pictureItems;
    protected ImageView[] imageViews;
    /**
     * Set when a capture returns with RESULT_OK, before its upload task runs; checkInput requires
     * every entry to be true.
     */
    protected boolean[] uploadedFlags;
    protected boolean viewMode = false;
    /**
     * Index of the last picture tapped in edit mode, read back when the capture result arrives; -1
     * until a picture is tapped.
     */
    private int currentIndex = -1;
    protected EditText remarkEdit;
    /**
     * Target of the current capture; replaced on each takePicture call that gets past the storage
     * permission check.
     */
    protected File photoFile;
    /**
     * Per-picture local paths; an empty entry makes a tap start a capture instead of showing the
     * menu.
     */
    protected String[] imagePaths;
    String[] uploadPaths;
    /**
     * Marks pictures that get the re-upload option in showPictureMenu; any set entry keeps the
     * re-upload description visible after a success.
     */
    boolean[] reUploadFlags;
    private TextView reUploadDescView;

    private void showPictureMenu(int index) {
        CharSequence[] items;
        // Menu positions are view and retake, plus re-upload only when reUploadFlags[index] is
        // set; ImageOptionsClickListener receives the index and the chosen position.
        if (reUploadFlags[index]) {
            items = new CharSequence[]{getString(R.string.view_picture), getString(R.string.re_take_picture), getString(R.string.re_upload_picture)};
        } else {
            items = new CharSequence[]{getString(R.string.view_picture), getString(R.string.re_take_picture)};
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(((IntPair) pictureItems.get(index)).nameId);
        builder.setItems(items, new ImageOptionsClickListener(this, index));
        builder.show();
    }

    void viewPicture(int index) {
        ArrayList<KeyValue> pictures = new ArrayList<KeyValue>();
        List<IntPair> list = getPictureItems();
        // Pairs each picture's name with imagePaths[i], so getPictureItems must return at least
        // imagePaths.length entries; the pager opens at index.
        for (int i = 0; i < imagePaths.length; i++) {
            pictures.add(new KeyValue(getString(list.get(i).nameId), imagePaths[i]));
        }
        Intent imageIntent = ImagePagerActivity.newIntent(this, pictures, index);
        startActivity(imageIntent);
    }

    void takePicture() {
        // Storage permission is checked before the file is created and camera permission after it.
        // A true return from requestPermission stops here, and a later grant re-enters takePicture
        // from the top.
        if (AppExitHelper.requestPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                R.string.need_write_external_storage_permission_save_image))
            return;

        photoFile = createPhotoFile();
        if(photoFile == null)
            return;

        if (AppExitHelper.requestPermission(this, Manifest.permission.CAMERA, R.string.need_camera_permission))
            return;

        CameraHelper.openCamera(this, photoFile);
    }

    private File createPhotoFile() {
        return StorageUtil.createCacheFile(this, createTimeStamp() + ".jpg");
    }

    String createTimeStamp() {
        // Resolution is one second: two calls within the same second give the same name, and this
        // applies to photo files and upload cache names alike.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return dateFormat.format(new Date());
    }

    protected abstract int getPictureType(int index);

    @Override
    public void onRetry() {
        setQrCodeVisible(false);

        merchantCode = AppSessionManager.getCurrentLoginId(this);
        Intent intent = getIntent();
        Object obj = intent.getSerializableExtra("data");
        // A missing login id, or a "data" extra that is not an OrderDetail, ends the screen with a
        // data-error toast.
        if (StringUtils.isEmpty(merchantCode) || obj == null || !(obj instanceof OrderDetail)) {
            showToastRes(R.string.data_error);
            finish();
            return;
        }

        orderData = (OrderDetail) obj;
        // Only daily orders with an order code are accepted; the "[!]" suffix tells this failure
        // apart from the one above.
        if (StringUtils.isEmpty(orderData.getOrderCode()) || !orderData.isDaily()) {
            showToast(getString(R.string.data_error) + "[!]");
            finish();
            return;
        }

        viewMode = intent.getBooleanExtra("isViewMode", false);

        pictureItems = getPictureItems();
        int count = pictureItems.size();
        imageViews = new ImageView[count];
        // Each item's layoutId must hold txt_name and img_picture views; the image tag stores the
        // index that onClick reads back.
        for (int i = 0; i < count; i++) {
            IntPair item = (IntPair) pictureItems.get(i);
            View view = findViewById(item.layoutId);
            TextView textView = (TextView) view.findViewById(R.id.txt_name);
            textView.setText(item.nameId);
            imageViews[i] = (ImageView) view.findViewById(R.id.img_picture);
            imageViews[i].setTag(i);
            imageViews[i].setOnClickListener(this);
            if (viewMode) {
                imageViews[i].setPadding(0, 0, 0, 0);
            }
        }
        // These arrays match imageViews in length, so one index addresses all of them.
        uploadedFlags = new boolean[count];
        uploadPaths = new String[count];
        reUploadFlags = new boolean[count];

        ScrollView scrollView = (ScrollView) findViewById(R.id.layout_scroll);
        scrollView.post(new ScrollToTopTask(this,scrollView));

        View confirmButton = findViewById(R.id.btn_confirm);
        if (confirmButton != null) {
            confirmButton.setOnClickListener(this);
        }
        remarkEdit = (EditText) findViewById(R.id.edit_remark);

        reUploadDescView = (TextView) findViewById(R.id.txt_re_upload_desc);

        if (!viewMode) {
            IntentFilter uploadFilter = new IntentFilter("com.pellator.merchantclient.BROADCAST");
            uploadReceiver = new UploadResultReceiver(this);

            LocalBroadcastManager.getInstance(this).registerReceiver(uploadReceiver, uploadFilter);
        }
    }

    // state: -1 failed, 0 uploading, 1 succeeded
    protected void setUploadState(ImageView imageView, int state) {
        // The state views are looked up in the image view's parent, so each picture layout must
        // hold both of them.
        ViewGroup container = (ViewGroup) imageView.getParent();
        View bgArea = container.findViewById(R.id.view_upload_state_background);
        ImageView mark = (ImageView) container.findViewById(R.id.img_upload_state);

        int color;
        int resId;
        switch (state) {
            case -1: {
                color = getResources().getColor(R.color.red);
                resId = R.drawable.ic_upload_failed;

                if (reUploadDescView != null) {
                    reUploadDescView.setVisibility(View.VISIBLE);
                }
            }
            break;
            case 1: {
                color = getResources().getColor(R.color.colorPrimary);
                resId = R.drawable.ic_upload_success;

                // A success hides the re-upload description only when no picture has reUploadFlags
                // set; for example, flags [false, true] keep it visible.
                boolean hasReItem = false;
                for (int i = 0; i < reUploadFlags.length; i++) {
                    if (reUploadFlags[i]) {
                        hasReItem = true;
                        break;
                    }
                }

                if (!hasReItem && reUploadDescView != null) {
                    reUploadDescView.setVisibility(View.GONE);
                }
            }
            break;
            case 0: {
                color = getResources().getColor(R.color.gold);
                resId = R.drawable.ic_uploading;
            }
            break;
            // Any other state returns before the views are touched.
            default:
                return;
        }
        bgArea.setBackgroundColor(color);
        bgArea.setVisibility(View.VISIBLE);
        mark.setImageResource(resId);
        mark.setVisibility(View.VISIBLE);

        // Only the uploading state animates the mark; the other states clear any animation on it.
        if (state == 0) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.upload);
            mark.startAnimation(animation);
        } else {
            mark.setAnimation(null);
        }
    }

    protected boolean checkInput() {
        // Stops at the first picture not captured: with flags [true, false, false], only the
        // second picture's name goes into the need_take_picture message.
        for (int i = 0; i < uploadedFlags.length; i++) {
            if (!uploadedFlags[i]) {
                String picture = getString(((IntPair) pictureItems.get(i)).nameId);
                String message = MessageFormat.format(getString(R.string.need_take_picture), picture);
                showToast(message);
                return false;
            }
        }

        return true;
    }

    protected abstract void submit();

    protected abstract List getPictureItems();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Only request code 1012 is handled here; other codes go to the superclass.
            case 1012: {
                if (resultCode == RESULT_OK) {
                    int index = currentIndex;
                    uploadedFlags[index] = true;

                    String path = photoFile.getAbsolutePath();
                    // The photo is decoded, sampled to the image view's current size, before it is
                    // shown.
                    Bitmap bitmap = BitmapSampler.decodeSampled(path, imageViews[index].getWidth(), imageViews[index].getHeight());
                    imageViews[index].setImageBitmap(bitmap);
                    imageViews[index].setPadding(0, 0, 0, 0);
                    setUploadState(imageViews[index], 0);

                    new UploadPictureTask(this, index, path).execute();
                }
            }
            break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm: {
                if (checkInput()) {
                    submit();
                }
            }
            break;

            case R.id.img_picture: {
                Object tag = view.getTag();
                // A missing or non-Integer tag falls back to picture 0.
                int index = 0;
                if (tag != null && tag instanceof Integer) {
                    index = (Integer) tag;
                }

                if (viewMode) {
                    viewPicture(index);
                } else {
                    // Remembered so onActivityResult can tell which picture the capture belongs
                    // to.
                    currentIndex = index;
                    if (StringUtils.isEmpty(imagePaths[index])) {
                        takePicture();
                    } else {
                        showPictureMenu(index);
                    }
                }
            }
            break;

            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (uploadReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadReceiver);
        }
    }

    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first permission and its result are read; null or empty arrays are ignored.
        if(permissions == null || permissions.length <= 0 || grantResults == null ||grantResults.length <= 0)
            return;

        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
            // 0 is PackageManager.PERMISSION_GRANTED; a grant restarts takePicture, which checks
            // both permissions again.
            if (grantResults[0] == 0) {
                takePicture();
            } else {
                showToastRes(R.string.need_write_external_storage_permission_save_image);
            }
        } else if (Manifest.permission.CAMERA.equals(permissions[0])) {
            if (grantResults[0] == 0) {
                takePicture();
            } else {
                showToastRes(R.string.need_camera_permission);
            }
        }
    }
}
