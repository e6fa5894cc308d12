/*
 * Fault code record carrying a code, description, status, help text and its related stream items.
 * It can go through Java serialization, an Android Parcel and Gson @Expose filtering. Stream items
 * may arrive grouped: setStrm_grp flattens the groups into the single stream list, tagging each
 * item with its group name. It merges the values of an item that occurs in more than one group.
 * Only the flat list travels through a Parcel.
 */
package com.jaltanex.diag.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltanex.diag.utils.DataUtils;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DtcInfo implements Serializable, Parcelable {
    @Expose
    private String code;
    @Expose
    private String des;
    @Expose
    private String status;
    @Expose
    private String help;
    @Expose(serialize = false, deserialize = false)
    private List<StreamInfo> stream;
    /**
     * Written out by Gson but not read back, so incoming JSON never fills the groups or triggers
     * the flattening.
     */
    @Expose(deserialize = false)
    private List<StreamGrp> strm_grp;

    public DtcInfo() {}

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other mixes up the values. strm_grp is not parcelled.
     */
    protected DtcInfo(Parcel in) {
        code = in.readString();
        des = in.readString();
        status = in.readString();
        help = in.readString();
        stream = in.createTypedArrayList(StreamInfo.CREATOR);
    }

    public static final Creator<DtcInfo> CREATOR = new Creator<DtcInfo>() {
        @Override
        public DtcInfo createFromParcel(Parcel in) {
            return new DtcInfo(in);
        }

        @Override
        public DtcInfo[] newArray(int size) {
            return new DtcInfo[size];
        }
    };

    public String getCode() {
        return code;
    }

    public DtcInfo setCode(String code) {
        this.code = code;
        return this;
    }

    public String getDes() {
        return des;
    }

    public DtcInfo setDes(String des) {
        this.des = des;
        return this;
    }

    public String getStatus() {
        return status;
    }

    public DtcInfo setStatus(String status) {
        this.status = status;
        return this;
    }

    public String getHelp() {
        return help;
    }

    public DtcInfo setHelp(String help) {
        this.help = help;
        return this;
    }

    public List<StreamInfo> getStream() {
        return stream;
    }

    public DtcInfo setStream(List<StreamInfo> stream) {
        this.stream = stream;
        return this;
    }

    public List<StreamGrp> getStrm_grp() {
        return strm_grp;
    }

    public DtcInfo setStrm_grp(List<StreamGrp> strm_grp) {
        this.strm_grp = strm_grp;
        // Flattening runs on every call, so groups set here show up in stream straight away.
        setStreamList();
        return this;
    }

    /**
     * Appends to any existing stream instead of replacing it, so entries already there stay and
     * matching items merge into them. Matching uses contains and indexOf, that is StreamInfo's
     * equals.
     */
    private void setStreamList() {
        if (DataUtils.listEmpty(strm_grp)) return;
        if (stream == null) stream = new ArrayList<>();
        for (StreamGrp grp : strm_grp) {
            if (grp == null || DataUtils.listEmpty(grp.getStream())) continue;
            for (StreamInfo item : grp.getStream()) {
                if (!stream.contains(item)) {
                    try {
                        // The group name is set on the copy, not on the group's own item; if
                        // cloning fails the item is skipped.
                        StreamInfo tar = (StreamInfo) item.clone();
                        tar.setGroupName(grp.getGrp_name());
                        stream.add(tar);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // merge values of the same stream item found in several groups
                    StreamInfo tar = stream.get(stream.indexOf(item));
                    String newValue = tar.getValue();
                    // The first merge prefixes the stored value with its own group name; a value
                    // already holding a newline was merged before and keeps its text. Example:
                    // "10" from group A, then "12" from group B gives "A:10\nB:12"; a later group
                    // C with "11" appends "\nC:11".
                    if (!newValue.contains("\n")) newValue = tar.getGroupName() + ":" + newValue;
                    newValue += "\n" + grp.getGrp_name() + ":" + item.getValue();
                    tar.setValue(newValue);
                }
            }
        }
    }

    @Override
    public String toString() {
        return "DtcInfo{" +
                "code='" + code + '\'' +
                ", des='" + des + '\'' +
                ", status='" + status + '\'' +
                ", help='" + help + '\'' +
                ", stream=" + stream +
                "" + strm_grp +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(des);
        dest.writeString(status);
        dest.writeString(help);
        dest.writeTypedList(stream);
    }
}
