package com.welrorel.mbfvag.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaltanex.aframework.setting.UnitHelper;
import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.ui.adapter.MenuBean;
import com.welrorel.mbfvag.ui.adapter.RecyclerViewListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice list of the measurement units UnitHelper stores (0 metric, 1 imperial). The
 * chosen unit is passed to the diagnosis as "unittype" when the next diagnosis starts.
 */
public class UnitActivity extends BackBaseActivity {
    /**
     * Row position equals the UnitHelper value.
     */
    private int[] unitText = {R.string.unit_metric, R.string.unit_imperial};
    private RecyclerViewListAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_recycler_view);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.layoutRecyclerView);

        // true 代表单选
        adapter = new RecyclerViewListAdapter(getMenuList(), this, true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setOnClickListener(onClickListener);

        setTitle((TextView) findViewById(R.id.titleText), R.string.setting_item_Unit);
        setBackImg(findViewById(R.id.titleIcon));
        adapter.setChecked(UnitHelper.getUnit());
    }

    private List<MenuBean> getMenuList() {
        List<MenuBean> menuBeanList = new ArrayList<>();
        for (int text : unitText) {
            menuBeanList.add(new MenuBean().setIconId(R.drawable.drawable_check).setText(text));
        }
        return menuBeanList;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (int) v.getTag(R.id.index);
            UnitHelper.setUnit(index);
            adapter.setChecked(UnitHelper.getUnit());
            finish();
        }
    };
}
