package com.dropbox.mfsdk.callback;

/** Gets a server answer's raw body. */
public interface StringCallback {
    void onResponse(String body);
}
