/*
 * Shows a diagnostic info screen inflated from R.layout.diag_info. The screen holds either text
 * messages joined as HTML or a pager of pictures with captions, plus up to ten bottom buttons in
 * two rows and a progress bar that stays hidden until first used. Callers queue content with
 * setMessage, addText, addPic and setPicShowType, then call show(). show() picks text mode
 * whenever no picture was added. In picture mode a RecyclerView shows one full-size page per item;
 * fling and scroll-idle handlers snap it to pages and update the "n/total" index. Button clicks go
 * to the shared diagOnClickListener with the button's id.
 */
package com.jaltanex.diag.diagview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltanex.diag.R;

import java.util.ArrayList;
import java.util.List;

public class GUIDiagInfo extends BaseView {
    /**
     * Parity picks the scroll direction: even is vertical, odd is horizontal. Types where type / 2
     * == 1 (2 and 3) also centre each page and hide its caption. Type 3, for example, is
     * horizontal, centred and has no caption.
     */
    protected int picShowType = 0;

    /**
     * Message chunks joined by show(); they are only displayed when picPathList is empty.
     */
    protected ArrayList<String> textList;
    protected List<PicItem> picPathList;

    protected TextView messageView;
    protected TextView picIndexView;
    protected ImageView orientIndexView;
    protected RecyclerView picListView;
    protected LinearLayout bottomLayout;
    protected LinearLayout progressContainer;
    protected ProgressBar progressBar;
    protected TextView progressTotle;
    protected LinearLayout bottomLayout1;
    protected LinearLayout bottomLayout2;

    private Context ctx;

    public GUIDiagInfo(Context context, String title) {
        super(context);

        setTitle(title);
        initActionBar(true, false, false, false, false, false);

        ctx = context;
        initBodyView(context);
    }

    /**
     * The picture list and progress area start GONE. initBottomLayout must run after bottomLayout
     * has been looked up.
     */
    protected void initBodyView(Context context) {
        textList = new ArrayList<>();
        picPathList = new ArrayList<>();

        inflate(context, R.layout.diag_info, this);
        messageView = findViewById(R.id.message);
        picIndexView = findViewById(R.id.picture_index);
        orientIndexView = findViewById(R.id.orient_index);
        picListView = findViewById(R.id.picture);
        picListView.setVisibility(View.GONE);
        bottomLayout = findViewById(R.id.buttons);
        progressBar = findViewById(R.id.progress);
        progressTotle = findViewById(R.id.progress_totle);
        progressContainer = findViewById(R.id.progress_container);
        progressContainer.setVisibility(View.GONE);

        initBottomLayout();
    }

    /**
     * Two horizontal rows stacked inside the buttons container; addButton fills each with up to
     * five buttons.
     */
    protected void initBottomLayout() {
        bottomLayout1 = new LinearLayout(getContext());
        bottomLayout1.setOrientation(LinearLayout.HORIZONTAL);
        bottomLayout2 = new LinearLayout(getContext());
        bottomLayout2.setOrientation(LinearLayout.HORIZONTAL);
        bottomLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param.setMargins(5, 5, 5, 5);
        param.gravity = Gravity.CENTER;
        bottomLayout.addView(bottomLayout1, param);
        bottomLayout.addView(bottomLayout2, param);
    }

    /**
     * Nothing is drawn until this is called, because the adder methods only change the lists; call
     * it again after changing content.
     */
    public void show() {
        if (picPathList.size() == 0) {
            int size = (textList == null) ? 0 : textList.size();
            String msg = "";
            if (size == 1) {
                // Each entry passes through convertHtmlStr and the entries are joined with <br/>,
                // so ["A", "B"] becomes "A<br/>B", two lines.
                msg = convertHtmlStr(textList.get(0));
            } else if (size > 1) {
                msg = convertHtmlStr(textList.get(0));
                for (int i = 1; i < size; i++)
                    msg += "<br/>" + convertHtmlStr(textList.get(i));
            }
            messageView.setText(Html.fromHtml(msg));
            messageView.setVisibility(View.VISIBLE);

            picListView.setVisibility(GONE);
            picIndexView.setVisibility(View.GONE);
            orientIndexView.setVisibility(View.GONE);
        } else {
            // The adapter gets its own copy, so a later addPic does not change the list it is
            // showing.
            List<PicItem> msgList = new ArrayList<>();
            msgList.addAll(picPathList);

            // even show types scroll vertically, odd ones horizontally
            int orientation = picShowType % 2 == 0 ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL;

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), orientation, false);
            layoutManager.setReverseLayout(false);
            RecyclerView.Adapter adapter =
                    new PicRecycleTextAdapter(msgList, picShowType);


