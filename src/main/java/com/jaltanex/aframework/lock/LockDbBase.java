/*
 * Base for both lock stores, each holding one LockParam record in a database whose password is the
 * MD5 of the device serial number.
 */
package com.jaltanex.aframework.lock;

import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.vehicle.MD5Util;

import org.xutils.db.BaseXDb;

abstract class LockDbBase extends BaseXDb {
    @Override
    protected String getDbPassword() {
        String password = MD5Util.getMd5String(GlobalVer.getSerialNumber());
        return password;
    }

    public LockParam getLockParam() {
        return getItem(LockParam.class);
    }

    public void saveLockParam(LockParam data) {
        // Deleting every LockParam row before saving keeps at most one record for getLockParam to
        // read back.
        delete(LockParam.class);
        saveBindingId(data);
    }
}
