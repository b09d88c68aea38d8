package com.welvaren.base.plugin.base.login.data.model;

// A saved email account; password may be empty.
public class EmailUser {
    public String userName;
    public String password;

    public EmailUser(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }
}
