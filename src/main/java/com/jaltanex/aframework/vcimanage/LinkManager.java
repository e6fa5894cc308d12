/*
 * Keeps a single LinkManager that owns the currently selected VCI link (Bluetooth, BLE, USB
 * serial, serial, MQTT or local TCP) and moves its state changes onto the main thread through
 * numbered MainHandler messages. Public request methods post codes 1000 to 1010, and
 * onMessageOnMainThread sends each one to the start, progress or end handler for link updates, VCI
 * initialization, VCI firmware install or plugin install. The three worker fields are set by the
 * start handlers and cleared by the stop handlers, and each start handler checks the others so
 * that conflicting jobs are rejected with VCI_BUSY. Link events pass through updateLink, which may
 * switch the current link, save its mode, and then either request an init or broadcast the state
 * through notifyLinkState and handleAction. init(context, mode) has to run first, because it
 * supplies the context used for broadcasts and the supported-mode mask.
 */
package com.jaltanex.aframework.vcimanage;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.os.Message;
import android.support.annotation.MainThread;
import android.text.TextUtils;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.SpTools;
import com.jaltanex.aframework.process.CancelableThread;
import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.aframework.ui.FcarApplication;
import com.jaltanex.aframework.upgrade.VciFwVersionQueryTask;
import com.jaltanex.aframework.upgrade.VersionData;
import com.jaltanex.aframework.user.NetVci;
import com.jaltanex.aframework.vcimanage.callback.LinkActionMonitor;
import com.jaltanex.aframework.vcimanage.callback.PluginInstallMonitor;
import com.jaltanex.aframework.vcimanage.callback.UsbLinkMonitor;
import com.jaltanex.aframework.vcimanage.callback.VciInitMonitor;
import com.jaltanex.aframework.vcimanage.callback.VciInstallMonitor;
import com.jaltanex.aframework.vcimanage.install.PluginFwInfo;
import com.jaltanex.aframework.vcimanage.install.PluginFwInstaller;
import com.jaltanex.aframework.vcimanage.install.VciFwInfo;
import com.jaltanex.aframework.vcimanage.install.VciFwInstaller;
import com.jaltanex.aframework.vcimanage.install.VciProgress;
import com.welrorel.f7s.service.MainHandler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import proxy.MqttClientProxy;

public class LinkManager extends MainHandler {

    /**
     * Extra keys of the ACTION_LinkChanged intent that notifyLinkState builds.
     */
    public final static String EXTR_LinkState = "connectState";
    public final static String EXTR_LinkMode = "connectMode";
    public final static String EXTR_LinkModeInt = "connectModeInt";
    public final static String EXTR_PreLinkModeInt = "preConnectModeInt";
    public final static String EXTR_PreLinkState = "preConnectState";
    public final static String EXTR_DeviceInd = "device_ind";//id unique
    public final static String EXTR_BlueDevice = "bluedevice";
    public final static String EXTR_DeviceName = "deviceName";

    /**
     * SharedPreferences key (through SpTools) that holds the last current link mode; updateLink
     * writes it and init reads it to choose the starting link.
     */
    private final static String KEY_LINK_MODE = "linkMode";

    /**
     * Each mode value is a distinct power of two, so modes can be OR'ed into the mask passed to
     * init and tested with & in isSupportMode and setLinkMode, e.g. MODE_BLUE | MODE_USB = 3.
     */
    public final static int MODE_BLUE = 1;
    public final static int MODE_USB = 2;
    public final static int MODE_SERIAL = 4;
    public final static int MODE_MQTT = 8;
    public final static int MODE_BLE = 16;
    public final static int MODE_LOCAL_TCP = 32;

    /**
     * Intents with this action are both posted to LinkActionMonitor and broadcast, by
     * handleAction.
     */
    public final static String ACTION_LinkChanged = "MoniterConnect.Broadcast";
    public final static String BROADCAST_NON_VCI = "VCI info is null";
    public final static String BROADCAST_NON_VCI_STATE = "vciState";
    public final static String BROADCAST_SN_ERROR = "SN error";

    /**
     * setDeviceName broadcasts this action with the previous and current name extras;
     * notifyDeviceName sends it with no extras.
     */
    public final static String DEVICE_NAME_CHANGE = "LinkManager.DeviceNameSet";
    public final static String DEVICE_NAME_CURRENT = "nameCurrent";
    public final static String DEVICE_NAME_PRE = "namePre";
    public final static String EMPTY_NAME = "";
    public final static String MULTI_METER_NAME = "MultiMeter";
    public final static String OSC_METER_NAME = "Oscilloscope ";
    public final static String VCI_NAME = "VCI ";
    public final static String SIGNAL_PRODUCER_NAME = "SignalProducer";
    private final static String TAG = "VciLinkManager";

