/*
 * Result of a parsed server call: either the data object or a code and message.
 */
package com.dropbox.mfsdk.callback;

public interface ApiCallback<T> {
    void onSuccess(T t);

    void onFailed(int code, String msg);
}
