/*
 * Primary lock store, kept as .LockParam.db under GlobalVer's system path and handed to the base
 * class as an absolute path.
 */
package com.jaltanex.aframework.lock;

import com.jaltanex.aframework.common.GlobalVer;

import java.io.File;

class LockDb extends LockDbBase {
    @Override
    protected String getDbName() {
        return getDbFile().getAbsolutePath();
    }

    private File getDbFile() {
        File file = new File(GlobalVer.getSysPath(), ".LockParam.db");
        return file;
    }
}
