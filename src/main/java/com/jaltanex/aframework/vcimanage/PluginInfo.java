/*
 * Describes firmware plugins. Each constant supplies its mode byte, upgrade child channel and
 * asset folder, and all constants share upgrade channel 0x2b. matchByMode maps a mode byte back to
 * its constant, and the asset folder gives the paths of the plugin binary and its version file.
 */
package com.jaltanex.aframework.vcimanage;

public enum PluginInfo {
    CanFd {
        @Override
        public byte getMode() {
            return 12;
        }

        @Override
        public int upgradeChildChannel() {
            return 24;
        }

        @Override
        public String getAssetPath() {
            return "pluginbin/canfd/";
        }
    };

    /**
     * Mutable per constant, starting at "V1.0". Because enum constants are single instances,
     * setVersion changes what every caller sees.
     */
    private String version = "V1.0";

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * 操作协议的公共通道
     */
    public int upgradeChannel() {
        return 0x2b;
    }

    /**
     * 升级子通道
     */
    public abstract int upgradeChildChannel();

    /**
     * 插件模式
     */
    public abstract byte getMode();

    /**
     * Linear search over values(): mode 12 returns CanFd, and any unknown mode returns null.
     */
    public static PluginInfo matchByMode(byte mode) {
        for (PluginInfo info : values()) {
            if (info.getMode() == mode) {
                return info;
            }
        }
        return null;
    }

    /**
     * 插件的assets文件夹路径
     */
    public abstract String getAssetPath();

    @Override
    public String toString() {
        // For example, CanFd with its default version gives "CanFd-V1.0".
        return super.toString() + "-" + getVersion();
    }

    public String getLocalBin() {
        // For CanFd this is "pluginbin/canfd/plugin.bin".
        return getAssetPath() + "plugin.bin";
    }

    public String getLocalVerInfo() {
        return getAssetPath() + "version.json";
    }
}
