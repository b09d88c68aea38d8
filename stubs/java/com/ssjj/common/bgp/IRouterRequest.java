// Stand-in for the BGP library's router request: fetches a router's answer and parses its reserve hosts.
package com.ssjj.common.bgp;

import java.util.LinkedList;

public interface IRouterRequest {
    String requestRouterListSync(SsjjBgp bgp, HostEntry host);

    LinkedList<ReserveHost> parseReserveHost(String response);
}
