package com.welrorel.mbfvag.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaltanex.aframework.common.GlobalVer;
import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.ui.adapter.MenuBean;
import com.welrorel.mbfvag.ui.adapter.RecyclerViewListAdapter;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the saved data streams (*.stream in GlobalVer.getStreamPath()), newest first. A tap
 * opens the file in StreamInfoActivity.
 */
public class StreamManagerActivity extends BackBaseActivity {
    private final List<File> streamFiles = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stream_manager);
        setTitle((TextView) findViewById(R.id.titleText), R.string.info_manager_playback);
        setBackImg(findViewById(R.id.titleIcon));

        loadStreamFiles();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.layoutRecyclerView);
        RecyclerViewListAdapter adapter = new RecyclerViewListAdapter(getMenuList(), this);
        adapter.setOnClickListener(onClickListener);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.streamManagerEmpty).setVisibility(streamFiles.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void loadStreamFiles() {
        streamFiles.clear();
        File[] files = new File(GlobalVer.getStreamPath()).listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isFile() && pathname.getName().endsWith(".stream");
            }
        });
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                return Long.compare(o2.lastModified(), o1.lastModified());
            }
        });
        streamFiles.addAll(Arrays.asList(files));
    }

    private List<MenuBean> getMenuList() {
        List<MenuBean> menuBeanList = new ArrayList<>();
        for (File file : streamFiles) {
            String name = file.getName();
            menuBeanList.add(new MenuBean().setIconId(R.drawable.ic_info_manager_playback)
                    .setText(name.substring(0, name.lastIndexOf("."))));
        }
        return menuBeanList;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (int) v.getTag(R.id.index);
            Intent intent = new Intent(StreamManagerActivity.this, StreamInfoActivity.class);
            intent.putExtra("filePath", streamFiles.get(index));
            startActivity(intent);
        }
    };
}
