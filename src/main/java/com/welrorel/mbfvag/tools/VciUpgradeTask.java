package com.welrorel.mbfvag.tools;

import com.jaltanex.aframework.upgrade.VciUpdateTask;

public class VciUpgradeTask extends VciUpdateTask {
    private static VciUpgradeTask updateTask = null;

    public static VciUpgradeTask getInstance() {
        if (updateTask == null) {
            synchronized (VciUpgradeTask.class) {
                if (updateTask == null) {
                    updateTask = new VciUpgradeTask();
                }
            }
        }
        return updateTask;
    }
    @Override
    protected boolean checkSn() {
        getFiles();
        return true;
    }
}
