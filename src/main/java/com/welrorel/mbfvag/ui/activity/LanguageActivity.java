/*
 * Lists the supported languages as a single-choice list, checks the current language, and switches
 * when another one is tapped. A tapped row maps back to a short code in three steps: row index to
 * display text, text to its position in LangHelper.languageStrs, and that position into
 * langShortStrs. A changed choice is saved, cached xml files are deleted, the screen closes and a
 * restartApp broadcast is sent.
 */
package com.welrorel.mbfvag.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.setting.LangHelper;
import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.common.InitAppRunnable;
import com.welrorel.mbfvag.ui.adapter.MenuBean;
import com.welrorel.mbfvag.ui.adapter.RecyclerViewListAdapter;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class LanguageActivity extends BackBaseActivity {
    private static final String TAG = "LanguageActivity";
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

        setTitle((TextView) findViewById(R.id.titleText), R.string.setting_item_Language);
        setBackImg(findViewById(R.id.titleIcon));
        setCurrentLanguage();
    }

    private List<MenuBean> getMenuList() {
        List<MenuBean> menuBeanList = new ArrayList<>();
        List<String> languages = LangHelper.getSupportLang();
        for (String language : languages) {
            // Each row shows the display name found by turning the short code into an index into
            // languageStrs.
            menuBeanList.add(new MenuBean().setIconId(R.drawable.drawable_check).setText(LangHelper.languageStrs[LangHelper.fromLangShortGetIndex(language)]));
        }
        return menuBeanList;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The row position is read from the R.id.index tag on the clicked view.
            int index = (int) v.getTag(R.id.index);
            String curLangShort = getLangShortByIndex(index);
            // 语言未变化时不做处理
            if (!TextUtils.equals(curLangShort, LangHelper.getSystemLang())) {
                // 保存所选语言
                LangHelper.setLangToSp(curLangShort);
                setCurrentLanguage();
                // delXml runs before finish and before the restart broadcast.
                delXml();
                finish();
                Intent intent = new Intent("restartApp");
                sendBroadcast(intent);

            }
        }
    };

    private void setCurrentLanguage() {
        adapter.setChecked(getCurrentLanguageIndex(LangHelper.getSystemLang()));
    }

    private int getCurrentLanguageIndex(String language) {
        // Rebuilds the menu list to compare display names, returning the matching row or -1 when
        // the language is not listed.
        List<MenuBean> menuBeanList = getMenuList();
        for (int i = 0; i < menuBeanList.size(); i++) {
            if (TextUtils.equals(menuBeanList.get(i).getText(), LangHelper.languageStrs[LangHelper.fromLangShortGetIndex(language)])) {
                return i;
            }
        }
        return -1;
    }

    private int getLanguageIndexFromSystemList(String language) {
        for (int i = 0; i < LangHelper.languageStrs.length; i++) {
            if (TextUtils.equals(LangHelper.languageStrs[i], language)) {
                return i;
            }
        }
        return -1;
    }

    private String getLangShortByIndex(int index) {
        try {
            String language = getMenuList().get(index).getText();
            // Assumes languageStrs and langShortStrs are parallel arrays, so one index links a
            // display name to its short code.
            return LangHelper.langShortStrs[getLanguageIndexFromSystemList(language)];
        } catch (Exception e) {
            e.printStackTrace();
            return LangHelper.langShortStrs[5];
        }
    }

    /**
     * 删除xUtils缓存文件夹中以xml结尾的文件
     */
    private void delXml() {
        File[] xmlFiles = x.app().getCacheDir().listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // Matches only the last three letters with no dot, so any file whose name ends in
                // xml is deleted.
                if (pathname.getName().endsWith("xml")) {
                    return true;
                }
                return false;
            }
        });
        FileTools.delete(xmlFiles);
    }
}
