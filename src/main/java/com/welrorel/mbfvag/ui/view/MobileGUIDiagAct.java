/*
 * Lays out an act screen as one RelativeLayout: a header row with two equal-width column labels
 * pinned to the top, a two-column button grid pinned to the bottom, a scrolling info text above
 * the grid, and a data list filling the space between header and info text. initBodyView builds
 * the header, button and info parts and then calls initListView, which adds the list and finally
 * attaches the whole RelativeLayout to this view. The ids VIEW_ID_1, VIEW_ID_2 and VIEW_ID_3 tie
 * the pieces together through ABOVE and BELOW rules, so each must be set on its view for the
 * others to be placed.
 */
package com.welrorel.mbfvag.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltanex.diag.diagview.GUIDiagAct;
import com.jaltanex.diag.diagview.adapter.DiagActBtnAdapter;
import com.welrorel.mbfvag.R;

import java.util.ArrayList;

/**
 * <pre>
 *     desc   : act的GUI界面的布局模板
 * </pre>
 */
public class MobileGUIDiagAct extends GUIDiagAct {

    public MobileGUIDiagAct(Context context, String title) {
        super(context, title);
        initActionBar(false, false, false, false, false, false);
    }


    @Override
    protected void initBodyView(Context context) {
        RelativeLayout relativeLayout = new RelativeLayout(context);

        // 第一行
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER);

        // Width 0 with weight 1, shared by both labels, splits the row evenly: on a 600 px wide
        // row each label gets 300 px.
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        nameText = new TextView(context);
        nameText.setText(getResources().getString(R.string.datastream_name));
        // The dimension is already in pixels, so the size is set with COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.diag_content_text_size));
        nameText.setTextColor(Color.BLACK);
        nameText.setPadding(20, 5, 10, 5);
        ll.addView(nameText, para);

        valueText = new TextView(context);
        valueText.setText(getResources().getString(R.string.datastream_now));
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.diag_content_text_size));
        valueText.setTextColor(Color.BLACK);
        ll.addView(valueText, para);

        // VIEW_ID_1 is what the list's BELOW rule in initListView refers to.
        ll.setId(VIEW_ID_1);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relativeLayout.addView(ll, lp);

        // 底部的按钮GridView
        mActBtnList = new ArrayList<>();
        mActBtnAdapter = new DiagActBtnAdapter(mContext, mActBtnList);
        mActBtnGridView = new GridView(mContext);
        mActBtnGridView.setAdapter(mActBtnAdapter);
        mActBtnGridView.setPadding(10, 1, 10, 10);
        mActBtnGridView.setNumColumns(2);
        mActBtnGridView.setHorizontalSpacing(10);
        mActBtnGridView.setVerticalSpacing(5);
        mActBtnGridView.setId(VIEW_ID_3);
        RelativeLayout.LayoutParams mLayoutParmas5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParmas5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayout.addView(mActBtnGridView, mLayoutParmas5);


        // 按钮上方的info信息滚动带提示信息
        infoText = new TextView(context);
        infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.diag_content_text_size));
        infoText.setTextColor(Color.BLACK);

        ScrollView scrollView = new ScrollView(mContext);
        scrollView.setPadding(10, 5, 10, 5);
        scrollView.addView(infoText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.setId(VIEW_ID_2);
        RelativeLayout.LayoutParams mLayoutParmas4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Wraps its text height and sits directly on top of the button grid; the list's ABOVE rule
        // then stacks on this box through VIEW_ID_2.
        mLayoutParmas4.addRule(RelativeLayout.ABOVE, VIEW_ID_3);
        relativeLayout.addView(scrollView, mLayoutParmas4);

        // 第二行DataList
        this.initListView(relativeLayout);
    }

    /**
     * Expects the RelativeLayout built by initBodyView, since it adds the list with RelativeLayout
     * rules and then attaches that layout to this view; the list's adapter is given the new
     * mDataList.
     */
    protected void initListView(ViewGroup relativeLayout) {
        // Inflated without a parent, so the root's XML layout params are dropped and replaced by
        // mLayoutParmas2 below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.datastream_table_without_head, null);
        mStreamListView = (ListView) view.findViewById(R.id.dataStreamList);
        mStreamListView.setFastScrollEnabled(true);
        mDataList = new ArrayList<>();

        mDataStreamListAdapter = new MobileDataStreamListAdapter(mContext, mDataList, false,true);
        mStreamListView.setAdapter(mDataStreamListAdapter);
        // MATCH_PARENT height is bounded by the ABOVE and BELOW rules, so the list takes whatever
        // lies between the header row and the info box.
        RelativeLayout.LayoutParams mLayoutParmas2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLayoutParmas2.addRule(RelativeLayout.ABOVE, VIEW_ID_2);
        mLayoutParmas2.addRule(RelativeLayout.BELOW, VIEW_ID_1);
        relativeLayout.addView(view, mLayoutParmas2);
        this.addView(relativeLayout);
    }
}
