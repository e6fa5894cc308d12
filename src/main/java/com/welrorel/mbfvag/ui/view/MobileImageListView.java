/*
 * Shows diagnostic info either as a scrolling list of text lines when there are no pictures, or as
 * a paged picture list with an index label such as 3/7. show() picks the mode from picPathList and
 * installs the matching adapter. In picture mode, a fling listener and a scroll listener make the
 * list settle item by item. addText refreshes the text adapter once show() has created it, and
 * addButton keeps a single button in the bottom layout whose clicks report their id to the
 * diagnostic listener.
 */
package com.welrorel.mbfvag.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.diag.diagview.GUIDiagInfo;
import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.tools.MotoLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Function: 图表查看GUI
 */
public class MobileImageListView extends GUIDiagInfo {
    /**
     * Stays null until show() runs with no pictures, and addText checks for that before notifying.
     */
    private TextAdapter textAdapter;

    public MobileImageListView(Context context, String viewName) {
        super(context, viewName);
        initActionBar(false, false, false, false, false, false);
    }

    @Override
    protected void initBottomLayout() {
        bottomLayout1 = new LinearLayout(getContext());
        bottomLayout1.setOrientation(LinearLayout.HORIZONTAL);
        bottomLayout2 = new LinearLayout(getContext());
        bottomLayout2.setOrientation(LinearLayout.HORIZONTAL);

    }

