/*
 * Shows the main grid of vehicles and hands a chosen vehicle to the diagnosis screen. On every
 * resume, initDataList flattens the car menu (classics, then groups, then cars) on background
 * threads into menu beans. It styles them on the main thread, appends the fixed settings and info
 * entries, and swaps the results into the lists the adapter shows. A tap maps its grid position
 * either to one of the two trailing entries or to the car at the same index in vehicleCarList.
 * Entering a car checks the VCI, then prepares the language file, dictionary, version JSON and
 * native library off the UI thread before starting MotorcycleDiagActivity. A restart broadcast
 * tears down the receiver, link and activities and restarts the application.
 */
package com.welrorel.mbfvag.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.jaltanex.aframework.common.EncriptFile;
import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.common.ToastHelper;
import com.jaltanex.aframework.common.file.FileFilterHelper;
import com.jaltanex.aframework.setting.LangHelper;
import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.aframework.ui.FcarApplication;
import com.jaltanex.aframework.upgrade.NewDieselVersion;
import com.jaltanex.aframework.vcimanage.LinkManager;
import com.jaltanex.aframework.vcimanage.VciOperator;
import com.jaltanex.aframework.vcimanage.WifiVciMonitor;
import com.jaltanex.aframework.vehicle.VehicleCar;
import com.jaltanex.aframework.vehicle.VehicleClassic;
import com.jaltanex.aframework.vehicle.VehicleGroup;
import com.jaltanex.aframework.vehicle.VehicleVersion;
import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.common.XMLHelper;
import com.welrorel.mbfvag.ui.adapter.MainGridViewAdapter;
import com.welrorel.mbfvag.ui.adapter.MenuBean;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Publisher;
import org.xutils.common.util.IOUtil;

public class MainActivity extends BaseActivity implements WifiVciMonitor.WifiConnectionListener {

    private static final String TAG = "MainActivity";

    public static final String RECEIVER_RESTART_ACTION = "restartApp";


    /**
     * Backing list of the adapter: car entries first, then the settings and info entries. Its
     * contents are replaced in place by fullList so the adapter keeps the same reference.
     */
    private List<MenuBean> menuBeanList = new ArrayList<>();
    /**
     * Parallel to the car part of menuBeanList, so index i here is the car shown at grid position
     * i.
     */
    private List<VehicleCar> vehicleCarList = new ArrayList<>();
    private ProgressDialog progressDialog;
    private MainGridViewAdapter adapter;
    private MenuBean settingMenuBean;
    private MenuBean infoManagerMenuBean;

    /**
     * Version path whose dictionary is currently loaded into XMLHelper; initLanguage skips
     * reloading when the same path comes again.
     */
    private String perCarPath;
    /**
     * Set to the car being opened just before its diagnosis data is prepared.
     */
    public static VehicleCar selectVehicleCar;

