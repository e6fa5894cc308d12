/*
 * Detail screen for a single trouble code, with producing and terminating conditions, a titled
 * frame of name/value/unit rows, extra text and a row of bottom buttons. Each section starts
 * hidden and is shown by the first call to its setter, so the caller only fills in the parts it
 * has. Frame rows live in dataList, which is the same list given to the StreamListAdapter. Both
 * the bottom buttons and the back action report an index through
 * diagOnClickListener.doSwmDtcBtnClick.
 */
package com.jaltanex.diag.diagview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltanex.diag.R;
import com.jaltanex.diag.diagview.datastream.StreamItem;
import com.jaltanex.diag.diagview.datastream.StreamListAdapter;
import com.jaltanex.diag.utils.Helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UIDTCSwm extends BaseView {
    private LinearLayout dtcInfoContainer;
    private LinearLayout dtcFrameContainer;
    /**
     * The same list object is handed to listAdapter, so changes made here appear after
     * notifyDataSetChanged.
     */
    private List<StreamItem> dataList; // 适配器中item对应的集合
    private StreamListAdapter listAdapter;
    private TextView additionTV;
    private LinearLayout btnContainer;

    // 构造函数
    public UIDTCSwm(Context context, String title) {
        super(context);
        setTitle(title);
        initActionBar(true, false, false, false, false, false); // 初始化顶部导航栏

        // Inflating with this view as the root attaches the layout to it, which is why the
        // findViewById calls below can find its children.
        inflate(context, R.layout.dtc_info_swm, this);
        // The value base and value range layouts are hidden in this screen and never shown again.
        View valueBaseView = findViewById(R.id.tvValueBaseLayout);
        valueBaseView.setVisibility(GONE); // 设为消失
        View valueRangeView = findViewById(R.id.tvValueRangeLayout);
        valueRangeView.setVisibility(GONE); // 设为消失
        dtcInfoContainer = findViewById(R.id.swm_dtc_info);
        dtcInfoContainer.setVisibility(GONE);
        dtcFrameContainer = findViewById(R.id.swm_dtc_frame);
        dtcFrameContainer.setVisibility(GONE);
        dataList = new ArrayList<>();
        listAdapter = new StreamListAdapter(context, dataList);
        ListView listView = findViewById(R.id.swm_dtc_frame_list);
        listView.setAdapter(listAdapter);

        additionTV = findViewById(R.id.swm_dtc_addition); // 附加信息
        additionTV.setVisibility(GONE);
        btnContainer = findViewById(R.id.swm_dtc_btn_container); // 底部按钮容器
    }

    /**
     * 设置dtc编码信息
     * @param producing 产生条件
     * @param terminal 终止条件
     */
    public void addDtcInfo(String producing, String terminal) {
        // The container is made visible on every call, and the TextViews are looked up again each
        // time instead of being cached.
        dtcInfoContainer.setVisibility(VISIBLE);
        TextView producingTV = findViewById(R.id.swm_dtc_producing_conditions);
        TextView terminalTV = findViewById(R.id.swm_dtc_terminating_conditions);
        // Each condition string fills the format placeholder of its string resource, using the
        // default locale.
        producingTV.setText(String.format(Locale.getDefault(),
                getContext().getString(R.string.code_product), producing)); // 产生条件
        terminalTV.setText(String.format(Locale.getDefault(),
                getContext().getString(R.string.code_terminal), terminal)); // 终止条件
    }

    // 设置帧标题
    public void setFrameTitle(String title) {
        dtcFrameContainer.setVisibility(VISIBLE);
        TextView tv = findViewById(R.id.swm_dtc_frame_title);
        tv.setText(title);
    }

    // 设置帧数据
    public void setFrameItem(int index, String name, String content, String unit) {
        dtcFrameContainer.setVisibility(VISIBLE);

        // Indexes below the current size update that row in place, and any other index appends a
        // row. For example, with 2 rows and index 5 the new item goes to position 2.
        if(index < dataList.size()) {
            StreamItem item = dataList.get(index); // 根据索引获取集合中数据项 StreamItem item
            item.name = name;
            item.unitSetByProgram = unit;
            // The unit passed in is kept in unitSetByProgram, and the shown value and unit are
            // taken from elements 0 and 1 of the array returned for mSysUnitType.
            String[] data = Helper.getMetricOrInch(content, unit, mSysUnitType);
            item.value = data[0];
            item.unit = data[1];
        } else {
            // New rows hand the raw content, unit and mSysUnitType to the StreamItem constructor,
            // unlike updates, which call Helper here.
            StreamItem item = new StreamItem(index, name, content, unit, false, false,
                    mSysUnitType); // 新建数据项并加入集合
            dataList.add(item);
        }

        // The whole list is refreshed after every single row change.
        listAdapter.notifyDataSetChanged();
    }

    /**
     * 设置附加信息
     * @param additionInfo 附加信息字符串
     */
    public void setAdditionInfo(String additionInfo) {
        // additionInfo must not be null. An empty string hides the view, and the text is set
        // either way.
        if (additionInfo.isEmpty()) {
            additionTV.setVisibility(GONE);
        } else {
            additionTV.setVisibility(VISIBLE);
        }
        additionTV.setText(additionInfo);
    }

    /**
     * Back is reported as index 0 through the same callback the buttons use, so a button added
     * with index 0 reports the same value.
     */
    public void onBack() {
        if(diagOnClickListener != null) {
            diagOnClickListener.doSwmDtcBtnClick(0);
        }
    }

    /**
     * Buttons are appended in call order, and each stores its index as its tag.
     */
    public void addButton(int index, String name) {
        Button btn = (Button) LayoutInflater.from(this.getContext())
                .inflate(R.layout.underbutton_item, btnContainer, false);
        btn.setText(name);
        btn.setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.diag_under_button_width));
        btn.setMaxWidth(getResources().getDimensionPixelSize(R.dimen.diag_under_button_max_width));
        btn.setTag(index);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) btn.getTag();
                if(diagOnClickListener != null) {
                    diagOnClickListener.doSwmDtcBtnClick(index);
                }
            }
        });
        // Width wraps the text within the minimum and maximum set above, height is a fixed
        // dimension, and the same margin is applied on all four sides.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelSize(R.dimen.act_btn_height));
        int margin = getResources().getDimensionPixelSize(R.dimen.diag_under_button_margin);
        params.setMargins(margin, margin, margin, margin);

        btnContainer.addView(btn, params);
    }
}
