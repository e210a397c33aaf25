package com.dropbox.mfsdk.model;

import com.alibaba.fastjson.annotation.JSONField;

public class LoginResult {
    public String username;
    public String token;
    /** 1 when the server made the user now. */
    @JSONField(name = "new")
    public int newUser;
}
