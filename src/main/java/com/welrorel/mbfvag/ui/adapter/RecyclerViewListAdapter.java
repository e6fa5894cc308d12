/*
 * Shows menu entries in a RecyclerView, with the icon left or right of the text as chosen once by
 * the constructor flag. Binding tags each row with its MenuBean and index, marks the icon selected
 * at the checked position, and picks the arrow direction from the current language. The click
 * listener is read when each holder is created, so it has to be set before the list first creates
 * holders.
 */
package com.welrorel.mbfvag.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltanex.aframework.common.GlobalVer;
import com.welrorel.mbfvag.R;

import java.util.List;

public class RecyclerViewListAdapter extends RecyclerView.Adapter<RecyclerViewListAdapter.ViewHolder> {
    private List<MenuBean> menuBeanList;
    private LayoutInflater inflater;
    private View.OnClickListener onClickListener;
    /**
     * -1 matches no position, so no icon starts selected.
     */
    private int checked = -1;
    /**
     * False selects the icon-left layout, and it is what the two-argument constructor leaves.
     */
    private boolean right = false;

    public RecyclerViewListAdapter(List<MenuBean> menuBeanList, Context context) {
        this.menuBeanList = menuBeanList;
        inflater = LayoutInflater.from(context);
    }

    public RecyclerViewListAdapter(List<MenuBean> menuBeanList, Context context, boolean right) {
        this.menuBeanList = menuBeanList;
        inflater = LayoutInflater.from(context);
        this.right = right;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setChecked(int checked) {
        this.checked = checked;
        // Rebinds every row because both the old and new checked rows change; moving from 0 to 2
        // clears row 0 and selects row 2.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return right ? new ViewHolder(inflater.inflate(R.layout.layout_list_menu_item_img_right, viewGroup, false))
                : new ViewHolder(inflater.inflate(R.layout.layout_list_menu_item_img_left, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        MenuBean menuBean = menuBeanList.get(i);
        // These two keys let the click listener recover both the bean and its index from the
        // clicked root view.
        viewHolder.rootView.setTag(R.id.object, menuBean);
        viewHolder.rootView.setTag(R.id.index, i);
        viewHolder.imageView.setImageResource(menuBean.getIconId());
        viewHolder.textView.setText(menuBean.getText());
        // Only the icon's selected state marks the checked row; the text is left alone.
        viewHolder.imageView.setSelected(i == checked);

        // findViewById returns null when a layout lacks listMenuItemImgArrow, so only layouts that
        // have it get an arrow.
        if (viewHolder.imgArrow != null) {
            // When the current language code equals "ab", the arrow points left; for any other
            // code it points right.
            if (GlobalVer.getCurrLang().equals("ab")) {
                viewHolder.imgArrow
                        .setImageResource(R.drawable.ic_chevron_left_black_24dp);
            } else {
                viewHolder.imgArrow
                        .setImageResource(R.drawable.ic_keyboard_arrow_right_black_24dp);
            }
        }
    }

    @Override
    public int getItemCount() {
        return menuBeanList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView textView;
        ImageView imageView;
        ImageView imgArrow;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            // The listener is captured at creation, so holders made before setOnClickListener keep
            // the older value.
            rootView.setOnClickListener(onClickListener);
            textView = (TextView) rootView.findViewById(R.id.listMenuItemText);
            imageView = (ImageView) rootView.findViewById(R.id.listMenuItemIcon);
            imgArrow = (ImageView) rootView.findViewById(R.id.listMenuItemImgArrow);
        }
    }
}
