// Stand-in for the BGP host-routing library: asks each configured host's router for reserve hosts off the main
// thread and answers the host in use (the first reserve host, else the main host).
package com.ssjj.common.bgp;

import android.content.Context;

import com.welvaren.utils.Ut;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class SsjjBgp {
    public static final String VERSION = "3.0.0";
    private final String name;
    private final Map<String, HostEntry> entries = Collections.synchronizedMap(new HashMap<String, HostEntry>());
    private final Map<String, LinkedList<ReserveHost>> reserves = Collections.synchronizedMap(new HashMap<String, LinkedList<ReserveHost>>());
    private Context context;
    private String appKey;
    private Object listener;

    private SsjjBgp(String name) {
        this.name = name;
    }

    public static SsjjBgp create(String name) {
        return new SsjjBgp(name);
    }

    public void init(Context context, String appKey, Object listener) {
        this.context = context;
        this.appKey = appKey;
        this.listener = listener;
    }

    public String getSignKey() {
        return appKey;
    }

    public void config(final HostEntry entry) {
        entries.put(entry.getMainHost(), entry);
        new Thread(() -> {
            String body = entry.getRouterRequest().requestRouterListSync(this, entry);
            LinkedList<ReserveHost> hosts = body == null ? null : entry.getRouterRequest().parseReserveHost(body);
            if (hosts != null) {
                reserves.put(entry.getMainHost(), hosts);
            }
            Ut.logBaseI("SsjjBgp", name + " " + entry.getMainHost() + " reserve hosts: " + (hosts == null ? 0 : hosts.size()));
        }, "bgp-" + name).start();
    }

    public String getCurHost(String mainHost) {
        LinkedList<ReserveHost> hosts = reserves.get(mainHost);
        return hosts == null || hosts.isEmpty() ? mainHost : hosts.getFirst().getHost();
    }
}
