/*
 * Response body of a batch upload, parsed by fastjson in DtcPartsInfoPoster. Only success is read
 * there, and a batch counts as posted only when it is true.
 */
package com.jaltanex.diag.dtcparts;

import java.io.Serializable;

public class DtcPartsInfoPostRsp implements Serializable {
    private boolean success;
    private int code;

    public boolean getSuccess() {
        return success;
    }

    public DtcPartsInfoPostRsp setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public int getCode() {
        return code;
    }

    public DtcPartsInfoPostRsp setCode(int code) {
        this.code = code;
        return this;
    }

    @Override
    public String toString() {
        return "\n    PostRsp{" +
                "\n        success=" + success +
                "\n        code=" + code +
                "\n    }PostRsp\n";
    }
}
