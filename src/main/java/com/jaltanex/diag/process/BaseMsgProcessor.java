/*
 * Gives an IMsgProcessor in which every callback does nothing, so a subclass can override only the
 * messages it cares about. MsgDispatcher calls these methods after MsgParser has built each
 * payload, and any message a subclass leaves alone is silently ignored here.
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

public class BaseMsgProcessor implements IMsgProcessor {
    @Override
    public void onAutoScanInfoStart() {

    }

    @Override
    public void onAutoScanInfoEnd() {

    }

    @Override
    public void onAutoScanStart() {

    }

    @Override
    public void onAutoScanInit() {

    }

    @Override
    public void onAutoScanProgress(ScanProgress scanProgress) {

    }

    @Override
    public void onAutoScanData(SystemInfo systemInfo) {

    }

    /**
     * Receives only the integer mode read from the parsed DiagMode, not the object itself.
     */
    @Override
    public void onDiagModeSelected(int mode) {

    }

    @Override
    public void onAutoScanMileage(StreamInfo streamInfo) {

    }

    @Override
    public void onAutoScanVin(StreamInfo streamInfo) {

    }

    /**
     * For message 20004 the dispatcher first calls onAutoScanMileage and onAutoScanVin with the
     * same values, so a subclass overriding all three sees the VIN and mileage twice.
     */
    @Override
    public void onVehicleInfo(VehicleInfo vehicleInfo) {

    }

    @Override
    public void onAutoScanCancel() {

    }

    @Override
    public void onAutoScanEnd(EndInfo endInfo) {

    }

    /**
     * Called for both types 20102 and 20106; for 20102 the object was rebuilt from a Relocation by
     * MsgParser.convert.
     */
    @Override
    public void onEcuRelocation(RelocationEcu relocationEcu) {

    }

    @Override
    public void onEcuRelocationErr(RelocationErr relocationErr) {

    }

    @Override
    public void onLocatedEcu(LocatedEcu locatedEcu) {

    }

    /**
     * Gets the message text as it arrived, because the parser has no mapping for type 20101.
     */
    @Override
    public void onObdPinProtocol(String pinProtocol) {

    }

    @Override
    public void onAutoScanSetItem(DtcInfoItem dtcInfoItem) {

    }

    @Override
    public void onHtmlInstruction(HtmlInstruction html) {

    }

    @Override
    public void onRequestSelectFile(FileSelectorParam select) {

    }

    @Override
    public void onAddFaultMenu(FaultCodeItem code) {

    }

    @Override
    public void onAddDTCFaultMenu(FaultDTCCodeItem code) {

    }

    /**
     * The list comes from a JSON array; if parsing fails the payload stays a String, the
     * dispatcher's cast throws, and this is never called for that message.
     */
    @Override
    public void onLogList(List<String> files) {

    }

    /**
     * Receives the raw message text, or null when that text was empty.
     */
    @Override
    public void onPluginFinish(String pkgName) {

    }

    @Override
    public void onCommitComplain(ComplainInfo complainInfo) {

    }

    /**
     * Takes no payload; whatever the message carries is dropped by the dispatcher.
     */
    @Override
    public void onVciPluginUpgradeRequest() {

    }
}
