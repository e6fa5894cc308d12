package com.welrorel.mbfvag;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jaltanex.aframework.app.Channel;
import com.jaltanex.aframework.app.IChannelInfo;
import com.jaltanex.aframework.ui.FcarApplication;
import com.welrorel.mbfvag.common.AttachBaseContextHelper;
import com.welrorel.mbfvag.common.InitAppRunnable;

import org.xutils.x;

/**
 * The motorcycle diagnosis application: supplies the product values that FcarApplication asks
 * for, then runs the start-up work (link modes, languages, vehicle menu).
 */
public class MotorcycleApp extends FcarApplication {

    /**
     * Setting that points the data folder elsewhere (runs and tests on a host); unset on a device.
     */
    public static final String KEY_DATA_ROOT = "mbfvag.data.root";

    @Override
    protected void attachBaseContext(Context base) {
        // The saved language is applied before any resource is read.
        super.attachBaseContext(AttachBaseContextHelper.initContext(base));
    }

    @Override
    public void onCreate() {
        // xUtils (http, db, images) is used from the framework's own start-up on.
        x.Ext.init(this);
        super.onCreate();
        new InitAppRunnable(this).run();
    }

    @Override
    public int changePermission() {
        return getModelInfo().changeDataPermission();
    }

    @Override
    public String getApkId() {
        return String.valueOf(getChannelInfo().getOssUpgradeId());
    }

    @Override
    public String getDefaultCpuName() {
        return getModelInfo().getDefaultCpuName();
    }

    @Override
    public String getDefaultCpuFreq() {
        return getModelInfo().getDefaultCpuFreq();
    }

    @Override
    public String getOnLineDateUriCn() {
        return null;
    }

    @Override
    public String getSnFromPhone() {
        return getModelInfo().getSerialNumber();
    }

    @Override
    public String getManualName() {
        return "manual.pdf";
    }

    @Override
    public String getDateRootpath() {
        return System.getProperty(KEY_DATA_ROOT, getModelInfo().getDataRootPath());
    }

    @Override
    public String getRegPath() {
        return getModelInfo().getRegPath();
    }

    @Override
    public boolean supportFaq() {
        return getModelInfo().supportFaq();
    }

    @Override
    public String getFeedbackEmail() {
        return "feedback@mbfvag.example";
    }

    @Override
    public String getFileProvider() {
        return "com.welrorel.mbfvag.fileProvider";
    }

    @Override
    protected IChannelInfo createChannelInfo() {
        return new MotorcycleChannel();
    }

    @Override
    public Intent getSystemUpdateIntent() {
        return getModelInfo().getSystemUpdateIntent();
    }

    @Override
    public View getVciRestoreView() {
        return null;
    }

    /**
     * Channel of this app: its own OSS upgrade id (17, the APK's fileapp id), no commercial or
     * ECU-brush packages, Chinese and English.
     */
    @Channel(name = "motorcycle")
    static class MotorcycleChannel implements IChannelInfo {
        @Override
        public boolean showHelpMenu() {
            return true;
        }

        @Override
        public int getCommerMenuChildId() {
            return 0;
        }

        @Override
        public String[] getCommercialLang() {
            return new String[0];
        }

        @Override
        public boolean showCommercialCustomGroup() {
            return false;
        }

        @Override
        public int getCommerMenuUpgradeId() {
            return 0;
        }

        @Override
        public int getCommercialUpgradeId() {
            return 0;
        }

        @Override
        public String getCompatibleLang(String lang) {
            return null;
        }

        @Override
        public boolean isFcarProduct() {
            return false;
        }

        @Override
        public boolean vciUpgradeRemind() {
            return false;
        }

        @Override
        public boolean supportVciRestore() {
            return true;
        }

        @Override
        public String getUpgradeChannel() {
            return "motorcycle";
        }

        @Override
        public boolean hideFcarDomain() {
            return false;
        }

        @Override
        public String[] supportLang() {
            return new String[]{"cn", "en"};
        }

        @Override
        public int getEcuBrushUpgradeId() {
            return 0;
        }

        @Override
        public int getOssUpgradeId() {
            return 17;
        }

        @Override
        public String[] getEcuBrushLang() {
            return new String[0];
        }

        @Override
        public int getReportEmailId() {
            return 0;
        }

        @Override
        public int commercialVerIgnorePermission() {
            return 0;
        }
    }
}
