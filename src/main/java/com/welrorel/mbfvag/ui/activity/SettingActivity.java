/*
 * Settings menu screen: builds menu entries from two parallel resource arrays, shows them in a
 * vertical RecyclerView and opens a different screen for each tapped entry. The tapped entry is
 * identified by its icon drawable id, read back from the MenuBean stored in the view's tag. The
 * class also holds a helper that copies a language-specific instruction image out of assets on an
 * I/O thread before opening a viewer, and one that dismisses a dialog after a delay.
 */
package com.welrorel.mbfvag.ui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.common.GlobalVer;
import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.ui.adapter.MenuBean;
import com.welrorel.mbfvag.ui.adapter.RecyclerViewListAdapter;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.xutils.common.util.IOUtil;

public class SettingActivity extends BackBaseActivity {
    /**
     * Paired with menuListIcon by index: entry i gets text i and icon i. Both arrays must keep the
     * same length and order; a shorter icon array makes getMenuList throw
     * ArrayIndexOutOfBoundsException.
     */
    private int[] menuListText = {
            R.string.setting_item_Language,
            R.string.setting_item_Unit,
            R.string.setting_item_VCI,
            R.string.setting_item_Update,
    };

    private int[] menuListIcon = {
            R.drawable.icon_setting_language,
            R.drawable.icon_setting_unit,
            R.drawable.icon_setting_vci,
            R.drawable.icon_setting_update,
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.layoutRecyclerView);
        RecyclerViewListAdapter adapter = new RecyclerViewListAdapter(getMenuList(), this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The listener field is assigned when the object is constructed, so it is already non-null
        // here.
        adapter.setOnClickListener(onClickListener);

        setTitle((TextView) findViewById(R.id.titleText), R.string.setting_title);
        setBackImg(findViewById(R.id.titleIcon));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen comes back to the front, not only after creation.
        updateLogoutBt();
    }

    private void updateLogoutBt(){

    }

    /**
     * The menu item view's tag under R.id.object must hold a MenuBean; the cast fails otherwise.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The icon id doubles as the entry's key, so two entries sharing an icon would open
            // the same screen.
            int id = ((MenuBean) v.getTag(R.id.object)).getIconId();
            switch (id) {
                case R.drawable.icon_setting_instructions:
                    Intent intent = new Intent(SettingActivity.this, ShowHtmlActivity.class);
                    // The asset path includes the current language, so with language value "en" it
                    // points to instructions/en/instruction.htm.
                    intent.putExtra("filePath", "file:///android_asset/instructions/" + GlobalVer.getCurrLang() + "/instruction.htm");
                    startActivity(intent);
                    break;
                case R.drawable.icon_setting_help:
                    startActivity(new Intent(SettingActivity.this, HelpActivity.class));
                    break;
                case R.drawable.icon_setting_sys_into:
                    startActivity(new Intent(SettingActivity.this, SystemInfoActivity.class));
                    break;
                case R.drawable.icon_setting_feeedback:
                    startActivity(new Intent(SettingActivity.this, FeedbackMgrActivity.class));
                    break;
                case R.drawable.icon_setting_language:
                    startActivity(new Intent(SettingActivity.this, LanguageActivity.class));
                    break;
                case R.drawable.icon_setting_unit:
                    startActivity(new Intent(SettingActivity.this, UnitActivity.class));
                    break;
                case R.drawable.icon_setting_vci:
                    startActivity(new Intent(SettingActivity.this, VciConnectActivity.class));
                    break;
                case R.drawable.icon_setting_update:
                    startActivity(new Intent(SettingActivity.this, UpdateActivity.class));

                    break;
            }
        }
    };

    /**
     * Builds one MenuBean per text entry in array order: language, unit, VCI and update.
     */
    private List<MenuBean> getMenuList() {
        List<MenuBean> menuBeanList = new ArrayList<>();
        for (int i = 0; i < menuListText.length; i++) {
            menuBeanList.add(new MenuBean().setText(menuListText[i]).setIconId(menuListIcon[i]));
        }
        return menuBeanList;
    }


    /**
     * Copies the current language's instruction image from assets into tagFile on an I/O thread,
     * creating parent directories first. On the main thread it then dismisses the progress dialog
     * and opens ShowHtmlActivity with the copied path under "ImagePath". On any failure, such as a
     * missing asset, it only dismisses the dialog.
     */
    private void copyFile(final File tagFile) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.show();
        Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<Boolean> e) throws Exception {
                e.requested();
                // Asset path shaped like instructions/<language>/instruction.jpg.
                InputStream is = getAssets().open("instructions/" + GlobalVer.getCurrLang() + "/instruction" + ".jpg");
                FileTools.mkdirs(tagFile.getParentFile());
                IOUtil.copy(is, new FileOutputStream(tagFile));
                e.onNext(true);
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean o) throws Exception {
                        dialog.dismiss();
                        Intent intent = new Intent(SettingActivity.this, ShowHtmlActivity.class);
                        intent.putExtra("ImagePath", tagFile.getAbsolutePath());
                        startActivity(intent);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Flowable.interval first emits after delay seconds and then again every delay seconds,
     * calling dismiss on each tick; with a delay of 2, dismiss runs at 2 s, 4 s and so on.
     */
    private void dismissDialogDelay(long delay, final Dialog dialog) {
        Flowable.interval(delay, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        dialog.dismiss();
                    }
                });
    }
}
