/*
 * Lists Bluetooth devices so the user can pick a VCI, then connects to the chosen one. Two lists
 * work together: deviceList holds devices heard during discovery, and listData is what the adapter
 * shows. initDeviceList rebuilds listData from the bonded set plus deviceList, with a String label
 * before each non-empty group. A broadcast receiver, registered in init and removed in onStop,
 * turns adapter-state, discovery and name-change events into deviceList updates and list
 * refreshes. Tapping a row runs startConnectDevice, which waits up to about thirty seconds on a
 * worker thread; the receiver can end that wait early through the shared counter connectTimeCnt.
 */
package com.welrorel.mbfvag.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.ToastHelper;
import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.aframework.vcimanage.LinkManager;
import com.jaltanex.aframework.vcimanage.VciInfo;
import com.jaltanex.aframework.vcimanage.VciOperator;
import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.tools.MotoLinearLayoutManager;
import com.welrorel.mbfvag.ui.adapter.VCIListAdapter;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class VCIActivity extends BackBaseActivity {
    private static final String TAG = "VCIActivity";
    /**
     * Holds devices found by discovery or renamed; initDeviceList strips bonded devices from it on
     * each rebuild.
     */
    private List<BluetoothDevice> deviceList = new ArrayList<>();
    /**
     * The adapter's backing data, mixing String labels and BluetoothDevice rows; only
     * initDeviceList fills it.
     */
    private List<Object> listData = new ArrayList<>();
    private VCIListAdapter adapter;
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Stops the receiver from being registered twice, since both onCreate and onResume call init.
     */
    private boolean isRegister = false;
    private Button btScan;
    private View.OnClickListener listOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the row's position in listData, so this cast holds only when that
            // position is a device entry.
            int position = (Integer) view.getTag();
            BluetoothDevice device = (BluetoothDevice) listData.get(position);
            startConnectDevice(device);
        }
    };

    /**
     * Seconds left in the connect wait. The worker thread counts it down and the main-thread
     * receiver may set it to zero, hence volatile.
     */
    private volatile int connectTimeCnt = 0;
    private Disposable connectDisposable;
    /**
     * 检索点击事件
     */
    private View.OnClickListener onScanBtOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //清空列表后重新检索
            deviceList.clear();
            adapter.notifyDataSetChanged();
            // Cancelling first means discovery restarts from scratch if a scan is already running.
            bluetoothAdapter.cancelDiscovery();//取消当前的蓝牙检索
            bluetoothAdapter.startDiscovery();//开启蓝牙检索
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vci);
        TextView tvTitle = (TextView) findViewById(R.id.titleText);
        setTitle(tvTitle, R.string.setting_item_VCI);
        View titleImg = findViewById(R.id.titleIcon);
        setBackImg(titleImg);
        btScan = (Button) findViewById(R.id.activityVCIBtScan);
        adapter = new VCIListAdapter(listData, this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.layoutRecyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new MotoLinearLayoutManager(this));
        adapter.setOnClickListener(listOnClickListener);
        btScan.setOnClickListener(onScanBtOnClickListener);
        // When the adapter is off, enabling it later raises ACTION_STATE_CHANGED, and the receiver
        // builds the list then. Only an adapter that is already on gets its list built right away.
        if (!bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
        } else {
            initDeviceList();
        }

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        init();
    }

    private void init() {
        if (!isRegister) {
            IntentFilter intent = new IntentFilter();
            intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);//蓝牙状态发生改变
            intent.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);//蓝牙检索结束
            intent.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);//蓝牙开始检索
            intent.addAction(BluetoothDevice.ACTION_FOUND);
            intent.addAction(BluetoothDevice.ACTION_NAME_CHANGED);
            // Two custom actions: the first closes the link, and the second ends a pending connect
            // wait and refreshes the list.
            intent.addAction("SN error");
            intent.addAction("MoniterConnect.Broadcast");

            registerReceiver(receiver, intent);
            isRegister = true;
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED: {
                    // Defaults to 0 when the extra is absent, which takes the not-on branch and
                    // disables scanning.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    deviceList.clear();
                    if (state == BluetoothAdapter.STATE_ON) {
                        // initDeviceList removes these bonded devices again by address, so the net
                        // effect is clearing old scan results when the adapter comes on.
                        deviceList.addAll(bluetoothAdapter.getBondedDevices());
                        btScan.setEnabled(true);
                    } else {
                        btScan.setEnabled(false);
                    }
                    initDeviceList();
                    break;
                }
                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                    // The scan button stays disabled for the whole discovery and is re-enabled on
                    // ACTION_DISCOVERY_FINISHED.
                    btScan.setText(R.string.setting_vci_scanning);
                    btScan.setEnabled(false);
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    btScan.setText(R.string.setting_vci_scan);
                    btScan.setEnabled(true);
                    break;
                case BluetoothDevice.ACTION_FOUND: {
                    final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // 对device 和 deviceList的数据合并
                    Log.d(TAG, " found: " + device.getName() + " " + device.getAddress());
                    // 过滤已在列表中的设备
                    Flowable.just(device).filter(new Predicate<BluetoothDevice>() {
                        @Override
                        public boolean test(@io.reactivex.annotations.NonNull BluetoothDevice bluetoothDevice) throws Exception {
                            // BluetoothDevice.equals compares hardware addresses, so a device
                            // reported again is dropped and no rebuild happens. No scheduler is
                            // set, so the chain runs synchronously on the receiver's thread.
                            return !deviceList.contains(device);
                        }
                    }).subscribe(new Consumer<BluetoothDevice>() {
                        @Override
                        public void accept(BluetoothDevice bluetoothDevice) throws Exception {
                            // 未重复的添加到数据表单中
                            deviceList.add(bluetoothDevice);

                            // 再次合并
                            initDeviceList();
                        }
                    });

                    break;
                }
                case BluetoothDevice.ACTION_NAME_CHANGED: {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // deviceList 中 可能已经有同名的，需要替换
                    if (deviceList.contains(device)) {
                        // Re-inserting at the same index keeps the row order while swapping in the
                        // object that carries the new name. For example, a device at index 2 stays
                        // at index 2.
                        int index = deviceList.indexOf(device);
                        deviceList.remove(device);
                        deviceList.add(index, device);
                    }else{
                        deviceList.add(device);
                    }

                    // 再次合并最新数据
                    initDeviceList();
                    break;
                }

                case "SN error":
                    // Closes the current link without refreshing the list.
                    LinkManager.get().getLink().close();

                    break;

                case "MoniterConnect.Broadcast":
                    DebugLog.d(TAG,"onReceive: "+VciOperator.getVciInfo());
                    // A link that is up but reports no VCI info, or reports PDU, is closed here.
                    if(LinkManager.get().isConnected() && (VciOperator.getVciInfo()==null || VciOperator.getVciInfo()== VciInfo.PDU)){
                        LinkManager.get().getLink().close();
                    }
                    DebugLog.d(TAG,"onReceive: "+LinkManager.get().isConnected() );
                    // 结束连接等待
                    connectTimeCnt = 0;

                    initDeviceList();
                    break;
            }
        }
    };

    /**
     * 初始化设备列表视图显示数据
     */
    private void initDeviceList() {
        DebugLog.d(TAG,"initDeviceList: "+LinkManager.get().isConnected());
        // listData is rebuilt from scratch each time. For example, two bonded devices and one new
        // scan result give five entries: label, two bonded, label, one scanned.
        listData.clear();
        Set<BluetoothDevice> bonded = bluetoothAdapter.getBondedDevices();
        if (bonded.size() > 0) {
            String label = "Show-" + getString(R.string.setting_vci_paired);
            listData.add(label);
            listData.addAll(bonded);
        }
        //新检索到的蓝牙设备中，如果配对过，需要去掉
        Iterator<BluetoothDevice> iterator = deviceList.iterator();

        while (iterator.hasNext()) {
            BluetoothDevice element = iterator.next();
            for (BluetoothDevice bond : bonded) {
                // Addresses are compared as strings, so a scanned device that is also bonded
                // appears only in the paired group.
                if (element.getAddress().equals(bond.getAddress())) {
                    iterator.remove();
                }
            }
        }
        if (deviceList.size() > 0) {
            listData.add("Show-" + getString(R.string.setting_vci_available));
            listData.addAll(deviceList);
        }
        adapter.notifyDataSetChanged();
    }

    private void startConnectDevice(final BluetoothDevice device) {
        // Does nothing when the tapped device is the one already connected. If a different device
        // is connected, the worker closes that link first.
        if (device != null &&
                (!LinkManager.get().isConnected() ||
                        !LinkManager.get().getDefaultBluetoothDevice().equals(device))) {
            mBaseProgressDialog.setMessage(getString(R.string.setting_vci_dialog_title) + device.getAddress());
            mBaseProgressDialog.show();

            // Subscribed on a new thread and observed on the main thread, so the blocking sleeps
            // stay off the UI while the dialog and list are touched only on the main thread. The
            // disposable is kept so that onDestroy can drop the result.
            connectDisposable = Flowable.create(new FlowableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(@io.reactivex.annotations.NonNull FlowableEmitter<Boolean> e) throws Exception {

                    e.requested();
                    if (LinkManager.get().isConnected()) {
                        LinkManager.get().getLink().close();
                        // The two-second pause gives the closed link time to shut down before the
                        // new connect starts.
                        FcarCommon.threadSleep(2000);
                    }
                    LinkManager.get().setLinkMode(LinkManager.MODE_BLUE);
                    // Thirty passes of a one-second sleep make a timeout of about thirty seconds,
                    // unless the receiver zeroes the count earlier.
                    connectTimeCnt = 30; // 30s 等待超时
                    // 尝试链接, 等待 超时等待连接返回
                    LinkManager.get().connectBluetoothDevice(device);
                    while (connectTimeCnt > 0){
                        DebugLog.d(TAG,"subscribe: "+LinkManager.get().isConnected()+" "+connectTimeCnt);
                        FcarCommon.threadSleep(1000);
                        connectTimeCnt--;
                    }

                    DebugLog.d(TAG,"subscribe isConnected:"+LinkManager.get().isConnected()+" VciInfo:"+ VciOperator.getVciInfo());
                    // Emits one value and never completes. The consumer checks the connection
                    // state again rather than using this value.
                    e.onNext(LinkManager.get().isConnected());
                }
            }, BackpressureStrategy.BUFFER).onBackpressureBuffer()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            mBaseProgressDialog.dismiss();
                            DebugLog.d(TAG,"accept: "+LinkManager.get().isConnected());
                            if(LinkManager.get().isConnected()) {

                                // 链接成功更改状态显示 vci
                                initDeviceList();
                            }else{
                                // Reached when the wait ran out, or was cut short, without a live
                                // link.
                                ToastHelper.show(R.string.setting_vci_dialog_connect_fail, 0);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            mBaseProgressDialog.dismiss();
                            // Any exception from the worker, such as one from the link calls, ends
                            // the same way as a timed-out connect.
                            ToastHelper.show(R.string.setting_vci_dialog_connect_fail, 0);
                        }
                    });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops discovery while the screen is hidden; onResume registers the receiver again
        // through init.
        bluetoothAdapter.cancelDiscovery();
        if (isRegister) {
            unregisterReceiver(receiver);
            isRegister = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Zeroing the counter lets the worker loop exit within about a second, and disposing keeps
        // the result from reaching the finished activity.
        connectTimeCnt = 0;
        if (connectDisposable != null) {
            connectDisposable.dispose();
            connectDisposable = null;
        }
        super.onDestroy();
    }
}
