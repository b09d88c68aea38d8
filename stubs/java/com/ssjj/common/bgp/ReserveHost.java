// Stand-in for the BGP library's reserve host: a host and how long (seconds) it may be used.
package com.ssjj.common.bgp;

public class ReserveHost {
    private final String host;
    private final long time;

    public ReserveHost(String host, long time) {
        this.host = host;
        this.time = time;
    }

    public String getHost() {
        return host;
    }

    public long getTime() {
        return time;
    }
}
