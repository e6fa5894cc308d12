package com.jaltanex.aframework.upgrade;

/**
 * One cached SN check reply: the SN, the raw server reply and the elapsedRealtime tick at which
 * it was stored. Setters return this so calls can be chained.
 */
class CheckSnResult {
    private String sn;
    private String result;
    private long tick;

    public String getSn() {
        return sn;
    }

    public CheckSnResult setSn(String sn) {
        this.sn = sn;
        return this;
    }

    public String getResult() {
        return result;
    }

    public CheckSnResult setResult(String result) {
        this.result = result;
        return this;
    }

    public long getTick() {
        return tick;
    }

    public CheckSnResult setTick(long tick) {
        this.tick = tick;
        return this;
    }
}
