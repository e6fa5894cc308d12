/*
 * Keeps IncompleteCar rows in InCompleteCar.db under the system path. save first deletes stale
 * rows, then inserts and binds the generated id. update saves or updates by that id.
 */
package com.jaltanex.aframework.vehicle;

import com.jaltanex.aframework.common.GlobalVer;

import java.io.File;

import org.xutils.db.sqlite.WhereBuilder;

public class IncompleteCarDb extends BaseCarDb {
    @Override
    protected String getDbName() {
        return getDbFile().getAbsolutePath();
    }

    private File getDbFile() {
        return new File(GlobalVer.getSysPath(), "InCompleteCar.db");
    }

    /**
     * Pruning runs before every insert, so the table never keeps rows older than the cutoff past
     * the next save.
     */
    public void save(IncompleteCar incompleteCar) {
        deleteOldData();
        super.saveBindingId(incompleteCar);
    }

    public void update(IncompleteCar incompleteCar) {
        super.saveOrUpdate(incompleteCar);
    }

    // Removes records whose tick is older than 30 days
    private void deleteOldData() {
        // The window is 30 × 24 × 3600 × 1000 = 2,592,000,000 ms. The L suffix keeps the product a
        // long, because in int arithmetic it would pass 2,147,483,647 and wrap around.
        delete(IncompleteCar.class, WhereBuilder.b("tick", "<", System.currentTimeMillis() - 30L * 24 * 3600 * 1000));
    }
}