            picIndexView.setVisibility(View.VISIBLE);
            // The index starts at page one and is updated by the scroll listener when a page
            // settles.
            picIndexView.setText("1/" + picPathList.size());
            picListView.setLayoutManager(layoutManager);
            picListView.setAdapter(adapter);
            picListView.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.GONE);

            if (orientation == RecyclerView.VERTICAL) {
                picListView.setVerticalScrollBarEnabled(true);
                orientIndexView.setImageResource(R.drawable.vertical);
            } else {
                picListView.setHorizontalScrollBarEnabled(true);
                orientIndexView.setVisibility(View.GONE);
                orientIndexView.setImageResource(R.drawable.horizeon);
            }
            orientIndexView.setVisibility(picPathList.size() > 0 ? View.VISIBLE : View.GONE);
            picListView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            picListView.setScrollBarSize(10);

            // Consumes the fling (returns true) and replaces it with a smooth scroll. A positive
            // sum of velocities goes to the last visible item, any other to the first, so one
            // fling moves about one page: velocityX = -800, velocityY = 0 picks the first visible
            // item.
            picListView.setOnFlingListener(new RecyclerView.OnFlingListener() {
                @Override
                public boolean onFling(int velocityX, int velocityY) {
                    int direction = velocityX + velocityY;
                    if (direction > 0) {
                        LinearLayoutManager tempM = (LinearLayoutManager) picListView.getLayoutManager();
                        int position = tempM.findLastVisibleItemPosition();
                        picListView.smoothScrollToPosition(position);
                    } else {
                        LinearLayoutManager tempM = (LinearLayoutManager) picListView.getLayoutManager();
                        int position = tempM.findFirstVisibleItemPosition();
                        picListView.smoothScrollToPosition(position);
                    }
                    return true;
                }
            });

            // When scrolling stops, the share of the first visible page still on screen is its
            // bottom (vertical) or right (horizontal) edge divided by the list's height or width.
            // A share of exactly 1.0 means the page is aligned and only the index is updated.
            // Above 0.5 the list snaps back to that page; otherwise it moves on to the next. With
            // width 1000 and right edge 300, the share is 0.3 and the list scrolls to firstItem +
            // 1.
            picListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        Log.e("D_Log", "onScrollStateChanged:" + newState);
                        LinearLayoutManager tempM = (LinearLayoutManager) picListView.getLayoutManager();
                        int firstItem = tempM.findFirstVisibleItemPosition();
                        View firstView = tempM.findViewByPosition(firstItem);

                        float firstItemOffset;
                        if (tempM.getOrientation() == RecyclerView.VERTICAL) {
                            firstItemOffset = 1.0f * firstView.getBottom() / recyclerView.getHeight();
                        } else {
                            firstItemOffset = 1.0f * firstView.getRight() / recyclerView.getWidth();
                        }

                        Log.e("D_Log", "onScrollStateChanged:" + newState + " offset:" + firstItemOffset);
                        if (firstItemOffset == 1.0f) {
                            // Positions are zero-based, so firstItem 0 shows "1/N".
                            picIndexView.setText(1 + firstItem + "/" + picPathList.size());
                        } else if (firstItemOffset > 0.5) {
                            picListView.smoothScrollToPosition(firstItem);
                        } else {
                            picListView.smoothScrollToPosition(1 + firstItem);
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }
    }

    /**
     * A view already holding this id is reused, and only its text and click handler change.
     * Otherwise a styled button is created and goes into the first row until it holds five, then
     * into the second. Past ten, a new button is placed in neither row. The second row stays
     * hidden while empty. Null text is ignored.
     */
    public void addButton(final String text, final int id) {
        if (null == text) return;
        Button btn = findViewById(id);
        if (btn == null) {
            btn = new Button(getContext());
            btn.setBackgroundResource(R.drawable.under_button_bg);
            btn.setMinWidth(getContext().getResources().getDimensionPixelSize(R.dimen.diag_under_button_width));
            btn.setMaxWidth(getContext().getResources().getDimensionPixelSize(R.dimen.diag_under_button_max_width));
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.act_btn_text_size));
            btn.setSingleLine();
            btn.setId(id);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    getContext().getResources().getDimensionPixelSize(R.dimen.act_btn_height));
            param.setMargins(1, 0, getResources().getDimensionPixelSize(R.dimen.act_btn_padding), 0);
            btn.setLayoutParams(param);
            if (bottomLayout1.getChildCount() < 5) {
                bottomLayout1.addView(btn);
            } else if (bottomLayout2.getChildCount() < 5) {
                bottomLayout2.addView(btn);
            }
            if (bottomLayout2.getChildCount() == 0) {
                bottomLayout2.setVisibility(View.GONE);
            } else {
                bottomLayout2.setVisibility(View.VISIBLE);
            }
        }
        btn.setText(text);
        // Replaced on every call. The listener is checked at click time, so it may be set after
        // the buttons are added.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (diagOnClickListener != null)
                    diagOnClickListener.doInfoOnButton(id);
            }
        });
    }

    /**
     * Replaces all queued text with one message; null or empty leaves no text, so show() displays
     * an empty message.
     */
    public void setMessage(String msg) {
        textList.clear();
        if (msg != null && !msg.isEmpty())
            textList.add(msg);
    }

    /**
     * Appends a line, shown after the earlier ones with a line break between them.
     */
    public void addText(String msg) {
        textList.add(msg);
    }

    public void setTextAlign(int align) {
        messageView.setGravity(align);
    }

    /**
     * The path is stored lowercased, and filePath must not be null. Adding any picture switches
     * show() to picture mode.
     */
    public void addPic(String filePath, String tip) {
        PicItem item = new PicItem(filePath.toLowerCase(), tip);
        picPathList.add(item);
    }

    public void setPicShowType(int type) {
        picShowType = type;
    }

    /**
     * The progress area is revealed on the first call and stays visible afterwards.
     */
    public void setProgress(int progress) {
        if (progressContainer.getVisibility() == View.GONE) {
            progressContainer.setVisibility(View.VISIBLE);
        }
        progressBar.setProgress(progress);
    }

    public void setProgressTotle(String title) {
        if (title != null) {
            progressTotle.setText(title);
        }
    }

    /**
     * Input already in HTML form is kept as it is; other text goes through
     * XMLHelper.replaceSpecialString before Html.fromHtml reads it. Null is returned unchanged.
     */
    private String convertHtmlStr(String msg) {
        if (msg != null) {
            if (!XMLHelper.isHtmlFormat(msg)) {
                msg = XMLHelper.replaceSpecialString(msg);
            }
        }
        return msg;
    }

    /**
     * Builds one full-size page per PicItem: an image and, for some show types, a caption beside
     * it.
     */
    private class PicRecycleTextAdapter extends RecyclerView.Adapter<Holder> {
        private List<PicItem> itemList;
        private int showType;
        private float scale;

        public PicRecycleTextAdapter(List<PicItem> list, int type) {
            itemList = list;
            showType = type;
            scale = getContext().getResources().getDisplayMetrics().density;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout ll = new LinearLayout(getContext());
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setPadding(20, 20, 20, 20);
            // Each page takes the RecyclerView's current size, so one item fills the view. The
            // image is 40 px shorter than the page (20 px of padding above and below) and 4:3
            // wide: a 640 px page gives a 600×800 image.
            int ll_h = parent.getHeight();
            int ll_w = parent.getWidth();
            ll.setLayoutParams(new RecyclerView.LayoutParams(ll_w, ll_h));
            if (showType / 2 == 1) ll.setGravity(Gravity.CENTER);

            Holder holder = new Holder(ll);
            holder.imgView = new ImageView(getContext());
            holder.imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            int h = ll_h - 40;
            int w = h * 4 / 3;
            ll.addView(holder.imgView, new LinearLayout.LayoutParams(w, h));

            holder.textView = new TextView(getContext());
            holder.textView.setGravity(Gravity.CENTER_VERTICAL);
            holder.textView.setTextSize(20);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The vertical caption margins are 80 dp converted with the screen density, so a
            // density of 2 gives 160 px.
            params.setMargins(20, (int) (80 * scale), 20, (int) (80 * scale));
            ll.addView(holder.textView, params);
            if (showType / 2 == 1) {
                holder.textView.setVisibility(View.GONE);
            }
            ll.setTag(holder);
            return holder;
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            PicItem item = itemList.get(position);
            // Image loading is delegated to the static DiagFragment.mInstance, which must be set
            // by the time pages are bound.
            DiagFragment.mInstance.loadImage(holder.imgView, item.getPicPath());
            holder.textView.setText(item.getPicMsg());
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }
    }

    /**
     * Pairs a lowercased image path with the caption shown beside it.
     */
    protected class PicItem {
        private String picPath;
        private String picMsg;

        public PicItem(String path, String msg) {
            this.picMsg = msg;
            this.picPath = path;
        }

        public String getPicPath() {
            return picPath;
        }

        public void setPicPath(String path) {
            this.picPath = path;
        }

        public String getPicMsg() {
            return picMsg;
        }

        public void setPicMsg(String msg) {
            this.picMsg = msg;
        }
    }

    /**
     * Its imgView and textView are filled in by onCreateViewHolder, not by the constructor.
     */
    protected class Holder extends RecyclerView.ViewHolder {
        public ImageView imgView;
        public TextView textView;

        public Holder(View itemView) {
            super(itemView);
        }
    }
}
