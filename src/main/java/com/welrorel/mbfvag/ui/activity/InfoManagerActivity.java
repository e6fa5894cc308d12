/*
 * Shows a three-entry information menu and opens a screen for the tapped entry. Labels and icons
 * come from two parallel arrays, so row i pairs menuListText[i] with menuListIcon[i]. The click
 * listener reads the row position from the view's R.id.index tag and picks the target: 0 opens
 * StreamManagerActivity, 1 opens InfoVersionActivity, and 2 opens PDFActivity with the
 * specification document.
 */
package com.welrorel.mbfvag.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaltanex.aframework.common.FcarCommon;
import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.ui.adapter.MenuBean;
import com.welrorel.mbfvag.ui.adapter.RecyclerViewListAdapter;

import java.util.ArrayList;
import java.util.List;

public class InfoManagerActivity extends BackBaseActivity {
    /**
     * Must keep the same length and order as menuListIcon, and must match the index cases in
     * onClickListener.
     */
    private int[] menuListText = {R.string.info_manager_playback, R.string.info_manager_version,
            R.string.info_manager_specification};
    private int[] menuListIcon = {R.drawable.ic_info_manager_playback, R.drawable.ic_info_manager_version,
            R.drawable.ic_specification};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.layoutRecyclerView);
        RecyclerViewListAdapter adapter = new RecyclerViewListAdapter(getMenuList(), this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setOnClickListener(onClickListener);

        setTitle((TextView) findViewById(R.id.titleText), R.string.info_manager);
        setBackImg(findViewById(R.id.titleIcon));
    }

    private List<MenuBean> getMenuList() {
        List<MenuBean> menuBeanList = new ArrayList<>();
        // The loop runs over the length of the text array and reads the icon array at the same
        // position.
        for (int i = 0; i < menuListText.length; i++) {
            menuBeanList.add(new MenuBean().setText(menuListText[i]).setIconId(menuListIcon[i]));
        }
        return menuBeanList;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The row position is expected under the R.id.index tag, and the cast to int unboxes
            // it.
            int index = (int) v.getTag(R.id.index);
            switch (index) {
                case 0:
                    startActivity(new Intent(InfoManagerActivity.this, StreamManagerActivity.class));
                    break;
                case 1:
                    startActivity(new Intent(InfoManagerActivity.this, InfoVersionActivity.class));
                    break;
                case 2:
                    Intent intent = new Intent(InfoManagerActivity.this, PDFActivity.class);
                    // PDFActivity receives the document URL under fileUrl and its title under
                    // bundleKeyTitle.
                    intent.putExtra("fileUrl", FcarCommon.getHostSetting("docs_server.txt", "http://docs.example") + "/fvag/doc/fvag.pdf");
                    intent.putExtra("bundleKeyTitle", getString(R.string.info_manager_specification));
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };
}