    /**
     * Declared volatile so the double-checked locking in get publishes a fully constructed
     * instance to other threads.
     */
    private static volatile LinkManager instance = null;

    private Context mContext;
    /**
     * Mode of the link that the last setLink call replaced; it is sent as EXTR_PreLinkModeInt.
     */
    private int preLinkMode;
    /**
     * Info of the VCI on the current link; set by a successful init or taken from a link already
     * in work mode, and cleared when an init starts or the current link disconnects.
     */
    private VciInfo vciInfo = null;
    /**
     * Each worker field is non-null only while its job runs; start handlers create it and stop
     * handlers cancel it and set it back to null, and vciBusy is derived from these fields.
     */
    private VciFwInstaller mVciFwInstaller = null;
    private VciInitializer mVciInitializer = null;
    private PluginFwInstaller mPluginFwInstaller = null;

    /**
     * Current link; it starts as the Bluetooth link until switchMode or setLinkMode replaces it.
     */
    private LinkBase link = LinkBluetooth.getInstance();
    /**
     * Bitmask of the modes passed to init; it stays 0 until init accepts a mask.
     */
    private int supportMode = 0;
    /**
     * Server-side VCI versions keyed by version id; filled by setServiceVciVer, created lazily,
     * and read by hasNewVciVersion.
     */
    private Hashtable<Integer, VersionData> serviceVciVersion;
    /**
     * Pending firmware version query; checkVciUpgradeVersion cancels and replaces it.
     */
    private CancelableThread mVciFwVersionQueryTask = null;

    private void setPreLinkMode(int preLinkMode) {
        this.preLinkMode = preLinkMode;
    }

    public int getPreLinkMode() {
        return this.preLinkMode;
    }

    private LinkManager() {
    }

