/*
 * Builds a data-stream screen with four parts: a top bar of start, previous and next buttons
 * around an editable group number, a name and info row, a list of stream items, and a scrollable
 * detail text at the bottom. Each navigation button empties the item list, refreshes the adapter,
 * hides the keyboard and passes a fixed command token to diagOnClickListener.doEnterNextMenu. The
 * caller then refills rows through setData and reads the chosen group with getGroup. Tapping a row
 * copies that row's name, split into lines, into the detail text. getDataForReport flattens the
 * same list into id, name and value strings.
 */
package com.jaltanex.diag.diagview;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltanex.diag.R;
import com.jaltanex.diag.diagview.adapter.DataStreamListAdapter;
import com.jaltanex.diag.diagview.model.DiagDataStreamItem;

import java.util.ArrayList;
import java.util.List;

public class GUIDiagVWStream extends BaseView {
    protected TextView nameText, infoText, groupText, specText;
    protected Context mContext;
    /**
     * The adapter holds this same list object, so each change here must be followed by
     * notifyDataSetChanged before the list view shows it.
     */
    protected List<DiagDataStreamItem> mDataList;
    protected BaseAdapter mDataStreamListAdapter;
    protected ListView mStreamListView;
    /**
     * A value of 1 hides the navigation bar; any other value leaves it shown.
     */
    protected int diagType = 0;
    /**
     * These ids let the RelativeLayout rules put the list below the info row and above the detail
     * scroll view. Field initializers run after super() and before the rest of the constructor, so
     * the ids are set before initBodyView uses them.
     */
    protected final int VIEW_ID_1 = generateViewId();
    protected final int VIEW_ID_2 = generateViewId();
    protected final int VIEW_ID_3 = generateViewId();

    public GUIDiagVWStream(Context context, int type, String title) {
        super(context);
        this.mContext = context;
        setOrientation(VERTICAL);
        diagType = type;
        setTitle(title);
        initActionBar(true, false, false, false, false, true, true);
        initBodyView(context);
    }

