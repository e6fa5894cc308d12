/*
 * Fills a grid of menu tiles from MenuBean items for an AdapterView, reusing item views through a
 * holder kept in a keyed view tag. Each tile gets its background, text and icon. Online items load
 * the icon from a URL through xUtils; other items use a resource id. The click listener and the
 * position tag are applied again on every getView call, so a listener set later takes effect once
 * the grid redraws, and it can read the tapped index from the tag.
 */
package com.welrorel.mbfvag.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrorel.mbfvag.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MainGridViewAdapter extends BaseAdapter {
    private List<MenuBean> menuBeenList;
    private LayoutInflater inflater;
    private View.OnClickListener onClickListener;
    private ImageOptions options;

    public MainGridViewAdapter(List<MenuBean> menuBeenList) {
        this.menuBeenList = menuBeenList;
        // The inflater uses the xUtils application context, so the constructor needs no Context
        // argument.
        inflater = LayoutInflater.from(x.app());
        options = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setFailureDrawableId(R.drawable.nocar)
                .build();
    }


    public void setGridItemOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return menuBeenList.size();
    }

    @Override
    public Object getItem(int i) {
        return menuBeenList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The item id is simply its position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.layout_gridview_item, viewGroup, false);
            viewHolder = new ViewHolder(view);
            // The ids here serve only as distinct tag keys. The holder goes under the image id,
            // and the position goes under the text id further down.
            view.setTag(R.id.gridViewItemImg, viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag(R.id.gridViewItemImg);
        }

        viewHolder.rootView.setBackgroundResource(menuBeenList.get(i).getBackground());
        viewHolder.text.setText(menuBeenList.get(i).getText());

        if (menuBeenList.get(i).isOnline()) {
            x.image().bind(viewHolder.icon, menuBeenList.get(i).getIconUrl(), options);
        } else {
            viewHolder.icon.setImageResource(menuBeenList.get(i).getIconId());
        }

        // Rewritten on each call because a recycled view may have shown another position; the
        // listener reads it back with getTag(R.id.gridViewItemText).
        view.setTag(R.id.gridViewItemText, i);
        view.setOnClickListener(onClickListener);
        return view;
    }

    class ViewHolder {
        private View rootView;
        private ImageView icon;
        private TextView text;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            icon = (ImageView) rootView.findViewById(R.id.gridViewItemImg);
            text = (TextView) rootView.findViewById(R.id.gridViewItemText);
        }
    }
}
