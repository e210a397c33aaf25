package com.dropbox.mfsdk.model;

/** The user that auto login returns. */
public class UserInfo {
    public String uuid;
    public String username;
    public String signature;
}
