/*
 * Binds the attachment image and delete button of an ImageAttachAdapter holder from its item view,
 * and clears them again. The constructor runs first; unbind may be called only once per binding
 * object.
 */
package com.welrorel.mbfvag.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrorel.mbfvag.R;

public class ImageAttachAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ImageAttachAdapter.ViewHolder target;

  @UiThread
  public ImageAttachAdapter$ViewHolder_ViewBinding(ImageAttachAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup requires the id to exist in source as an ImageView, so a layout without it fails
    // while the holder is being built.
    target.attachImage = Utils.findRequiredViewAsType(source, R.id.attach_image, "field 'attachImage'", ImageView.class);
    target.deleteButton = Utils.findRequiredViewAsType(source, R.id.image_delete_button, "field 'deleteButton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageAttachAdapter.ViewHolder target = this.target;
    // Nulling target before clearing the fields makes a second unbind throw instead of silently
    // repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.attachImage = null;
    target.deleteButton = null;
  }
}
