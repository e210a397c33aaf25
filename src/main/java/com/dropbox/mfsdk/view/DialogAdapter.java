/*
 * Builds the view for a FullScreenDialog: a vertical, centered layout with the text of
 * SdkConfig.updateInfo over an Update button. The button opens the market details page for the
 * app's own package. getView hands out the same layout that the constructor built.
 */
package com.dropbox.mfsdk.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dropbox.mfsdk.model.SdkConfig;

/** The forced-update view: the server's update text and a button that opens the game's store page. */
public class DialogAdapter {
    private final LinearLayout view;

    public DialogAdapter(final Context context, FullScreenDialog dialog) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        TextView info = new TextView(context);
        // The text is read once, when the adapter is built, so a later change to
        // SdkConfig.updateInfo does not show in this view.
        info.setText(SdkConfig.updateInfo);
        view.addView(info);
        Button update = new Button(context);
        update.setText("Update");
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                // NEW_TASK lets the start work when context is not an Activity, such as the
                // application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        view.addView(update);
    }

    public View getView() {
        return view;
    }
}
