package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dropbox.mfsdk.IMFListenter;
import com.dropbox.mfsdk.MFSdk;
import com.dropbox.mfsdk.SdkTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The example: a game that logs in a guest, opens the pay center and logs out, printing each result
 * that reaches its listener. Robolectric is the Android host; where this class acts for the host, it
 * says so. Run it as the README says, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    static int results;

    public static class GameActivity extends Activity implements IMFListenter {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            MFSdk.getInstance().AppInit(getApplication(), "1001");
            MFSdk.getInstance().MFInit(this, "1001", "demo-app-key", this);
        }

        @Override
        public void onSuccess(int code, String msg) {
            System.out.println("onSuccess " + code + " " + msg);
            results++;
        }

        @Override
        public void onFaild(int errcode, int logcode, String msg) {
            System.out.println("onFaild " + errcode + " " + logcode + " " + msg);
            results++;
        }
    }

    @Test
    public void play() {
        Application app = RuntimeEnvironment.getApplication();
        // The host's part: bind FloatViewService for MFSdk, and have no Play Store to bind.
        SdkTestBase.host(app);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The host's part: run the PollingService that MFInit started.
        SdkTestBase.runPollingService();

        MFSdk.getInstance().Login3(game);
        SdkTestBase.await(() -> results == 1);
        MFSdk.getInstance().OpenPayCenter(game, "gem_100", "hero", 10, "example");
        // The host's part: start the Activity that the SDK started (the Play purchase bridge).
        SdkTestBase.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Robolectric.buildActivity(com.dropbox.mfsdk.google.GPBridgeActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        SdkTestBase.await(() -> results == 2);
        MFSdk.getInstance().Logout(game);
        SdkTestBase.await(() -> results == 3);
    }
}
