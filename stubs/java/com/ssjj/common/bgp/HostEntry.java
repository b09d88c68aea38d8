// Stand-in for the BGP library's host entry: a main host, its BGP hosts, router URLs and the router request.
package com.ssjj.common.bgp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HostEntry {
    private String mainHost;
    private final List<String> bgpHosts = new ArrayList<String>();
    private final List<String> routerUrls = new ArrayList<String>();
    private final Map<String, String> routeCommonParams = new HashMap<String, String>();
    private IRouterRequest routerRequest;
    private int concurrent = 1;

    public String getMainHost() {
        return mainHost;
    }

    public List<String> getRouterUrls() {
        return routerUrls;
    }

    public Map<String, String> getRouteCommonParams() {
        return routeCommonParams;
    }

    public IRouterRequest getRouterRequest() {
        return routerRequest;
    }

    public static class Builder {
        private final HostEntry entry = new HostEntry();

        public Builder mainHost(String host) {
            entry.mainHost = host;
            return this;
        }

        public Builder addBgp(String host) {
            entry.bgpHosts.add(host);
            return this;
        }

        public Builder routerUrl(String url) {
            entry.routerUrls.add(url);
            return this;
        }

        public Builder routerRequest(IRouterRequest request) {
            entry.routerRequest = request;
            return this;
        }

        public Builder concurrent(int count) {
            entry.concurrent = count;
            return this;
        }

        public HostEntry build() {
            return entry;
        }
    }
}
