package com.welvaren.base.plugin.base.login.data.model;

// The account of the current session; empty strings when nobody is logged in.
public class UserInfo {
    public String uid = "", userName = "", token = "";
    public boolean isGuest;
}
