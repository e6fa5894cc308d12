/*
 * A list screen where the user checks string rows. Strings passed to insertSelectItem become
 * DiagSelectItem rows in a ListView, and the adapter reads from the same mDataList. With type 0 a
 * tap checks only the tapped row, so it works as single choice. With any other type a tap toggles
 * the tapped row. The under buttons are created only when setDiagClickListener runs: type 1 gets
 * select-all and clear, and other types get sure and back, where back reports code 100. Callers
 * read the results by index through getSelectFirstCheck and getSelectItemState.
 */
package com.jaltanex.diag.diagview;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaltanex.diag.R;
import com.jaltanex.diag.diagview.adapter.DiagSelectListAdapter;
import com.jaltanex.diag.diagview.model.DiagSelectItem;

import java.util.ArrayList;
import java.util.List;

public class GUIDiagSelect extends BaseView {

    /**
     * Indices that setDiagClickListener passes to setUnderButton for its fixed buttons.
     */
    protected final int SELECT_ALL_BUTTON = 11;
    protected final int SELECT_NONE_BUTTON = 12;
    protected final int SELECT_OK_BUTTON = 13;
    protected final int SELECT_BACK_BUTTON = 14;

    protected ListView mSelectListView;
    protected List<DiagSelectItem> mDataList;
    protected DiagSelectListAdapter mSelectAdapter;
    /**
     * Type 0 means single choice and any other value means toggle per row; type 1 also gets
     * select-all and clear buttons.
     */
    protected int type = 0;


    /**
     * The title and action bar are set before the body is built, and initBodyView stores the type
     * before the adapter is created.
     */
    public GUIDiagSelect(Context context,int type, String title) {
        super(context);
        setTitle(title);
        initActionBar(true,false,false,false,false,false);
        initBodyView(context,type);
    }

    protected void initBodyView(Context context, int type) {
        mSelectListView = new ListView(context);

        mDataList = new ArrayList<>();
        this.type = type;
        // The adapter gets the same list instance, so later additions and check changes appear
        // once notifyDataSetChanged is called.
        mSelectAdapter = new DiagSelectListAdapter(context,mDataList,this.type);
        mSelectListView.setAdapter(mSelectAdapter);
        addView(mSelectListView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mSelectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single choice: every row but the tapped one is cleared. Tapping the checked row
                // keeps it checked, so with three rows a tap on row 1 always gives [false, true,
                // false].
                if(GUIDiagSelect.this.type == 0) {
                    for(int i = 0; i < mDataList.size(); i++) {
                        if(i == position) {
                            mDataList.get(i).setCheck(true);
                        }else {
                            mDataList.get(i).setCheck(false);
                        }
                    }

                }else {
                    // Multiple choice: only the tapped row flips, and the other rows keep their
                    // state.
                    mDataList.get(position).setCheck(!mDataList.get(position).isCheck());
                }
                mSelectAdapter.notifyDataSetChanged();
            }
        });
    }

    public void insertSelectItem(String item) {

        // Null or empty strings add no row and do not refresh the list.
        if(item == null || "".equals(item)) {
            //add invalid
            return;
        }
        mDataList.add(new DiagSelectItem(item));
        mSelectAdapter.notifyDataSetChanged();
    }

    /**
     * Scans in list order and returns the first checked index, or -1 when nothing is checked or
     * the list is empty.
     */
    public int getSelectFirstCheck() {
        for(int i = 0; i < mDataList.size(); i++) {
            if(mDataList.get(i).isCheck()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns 1 for checked and 0 for unchecked, or -1 when the index is at or past the end of the
     * list.
     */
    public int getSelectItemState(int index) {
        if(index < mDataList.size()) {
            return mDataList.get(index).isCheck() ? 1 : 0;
        }
        return -1;
    }


    @Override
    public void setDiagClickListener(final DiagOnClickListener diagClickListener){
        super.setDiagClickListener(diagClickListener);
        // The buttons are made here and not in the constructor, so they appear only once a
        // listener is set.
        if(type == 1) {
            setUnderButton(getResources().getString(R.string.select_all), SELECT_ALL_BUTTON, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (DiagSelectItem item : mDataList) {
                        item.setCheck(true);
                    }
                    mSelectAdapter.notifyDataSetChanged();
                }
            });

            setUnderButton(getResources().getString(R.string.clear), SELECT_NONE_BUTTON, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (DiagSelectItem item : mDataList) {
                        item.setCheck(false);
                    }
                    mSelectAdapter.notifyDataSetChanged();
                }
            });
        }else {
            setUnderButton(getResources().getString(R.string.sure), SELECT_OK_BUTTON, new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            setUnderButton(getResources().getString(R.string.back), SELECT_BACK_BUTTON, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back button reports the fixed code 100 through the listener held by the
                    // base view, and does nothing when no listener is set.
                    if(diagOnClickListener != null) {
                        diagOnClickListener.doClickUnderButton(100);
                    }
                }
            });
        }
    }

    /**
     * Adds an under button at the caller's index, and a click reports that same index through
     * doSelectBtnClick.
     */
    public void setButton(final int index, String button) {

        setUnderButton(button, index, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(diagOnClickListener != null) {
                    diagOnClickListener.doSelectBtnClick(index);
                }
            }
        });
    }
}
