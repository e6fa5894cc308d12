/*
 * Shows a diagnostic menu as a scrolling list, with optional text above and below it and a search
 * box that filters the list as the user types. uiMenuInit builds the layout and is the only place
 * the adapter is attached to the RecyclerView. The nested Adapter binds rows from the inherited
 * mMenuList and decides, per tap, whether to open an HTML page through DiagFragment.mInstance or
 * report the item to diagOnClickListener. Insertions go through the base class and are only logged
 * here.
 */
package com.welrorel.mbfvag.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.diag.diagview.DiagFragment;
import com.jaltanex.diag.diagview.UIMenu;
import com.welrorel.mbfvag.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileListMenuView extends UIMenu {
    public MobileListMenuView(Context context) {
        super(context);
        initActionBar(false, false, false, false, false, false);
        // Created in the constructor so the adapter already exists when uiMenuInit attaches it to
        // the RecyclerView.
        mAdapter = new Adapter();
    }


    @Override
    public boolean uiMenuInit(String title, String tip) {
        setTitle(title);
        // Inflated without attaching, so the view is added only at the end with addView, after the
        // list, texts and search listener are set up.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.diag_menu, this, false);
        mRecyclerView = view.findViewById(R.id.menu_container);
        topTextView = view.findViewById(R.id.menu_top_text);
        bottomTextView = view.findViewById(R.id.menu_bottom_text);

        // Change animations are turned off so a rebound row is redrawn in place; the cast relies
        // on the RecyclerView's item animator being a SimpleItemAnimator.
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setVisibility(VISIBLE);
        // The tip is parsed as JSON only when it looks like an object with a colon, e.g.
        // {"TEXT_TOP":"Select"}. Malformed JSON is logged and leaves both texts as inflated. Any
        // other tip, null included, clears both texts, so a plain tip string is never shown.
        if (tip != null && tip.startsWith("{") && tip.endsWith("}") && tip.contains(":")) {
            try {
                JSONObject object = new JSONObject(tip);
                // Each key is optional; a missing key leaves that text view as it was.
                if (object.has("TEXT_TOP")){
                    topTextView.setText("" + object.getString("TEXT_TOP"));
                }
                if (object.has("TEXT_BOTTOM")){
                    bottomTextView.setText("" + object.getString("TEXT_BOTTOM"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            topTextView.setText("");
            bottomTextView.setText("");
        }

        // Runs on every keystroke: text that is empty after trimming restores the full list with
        // menuFull, while anything else, e.g. "  abs ", is passed to menuSearch trimmed to "abs".
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchKey = s.toString().trim();
                if ("".equals(searchKey)) {
                    menuFull();
                } else {
                    menuSearch(searchKey);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        addView(view);
        return true;
    }

    @Override
    public void uiMenuInsertItem(int index, String text, String img) {
        DebugLog.d(getClass().getName(), "uiMenuInsertItem: " + text);
        super.uiMenuInsertItem(index, text, img);
    }

    private class Adapter extends MenuRecyclerListAdapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new Holder(LayoutInflater.from(getContext()).inflate(R.layout.menu_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            // With no image path the text is centred and the icon hidden; with one, the text moves
            // left beside an icon loaded through DiagFragment.mInstance.
            final MenuItem item = mMenuList.get(position);
            TextView textView = ((Holder) viewHolder).tvText;
            textView.setText(item.text);
            ImageView imageView = ((Holder) viewHolder).imageView;
            if (item.imgPath == null) {
                textView.setGravity(Gravity.CENTER);
                imageView.setVisibility(GONE);
            } else {
                textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                imageView.setVisibility(VISIBLE);
                DiagFragment.mInstance.loadImage(imageView, item.imgPath);
            }
            ((Holder) viewHolder).itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing until diagOnClickListener is set, and they read mMenuList at
                    // the position captured at bind time. An item with an HTML path opens it in a
                    // web view, passing its charset when one is given; otherwise the item's own
                    // index, not the row position, is reported with 1 and getPositionAndOffset().
                    if (diagOnClickListener != null) {
                        if(!TextUtils.isEmpty(mMenuList.get(position).htmlPath)){
                            if (!TextUtils.isEmpty(mMenuList.get(position).charSet)){
                                DiagFragment.mInstance.showWebview(mMenuList.get(position).htmlPath, mMenuList.get(position).charSet);
                            }else {
                                DiagFragment.mInstance.showWebview(mMenuList.get(position).htmlPath);
                            }
                        }else {
                            diagOnClickListener.doUiMenuClick(1, mMenuList.get(position).index,  getPositionAndOffset());
                        }
                    }
                }
            });

        }
    }

}
