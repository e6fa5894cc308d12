/*
 * Edits a stored feedback entry whose id arrives in the "integer_key" extra. The entry and its
 * attachments are loaded from FeedbackDbMgr, and its fields are shown in editable inputs. Saving
 * copies the inputs back, rewrites the attachment rows only if images were added or removed, marks
 * the entry unsent, stores it and returns its id with RESULT_OK. Images are added from a popup:
 * the gallery choice requests storage permission (1003) and then picks an image (1001), and the
 * camera choice requests camera permission (1004) and then captures to a file (1002).
 * takePhotoPath is kept in saved state so the capture result can still find its file after
 * recreation.
 */
package com.welrorel.mbfvag.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jaltanex.aframework.common.GlobalVer;
import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.callback.PermissionListener;
import com.welrorel.mbfvag.feedback.FeedbackMgr;
import com.welrorel.mbfvag.feedback.db.FeedAttachBean;
import com.welrorel.mbfvag.feedback.db.FeedbackBean;
import com.welrorel.mbfvag.feedback.db.FeedbackDbMgr;
import com.welrorel.mbfvag.ui.adapter.ImageAttachAdapter;
import com.welrorel.mbfvag.ui.popwin.OperationButtonPopWin;
import com.welrorel.mbfvag.utils.DisplayUtil;
import com.welrorel.mbfvag.utils.ScreenUtils;
import com.welrorel.mbfvag.utils.ViewUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FeedbackEditActivity extends UiBaseActivity implements
        View.OnClickListener, OperationButtonPopWin.OnClickListener, PermissionListener {
    @BindView(R.id.titleText)
    TextView titleText;
    @BindView(R.id.brand_edit)
    EditText brandEdit;
    @BindView(R.id.model_edit)
    EditText modelEdit;
    @BindView(R.id.capacity_edit)
    EditText capacityEdit;
    @BindView(R.id.year_edit)
    EditText yearEdit;
    @BindView(R.id.description_edit)
    EditText descriptionEdit;
    @BindView(R.id.image_list)
    RecyclerView imageList;
    @BindView(R.id.add_image_button)
    Button addImageButton;

    /**
     * Edited only in memory; the database sees changes only when save runs with imageAttachChanged
     * set.
     */
    private List<FeedAttachBean> attachBeanList;
    private FeedbackBean feedbackBean;
    private FeedbackDbMgr feedbackDbMgr;

    private ImageAttachAdapter attachAdapter;
    /**
     * Absolute path of the file the camera was asked to write.
     */
    private String takePhotoPath;

    /**
     * Set by any add or remove; leaving it false makes save skip the attachment rows.
     */
    private boolean imageAttachChanged = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback_edit;
    }

    @Override
    protected void initData() {
        super.initData();
        // -1 when the extra is missing.
        int id = getIntent().getIntExtra("integer_key", -1);
        feedbackDbMgr = FeedbackMgr.getInstance().getFeedbackDbMgr();
        feedbackBean = feedbackDbMgr.getFeedback(id);
        if (feedbackBean == null) {
            // finish() does not end this method, so the attachment list is still loaded, and
            // fillView checks the bean again.
            finish();
        }
        attachBeanList = feedbackDbMgr.getAttachList(id);
    }

    @Override
    protected void initView() {
        super.initView();

        ViewGroup.LayoutParams params = descriptionEdit.getLayoutParams();
        ScreenUtils screenUtils = new ScreenUtils(this);
        // Height is the screen width minus 30dp, times 0.6; e.g. width 1080px at density 3 gives
        // (1080 − 90) × 0.6 = 594px.
        params.height = (int)((screenUtils.getWidth() - DisplayUtil.dip2px(this, 30.0f)) * 0.6);

        imageList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    protected void fillView() {
        super.fillView();
        if (feedbackBean == null) {
            return;
        }
        titleText.setText(R.string.edit);
        brandEdit.setText(feedbackBean.getBrand());
        modelEdit.setText(feedbackBean.getModel());
        capacityEdit.setText(feedbackBean.getCapacity());
        yearEdit.setText(feedbackBean.getYear());
        descriptionEdit.setText(feedbackBean.getDescription());

        // Puts each cursor after the prefilled text.
        ViewUtils.defaultTextCursorEnd(brandEdit);
        ViewUtils.defaultTextCursorEnd(modelEdit);
        ViewUtils.defaultTextCursorEnd(capacityEdit);
        ViewUtils.defaultTextCursorEnd(yearEdit);
        ViewUtils.defaultTextCursorEnd(descriptionEdit);

        fillImageList();
    }

    private void fillImageList() {
        // The adapter is built once, with this activity as its click listener; later calls only
        // hand it the current list.
        if (attachAdapter == null) {
            attachAdapter = new ImageAttachAdapter();
            attachAdapter.initContext(this);
            attachAdapter.initOnClickListener(this);
            attachAdapter.initItemList(attachBeanList);
            imageList.setAdapter(attachAdapter);
        } else {
            attachAdapter.setContent(attachBeanList);
        }
    }

    private void onAddImageClick(){
        new OperationButtonPopWin(this, null, new String[]{getString(R.string.gallery), getString(R.string.camera)},
                this, addImageButton);
    }

    private void onSaveClick() {
        // Inputs are copied as typed, without validation.
        feedbackBean.setBrand(brandEdit.getText().toString());
        feedbackBean.setModel(modelEdit.getText().toString());
        feedbackBean.setCapacity(capacityEdit.getText().toString());
        feedbackBean.setYear(yearEdit.getText().toString());
        feedbackBean.setDescription(descriptionEdit.getText().toString());

        if (imageAttachChanged) {
            // Removes every attachment row of this entry and re-adds the whole current list.
            feedbackDbMgr.deleteAttach(feedbackBean.getId());
            feedbackDbMgr.addAttach2Feedback(attachBeanList);
        }
        // Every save stamps the current time in milliseconds and clears the sent flag, so an
        // edited entry counts as unsent again.
        feedbackBean.setModifyTime(Calendar.getInstance().getTimeInMillis());
        feedbackBean.setSent(false);
        feedbackDbMgr.save(feedbackBean);
        Intent intent = new Intent();
        // The caller gets the id back under the same key it used.
        intent.putExtra("integer_key", feedbackBean.getId());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    /**
     * Also receives the adapter's per-image delete buttons, whose tag holds the index of the image
     * to remove.
     */
    @OnClick({R.id.titleIcon, R.id.add_image_button, R.id.button_cancel, R.id.button_save, R.id.image_delete_button})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titleIcon:
            case R.id.button_cancel:
                finish();
                break;
            case R.id.button_save:
                onSaveClick();
                break;
            case R.id.image_delete_button:
                // Casting the tag to int selects List.remove(int), so the entry is removed by
                // position.
                removeImage((int)view.getTag());
                break;
            case R.id.add_image_button:
                onAddImageClick();
                break;
        }
    }

    private void addImage(String path) {
        // A path already in the list is ignored, e.g. picking the same gallery image twice adds it
        // once.
        for (FeedAttachBean attach : attachBeanList) {
            if (attach.getFilePath().equals(path)) {
                return;
            }
        }
        imageAttachChanged = true;
        FeedAttachBean attachBean = new FeedAttachBean();
        attachBean.setFeedbackId(feedbackBean.getId());
        // The attachment takes the entry's own time, not the current time.
        attachBean.setTime(feedbackBean.getTime());
        attachBean.setFilePath(path);
        attachBean.setFileType(1);
        attachBeanList.add(attachBean);
        fillImageList();
    }

    private void removeImage(int index) {
        imageAttachChanged = true;
        attachBeanList.remove(index);
        fillImageList();
    }

    private void onImageSelected(Intent data) {
        // Reads the file path from the DATA column of the first row the picked URI returns.
        Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                addImage(imagePath);
            }
            // Closed whether or not a row was found.
            cursor.close();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app can push this screen out of memory, so the target path is stored and
        // restored for the 1002 result.
        outState.putString("take_photo_path", takePhotoPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        takePhotoPath = savedInstanceState.getString("take_photo_path");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, but super still runs.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    onImageSelected(data);
                    break;
                case 1002:
                    // The camera wrote to takePhotoPath, so that path is attached and then added
                    // to the gallery.
                    addImage(takePhotoPath);
                    refreshImageGallery(takePhotoPath);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCancelClick() {

    }

    @Override
    public void onOperationClick(int position, String title) {
        // The popup reports the chosen button by title, so the choice is matched against the same
        // localized strings it was built with.
        if (title.equals(getString(R.string.gallery))) {
            // Actions run only from onPermissionResult, after the permission request is granted.
            requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1003, this);
        } else if (title.equals(getString(R.string.camera))) {
            requestPermission(new String[]{Manifest.permission.CAMERA}, 1004, this);
        }
    }

    private void selectImageFromGallery() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onPermissionResult(int requestCode, boolean isSuccess) {
        if (isSuccess) {
            switch (requestCode) {
                case 1003:
                    selectImageFromGallery();
                    break;
                case 1004:
                    // The name carries a yyyyMMddHHmmss stamp, so two captures in the same second
                    // share one file name.
                    takePhotoPath = new File(GlobalVer.getFeedBackPath(), "photo_" + getCurrTime() + ".png").getAbsolutePath();
                    takePicViaCamera(1002, new File(takePhotoPath));
                    break;
            }
        }
    }

    private String getCurrTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        return formatter.format(new Date());
    }
}
