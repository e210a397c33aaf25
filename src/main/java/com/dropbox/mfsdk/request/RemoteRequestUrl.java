package com.dropbox.mfsdk.request;

/**
 * Every server address. The base is the system property "mfsdk.server" when set; each switch
 * below adds its part to the path of every address that follows.
 */
public class RemoteRequestUrl {
    private static boolean debug;
    private static boolean twCheck;
    private static boolean koLocal;
    private static boolean chessClass;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setTwCheck(boolean isTw) {
        twCheck = isTw;
    }

    public static void setKoLocal(boolean isKo) {
        koLocal = isKo;
    }

    public static void setChessClass(boolean isChess) {
        chessClass = isChess;
    }

    private static String base() {
        return System.getProperty("mfsdk.server", "https://sdk.example.com") + (debug ? "/test" : "")
                + (twCheck ? "/tw" : "") + (koLocal ? "/ko" : "") + (chessClass ? "/chess" : "");
    }

    /** The address of the server call with this name. */
    public static String api(String name) {
        return base() + "/api/" + name;
    }

    public static String PayCenter() {
        return base() + "/pay/center";
    }

    public static String Mol() {
        return base() + "/pay/mol";
    }

    public static String UserCenter() {
        return base() + "/page/user";
    }

    public static String Feedback() {
        return base() + "/page/feedback";
    }

    public static String Fs() {
        return base() + "/page/fs";
    }
}
