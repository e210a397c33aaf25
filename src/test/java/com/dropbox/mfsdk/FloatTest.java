/*
 * Checks the floating button that FloatViewService puts in a window and that MFSdk shows or hides
 * according to lifecycle calls, login and flags. It also checks single-activity mode, which puts
 * the button in the game's content view. The remaining checks cover the unread-message dot driven
 * by the server, the signed pages the SDK opens, and the host calls for teardown, Facebook and the
 * navigation bar.
 */
package com.dropbox.mfsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dropbox.mfsdk.floatview.FloatView;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class FloatTest extends SdkTestBase {

    FloatView serviceButton() {
        // The button is taken to be the first view the service added to its shadowed window
        // manager.
        return (FloatView) ((ShadowWindowManagerImpl) Shadow.extract(floatService.getSystemService(android.content.Context.WINDOW_SERVICE))).getViews().get(0);
    }

    static boolean dotShown(FloatView button) {
        // Child 1 of the FloatView is taken to be the unread-message dot.
        return button.getChildAt(1).getVisibility() == View.VISIBLE;
    }

    @Test
    public void buttonShowsOnlyAfterLoginUnlessHiddenAndOpensTheUserCenter() {
        FloatView button = serviceButton();
        sdk.onResume(activity);
        // Resuming before login keeps the button gone; login alone then makes it visible, and
        // pausing hides it again.
        assertEquals(View.GONE, button.getVisibility());
        login();
        assertEquals(View.VISIBLE, button.getVisibility());
        sdk.onPause(activity);
        assertEquals(View.GONE, button.getVisibility());
        // The hide flag is read when onResume runs, so resuming while it is true keeps the button
        // gone even after the flag is cleared.
        sdk.setIsNeedHideFloatButton(true);
        sdk.onResume(activity);
        sdk.setIsNeedHideFloatButton(false);
        assertEquals(View.GONE, button.getVisibility());
        sdk.onResume(activity);
        button.performClick();
        // A click on the button opens the user center, screen 105.
        assertEquals(105, awaitStarted().getIntExtra("V", 0));
        sdk.Logout(activity);
        awaitResults(2);
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void singleActivityModeShowsTheButtonAndDotInTheGameActivity() {
        sdk.setSingleActivity(true);
        sdk.MFInit(activity, "1001", "demo-app-key", game);
        login();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // In single-activity mode the button is the last child added to the Activity's content
        // view, rather than a window owned by the service.
        FloatView button = (FloatView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.VISIBLE, button.getVisibility());
        // One second of main-looper time lets the scheduled unread check run; each test starts
        // with the server reporting one message.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        await(() -> dotShown(button));
        sdk.openFs(activity);
        assertEquals(107, awaitStarted().getIntExtra("V", 0));
        sdk.hideFloat();
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void pagesOpenSignedAfterLoginOnly() throws IOException {
        sdk.openUserCenter();
        assertNull(shadowOf(app).getNextStartedActivity());
        login();
        sdk.openUserCenter();
        assertPageOpens(105);
        sdk.openFeedback(activity);
        assertPageOpens(106);
        sdk.openFs(activity);
        assertPageOpens(107);
    }

    @Test
    public void dotShowsWhileTheServerHasUnreadMessages() {
        login();
        FloatView button = serviceButton();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        await(() -> dotShown(button));
        server.settings.setProperty("messages", "0");
        // Five minutes of looper time is taken to cover the next check, which now finds zero
        // messages, so the dot must go.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        await(() -> !dotShown(button));
    }

    @Test
    public void hostCallsStopTheServiceOpenFacebookAndHideTheBars() {
        sdk.onDestory(activity);
        assertEquals("com.dropbox.mfsdk.floatwindow.FloatViewService", shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // onDestory both stops the service and unbinds the one connection MFSdk holds to it.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        sdk.RequestOpenFaceBook(activity, "https://facebook.com/game");
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://facebook.com/game", browser.getDataString());
        sdk.setIsNeedHideNav(true);
        sdk.hideNav(activity);
        sdk.setIsNeedHideNav(false);
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
    }
}
