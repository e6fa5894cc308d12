/*
 * Turns each incoming numbered message into callback calls on a list of processors. processMsg
 * parses the JSON once through a fresh MsgParser and then hands the same resulting object to every
 * processor in list order. dispatch picks the callback by message type, casts the object to that
 * callback's parameter type and catches any exception, so one failing processor or mismatched
 * payload does not stop the others. Types with no case are dropped without notice.
 */
package com.jaltanex.diag.process;

import com.jaltanex.diag.data.ComplainInfo;
import com.jaltanex.diag.data.DiagMode;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * json包解析
 * 传递消息给多个处理器
 * 进行异常处理
 */
public class MsgDispatcher {
    /**
     * Processors in call order; with the list constructor this is the caller's own list, kept by
     * reference, so later changes the caller makes to it affect dispatch.
     */
    private List<IMsgProcessor> processorList;

    /**
     * Copies the given processors into a new list; a null array gives an empty list, so processMsg
     * returns at once. Null entries are kept here and skipped later in dispatch.
     */
    public MsgDispatcher(IMsgProcessor... processors) {
        this.processorList = new ArrayList<>();
        if (processors != null) {
            Collections.addAll(processorList, processors);
        }
    }

    /**
     * Keeps the caller's list itself rather than a copy; null is allowed and makes processMsg do
     * nothing.
     */
    public MsgDispatcher(List<IMsgProcessor> processorList) {
        this.processorList = processorList;
    }

    /**
     * 通告消息到达
     *
     * @param msgType 消息类型
     * @param json    消息数据
     */
    public void processMsg(int msgType, String json) {
        //有消息处理器时才进行解析
        if (processorList == null || processorList.isEmpty()) {
            // With no processors there is nothing to deliver, so the parse work is skipped too.
            return;
        }

        // Stays null for null or empty text, so callbacks taking an object receive null, and for
        // type 20002 the getter call on null throws and is caught.
        Object obj = null;
        //parse data to object
        if (json != null && !json.isEmpty()) {
            // A new parser for each message; parseData returns the raw text when a type has no
            // mapping or its parse fails.
            MsgParser parser = new MsgParser();
            obj = parser.parseData(msgType, json);
        }
        //send msg to processors
        for (IMsgProcessor processor : processorList) {
            // Every processor gets the same object instance, so if one processor changes it, later
            // processors see the change.
            dispatch(msgType, obj, processor);
        }
    }

    /**
     * 消息分发处理
     *
     * @param msgType   消息类型
     * @param obj       parseData返回的对象
     * @param processor dispatch中需要检查null
     */
    private void dispatch(int msgType, Object obj, IMsgProcessor processor) {
        // Null entries, possible through the varargs constructor, are passed over.
        if (processor == null) {
            return;
        }
        // Each case wraps its call in its own try, so a ClassCastException from a payload of the
        // wrong type, or an exception thrown by the processor, is printed and only that callback
        // is skipped; processMsg then moves on to the next processor.
        switch (msgType) {
            // Types 10001 to 10004 and 10007 carry no payload; the parsed object is ignored for
            // them.
            case 10001:
                try {
                    processor.onAutoScanInfoStart();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 10002:
                try {
                    processor.onAutoScanInfoEnd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 10003:
                try {
                    processor.onAutoScanStart();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 10004:
                try {
                    processor.onAutoScanInit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 10005:
                try {
                    processor.onAutoScanProgress((ScanProgress) obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 10006:
                try {
                    processor.onAutoScanData((SystemInfo) obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 10007:
                try {
                    processor.onAutoScanCancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 10008:
                try {
                    processor.onAutoScanEnd((EndInfo) obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 20002:
                try {
                    // Only the integer mode is passed on; a null or unparsed payload fails the
                    // cast or the getter, and then nothing is called.
                    processor.onDiagModeSelected(((DiagMode) obj).getDiag_mode());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 20001:
                try {
                    processor.onAutoScanMileage((StreamInfo) obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 20003:
                try {
                    processor.onAutoScanVin((StreamInfo) obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 20004:
                try {
                    // One vehicle message fans out to three callbacks in a fixed order: mileage
                    // first, then VIN, then the full info. The mileage and the VIN each get a
                    // fresh StreamInfo holding just that value. If vehicleInfo is null, the first
                    // getter throws before any callback runs, and if a callback throws, the later
                    // ones in this case are skipped.
                    VehicleInfo vehicleInfo = (VehicleInfo) obj;
                    StreamInfo vinInfo = new StreamInfo();
                    vinInfo.setValue(vehicleInfo.getVin());
                    StreamInfo mileageInfo = new StreamInfo();
                    mileageInfo.setValue(vehicleInfo.getMileage());
                    processor.onAutoScanMileage(mileageInfo);
                    processor.onAutoScanVin(vinInfo);
                    processor.onVehicleInfo(vehicleInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 20101:
                try {
                    // Type 20101 is not parsed, so the payload is the message text itself, or null
                    // when that text was empty.
                    processor.onObdPinProtocol((String) obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 20102:
            // For 20102 the parser has already converted a Relocation into a RelocationEcu, and
            // for 20106 it parses a RelocationEcu directly, so both reach the same callback.
            case 20106:
                try {
                    processor.onEcuRelocation((RelocationEcu) obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 20103:
                try {
                    processor.onLocatedEcu((LocatedEcu) obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 20105:
                try {
                    processor.onEcuRelocationErr((RelocationErr) obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 30101:
                try {
                    processor.onAutoScanSetItem((DtcInfoItem) obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 30105:
                try {
                    processor.onHtmlInstruction((HtmlInstruction) obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 30102:
                try {
                    processor.onRequestSelectFile((FileSelectorParam) obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 30103:
                try {
                    processor.onAddFaultMenu((FaultCodeItem) obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 30104:
                try {
                    processor.onAddDTCFaultMenu((FaultDTCCodeItem) obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 30001:
                try {
                    // The cast is unchecked, so at runtime only the List type is checked; a failed
                    // parse leaves a String, and the cast throws.
                    processor.onLogList((List<String>) obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 30002:
                try {
                    processor.onPluginFinish((String) obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 30106:
                try {
                    processor.onCommitComplain((ComplainInfo) obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 30107:
                try {
                    // Takes no payload; whatever the message carries is ignored.
                    processor.onVciPluginUpgradeRequest();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Any other type calls nothing on the processor.
            default:
                break;
        }
    }

}