    protected void initBodyView(Context context) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams paramsTop = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsTop.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        RelativeLayout.LayoutParams paramsBottom = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        LinearLayout topLayout = new LinearLayout(context);
        topLayout.setOrientation(LinearLayout.HORIZONTAL);
        topLayout.setGravity(Gravity.CENTER);
        Button btnStart = (Button) LayoutInflater.from(mContext).inflate(R.layout.button_diag, topLayout, false);
        String levels = getResources().getString(R.string.stream_start);
        btnStart.setText(levels);
        btnStart.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.act_btn_text_size));
        btnStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first means rows from the previous request are gone before new ones
                // arrive through setData.
                mDataList.clear();
                mDataStreamListAdapter.notifyDataSetChanged();
                hideKeyboard();
                // The token tells the listener which navigation action was chosen. If no listener
                // is set, the button only clears the list.
                if (diagOnClickListener != null) diagOnClickListener.doEnterNextMenu("__START__");
            }
        });
        topLayout.addView(btnStart);

        Button btn2 = (Button) LayoutInflater.from(mContext).inflate(R.layout.button_diag, topLayout, false);
        levels = getResources().getString(R.string.stream_prev);
        btn2.setText(levels);
        btn2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.act_btn_text_size));
        btn2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                mDataList.clear();
                mDataStreamListAdapter.notifyDataSetChanged();
                if (diagOnClickListener != null) diagOnClickListener.doEnterNextMenu("__LAST__");
            }
        });
        topLayout.addView(btn2);

        groupText = new EditText(context);
        groupText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.act_btn_text_size));
        groupText.setTextColor(Color.BLACK);
        groupText.setText("1");
        // The minimum width is 100 density-independent pixels converted to pixels, e.g. 200 px at
        // density 2.0.
        groupText.setMinWidth((int) (100 * context.getResources().getDisplayMetrics().density));
        groupText.setGravity(Gravity.CENTER);
        // Number input keeps the soft keyboard numeric, but the field can still be left empty;
        // getGroup handles that case.
        groupText.setInputType(InputType.TYPE_CLASS_NUMBER);
        groupText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cursor appears only after a tap, and hideKeyboard hides it again.
                groupText.setCursorVisible(true);
            }
        });
        topLayout.addView(groupText);
        topLayout.setFocusable(true);
        topLayout.setFocusableInTouchMode(true);


        Button btn3 = (Button) LayoutInflater.from(mContext).inflate(R.layout.button_diag, topLayout, false);
        levels = getResources().getString(R.string.stream_next);
        btn3.setText(levels);
        btn3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.act_btn_text_size));
        btn3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                mDataList.clear();
                mDataStreamListAdapter.notifyDataSetChanged();
                if (diagOnClickListener != null) diagOnClickListener.doEnterNextMenu("__NEXT__");
            }
        });
        topLayout.setId(VIEW_ID_1);
        topLayout.addView(btn3);
        relativeLayout.addView(topLayout, paramsTop);
        if (diagType == 1) topLayout.setVisibility(GONE);

        LinearLayout topTextLayout = new LinearLayout(context);
        topTextLayout.setOrientation(LinearLayout.HORIZONTAL);
        topTextLayout.setGravity(Gravity.CENTER);
        // Both texts share these weight-1 params, so the name and the info each get half the row
        // width.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        nameText = new TextView(context);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.diag_content_text_size));
        nameText.setTextColor(Color.BLACK);
        nameText.setPadding(10, 10, 10, 10);
        topTextLayout.addView(nameText, lp);

        infoText = new TextView(context);
        infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.diag_content_text_size));
        infoText.setTextColor(Color.BLACK);
        infoText.setPadding(10, 10, 10, 10);
        topTextLayout.addView(infoText, lp);
        topTextLayout.setId(VIEW_ID_2);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params3.addRule(RelativeLayout.BELOW, VIEW_ID_1);
        relativeLayout.addView(topTextLayout, params3);

        specText = new TextView(context);
        specText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.diag_content_text_size));
        specText.setTextColor(Color.BLACK);
        specText.setPadding(10, 5, 10, 5);

        ScrollView sv = new MaxHeightScrollView(mContext);
        sv.addView(specText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        sv.setId(VIEW_ID_3);
        relativeLayout.addView(sv, paramsBottom);
        // 数据项列表
        View headView = LayoutInflater.from(mContext).inflate(R.layout.datastream_table_without_head, null);
        mStreamListView = (ListView) headView.findViewById(R.id.dataStreamList);
        mStreamListView.setFastScrollEnabled(true);
        mDataList = new ArrayList<DiagDataStreamItem>();
        mDataStreamListAdapter = new DataStreamListAdapter(mContext, mDataList);
        mStreamListView.setAdapter(mDataStreamListAdapter);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Anchored between the info row and the detail view, the list takes whatever height those
        // two leave.
        params.addRule(RelativeLayout.BELOW, VIEW_ID_2);
        params.addRule(RelativeLayout.ABOVE, VIEW_ID_3);
        params.setMargins(1, 5, 1, 10);
        relativeLayout.addView(headView, params);

        addView(relativeLayout);

        mStreamListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The bounds are checked against the current list, which a navigation button may
                // just have emptied.
                if (i >= 0 && i < mDataList.size()) {
                    // Commas, pipes and literal backslash-n sequences all become line breaks, so a
                    // name "A,B|C" shows as three lines A, B and C. replaceAll takes a regex,
                    // which is why the pipe is escaped.
                    String trueContent = mDataList.get(i).getName().trim().replaceAll(",", "\n").replaceAll("\\|", "\n").replace("\\n", "\n");
                    specText.setText(trueContent);
                }
            }
        });

        // Taps on blank parts of the screen close the keyboard.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });

    }

    /**
     * This reads groupText, so it must not run before initBodyView has built the bar.
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        groupText.setCursorVisible(false);
    }

    /**
     * Grows the list until index exists, then writes name and data into that slot. Example: with
     * two rows, setData(4, "Rpm", "800") appends three filler rows numbered 3, 4 and 5 that carry
     * those same values, then sets the name and value of the row at index 4. A negative index
     * changes nothing but still refreshes the list.
     */
    public void setData(int index, String name, String data) {
        if (index >= mDataList.size()) {
            // When both arguments are null, the call only reserves rows: the fillers get empty
            // strings and the update below is skipped.
            if (name == null && data == null) {
                for (int i = mDataList.size(); i <= index; i++) {
                    mDataList.add(new DiagDataStreamItem(i + 1, "", "", "", false, 0));
                }
            } else {
                // If only one of name and data is null, the fillers still take the values as
                // given, but the update below is skipped.
                for (int i = mDataList.size(); i <= index; i++) {
                    mDataList.add(new DiagDataStreamItem(i + 1, name, data, data, false, 0));
                }
            }
            mDataStreamListAdapter.notifyDataSetChanged();
        }
        if (index >= 0 && index < mDataList.size()) {
            if (name != null && data != null) {
                DiagDataStreamItem item = mDataList.get(index);
                item.setName(name);
                item.setValue(data);
            }
        }
        mDataStreamListAdapter.notifyDataSetChanged();
    }


    public void setGroup(int group) {
        try {
            groupText.setText(String.valueOf(group));
        } catch (Exception e) {
            groupText.setText("1");
        }
    }

    /**
     * Returns 1, and writes 1 back into the field, when the text is empty, not a number, or too
     * large for an int.
     */
    public int getGroup() {
        int res;
        try {
            res = Integer.valueOf(groupText.getText().toString());
        } catch (Exception e) {
            groupText.setText("1");
            res = 1;
        }
        return res;
    }

    public void setName(String name) {
        nameText.setText(name);
    }

    public void setInfo(String info) {
        infoText.setText(info == null ? "" : info);
    }

    /**
     * Produces three strings per row in list order: id, name, value. An empty list gives an empty
     * result.
     */
    @Override
    public List<String> getDataForReport() {
        List<String> data = new ArrayList<>();
        for (DiagDataStreamItem item : mDataList) {
            data.add(item.getId() + "");
            data.add(item.getName());
            data.add(item.getValue());
        }
        return data;
    }

}
