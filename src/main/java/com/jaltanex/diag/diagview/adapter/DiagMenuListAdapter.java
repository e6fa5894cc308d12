/*
 * Backs a list of diagnostic menu rows, choosing one of three row layouts per item from its type
 * and wiring that layout's behaviour. Type 0 rows are plain labels that show a "more" marker once
 * their text turns out to be truncated. Type 3 rows get an image that opens a page built from the
 * item's fault code and system id. Rows of any other type open the item's URL when the whole row
 * is tapped, after a network check. Pages are opened through the public listener, which callers
 * assign after construction; with no listener a click does nothing.
 */
package com.jaltanex.diag.diagview.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Layout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltanex.diag.R;
import com.jaltanex.diag.diagview.BaseView;
import com.jaltanex.diag.diagview.model.DiagMenuItem;
import com.jaltanex.diag.utils.NetworkUtil;

import java.util.List;

public class DiagMenuListAdapter extends BaseAdapter {

    protected LayoutInflater mInflater;
    protected List<DiagMenuItem> mlist;
    protected Context mContext;
    /**
     * Assigned by the owner and read only when a click happens, so it can be set or changed after
     * the rows are built.
     */
    public BaseView.DiagOnClickListener listener;
    public Bundle mCarInfo;

    public DiagMenuListAdapter(Context content, List<DiagMenuItem> list) {
        this.mContext = content;
        this.mlist = list;
        this.mInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty rather than failing.
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public Object getItem(int pos) {
        return mlist.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int i, View converView, ViewGroup parent) {
        //根据item的type选择布局
        final DiagMenuItem item = mlist.get(i);
        // A new row is inflated on every call and converView is not reused, because the layout
        // depends on the item's type and differs between rows.
        View v;
        if (item.getType() == 0) {
            v = mInflater.inflate(R.layout.button_menu, parent, false);
        }else if(item.getType() == 3) {
            v = mInflater.inflate(R.layout.button_new_faultcode_menu, parent, false);
        } else {
            v = mInflater.inflate(R.layout.button_menu_new, parent, false);
        }

        final Button btn = (Button) v.findViewById(R.id.menu_button);
        btn.setText(item.getMenu());
        if (item.getType() == 0) {
            // Type 0 buttons take neither clicks nor focus, so touches fall through to the row
            // itself.
            btn.setClickable(false);
            btn.setFocusable(false);
            final TextView tips = (TextView) v.findViewById(R.id.text_more);
            tips.setVisibility(View.INVISIBLE);
            // getLayout() is only available after the button has been measured and laid out, so
            // the ellipsis check is posted to run later; the marker becomes visible only when the
            // last line was cut short.
            btn.post(new Runnable() {
                @Override
                public void run() {
                    Layout layout = btn.getLayout();
                    if (layout != null) {
                        int num = layout.getLineCount();
                        if (num > 0) {
                            if(layout.getEllipsisCount(num-1) > 0) {
                                tips.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });
        }else if( item.getType() == 3) {
            ImageView imageView = (ImageView)v.findViewById(R.id.text_guidelines);
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The fault code and system id are substituted into the query with %s, so a
                    // null value becomes the text "null".
                    String url = String.format("http://guide.example/appfaultguide/pdf.html?code=%s&sys=%s", item.getFaultCode(),item.getSystemid());
                    if(listener != null) {
                        listener.doShowWebview(url);
                    }
                }
            });
        } else {
            v.findViewById(R.id.repair_index).setVisibility(View.VISIBLE);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no usable network the row shows an informational dialog instead of the
                    // page; its OK button just closes it.
                    if(!NetworkUtil.networkStatuIsOK(mContext)) {
                        new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT)
                                .setTitle(mContext.getString(R.string.tips_str))
                                .setMessage(mContext.getString(R.string.fb_network_error))
                                .setPositiveButton(mContext.getString(R.string.sure), null)
                                .show();
                    }else {
                        if(listener != null) {
                            listener.doShowWebview(item.getUrl());
                        }
                    }
                }
            });
        }
        // A leading "#" marks a label to be left-aligned: "#Engine" is shown as "Engine" at the
        // start edge, while other labels keep the layout's gravity. This runs for all three row
        // types.
        String text = btn.getText().toString();
        if (text.startsWith("#")) {
            btn.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            btn.setText(text.substring(1));
        }
        return v;
    }

}
