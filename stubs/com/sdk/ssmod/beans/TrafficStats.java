/*
 * Stands in for the VPN core SDK: tunnel traffic rates (bytes per second) and totals (bytes).
 */
package com.sdk.ssmod.beans;

public class TrafficStats {
    private final long rxRate;
    private final long txRate;
    private final long rxTotal;
    private final long txTotal;

    public TrafficStats(long rxRate, long txRate, long rxTotal, long txTotal) {
        this.rxRate = rxRate;
        this.txRate = txRate;
        this.rxTotal = rxTotal;
        this.txTotal = txTotal;
    }

    public long getRxRate() {
        return rxRate;
    }

    public long getTxRate() {
        return txRate;
    }

    public long getRxTotal() {
        return rxTotal;
    }

    public long getTxTotal() {
        return txTotal;
    }
}
