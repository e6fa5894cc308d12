/*
 * Shows feedback attachment images in a recycler list built on ExpoRecyclerAdapter. The
 * onClickListener, itemList and getOptions used by the holder are not declared here and come from
 * inherited code. Each holder wires its delete button once, at creation, and on each bind
 * refreshes the button's position tag and loads the attachment from local storage.
 */
package com.welrorel.mbfvag.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.feedback.db.FeedAttachBean;

/**
 * 反馈附件图片列表，元素类型为{@link FeedAttachBean} <br>
 * 每项带有删除按钮，按钮的 tag 为位置 <br>
 */

public class ImageAttachAdapter extends ExpoRecyclerAdapter<ImageAttachAdapter.ViewHolder> {
    @Override
    protected ViewHolder createHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.feedback_image_item;
    }

    public class ViewHolder extends ExpoRecyclerAdapter.ViewHolder {
        @BindView(R.id.attach_image)
        ImageView attachImage;
        @BindView(R.id.image_delete_button)
        ImageView deleteButton;

        public ViewHolder(View itemView) {
            super(itemView);
            // The listener reference is read here at creation, so a listener assigned later does
            // not reach holders that already exist.
            deleteButton.setOnClickListener(onClickListener);
        }

        @Override
        public void onBind(int position) {
            // A recycled holder gets its current position here, so the delete handler sees the
            // latest index rather than the one from creation.
            deleteButton.setTag(position);
            FeedAttachBean feedAttachBean = (FeedAttachBean) itemList.get(position);
            setImage(feedAttachBean.getFilePath());
        }

        public void setImage(String path) {
            ImageLoader.getInstance().displayImage("file://" + path,
                    attachImage, getOptions(), null);
        }
    }
}
