package com.dropbox.mfsdk.model;

import java.io.Serializable;

/** The server's init switches, kept in prefs as "init". */
public class InitConfig implements Serializable {
    public String verify_mode;
    public String verify_version;
    public String min_level;
    public String update_info;
    public boolean force_update;
}
