/*
 * Backup lock store that differs from LockDb only in the database name it supplies.
 */
package com.jaltanex.aframework.lock;

class LockBack extends LockDbBase {
    @Override
    protected String getDbName() {
        return ".LockParam.db";
    }
}
