/*
 * Shows a power balance screen inflated from a layout, with a chart table, an rpm bar and its
 * number, and a row of added buttons. Every user action ends in
 * diagOnClickListener.doPowerBalanceBtnClick with one integer code: 0 from onBack, the tag index
 * from an added button, and the clicked table item number plus 16.
 */
package com.jaltanex.diag.diagview;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltanex.diag.R;

public class GUIPowerBalance extends BaseView implements  GUIPowerBalanceTable.VatClickListener{
    private GUIPowerBalanceTable table;
    private ViewGroup buttonLayout;
    private ProgressBar rpmProgressBar;
    private TextView rpmTextView;

    public GUIPowerBalance(Context context, String title) {
        super(context);

        setTitle(title);
        initActionBar(true, false, false, false, false, false);

        inflate(context, R.layout.diag_powerbalance, this);

        table = (GUIPowerBalanceTable) findViewById(R.id.balance_table);
        table.setVatClickListener(this);
        table.setTextSize(25);
        buttonLayout = (ViewGroup) findViewById(R.id.buttons);
        rpmProgressBar = (ProgressBar) findViewById(R.id.progress_bar_rpm);
        rpmTextView = (TextView) findViewById(R.id.text_rpm);
    }

    public void setVatIndexes(int[]indexs){
        table.setXIndexes(indexs);
    }

    public void setVatData(float[] vatData){
        table.addDataList(vatData);
    }

    public void setRpm(int value){
        // Maps 0 to 6000 rpm onto 0 to 100 with integer division, e.g. 3000 gives 50 and 59 gives
        // 0.
        rpmProgressBar.setProgress(value*100/6000);
        rpmTextView.setText(String.valueOf(value));
    }

    public void setYTexts(float max, float  min){
        table.setYTexts(max, min);
    }

    public void clearHistory(){
        table.clearHistory();
    }

    public void addButton(int index, String text){
        Button btn = (Button) LayoutInflater.from(getContext()).inflate(R.layout.underbutton_item,buttonLayout,false);
        btn.setText(text);
        btn.setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.diag_under_button_width));
        btn.setMaxWidth(getResources().getDimensionPixelSize(R.dimen.diag_under_button_max_width));
        // The tag is the code sent on click, and onClick reads it back.
        btn.setTag(index);
        btn.setOnClickListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelSize(R.dimen.act_btn_height));
        int margin = getResources().getDimensionPixelSize(R.dimen.diag_under_button_margin);
        params.setMargins(margin, margin, margin, margin);
        buttonLayout.addView(btn, params);
    }

    public void onBack() {
        if(diagOnClickListener!=null)diagOnClickListener.doPowerBalanceBtnClick(0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Views without a tag get only the base class handling.
        if(v.getTag()!=null){
            int index = (Integer)v.getTag();
            if(diagOnClickListener!=null)diagOnClickListener.doPowerBalanceBtnClick(index);
        }
    }

    @Override
    public void vatOnClick(int vatNumber) {
        Log.d("GUIPowerBalance", "vatOnClick: "+vatNumber+" "+diagOnClickListener);
        // Table item numbers are sent shifted by 16, e.g. item 2 sends 18.
        if(diagOnClickListener!=null)diagOnClickListener.doPowerBalanceBtnClick(vatNumber+16);
    }
}
