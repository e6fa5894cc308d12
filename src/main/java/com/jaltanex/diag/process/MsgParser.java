/*
 * Converts message JSON into the typed object that the matching IMsgProcessor callback expects,
 * keyed by the same numeric types MsgDispatcher switches on. Most types map straight onto a data
 * class through fastjson. Type 10006 goes through SystemInfo's own parser, 30001 becomes a list of
 * strings, and 20102 is read as a Relocation and rebuilt as a RelocationEcu. Parse errors are
 * printed rather than thrown and leave the raw text as the result.
 */
package com.jaltanex.diag.process;

import com.alibaba.fastjson.JSON;
import com.jaltanex.diag.data.ComplainInfo;
import com.jaltanex.diag.data.DiagMode;
import com.jaltanex.diag.data.EndInfo;
import com.jaltanex.diag.data.FaultCodeItem;
import com.jaltanex.diag.data.FaultDTCCodeItem;
import com.jaltanex.diag.data.FileSelectorParam;
import com.jaltanex.diag.data.HtmlInstruction;
import com.jaltanex.diag.data.LocatedEcu;
import com.jaltanex.diag.data.Relocation;
import com.jaltanex.diag.data.RelocationEcu;
import com.jaltanex.diag.data.RelocationEcuItem;
import com.jaltanex.diag.data.RelocationErr;
import com.jaltanex.diag.data.ScanProgress;
import com.jaltanex.diag.data.StreamInfo;
import com.jaltanex.diag.data.SystemInfo;
import com.jaltanex.diag.data.VehicleInfo;
import com.jaltanex.diag.diagview.DtcInfoItem;

import java.util.ArrayList;

/**
 * json包解析
 */
public class MsgParser {
    /**
     * Package-private; MsgDispatcher.processMsg calls it once per message, and only with non-empty
     * text.
     */
    Object parseData(int msgType, String json) {
        // Starting from the raw text means unmapped types and failed parses both return the input
        // string, so callers must cast by type. For example, type 20101 returns its JSON text
        // unchanged, while a malformed 10005 message returns its text, which then fails the
        // ScanProgress cast in the dispatcher.
        Object obj = json;
        switch (msgType) {
            case 10006:
                try {
                    // SystemInfo uses its own static parser instead of fastjson class binding.
                    obj = SystemInfo.parseFromJson(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 10008:
                try {
                    obj = JSON.parseObject(json, EndInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 10005:
                try {
                    obj = JSON.parseObject(json, ScanProgress.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 20002:
                try {
                    obj = JSON.parseObject(json, DiagMode.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 20001:
                try {
                    // 20001 and 20003 both parse as StreamInfo; the dispatcher sends them to the
                    // mileage and VIN callbacks respectively.
                    obj = JSON.parseObject(json, StreamInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 20003:
                try {
                    obj = JSON.parseObject(json, StreamInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 20004:
                try {
                    obj = JSON.parseObject(json, VehicleInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 20102:
                try {
                    // Parsed as a Relocation and then reshaped; if parsing or convert throws, obj
                    // keeps the raw text.
                    obj = convert(JSON.parseObject(json, Relocation.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 20105:
                try {
                    obj = JSON.parseObject(json, RelocationErr.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 20106:
                try {
                    // 20106 already has the RelocationEcu shape, unlike 20102.
                    obj = JSON.parseObject(json, RelocationEcu.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 20103:
                try {
                    obj = JSON.parseObject(json, LocatedEcu.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 30101:
                try {
                    obj = JSON.parseObject(json, DtcInfoItem.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 30105:
                try {
                    obj = JSON.parseObject(json, HtmlInstruction.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 30102:
                try {
                    obj = JSON.parseObject(json, FileSelectorParam.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 30103:
                try {
                    obj = JSON.parseObject(json, FaultCodeItem.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 30104:
                try {
                    obj = JSON.parseObject(json, FaultDTCCodeItem.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 30001:
                try {
                    // Yields a List of String for onLogList.
                    obj = JSON.parseArray(json, String.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 30106:
                try {
                    obj = JSON.parseObject(json, ComplainInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return obj;
    }

    /**
     * Builds a RelocationEcu from a Relocation whose targets are plain id strings, wrapping each
     * id in a RelocationEcuItem. For example, target "A" with targetList ["B","C"] gives a target
     * item with id A and a list of two items with ids B and C. Null input returns null, which the
     * dispatcher passes on as a null RelocationEcu.
     */
    private RelocationEcu convert(Relocation relocation) {
        if (relocation == null) {
            return null;
        }
        RelocationEcu relocationEcu = new RelocationEcu();
        relocationEcu.setType(relocation.getType());
        // A null or empty target leaves the result's target unset instead of creating an item with
        // an empty id.
        if (relocation.getTarget() != null && !relocation.getTarget().isEmpty()) {
            relocationEcu.setTarget(new RelocationEcuItem().setId(relocation.getTarget()));
        }
        // A null list is not replaced, while an empty one yields a new empty list.
        if (relocation.getTargetList() != null) {
            relocationEcu.setTargetList(new ArrayList<RelocationEcuItem>());
            // Each id, including empty ones, becomes one item, kept in the same order.
            for (String id : relocation.getTargetList()) {
                relocationEcu.getTargetList().add(new RelocationEcuItem().setId(id));
            }
        }
        return relocationEcu;
    }
}
