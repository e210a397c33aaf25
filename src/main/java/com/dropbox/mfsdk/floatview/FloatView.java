/*
 * Draws the float button and opens the SDK's signed server pages. All three page methods go
 * through openPage, which signs app_id, uuid and the saved token and starts MFActivity with a page
 * code and the URL. Tapping the button goes through MFSdk rather than calling openUserCenter here
 * directly.
 */
package com.dropbox.mfsdk.floatview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dropbox.mfsdk.MFConfig;
import com.dropbox.mfsdk.MFSdk;
import com.dropbox.mfsdk.request.RemoteRequestUrl;
import com.dropbox.mfsdk.utils.Crypto;
import com.dropbox.mfsdk.utils.PrefsHelper;
import com.dropbox.mfsdk.view.MFActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The float button that FloatViewManager and FloatViewService show: a blue circle with a word, and a
 * red dot while there are unread messages. Tapping it opens the user center.
 */
public class FloatView extends FrameLayout {
    private final View dot;

    public FloatView(Context context) {
        super(context);
        TextView button = new TextView(context);
        button.setText("MF");
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setBackground(circle(Color.rgb(33, 102, 204)));
        // Sizes are in pixels: a 120x120 circle.
        addView(button, new LayoutParams(120, 120));
        dot = new View(context);
        dot.setBackground(circle(Color.RED));
        // GONE until showDot(true), so the hidden dot takes no space.
        dot.setVisibility(GONE);
        // A 30x30 dot pinned to the top-end corner, over the circle.
        addView(dot, new LayoutParams(30, 30, Gravity.TOP | Gravity.END));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MFSdk.getInstance().openUserCenter();
            }
        });
    }

    private static GradientDrawable circle(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(color);
        return shape;
    }

    public void showDot(boolean has) {
        dot.setVisibility(has ? VISIBLE : GONE);
    }

    public void openUserCenter() {
        openPage(105, RemoteRequestUrl.UserCenter());
    }

    public void openFeedback() {
        openPage(106, RemoteRequestUrl.Feedback());
    }

    public void openFs() {
        openPage(107, RemoteRequestUrl.Fs());
    }

    /** Opens the signed server page in MFActivity. */
    private void openPage(int view, String page) {
        String token = PrefsHelper.getInstance(getContext()).getString("token");
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_id", MFSdk.mfContext.appId);
        map.put("uuid", MFConfig.uuid);
        map.put("token", token);
        // The query repeats the signed values as plain text without encoding. A null token is
        // written as "null" both here and by sign, so the signature still matches.
        String url = page + "?app_id=" + MFSdk.mfContext.appId + "&uuid=" + MFConfig.uuid + "&token=" + token + "&signature=" + Crypto.sign(map);
        Intent intent = new Intent(getContext(), MFActivity.class);
        // Needed because the context may be FloatViewService rather than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Page codes are 105 for the user center, 106 for feedback and 107 for fs.
        intent.putExtra("V", view);
        intent.putExtra("R", url);
        getContext().startActivity(intent);
    }
}