    /**
     * Double-checked locking: the unsynchronized null check skips the lock once the instance
     * exists, and the check inside the lock stops two threads from both creating one.
     */
    public static LinkManager get() {
        if (instance == null) {
            synchronized (LinkManager.class) {
                if (instance == null) {
                    instance = new LinkManager();
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * True while an init, a firmware install or a plugin install is running.
     */
    public boolean vciBusy() {
        return mVciFwInstaller != null
                || mVciInitializer != null
                || mPluginFwInstaller != null;
    }

    public boolean isVciFwInstalling() {
        return mVciFwInstaller != null;
    }

    /**
     * updateLink compares this against a disconnected link to stop an init that is running on that
     * link.
     */
    public ILink getInitializingLink() {
        return mVciInitializer == null ? null : mVciInitializer.getLink();
    }

    /**
     * True only when a firmware install is running and its installer accepts the reconnected link
     * mode; updateLink then skips its own init and broadcast for that event.
     */
    private boolean releaseInstallWait(int linkMode) {
        return mVciFwInstaller != null
                && mVciFwInstaller.releasePduInstallWait(linkMode);
    }

    /**
     * Every handler runs on the main thread, so the worker fields are created and cleared here, in
     * the order that the posted messages arrive.
     */
    @Override
    public void onMessageOnMainThread(Message msg) {
        log("on message : " + msg.what + ", " + msg.obj);
        switch (msg.what) {
            case 1000:
                updateLink((LinkInfo) msg.obj);
                break;
            case 1001:
                startInit((ILink) msg.obj);
                break;
            case 1002:
                onInitProgress((VciProgress) msg.obj);
                break;
            case 1003:
                onInitEnd(msg.arg1, (VciInfo) msg.obj);
                break;

            case 1004:
                startFwInstall((VciFwInfo) msg.obj);
                break;
            case 1005:
                onInstallProgress((VciProgress) msg.obj);
                break;
            case 1006:
                onInstallEnd(msg.arg1, (VciProgress) msg.obj);
                break;

            case 1007:
                startPluginInstall((PluginFwInfo) msg.obj);
                break;
            case 1008:
                installPluginProgress((VciProgress) msg.obj);
                break;
            case 1009:
                installPluginEnd(msg.arg1, (VciProgress) msg.obj);
                break;
            case 1010:
                VciInitMonitor.get().onFwVersionQueryResult(msg.arg1, (VersionData) msg.obj);
                break;
            case 1100:
                LinkActionMonitor.get().onLinkAction((Intent) msg.obj);
                break;
            default:
                break;
        }
    }

    public static void log(String msg) {
        SLog.d(TAG, msg);
    }

    public VciInfo getVciInfo() {
        return vciInfo;
    }

    public VciInfo getInstallTargetVciInfo() {
        return mVciFwInstaller == null ? null : mVciFwInstaller.getTargetVciInfo();
    }

    /**
     * Prefers the VCI targeted by a running firmware install and falls back to the VCI from the
     * last successful init.
     */
    public VciInfo getVciInCommunication() {
        VciInfo vciInfo = getInstallTargetVciInfo();
        if (vciInfo == null) {
            vciInfo = getVciInfo();
        }
        return vciInfo;
    }

    private void setVciInfo(VciInfo vciInfo) {
        this.vciInfo = vciInfo;
    }

    public ILink getLink() {
        return link;
    }

    public int getLinkMode() {
        return getLink().getLinkMode();
    }

    public ILink getBTLink() {
        return LinkBluetooth.getInstance();
    }

    public boolean isConnected() {
        return getLink() != null && getLink().isConnected();
    }

    public boolean preConnected() {
        return getLink() != null && getLink().preConnected();
    }

    public boolean oldFvagConnected() {
        return LinkBle.getInstance().oldFvagConnected();
    }

    /**
     * An init is accepted when no firmware install is running, or when the request comes from the
     * installer's own thread, because the installer is a Thread and is compared with
     * currentThread.
     */
    private boolean initRequestAccept() {
        return mVciFwInstaller == null || Thread.currentThread() == mVciFwInstaller; //未安装***固件或者安装线程
    }

    public void requestInit() {
        if (initRequestAccept()) {
            // The link is captured when the request is made; startInit uses that link later on the
            // main thread even if the current link has changed in between.
            handleMainMsg(1001, getLink());
        }
    }

    @MainThread
    private void startInit(ILink link) {
        // A second request is ignored while an init runs, and it is rejected with VCI_BUSY during
        // a plugin install; a running firmware install has already been filtered out by
        // initRequestAccept.
        if (mVciInitializer == null) {
            if (mPluginFwInstaller != null) {
                VciInitMonitor.get().onVciInitEnd(VciErrorCode.VCI_BUSY, null);
            } else {
                // Clearing vciInfo first makes getVciInfo return null until onInitEnd reports
                // success.
                vciInfo = null;
                mVciInitializer = new VciInitializer(link);
                mVciInitializer.start();
            }
        }
    }

    @MainThread
    private void stopInit() {
        if (mVciInitializer != null) {
            mVciInitializer.cancel();
            mVciInitializer = null;
        }
    }

    @MainThread
    private void onInitProgress(VciProgress progress) {
        VciInitMonitor.get().onVciInitProgress(progress.getCurrent(), progress.getTotal());
    }

    @MainThread
    private void onInitEnd(int error, VciInfo vciInfo) {
        log("onInitEnd error : " + error + ", vciInfo = " + (vciInfo == null ?
                " null " : (vciInfo + "-" + vciInfo.getVciVersion() + "-" + vciInfo.getVciSN())));
        // Clearing the worker first makes vciBusy false before the monitors are notified, so a
        // listener can start another job at once.
        stopInit();
        if (error == 0) {
            setVciInfo(vciInfo);
            // On success the info is stored both in the manager and on the link, so a later
            // updateLink for the same connected link can reuse it if it is in work mode and skip
            // re-initializing.
            getLink().onInitEnd();
            ((LinkBase) getLink()).setVciInfo(vciInfo);
        }
        // The state is broadcast whether or not the init failed, with the link's own getInd as the
        // device id.
        notifyLinkState(getLink(), getLink().getInd());
        VciInitMonitor.get().onVciInitEnd(error, vciInfo);
        // checkVciUpgradeVersion returns when vciInfo is null, so after a failed init, which
        // leaves the value cleared by startInit in place, no query starts.
        if (FcarApplication.getChannelInfo().vciUpgradeRemind()) {
            checkVciUpgradeVersion();
        }
    }

    public void requestFwInstall(VciFwInfo vciFwInfo) {
        // Unlike requestInit, there is no thread check here; all filtering happens in
        // startFwInstall.
        handleMainMsg(1004, vciFwInfo);
    }

    @MainThread
    private void startFwInstall(VciFwInfo vciFwInfo) {
        // A request with no info, no target VCI, or while another firmware install runs is dropped
        // without a callback; a running plugin install causes a VCI_BUSY callback.
        if (vciFwInfo != null && vciFwInfo.getVciInfo() != null && mVciFwInstaller == null) {
            if (mPluginFwInstaller != null) {
                VciInstallMonitor.get().onVciFwInstallEnd(VciErrorCode.VCI_BUSY, vciFwInfo.getVciInfo(),
                        vciFwInfo.getNewVersion(), vciFwInfo.isRestore());
            } else {
                // A running init is cancelled rather than rejected, so a firmware install takes
                // priority over initialization.
                stopInit();
                mVciFwInstaller = new VciFwInstaller(vciFwInfo.getVciInfo(),
                        vciFwInfo.getNewVersion(),
                        vciFwInfo.getBinFile(),
                        vciFwInfo.getAsset());
                mVciFwInstaller.start();
            }
        }
    }

    @MainThread
    private void stopFwInstall() {
        if (mVciFwInstaller != null) {
            mVciFwInstaller.cancel();
            mVciFwInstaller = null;
        }
    }

    @MainThread
    private void onInstallProgress(VciProgress it) {
        VciInstallMonitor.get().onVciFwInstallProgress(
                it.getVciInfo(), it.getTargetVer(), it.getRestore(), it.getCurrent(), it.getTotal());
    }

    @MainThread
    private void onInstallEnd(int error, VciProgress progress) {
        log("onInstallEnd error=" + error);
        // The installer is cleared before listeners hear the result, which lets them request a new
        // init or install right away.
        stopFwInstall();
        VciInstallMonitor.get().onVciFwInstallEnd(error,
                progress.getVciInfo(), progress.getTargetVer(), progress.getRestore());
    }

    public boolean supportPlugin() {
        VciInfo vciInfo = getVciInfo();
        // Plugins are supported only when the current VciInfo is one of these three constants,
        // compared by identity.
        return vciInfo == VciInfo.NormalVci || vciInfo == VciInfo.FV100 || vciInfo == VciInfo.MiniVci;
    }

    public void requestPluginInstall(PluginFwInfo pluginFwInfo) {
        handleMainMsg(1007, pluginFwInfo);
    }

    @MainThread
    private void startPluginInstall(PluginFwInfo pluginFwInfo) {
        // Mirrors startFwInstall, but a running init or firmware install causes a VCI_BUSY
        // callback and is not cancelled.
        if (pluginFwInfo != null && pluginFwInfo.getPluginInfo() != null && mPluginFwInstaller == null) {
            if (mVciInitializer != null || mVciFwInstaller != null) {
                PluginInstallMonitor.get().onPluginFwInstallEnd(VciErrorCode.VCI_BUSY, pluginFwInfo.getPluginInfo(),
                        pluginFwInfo.getTargetVer(), pluginFwInfo.isRestore());
            } else {
                mPluginFwInstaller = new PluginFwInstaller(pluginFwInfo.getPluginInfo(),
                        pluginFwInfo.getBinFile(),
                        pluginFwInfo.getTargetVer(),
                        pluginFwInfo.getAsset());
                mPluginFwInstaller.start();
            }
        }
    }

    @MainThread
    private void stopPluginInstall() {
        if (mPluginFwInstaller != null) {
            mPluginFwInstaller.cancel();
            mPluginFwInstaller = null;
        }
    }

    @MainThread
    private void installPluginProgress(VciProgress progress) {
        PluginInstallMonitor.get().onPluginFwInstallProgress(
                progress.getPluginInfo(), progress.getTargetVer(), progress.getRestore(),
                progress.getCurrent(), progress.getTotal());
    }

    @MainThread
    private void installPluginEnd(int error, VciProgress progress) {
        log("installPluginEnd error=" + error);
        // Clears the plugin installer before reporting so vciBusy is already false for the
        // listeners.
        stopPluginInstall();
        PluginInstallMonitor.get().onPluginFwInstallEnd(error, progress.getPluginInfo(),
                progress.getTargetVer(), progress.getRestore());
    }

    /**
     * Entry points for link classes: ind defaults to null and needSwitch to false, and every form
     * ends in a 1000 message that is handled on the main thread.
     */
    void updateLink(LinkBase link) {
        updateLink(link, null);
    }

    void updateLink(LinkBase link, boolean needSwitch) {
        updateLink(link, null, needSwitch);
    }

    void updateLink(LinkBase link, String ind) {
        updateLink(link, ind, false);
    }

    private synchronized void updateLink(LinkBase linkMode, String ind, boolean needSwitch) {
        log("updateLink " + linkMode);
        // Only the message is built here; the actual state change happens later in
        // updateLink(LinkInfo) on the main thread.
        handleMainMsg(1000, new LinkInfo(linkMode, ind, needSwitch));
    }

    public void bluetoothDeviceUnBond(BluetoothDevice device) {
        // Reacts only while Bluetooth is the current mode and the unbonded device is the default
        // Bluetooth device.
        if (getLinkMode() == MODE_BLUE) {
            BluetoothDevice defaultDevice = getDefaultBluetoothDevice();
            if (device.equals(defaultDevice)) {
                LinkBluetooth.getInstance().deviceUnBond();
            }
        }
    }

    @MainThread
    private void updateLink(LinkInfo linkInfo) {
        // Worked case: Bluetooth is current and switchMode posts a connected USB link with
        // needSwitch true; setLink makes preLinkMode 1, mode 2 is saved, and then either an init
        // is requested or the link's work-mode VciInfo is adopted and broadcast.
        if (linkInfo == null || linkInfo.getLink() == null) {
            return;
        }
        // A dropped link loses its cached VciInfo and name, so the next time it connects, a null
        // VciInfo leads to requestInit.
        if (!linkInfo.getLink().isConnected()) {
            if (getInitializingLink() == linkInfo.getLink()) {
                stopInit();
            }
            linkInfo.getLink().setVciInfo(null);//防止在刷固件未断开的
            linkInfo.getLink().setDeviceName(null);
        }
        // Events from a link that is not current only reach the LinkActionMonitor call below,
        // unless a switch was requested.
        if (linkInfo.getLink() == getLink() || linkInfo.getSwitchMode()) {//只处理当前通道
            if (linkInfo.getLink() != getLink()) {
                setLink(linkInfo.getLink());
            }

            // The saved mode is what init reads on the next start to choose the starting link.
            SpTools.putIntToSp(KEY_LINK_MODE, getLinkMode());
            if (linkInfo.getLink().isConnected()) {
                // When a running firmware install takes over the reconnected link, no init or
                // broadcast happens here.
                if (!releaseInstallWait(linkInfo.getLink().getLinkMode())) {
                    VciInfo vciInfo = linkInfo.getLink().getVciInfo();
                    // A VciInfo that is missing or not in work mode needs a fresh init; a VciInfo
                    // already in work mode is adopted without re-initializing.
                    if (vciInfo == null || !vciInfo.isInWorkMode()) {//在切换模式 时 先断开蓝牙,再切USB,参数都丢失了, 此时 vciInfo===FVCI
                        requestInit();
                    } else {
                        setVciInfo(vciInfo);
                        notifyLinkState(linkInfo.getLink(), linkInfo.getInd());
                    }
                }
            } else {
                // The current link is disconnected, so the manager-level VciInfo is dropped as
                // well before the state is broadcast.
                setVciInfo(null);//防止在刷固件未断开的
                notifyLinkState(linkInfo.getLink(), linkInfo.getInd());
            }
        }

        // Every link event, for the current link or not, is reported here with its mode and its
        // pre-connected and connected flags.
        LinkActionMonitor.get().onLinkConnectState(linkInfo.getLink().getLinkMode(),
                linkInfo.getLink().preConnected(), linkInfo.getLink().isConnected(),
                linkInfo.getInd());
    }

    /**
     * String form of a mode for EXTR_LinkMode; an unknown mode maps to the empty string.
     */
    private static String linkModeStr(int linkMode) {
        switch (linkMode) {
            case MODE_BLUE:
                return "bluetooth";
            case MODE_SERIAL:
                return "serial";
            case MODE_USB:
                return "usbserial";
            case MODE_MQTT:
                return "mqtt";
            case MODE_LOCAL_TCP:
                return "local_tcp";
            case MODE_BLE:
                return "ble";
            default:
                return "";
        }
    }

    /**
     * Builds the ACTION_LinkChanged intent from preLinkMode and the given link's mode and
     * connection flags; for Bluetooth and BLE it attaches the device and uses the device address
     * as ind when ind is empty.
     */
    private void notifyLinkState(ILink link, String ind) {
        Intent intent = new Intent(ACTION_LinkChanged);
        intent.putExtra(EXTR_PreLinkModeInt, getPreLinkMode());
        intent.putExtra(EXTR_LinkModeInt, link.getLinkMode());
        intent.putExtra(EXTR_LinkMode, linkModeStr(link.getLinkMode()));
        intent.putExtra(EXTR_PreLinkState, link.preConnected());
        intent.putExtra(EXTR_LinkState, link.isConnected());

        if (link.getLinkMode() == MODE_BLUE) {
            BluetoothDevice bluetoothDevice = getDefaultBluetoothDevice();
            intent.putExtra(EXTR_BlueDevice, bluetoothDevice);
            if (bluetoothDevice != null && TextUtils.isEmpty(ind)) {
                ind = bluetoothDevice.getAddress();
            }
        } else if (link.getLinkMode() == MODE_BLE) {
            BluetoothDevice bluetoothDevice = LinkBle.getInstance().getConnectedDevice();
            intent.putExtra(EXTR_BlueDevice, LinkBle.getInstance().getConnectedDevice());
            if (bluetoothDevice != null && TextUtils.isEmpty(ind)) {
                ind = bluetoothDevice.getAddress();
            }
        }
        intent.putExtra(EXTR_DeviceInd, ind);
        //设置过名称
        String name = link.getDeviceName();
        if (name != null) {
            intent.putExtra(EXTR_DeviceName, name);
        }
        handleAction(intent);
    }

    //***************************************************************************************************

    public void switchMode(int mode) {
        // Unlike setLinkMode, no supportMode check is made and the current mode is not skipped; a
        // link that is already connected is routed through updateLink with needSwitch, while any
        // other link becomes current at once and is asked to connect on its own.
        LinkBase tmpLink;
        switch (mode) {
            case MODE_BLUE:
                VciLog.d("switchMode, switchMode MODE_BLUE");
                tmpLink = LinkBluetooth.getInstance();
                break;
            case MODE_LOCAL_TCP:
                tmpLink = LinkLocalTcp.getInstance();
                break;
            case MODE_BLE:
                tmpLink = LinkBle.getInstance();
                break;
            case MODE_USB:
                VciLog.d("switchMode, switchMode MODE_USB");
                tmpLink = LinkUsbSerial.getInstance();
                break;
            case MODE_SERIAL:
                tmpLink = LinkSerial.getInstence();
                break;
            case MODE_MQTT:
                tmpLink = LinkMqtt.get();
                break;
            // Any value other than a single known mode, including 0 when init finds no match, is
            // logged and leaves the current link unchanged.
            default:
                tmpLink = null;
                DebugLog.e("VciLinkManager", "support mode err, support mode is:" + supportMode);
                break;
        }

        if (tmpLink == null) {
            return;
        }

        // The link is connected but no update has switched to it, so needSwitch makes updateLink
        // adopt it, save its mode and init or broadcast.
        if (tmpLink.isConnected()) {
            //正常连接,但是监听消息未更新mode,直接更新
            updateLink(tmpLink, tmpLink.getInd(), true);

        } else {
            if (getLink() != tmpLink) {
                setLink(tmpLink);
            }
            tmpLink.autoConnect();
        }
    }

    private void setLink(LinkBase tmpLink) {
        // Records the outgoing mode before replacing the link, so the next broadcast carries it as
        // the previous mode.
        setPreLinkMode(getLinkMode());
        this.link = tmpLink;
    }

    public void setLinkMode(int mode) {
        // Acts only for a supported mode that differs from the current one; it swaps the link
        // without connecting, saving the mode or broadcasting.
        if ((supportMode & mode) != 0 && mode != getLinkMode()) {
            LinkBase linkMode;
            switch (mode) {
                case MODE_BLUE:
                    linkMode = LinkBluetooth.getInstance();
                    break;
                case MODE_BLE:
                    linkMode = LinkBle.getInstance();
                    break;
                case MODE_USB:
                    linkMode = LinkUsbSerial.getInstance();
                    break;
                case MODE_LOCAL_TCP:
                    linkMode = LinkLocalTcp.getInstance();
                    break;
                case MODE_SERIAL:
                    linkMode = LinkSerial.getInstence();
                    break;
                case MODE_MQTT:
                    linkMode = LinkMqtt.get();
                    break;
                default:
                    DebugLog.e("VciLinkManager", "support mode err, support mode is:" + supportMode);
                    return;
            }

            setLink(linkMode);
        }
    }


    /**
     * 使用前务必先调用下链路初始化函数，设置好默认的链路
     * LinkManager.get().init(mContext, LinkManager.MODE_BLUE | LinkManager.MODE_USB);
     *
     * @param mode 支持的链路模式位掩码
     */
    public void init(Context context, int mode) {
        // Startup order is: an attached USB device wins; then local TCP if WifiVciMonitor.register
        // returns true; otherwise the saved mode masked by the supported modes, with Bluetooth,
        // BLE, USB and then serial as fallbacks.
        VciLog.configLog(SLog.logEnable(), SLog.write2File());
        // Keeping the application context stops the singleton from holding a shorter-lived
        // context.
        mContext = context.getApplicationContext();
        if (mode < MODE_BLUE) {
            DebugLog.e("VciLinkManager", "err supportMode is " + mode);
            return;
        }

        supportMode = mode;

        if (supportMode == 0) {
            return;
        }

        if ((mode & MODE_USB) != 0) {
            registerUsbReceiver(mContext);
            LinkUsbSerial linkUsb = LinkUsbSerial.getInstance();
            UsbDevice usbDevice = linkUsb.getAttachedDevice();
            DebugLog.d("MULTI_METER", "linkUsb.getAttachedDevice() = " + usbDevice);
            if (usbDevice != null) {
                // switchMode(MODE_USB) either adopts an already connected USB link or makes it
                // current and starts connecting; the saved mode is then not consulted.
                switchMode(MODE_USB);
                return;
            }
        }
        if ((mode & MODE_LOCAL_TCP) != 0) {
            if (WifiVciMonitor.register(mContext)) {
                return;
            }
        }
        // Worked case: saved BLE (16) with mode 3 gives 16 & 3 = 0, so the fallback picks 3 & 1 =
        // 1, Bluetooth; the saved value defaults to 0 on the first run.
        int oldMode = SpTools.getIntFromSp(KEY_LINK_MODE, 0);
        int tempMode = oldMode & mode;
        if (tempMode == 0) {
            tempMode = mode & MODE_BLUE;
        }
        if (tempMode == 0) {
            tempMode = mode & MODE_BLE;
        }
        if (tempMode == 0) {
            tempMode = mode & MODE_USB;
        }
        if (tempMode == 0) {
            tempMode = mode & MODE_SERIAL;
        }
        // MQTT and local TCP are never picked by the fallback chain; they are used only when they
        // match the saved mode.
        switchMode(tempMode);
    }


    //********************************************************************************************************************************
    //USB
    //********************************************************************************************************************************
    public void registerUsbReceiver(Context context) {
        UsbStateChangedReceiver.register(context);
    }

    public void onUsbDeviceAttached(UsbDevice device) {
        log("onUsbDeviceAttached 111");
        // While a firmware install runs and refuses a USB link, the attach is only logged and no
        // monitor is told.
        if (mVciFwInstaller != null && !mVciFwInstaller.usbLinkAccept()) { //USB在安装****链路上
            log("onUsbDeviceAttached !mVciFwInstaller.usbLinkAccept()");
        } else {
            // A recognized device makes USB current, or connects directly when USB is already
            // current; other devices are only passed on to the monitor.
            if (LinkUsbSerial.isFcarUsb(device)) {
                if (get().getLink().getLinkMode() != MODE_USB) {
                    get().switchMode(MODE_USB);
                } else {
                    LinkUsbSerial.getInstance().connect(device);
                }

            }

            UsbLinkMonitor.get().onVciUsbDeviceAttached(device);
        }
    }

    public void onUsbDeviceDetached(UsbDevice device) {
        // For a recognized device, any pending USB connect thread is cancelled and a name-change
        // action is posted; the monitor hears about every detach.
        if (LinkUsbSerial.isFcarUsb(device)) {
            if (LinkUsbSerial.getInstance().connectThread != null) {
                LinkUsbSerial.getInstance().connectThread.cancel();
            }
            notifyDeviceName();
        }
        UsbLinkMonitor.get().onVciUsbDeviceDetached(device);
    }

    public void onUsbDeviceGranted(UsbDevice device, boolean granted) {
        // The device is opened only after permission is granted and it is recognized as a
        // supported USB device.
        if (granted && LinkUsbSerial.isFcarUsb(device)) {
            LinkUsbSerial.getInstance().open(device);
        }
    }

    public void connectBluetoothDevice(BluetoothDevice device) {
        LinkBluetooth.getInstance().connect(device);
    }

    public void connectMqttDevice(NetVci device, MqttClientProxy.Config config) {
        // Switching first makes MQTT the current link, so its state events are handled as
        // current-link events.
        switchMode(MODE_MQTT);
        LinkMqtt.get().connect(device, config);
    }

    public void exitMqttDevice() {
        LinkMqtt.get().exitDiag();
    }

    public void removeBondBlueDeivce(BluetoothDevice blueDevice) {
        //通过反射解除配对
        try {
            // removeBond is called by reflection; any failure is logged and swallowed, and the
            // device stays bonded.
            Method m = blueDevice.getClass().getMethod("removeBond", (Class[]) null);
            m.invoke(blueDevice, (Object[]) null);
        } catch (Exception e) {
            DebugLog.e("removeBond", e.getMessage());
        }
    }

    public BluetoothDevice getDefaultBluetoothDevice() {
        return LinkBluetooth.getInstance().getDefaultDevice();
    }

    /**
     * Returns a new list copied from the adapter's bonded set, so callers can change it.
     */
    public List<BluetoothDevice> getBondBlueDevices() {
        List<BluetoothDevice> bondDevices = new ArrayList<>();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        if (pairedDevices.size() != 0) {
            bondDevices.addAll(pairedDevices);
        }
        return bondDevices;
    }

    public UsbDevice getAttachedUsbDevice() {
        return LinkUsbSerial.getInstance().getAttachedDevice();
    }

    public boolean isSupportMode(int mode) {
        return (supportMode & mode) != 0;
    }

    public void setDeviceName(String msg) {
        // The previous name comes from the current link before it is overwritten; the broadcast is
        // sent directly, so LinkActionMonitor does not see this change.
        String pre = EMPTY_NAME;
        if (link != null) {
            pre = link.getDeviceName();
            link.setDeviceName(msg);
        }
        Intent intent = new Intent(DEVICE_NAME_CHANGE);
        intent.putExtra(DEVICE_NAME_PRE, pre);
        intent.putExtra(DEVICE_NAME_CURRENT, msg);
        mContext.sendBroadcast(intent);
    }

    /**
     * The intent goes to LinkActionMonitor on the main thread via code 1100 and is also broadcast
     * at once, using the context stored by init.
     */
    public void handleAction(Intent it) {
        Message msg = new Message();
        msg.what = 1100;
        msg.obj = it;
        handleMainMsg(msg);
        getContext().sendBroadcast(it);
    }

    public void notifyDeviceName() {
        handleAction(new Intent(DEVICE_NAME_CHANGE));
    }

    public String getDeviceName() {
        if (link == null) {
            return null;
        }
        return link.getDeviceName();
    }

    // BLE 链路返回当前设备类型, 其他链路返回 1
    public int getFvagDeviceType() {
        return getLinkMode() == MODE_BLE ? LinkBle.getInstance().getCurrentDeviceStyle()
                : 1;
    }

    /**
     * A null version removes the entry for that id; either way code 1010 is posted, and its
     * handler passes arg1 and the VersionData, possibly null, to VciInitMonitor.
     */
    public void setServiceVciVer(int versionId, VersionData vciVersion) {
        if (serviceVciVersion == null) {
            serviceVciVersion = new Hashtable<>();
        }
        if (vciVersion == null) {
            serviceVciVersion.remove(versionId);
        } else {
            serviceVciVersion.put(versionId, vciVersion);
        }
        handleMainMsg(1010, versionId, vciVersion);
    }

    private VersionData getServiceVersion(int versionId) {
        return serviceVciVersion == null ? null : serviceVciVersion.get(versionId);
    }

    /**
     * False when there is no VCI or no server entry for its getOssUpgradeChildId; otherwise the
     * two version strings are compared after conversion by FcarCommon.getVersionFloat.
     */
    public boolean hasNewVciVersion() {
        boolean result = false;
        VciInfo vciInfo = getVciInfo();
        VciLog.d(TAG, "hasNewVciVersion vciInfo=" + vciInfo);
        if (vciInfo != null) {
            VciLog.d(TAG, "hasNewVciVersion current ver=" + vciInfo.getVciVersion());
            VersionData versionData = getServiceVersion(vciInfo.getOssUpgradeChildId());
            VciLog.d(TAG, "hasNewVciVersion versionData=" + versionData);
            result = versionData != null
                    && FcarCommon.getVersionFloat(versionData.getFilever()) > FcarCommon.getVersionFloat(vciInfo.getVciVersion());
        }
        return result;
    }

    private void cancelVciVersionQuery() {
        if (mVciFwVersionQueryTask != null) {
            mVciFwVersionQueryTask.cancel();
            mVciFwVersionQueryTask = null;
        }
    }

    /**
     * Any earlier query is cancelled before the new one is started, so only the latest VCI's query
     * stays pending.
     */
    private void checkVciUpgradeVersion() {
        VciInfo vciInfo = getVciInfo();
        if (vciInfo != null) {
            cancelVciVersionQuery();
            mVciFwVersionQueryTask = new VciFwVersionQueryTask(vciInfo).oStart();
        }
    }

    public static String dummyVer = "v1.03";
}
