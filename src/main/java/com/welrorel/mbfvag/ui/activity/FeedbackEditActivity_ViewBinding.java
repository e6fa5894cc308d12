package com.welrorel.mbfvag.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrorel.mbfvag.R;

/**
 * Binds the feedback edit screen's views into FeedbackEditActivity and routes the back icon and
 * the add image, cancel and save buttons to onClick(View). image_delete_button belongs to the
 * attachment list items (ImageAttachAdapter wires those), so it is bound only if the screen's own
 * layout has one, the way ButterKnife binds an optional view.
 */
public class FeedbackEditActivity_ViewBinding implements Unbinder {
    private FeedbackEditActivity target;

    private View titleIconView;
    private View addImageButtonView;
    private View buttonCancelView;
    private View buttonSaveView;
    private View imageDeleteButtonView;

    @UiThread
    public FeedbackEditActivity_ViewBinding(FeedbackEditActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FeedbackEditActivity_ViewBinding(final FeedbackEditActivity target, View source) {
        this.target = target;

        View view;
        target.titleText = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'titleText'", TextView.class);
        target.brandEdit = Utils.findRequiredViewAsType(source, R.id.brand_edit, "field 'brandEdit'", EditText.class);
        target.modelEdit = Utils.findRequiredViewAsType(source, R.id.model_edit, "field 'modelEdit'", EditText.class);
        target.capacityEdit = Utils.findRequiredViewAsType(source, R.id.capacity_edit, "field 'capacityEdit'", EditText.class);
        target.yearEdit = Utils.findRequiredViewAsType(source, R.id.year_edit, "field 'yearEdit'", EditText.class);
        target.descriptionEdit = Utils.findRequiredViewAsType(source, R.id.description_edit, "field 'descriptionEdit'", EditText.class);
        target.imageList = Utils.findRequiredViewAsType(source, R.id.image_list, "field 'imageList'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.titleIcon, "method 'onClick'");
        titleIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.add_image_button, "field 'addImageButton' and method 'onClick'");
        target.addImageButton = Utils.castView(view, R.id.add_image_button, "field 'addImageButton'", Button.class);
        addImageButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.button_cancel, "method 'onClick'");
        buttonCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.button_save, "method 'onClick'");
        buttonSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = source.findViewById(R.id.image_delete_button);
        if (view != null) {
            imageDeleteButtonView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
        }
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedbackEditActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleText = null;
        target.brandEdit = null;
        target.modelEdit = null;
        target.capacityEdit = null;
        target.yearEdit = null;
        target.descriptionEdit = null;
        target.imageList = null;
        target.addImageButton = null;

        titleIconView.setOnClickListener(null);
        titleIconView = null;
        addImageButtonView.setOnClickListener(null);
        addImageButtonView = null;
        buttonCancelView.setOnClickListener(null);
        buttonCancelView = null;
        buttonSaveView.setOnClickListener(null);
        buttonSaveView = null;
        if (imageDeleteButtonView != null) {
            imageDeleteButtonView.setOnClickListener(null);
            imageDeleteButtonView = null;
        }
    }
}
