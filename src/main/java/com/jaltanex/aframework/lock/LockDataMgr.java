/*
 * Keeps the lock parameters in a primary LockDb and a backup LockBack and keeps the two in step,
 * writing to both and, on read, repairing one from the other.
 */
package com.jaltanex.aframework.lock;

class LockDataMgr {
    LockParam getLockParam() {
        LockParam primaryDb = null;
        LockParam backupDb = null;
        LockDb lockDb = new LockDb();
        lockDb.openDb();
        primaryDb = lockDb.getLockParam();

        LockBack lockBack = new LockBack();
        lockBack.openDb();
        backupDb = lockBack.getLockParam();

        // A valid primary overwrites the backup; failing that, a valid backup is copied into the
        // primary and returned. If neither is valid, the primary's value, possibly null, is
        // returned.
        if (primaryDb != null && primaryDb.isDataValid()) {
            lockBack.saveLockParam(primaryDb);
        } else if (backupDb != null && backupDb.isDataValid()) {
            primaryDb = backupDb;
            lockDb.saveLockParam(primaryDb);
        }

        lockDb.closeDb();
        lockBack.closeDb();
        return primaryDb;
    }

    void saveLockParam(LockParam data) {
        LockDb lockDb = new LockDb();
        lockDb.openDb();
        lockDb.saveLockParam(data);
        lockDb.closeDb();

        LockBack lockBack = new LockBack();
        lockBack.openDb();
        lockBack.saveLockParam(data);
        lockBack.closeDb();
    }
}
