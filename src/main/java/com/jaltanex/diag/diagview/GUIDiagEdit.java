/*
 * Builds a vertical screen with a list of editable rows above a six-column grid of action buttons.
 * Each part has its own backing list and adapter. insertItem and insertActBtn grow those lists and
 * then notify the adapter. setActBtnText, getText and setText reach into the views currently on
 * screen by turning a list index into a child index. The listener given to setDiagClickListener is
 * handed to both adapters, so row and button events reach the same receiver.
 */
package com.jaltanex.diag.diagview;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jaltanex.diag.R;
import com.jaltanex.diag.diagview.adapter.DiagEditAdapter;
import com.jaltanex.diag.diagview.adapter.DiagEditBtnAdapter;
import com.jaltanex.diag.diagview.model.DiagEditItem;

import java.util.ArrayList;
import java.util.List;

public class GUIDiagEdit extends BaseView {
    /**
     * Generated per instance so the list can be laid out ABOVE the grid inside the RelativeLayout;
     * View.generateViewId does not collide with ids from the resource files.
     */
    private final int VIEW_ID_1 = View.generateViewId();

    /**
     * Passed to DiagEditAdapter at construction; every change made here is followed by
     * notifyDataSetChanged so the rows are redrawn.
     */
    private List<DiagEditItem> mEditList;
    private List<String> mEditBtnList;
    private ListView mEditListView;
    private GridView mEditBtnGridView;
    private DiagEditAdapter mEditAdapter;
    private DiagEditBtnAdapter mEditBtnAdapter;

    public GUIDiagEdit(Context context, String title) {
        super(context);

        setTitle(title);
        initActionBar(true, false, false, false, false, false);

        mEditListView = new ListView(context);
        mEditBtnGridView = new GridView(context);
        mEditList = new ArrayList<>();
        mEditBtnList = new ArrayList<>();
        mEditAdapter = new DiagEditAdapter(context, mEditList);
        mEditBtnAdapter = new DiagEditBtnAdapter(context, mEditBtnList);

        setOrientation(LinearLayout.VERTICAL);
        RelativeLayout relativeLayout = new RelativeLayout(context);
        mEditBtnGridView.setAdapter(mEditBtnAdapter);
        mEditBtnGridView.setPadding(20, 10, 10, 10);
        mEditBtnGridView.setNumColumns(6);
        mEditBtnGridView.setVerticalSpacing(5);
        mEditBtnGridView.setHorizontalSpacing(10);
        mEditBtnGridView.setId(VIEW_ID_1);
        // The grid is pinned to the bottom and only as tall as its buttons need.
        RelativeLayout.LayoutParams paramsBottom = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayout.addView(mEditBtnGridView, paramsBottom);
        mEditListView.setAdapter(mEditAdapter);
        mEditListView.setPadding(10, 10, 10, 20);
        // The list starts at the top and is bounded by the grid through the ABOVE rule; without
        // that rule this MATCH_PARENT list would extend under the grid.
        RelativeLayout.LayoutParams paramsTop = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        paramsTop.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        paramsTop.addRule(RelativeLayout.ABOVE, VIEW_ID_1);
        relativeLayout.addView(mEditListView, paramsTop);
        addView(relativeLayout);
    }

    /**
     * Besides storing the listener in the base view, it is copied into both adapters, which exist
     * from the constructor on.
     */
    @Override
    public void setDiagClickListener(BaseView.DiagOnClickListener l) {
        super.setDiagClickListener(l);
        mEditAdapter.listener = l;
        mEditBtnAdapter.listener = l;
    }

    /**
     * Appends a row at the end; the length limit and input type travel inside the DiagEditItem for
     * the adapter to use.
     */
    public void insertItem(String itemText, int maxLenth, int inputType){
        mEditList.add(new DiagEditItem(itemText, maxLenth, inputType));
        mEditAdapter.notifyDataSetChanged();
    }

    /**
     * An index that is negative or past the end appends instead of failing: with two buttons,
     * insertActBtn(5, "X") adds a third, while insertActBtn(1, "Y") replaces the second.
     */
    public void insertActBtn(int i, String sName){
        if (i >= mEditBtnList.size() || i < 0) {
            mEditBtnList.add(sName);
        } else {
            mEditBtnList.set(i, sName);
        }
        mEditBtnAdapter.notifyDataSetChanged();
    }

    /**
     * Updates the list and, if that button is on screen, its Button directly, without notifying
     * the adapter.
     */
    public void setActBtnText(int i, String sName){
        if (i < 0 || i >= mEditBtnList.size()) return;
        mEditBtnList.set(i, sName);

        // Child views are indexed from the first visible position: with first = 6 and i = 8, the
        // button is child 2.
        int first = mEditBtnGridView.getFirstVisiblePosition();
        int last = mEditBtnGridView.getLastVisiblePosition();
        if (i >= first && i <= last) {
            try {
                Button button = (Button) mEditBtnGridView.getChildAt(i - first).findViewById(R.id.act_button1);
                button.setText(sName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the trimmed text from the on-screen EditText, not from mEditList, so an index out of
     * range or a row scrolled off screen yields "".
     */
    public String getText(int i) {
        if (i < 0 || i >= mEditList.size()) return "";
        String editString = "";

        int first = mEditListView.getFirstVisiblePosition();
        int last = mEditListView.getLastVisiblePosition();
        if (i >= first && i <= last) {
            EditText editText = (EditText) mEditListView.getChildAt(i - first).findViewById(R.id.editText1);
            if (editText != null) {
                editString = editText.getText().toString().trim();
            }
        }

        return editString;
    }

    /**
     * Null text is stored and shown as "". The item is updated first, then the EditText is written
     * too if the row is visible.
     */
    public void setText(int i, String text) {
        Log.d("test", "setEditText" + i + " " + text);
        if (i < 0 || i >= mEditList.size()) return;

        DiagEditItem item = mEditList.get(i);
        item.setItemText(text == null ? "" : text);
        mEditList.set(i, item);

        int first = mEditListView.getFirstVisiblePosition();
        int last = mEditListView.getLastVisiblePosition();
        if (i >= first && i <= last) {
            try {
                EditText editText = (EditText) mEditListView.getChildAt(i - first).findViewById(R.id.editText1);
                editText.setText(text == null ? "" : text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
