/*
 * Declares the callbacks through which parsed diagnostic messages reach their handlers, one method
 * per kind of message. MsgDispatcher maps each numeric message type to one of these methods and
 * passes the object MsgParser built from the message JSON, or the raw text where no parse applies.
 * BaseMsgProcessor supplies empty bodies for all of them, so implementers can pick only what they
 * need.
 */
package com.jaltanex.diag.process;

import com.jaltanex.diag.data.ComplainInfo;
import com.jaltanex.diag.data.EndInfo;
import com.jaltanex.diag.data.FaultCodeItem;
import com.jaltanex.diag.data.FaultDTCCodeItem;
import com.jaltanex.diag.data.FileSelectorParam;
import com.jaltanex.diag.data.HtmlInstruction;
import com.jaltanex.diag.data.LocatedEcu;
import com.jaltanex.diag.data.RelocationEcu;
import com.jaltanex.diag.data.RelocationErr;
import com.jaltanex.diag.data.ScanProgress;
import com.jaltanex.diag.data.StreamInfo;
import com.jaltanex.diag.data.SystemInfo;
import com.jaltanex.diag.data.VehicleInfo;
import com.jaltanex.diag.diagview.DtcInfoItem;

import java.util.List;

/**
 * 消息处理器
 */
public interface IMsgProcessor {
    /**
     * 系统信息浏览开始
     */
    void onAutoScanInfoStart();

    /**
     * 系统信息浏览结束
     */
    void onAutoScanInfoEnd();

    /**
     * 流扫开始
     */
    void onAutoScanStart();

    /**
     * 流库初始化完成
     */
    void onAutoScanInit();

    /**
     * 流库扫描进度回调
     */
    void onAutoScanProgress(ScanProgress scanProgress);

    /**
     * 流库扫描结果回调
     */
    void onAutoScanData(SystemInfo systemInfo);

    /**
     * 流库扫描诊断模式选择回调
     */
    void onDiagModeSelected(int modeId);

    /**
     * 流库扫描里程回调
     */
    void onAutoScanMileage(StreamInfo streamInfo);

    /**
     * 流库扫描vin码回调
     */
    void onAutoScanVin(StreamInfo streamInfo);

    /**
     * vin,里程回调
     */
    void onVehicleInfo(VehicleInfo vehicleInfo);

    /**
     * 流库扫描已取消
     */
    void onAutoScanCancel();

    /**
     * 流库扫描结束
     */
    void onAutoScanEnd(EndInfo endInfo);

    /**
     * 数据流环路重定位
     */
    void onEcuRelocation(RelocationEcu relocationEcu);

    /**
     * 数据流环路重定位失败
     */
    void onEcuRelocationErr(RelocationErr relocationErr);

    /**
     * 呼号定位回调
     */
    void onLocatedEcu(LocatedEcu locatedEcu);
    /**
     * 系统信息引脚协议
     */
    void onObdPinProtocol(String pinProtocol);

    /**
     * 数据流已选择
     */
    void onAutoScanSetItem(DtcInfoItem dtcInfoItem);

    /**
     * Invoked for type 30105 with the parsed HtmlInstruction.
     */
    void onHtmlInstruction(HtmlInstruction html);

    /**
     * Invoked for type 30102 with the parsed FileSelectorParam.
     */
    void onRequestSelectFile(FileSelectorParam select);

    /**
     * Invoked for type 30103 with the parsed FaultCodeItem.
     */
    void onAddFaultMenu(FaultCodeItem code);

    /**
     * Invoked for type 30104 with the parsed FaultDTCCodeItem.
     */
    void onAddDTCFaultMenu(FaultDTCCodeItem code);

    /**
     * @param files 日志文件列表
     */
    void onLogList(List<String> files);

    /**
     * Invoked for type 30002 with the message text unchanged, or null when the text was empty.
     */
    void onPluginFinish(String pkgName);

    /**
     * Invoked for type 30106 with the parsed ComplainInfo.
     */
    void onCommitComplain(ComplainInfo complainInfo);

    /**
     * Invoked for type 30107; any payload in the message is ignored.
     */
    void onVciPluginUpgradeRequest();
}
