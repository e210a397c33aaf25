package com.dropbox.mfsdk.assets;

import android.content.Context;

import java.io.IOException;
import java.util.Scanner;

public class AssetReader {
    /** The text of the game's asset, or "" when it ships none. */
    public static String read(Context context, String name) {
        try (Scanner scanner = new Scanner(context.getAssets().open(name), "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next().trim() : "";
        } catch (IOException e) {
            return "";
        }
    }
}
