package com.dropbox.mfsdk;

/**
 * The game's listener for SDK results: code 2 = login, 3 = pay, 4 = logout.
 */
public interface IMFListenter {
    void onSuccess(int code, String msg);

    void onFaild(int errcode, int logcode, String msg);
}
