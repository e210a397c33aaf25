/*
 * Callback for a failed auto login; it has no success callback.
 */
package com.dropbox.mfsdk;

public interface IAutoLoginListener {
    void onError();
}