    //主界面常用功能排列图标和背景
    private int[] itemsBg = {R.drawable.bg_main_item_1, R.drawable.bg_main_item_2,
            R.drawable.bg_main_item_3, R.drawable.bg_main_item_4,
            R.drawable.bg_main_item_5, R.drawable.bg_main_item_6};
    /**
     * Both arrays have six entries and are cycled by item index modulo their length, e.g. the car
     * at index 7 gets bg_main_item_2 and recyclerview_main_item_2.
     */
    private int[] itemDrawable = {R.drawable.recyclerview_main_item_1, R.drawable.recyclerview_main_item_2,
            R.drawable.recyclerview_main_item_3, R.drawable.recyclerview_main_item_4,
            R.drawable.recyclerview_main_item_5, R.drawable.recyclerview_main_item_6};
    /**
     * Time of the last accepted grid tap, used for the 500 ms debounce.
     */
    private long perTime;
    /**
     * Guards against registering restartReceiver twice across resumes and against unregistering it
     * when it is not registered.
     */
    private boolean isRegisterReceiver = false;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A tap less than 500 ms after the last accepted one is dropped, e.g. accepted at
            // 1000, next at 1300 is ignored; perTime moves only on accepted taps.
            long t = System.currentTimeMillis();
            if (t - perTime >= 500) {
                perTime = t;
            } else {
                return;
            }
            int position = (int) view.getTag(R.id.gridViewItemText);
            // initDataList always appends settings then info after all cars, so with 3 cars the
            // size is 5: position 4 is info, 3 is settings, and 0–2 index vehicleCarList.
            if (position == menuBeanList.size() - 1) { //info信息
                startActivity(new Intent(MainActivity.this, InfoManagerActivity.class));
            } else if (position == menuBeanList.size() - 2) { //设置
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
            } else  { //车辆版本
                checkVciBeforeEnterDiag(vehicleCarList.get(position));
            }
        }
    };
    /**
     * 监听重启应用广播
     */
    private BroadcastReceiver restartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter also carries "MoniterConnect.Broadcast", but only the restart action is
            // acted on here.
            String action = intent.getAction();
            if (TextUtils.equals(action, RECEIVER_RESTART_ACTION)) {
                // Unregisters this receiver, closes any open link and clears the activity list,
                // then pauses 100 ms on the main thread before restarting.
                clear();
                DebugLog.d(TAG, "motorcycleTest restartReceiver 1: " + LangHelper.getLangFromSp());
                try {
                    TimeUnit.MILLISECONDS.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                FcarCommon.restartApplication(getBaseContext());
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        findViewById(R.id.titleIcon).setVisibility(View.INVISIBLE);

        GridView gridView = (GridView) findViewById(R.id.mainGridView);
        // The adapter is given menuBeanList itself, so later in-place updates by fullList show
        // after notifyDataSetChanged.
        adapter = new MainGridViewAdapter(menuBeanList);
        adapter.setGridItemOnClickListener(onClickListener);
        gridView.setAdapter(adapter);

        // The two fixed entries must exist before the first onResume builds the list, since
        // initDataList appends them.
        initSettingMenuBean();

        // Paired with unregisterListener in onDestroy.
        WifiVciMonitor.registerListener(this);
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Registered once and kept across pauses; clear() resets the flag when it unregisters.
        if (!isRegisterReceiver) {
            IntentFilter filter = new IntentFilter(RECEIVER_RESTART_ACTION);
            filter.addAction("MoniterConnect.Broadcast");
            isRegisterReceiver = true;
            registerReceiver(restartReceiver, filter);
        }
        // Rebuilt on every resume so changes to the car menu appear when returning to this screen.
        initDataList();
    }


    private void initSettingMenuBean() {
        settingMenuBean = new MenuBean();
        settingMenuBean.setOnline(false).setText(R.string.setting_title).setIconId(R.drawable.recyclerview_main_item_5).setBackground(R.drawable.bg_main_item_5);
        infoManagerMenuBean = new MenuBean();
        infoManagerMenuBean.setText(R.string.info_manager).setIconId(R.drawable.recyclerview_main_item_6).setBackground(R.drawable.bg_main_item_6);
    }

    private void initDataList() {
        final List<MenuBean> beanList = new ArrayList<>();
        final List<VehicleCar> carList = new ArrayList<>();
        // Flattens classic → group → car on a new thread, emitting each car in menu order.
        Flowable.fromIterable(FcarApplication.carMenu.getCarClassicList()).subscribeOn(Schedulers.newThread())
                .flatMap(new Function<VehicleClassic, Publisher<VehicleGroup>>() {
                    @Override
                    public Publisher<VehicleGroup> apply(@NonNull VehicleClassic vehicleClassic) throws Exception {
                        return Flowable.fromIterable(vehicleClassic.getGroupList());
                    }
                }).flatMap(new Function<VehicleGroup, Publisher<VehicleCar>>() {
            @Override
            public Publisher<VehicleCar> apply(@NonNull VehicleGroup vehicleGroup) throws Exception {
                return Flowable.fromIterable(vehicleGroup.getCarList());
            }
        }).observeOn(Schedulers.newThread()).map(new Function<VehicleCar, MenuBean>() {
            @Override
            public MenuBean apply(@NonNull VehicleCar vehicleCar) throws Exception {
                carList.add(vehicleCar);
                MenuBean menuBean = new MenuBean();
                menuBean.setText(vehicleCar.getCarName());
                return menuBean;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MenuBean>() {
                    @Override
                    public void accept(MenuBean menuBean) throws Exception {
                        // beanList.size() before the add is this item's index, which selects its
                        // background and icon.
                        menuBean.setBackground(itemsBg[beanList.size() % itemsBg.length])
                                .setIconId(itemDrawable[beanList.size() % itemDrawable.length]);
                        beanList.add(menuBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // The fixed entries go after every car; the click handler relies on them
                        // being the last two positions.
                        beanList.add(beanList.size(), settingMenuBean);
                        beanList.add(beanList.size(), infoManagerMenuBean);

                        // Only a change in the menu list triggers a redraw; vehicleCarList is
                        // refreshed regardless.
                        boolean isChange = fullList(menuBeanList, beanList);
                        fullList(vehicleCarList, carList);
                        // A size of 2 means no cars, only the fixed entries, so the user is
                        // prompted to update first.
                        if (menuBeanList.size() == 2) ToastHelper.show(R.string.main_update_first, Toast.LENGTH_LONG);
                        if (isChange) adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 检测vci是否已连接
     *
     * @param vehicleCar
     */
    private void checkVciBeforeEnterDiag(VehicleCar vehicleCar) {
        // Missing VCI info is treated as no VCI connected.
        if (VciOperator.getVciInfo() == null) {
            //弹出是否连接车辆的提示对话框
            showVciConnectNotice(vehicleCar);
        } else {
            gotoDiagActivity(vehicleCar);
        }
    }

    private void gotoDiagActivity(final VehicleCar vehicleCar) {
        // Only the first version in this list is used to build the diagnosis request.
        final List<VehicleVersion> vehicleVersionList = vehicleCar.getNativeVersionListLanguage();
        if (vehicleVersionList == null || vehicleVersionList.isEmpty()) {
            ToastHelper.show(R.string.diagNoVersionData, Toast.LENGTH_SHORT);
            return;
        }
        selectVehicleCar = vehicleCar;
        // The dialog is created once and reused; it cannot be cancelled, so it stays until the
        // background work emits or fails.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getResources().getString(R.string.publicLoading));
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
        // Runs on a new thread and delivers on the main thread. It copies the language file, loads
        // the dictionary for the version path, and builds the version JSON, which also copies the
        // native library. It then emits one Intent.
        Flowable.create(new FlowableOnSubscribe<Intent>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<Intent> emitter) throws Exception {
                emitter.requested();
                copyLanguageFile();

                String verPath = vehicleVersionList.get(0).getVersionPath();
                initLanguage(verPath);

                Intent intent = new Intent(MainActivity.this, MotorcycleDiagActivity.class);
                // getVersion yields an empty string when the version directory does not exist, so
                // the extra may be empty.
                intent.putExtra("version", getVersion(vehicleCar, new File(verPath),
                        vehicleVersionList.get(0)));
                emitter.onNext(intent);
            }
        }, BackpressureStrategy.BUFFER).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Consumer<Intent>() {
            @Override
            public void accept(Intent intent) throws Exception {
                progressDialog.dismiss();
                if (intent != null) startActivity(intent);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                progressDialog.dismiss();
                // Any exception thrown in the background steps ends here: the dialog is closed and
                // a failure toast shown.
                ToastHelper.show(R.string.main_loading_failed);
            }
        });
    }

    private void showVciConnectNotice(final VehicleCar vehicleCar) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The button labelled public_ok opens VciConnectActivity; the one labelled public_cancel
        // continues into diagnosis without a VCI.
        builder.setTitle(R.string.public_tips)
                .setCancelable(false)
                .setIcon(android.R.drawable.stat_sys_warning)
                .setMessage(R.string.vci_not_connected_notice)
                .setNegativeButton(R.string.public_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        gotoActivity(VciConnectActivity.class);
                    }
                })
                .setPositiveButton(R.string.public_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gotoDiagActivity(vehicleCar);
                    }
                });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 拷贝语言文件到sd卡路径
     *
     */
    private void copyLanguageFile() {
        // Relative path built from the current language code, e.g. code "de" gives de/langstr.xml
        // both under the system path and under the assets' language folder.
        final String langFile = GlobalVer.getCurrLang() + "/langstr.xml";
        File langStrFile = new File(GlobalVer.getSysPath() + "/" + langFile);
        // Copies only when the file is missing; an existing file is left as is.
        if (!langStrFile.exists()) {
            if (FileTools.createFile(langStrFile)){
                InputStream is = null;
                try {
                    is = getAssets().open("language/" + langFile);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Falls back to the English asset when the asset for the current language
                    // cannot be opened.
                    try {
                        is = getAssets().open("language/en/langstr.xml");
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                if (is != null) {
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(langStrFile);
                        IOUtil.copy(is, fos);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        IOUtil.closeQuietly(fos);
                        IOUtil.closeQuietly(is);
                    }
                }
            }
        }
    }

    private void initLanguage(String path) {
        // The language code is prefixed directly to the file name, e.g. "fr" gives
        // dictfiles/frdict_encryption.txt; if absent, the English dictionary is used.
        File langFile = new File(path + "/dictfiles/" + GlobalVer.getCurrLang() + "dict_encryption.txt");
        if (!langFile.exists()) {
            langFile = new File(path + "/dictfiles/endict_encryption.txt");
        }
        String languagePath = langFile.getAbsolutePath();
        // The dictionary map is cleared and reloaded only when the version path differs from the
        // last one loaded.
        if (!TextUtils.equals(path, perCarPath)) {
            XMLHelper.getInstance().clearLanguageMap();
            XMLHelper.getInstance().initLanguageMapByFile(languagePath);
        }
        perCarPath = path;
    }

    /**
     * 将车辆版本的data和license文件按当前语言缩写重命名
     *
     * @param path 车辆版本的根路径
     * @throws Exception
     */
    private void renameDataAndLicenseFile(String path) throws Exception {
        // Finds files under the version root whose names start with "data" or "license". It takes
        // everything after the first dot as the suffix and renames the file with that suffix
        // replaced by the current language code, e.g. data.en becomes data.de for "de". Names
        // already ending in the code, and data.test, are skipped. It throws when no file is found
        // or a rename fails.
        File rootPath = new File(path);
        List<File> fileList = FileFilterHelper.searchFile(rootPath, new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().startsWith("data") || pathname.getName().startsWith("license");
            }
        });
        if (fileList == null || fileList.isEmpty()) {
            throw new NullPointerException("there is no data or license file find");
        }
        for (File file : fileList) {
            String fileName = file.getName();
            String postfix = fileName.substring(fileName.indexOf(".") + 1);
            DebugLog.d(getClass().getName(), "renameDataAndLicenseFile:" + GlobalVer.getCurrLang() + " " + postfix);
            if (!GlobalVer.getCurrLang().equals(postfix) && !"data.test".equals(fileName)) {
                if (!file.renameTo(new File(file.getParent(), fileName.replace(postfix, GlobalVer.getCurrLang())))) {
                    throw new IOException(file + " rename failed");
                }
            }
        }
    }

    /**
     * Builds the JSON passed to the diagnosis screen. The group comes from the parent directory
     * name of the version path, alongside car name, database version, car id and the absolute
     * path. It returns an empty string when the path does not exist. A JSONException leaves
     * whatever keys were already put.
     */
    private String getVersion(VehicleCar car, File file, VehicleVersion vehicleVersion) {
        String result = "";
        if (file != null && file.exists()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("group", file.getParentFile().getName());
                jsonObject.put("name", car.getCarName());
                String version = NewDieselVersion.getVersionVerFromFile().getName();
                // Falls back to "v1.0" when the version file name is empty.
                if (TextUtils.isEmpty(version)) version = "v1.0";
                jsonObject.put("dbver", version);
                jsonObject.put("carid", vehicleVersion.getCarId());
                jsonObject.put("cardbpath", file.getAbsolutePath());
                // The native library is prepared here, so it happens only when the version
                // directory exists.
                copySoFile(file.getAbsolutePath());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            result = jsonObject.toString();
        }
        return result;
    }

    /**
     * Promotes each *_mobile.so variant to its plain name, replacing the old file. It then chooses
     * libprogram.so on x86 and libprogram_f7s.so otherwise, and writes the choice as libprogram.so
     * in the app's files directory. It decrypts with decriptSo7Z when that succeeds and otherwise
     * copies the file as is.
     */
    private void copySoFile(String path) {
        File tFile = new File(path,"libprogram_mobile.so");
        if (tFile.exists()) {
            FileTools.delete(new File(path, "libprogram.so"));
            FileTools.renameToNewFile(tFile.getAbsolutePath(), new File(path, "libprogram.so").getAbsolutePath());
        }

        tFile = new File(path, "libprogram_f7s_mobile.so");
        if (tFile.exists()) {
            FileTools.delete(new File(path, "libprogram_f7s.so"));
            FileTools.renameToNewFile(tFile.getAbsolutePath(), new File(path, "libprogram_f7s.so").getAbsolutePath());
        }


        final String type;
        if (Build.CPU_ABI.equalsIgnoreCase("x86")) {
            type = "libprogram.so";
        } else {
            type = "libprogram_f7s.so";
        }
        final File src = new File(path, type);
        final File target = new File(GlobalVer.getAppContext().getFilesDir().getAbsolutePath(), "libprogram.so");

        //先删除目标文件
        FileTools.delete(target);

        if(!EncriptFile.decriptSo7Z(src.getAbsoluteFile(), target.getAbsoluteFile())){
            FileTools.syncCopyFile(src, target, null);
        }
    }

    /**
     * Time of the last back press that was consumed to show the exit hint.
     */
    private long preTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // A back press more than 3 s after the last hint shows the hint and is consumed; one
        // within 3 s goes to the default handling. For example, with a hint at 10000, a press at
        // 12000 (2000 ms later) exits.
        if (keyCode == KeyEvent.KEYCODE_BACK && System.currentTimeMillis()
                - preTime > 3 * 1000) {
            Toast.makeText(this, R.string.main_keyback_time, Toast.LENGTH_SHORT).show();
            preTime = System.currentTimeMillis();
            result = true;
        } else result = super.onKeyDown(keyCode, event);

        return result;
    }

    /**
     * Copies beanList into tList when the sizes differ or any pair differs by equals, and returns
     * true. When every element matches it leaves tList untouched and returns false. tList stays
     * the same object throughout.
     */
    private <T> boolean fullList(List<T> tList, List<T> beanList) {
        boolean isChange = true;
        if (tList.size() == beanList.size()) {
            for (int i = 0; i < tList.size(); i++)
                if (!tList.get(i).equals(beanList.get(i))) {
                    tList.clear();
                    tList.addAll(beanList);
                    return isChange;
                }
            isChange = false;
        } else {
            tList.clear();
            tList.addAll(beanList);
        }
        return isChange;
    }

    /**
     * Unregisters the receiver only if the flag says it is registered, closes the current link if
     * one exists, and clears the activity list.
     */
    private void clear() {
        if (isRegisterReceiver) {
            unregisterReceiver(restartReceiver);
            isRegisterReceiver = false;
        }

        if (LinkManager.get().getLink() != null){
            LinkManager.get().getLink().close();
        }

        clearActivityList();
    }

    @Override
    protected void onDestroy() {
        WifiVciMonitor.unregisterListener(this);
        super.onDestroy();
        clear();
        // Ends the whole process rather than just this activity.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
        finish();
    }

    @Override
    public void onWifiConnectionStateChange(boolean connected) {
        // Losing Wi-Fi switches the link manager to BLE mode; regaining it does nothing here.
        if (! connected){
            LinkManager.get().switchMode(LinkManager.MODE_BLE);
        }
    }
}