    @Override
    public void show() {
        // With no pictures, only the list is shown, and it is driven by textList through
        // TextAdapter.
        if (picPathList.size() == 0) {
            messageView.setVisibility(GONE);
            picListView.setVisibility(VISIBLE);
            picIndexView.setVisibility(GONE);
            orientIndexView.setVisibility(View.GONE);
            picListView.setLayoutManager(new MotoLinearLayoutManager(getContext()));
            textAdapter = new TextAdapter();
            picListView.setAdapter(textAdapter);
        } else {
            // The adapter gets its own list, so adding or removing entries in picPathList
            // afterwards does not change what it holds. The index label, however, still reads
            // picPathList.size().
            List<PicItem> itemList = new ArrayList<PicItem>();
            itemList.addAll(picPathList);

            // 有图片
            int orientation = 0;
            // Even picShowType values scroll vertically and odd ones horizontally, so 2 gives
            // vertical and 3 gives horizontal.
            if (picShowType % 2 == 0) {
                orientation = LinearLayoutManager.VERTICAL;
            } else {
                orientation = LinearLayoutManager.HORIZONTAL;
            }

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), orientation, false);
            layoutManager.setReverseLayout(false);
            RecyclerView.Adapter adapter = new MotoAdapter(itemList, picShowType);
            picIndexView.setVisibility(VISIBLE);
            picIndexView.setText("1/" + picPathList.size());
            picListView.setLayoutManager(layoutManager);
            picListView.setAdapter(adapter);
            picListView.setVisibility(VISIBLE);
            messageView.setVisibility(GONE);
            if (orientation == LinearLayoutManager.VERTICAL) {
                picListView.setVerticalScrollBarEnabled(true);
                orientIndexView.setImageResource(R.drawable.vertical);
            } else {
                picListView.setHorizontalScrollBarEnabled(true);
                orientIndexView.setVisibility(View.GONE);
                orientIndexView.setImageResource(R.drawable.horizeon);
            }
            // This branch only runs with at least one picture, so the orientation icon ends up
            // visible in both orientations, overriding the GONE set just above.
            orientIndexView.setVisibility(picPathList.size() > 0 ? View.VISIBLE : View.GONE);
            picListView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            picListView.setScrollBarSize(10);
            // Replaces the normal fling. A positive sum of the two velocities scrolls to the last
            // visible item and anything else to the first, and returning true stops the list from
            // flinging on its own. For example, velocityX 800 and velocityY 0 sum to 800, so the
            // list moves to the last partly visible item.
            picListView.setOnFlingListener(new RecyclerView.OnFlingListener() {
                @Override
                public boolean onFling(int velocityX, int velocityY) {
                    int v = velocityX + velocityY;
                    if (v > 0) {
                        LinearLayoutManager ll = (LinearLayoutManager) picListView.getLayoutManager();
                        int pos = ll.findLastVisibleItemPosition();
                        picListView.smoothScrollToPosition(pos);
                    } else {
                        LinearLayoutManager ll = (LinearLayoutManager) picListView.getLayoutManager();
                        int pos = ll.findFirstVisibleItemPosition();
                        picListView.smoothScrollToPosition(pos);
                    }
                    return true;
                }
            });
            picListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // When scrolling stops, the first visible item decides where the list settles.
                    // The index label then shows that item's 1-based position out of the picture
                    // count.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) picListView.getLayoutManager();
                        int pos = layoutManager.findFirstVisibleItemPosition();
                        View view = layoutManager.findViewByPosition(pos);
                        // 第一个可见项仍露出的比例，超过一半就停在该项，否则滚到下一项
                        float diff = layoutManager.getOrientation() == LinearLayoutManager.VERTICAL ? view.getBottom() * 1.0f / picListView.getHeight() :
                                view.getRight() * 1.0f / picListView.getWidth();
                        picIndexView.setText((pos + 1) + "/" + picPathList.size());
                        if (diff > 0.5) {
                            picListView.smoothScrollToPosition(pos);
                        } else {
                            picListView.smoothScrollToPosition(pos + 1);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void addButton(String bt, final int id) {
        // A null label adds nothing. An existing child with the same id is reused and only gets
        // its text and listener replaced. Otherwise a new styled button is built, any earlier
        // child is removed from bottomLayout, and the new button becomes its only child.
        if (bt != null) {
            Button btn = findViewById(id);
            if (btn == null) {
                btn = new Button(getContext());
                btn.setTextColor(Color.WHITE);
                btn.setSelected(true);
                btn.setBackgroundResource(R.drawable.drawable_bt);
                btn.setMinWidth(getContext().getResources().getDimensionPixelSize(R.dimen.diag_under_button_width));
                btn.setMaxWidth(getContext().getResources().getDimensionPixelSize(R.dimen.diag_under_button_max_width));
                btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.act_btn_text_size));
                btn.setSingleLine();
                btn.setId(id);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        getContext().getResources().getDimensionPixelSize(R.dimen.act_btn_height));
                btn.setLayoutParams(param);
                if (bottomLayout.getChildCount() > 0) {
                    bottomLayout.removeAllViews();
                }
                bottomLayout.addView(btn);
            }
            btn.setText(bt);
            // The listener is set on every call, so the latest one replaces the earlier one; it
            // passes the id given here to doInfoOnButton.
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (diagOnClickListener != null) {
                        // 按钮点击
                        diagOnClickListener.doInfoOnButton(id);
                    }
                }
            });
        }
    }

    @Override
    public void addText(String txt) {
        // Before show() has built the text adapter there is nothing to notify, and the new line
        // appears once the adapter is created, since it reads textList.
        super.addText(txt);
        if (textAdapter != null) {
            textAdapter.notifyDataSetChanged();
        }
    }

    private class TextAdapter extends RecyclerView.Adapter<TextAdapter.TextViewHolder> {

        @Override
        public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TextViewHolder(LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_diag_info_text_item, parent, false));
        }

        @Override
        public void onBindViewHolder(TextViewHolder holder, int position) {
            // Rows show only the value column, and each line of textList fills one row.
            holder.tvName.setVisibility(GONE);
            holder.tvValue.setText(textList.get(position));
        }

        @Override
        public int getItemCount() {
            // Logs the current size of textList every time the list asks for the count.
            DebugLog.d(getClass().getName(), "getItemCount: " + textList.size());
            return textList.size();
        }

        class TextViewHolder extends RecyclerView.ViewHolder {
            TextView tvName, tvValue;

            public TextViewHolder(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.layout_diag_info_text_item_name);
                tvValue = itemView.findViewById(R.id.layout_diag_info_text_item_value);
            }
        }
    }

    private class MotoAdapter extends RecyclerView.Adapter<Holder> {

        private List<PicItem> itemList;
        private ImageOptions imageOptions;

        public MotoAdapter(List<PicItem> dataSet, int showtype) {
            itemList = dataSet;
            // getDimension returns pixels, dip2px multiplies by density and the division by
            // density undoes that, so 12 px at density 2 gives 24 and then 12 again.
            imageOptions = new ImageOptions.Builder()
                    .setRadius((int) (DensityUtil.dip2px(x.app().getResources().getDimension(R.dimen.gridViewItemRadius)) / DensityUtil.getDensity()))
                    .setCrop(true)
                    .build();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_pic_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // Items without a message hide the caption explicitly, since a recycled holder may
            // still show a previous item's text. Otherwise the caption is capped at 500 dp
            // converted to pixels.
            if (TextUtils.isEmpty(itemList.get(position).getPicMsg())) {
                holder.textView.setVisibility(View.GONE);
            } else {
                holder.textView.setMaxWidth(DensityUtil.dip2px(500));
                holder.textView.setText(itemList.get(position).getPicMsg());
                holder.textView.setVisibility(View.VISIBLE);
            }
            // xUtils loads the picture from its path into the image view, using the rounded,
            // cropped options built in the constructor.
            x.image().bind(holder.imgView, itemList.get(position).getPicPath(), imageOptions);
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }

        class MyViewHolder extends Holder {

            public MyViewHolder(View itemView) {
                super(itemView);
                // Fills the fields inherited from Holder that onBindViewHolder uses.
                textView = itemView.findViewById(R.id.picListViewItemText);
                imgView = itemView.findViewById(R.id.picListViewItemImg);
            }
        }

    }
}
