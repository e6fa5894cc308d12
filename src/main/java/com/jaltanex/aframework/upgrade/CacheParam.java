/*
 * A mutable pair of a tick value and a file path; each setter returns the same object so calls can
 * be chained.
 */
package com.jaltanex.aframework.upgrade;

class CacheParam
{
    private long lastTick;
    private String filePath;

    CacheParam(long lastTick, String filePath)
    {
        this.lastTick = lastTick;
        this.filePath = filePath;
    }

    public long getLastTick() {
        return lastTick;
    }

    public CacheParam setLastTick(long lastTick) {
        this.lastTick = lastTick;
        return this;
    }

    public String getFilePath() {
        return filePath;
    }

    public CacheParam setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    @Override
    public String toString() {
        // Produces an indented multi-line dump, with the path wrapped in double quotes.
        return "\n    CacheParam{" +
                "\n        lastTick=" + lastTick +
                "\n        filePath=\"" + filePath + '\"' +
                "\n    }CacheParam\n";
    }
}
