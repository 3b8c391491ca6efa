// Stand-in for the device that hosts the app, played by Robolectric: it starts the app's stand-in server
// and points URLConfiguration at it, gives each launch a new device's ANDROID_ID, lets Robolectric create App from the
// manifest, launches LoginActivity as the launcher does, and then does the system's part: it starts the
// activities and services the app asks for, binds VpnStateService, hands results back, until the app settles.
// `mvn -q test -Dtest=AppHost` runs it and prints the screen it reached.
package org.dy.project2.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.android.volley.RequestQueue;
import com.pingan.networklib.VolleyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.strongswan.android.logic.CharonVpnService;
import org.strongswan.android.logic.VpnStateService;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    /** The activities on screen, the top one last. */
    private static final List<ActivityController<? extends Activity>> sStack = new ArrayList<>();
    /** For each activity on the stack, the request code its starter asked a result with, or -1. */
    private static final List<Integer> sRequestCodes = new ArrayList<>();
    /** Each launch is a new device, so each gets its own account from the server. */
    private static int sDevices;

    @Test
    public void start() {
        launch();
        System.out.println(screen());
    }

    /** Starts the app from the launcher and runs it until it settles; returns the top activity. */
    public static Activity launch() {
        System.setProperty("app.server", AppServer.start());
        // The device's clock shows today: Robolectric's framework clock starts in 1970.
        ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis() - SystemClock.uptimeMillis()));
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + ++sDevices);
        VpnStateService state = Robolectric.buildService(VpnStateService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, VpnStateService.class), state.onBind(null));
        sStack.clear();
        sRequestCodes.clear();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        start(new Intent(main).setComponent(new ComponentName(app,
                app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name)));
        return settle();
    }

    /** Runs the main looper, starting what the app asks for, until no request is out and nothing happens for a while (10 s at most). */
    public static Activity settle() {
        Application app = RuntimeEnvironment.getApplication();
        long deadline = System.currentTimeMillis() + 10000, quiet = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < deadline && System.currentTimeMillis() < quiet) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            ActivityController<? extends Activity> top = sStack.isEmpty() ? null : sStack.get(sStack.size() - 1);
            if ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                ShadowActivity.IntentForResult forResult = top == null ? null
                        : shadowOf(top.get()).getNextStartedActivityForResult();
                int requestCode = forResult == null ? -1 : forResult.requestCode;
                if (intent.getComponent() == null) {
                    // A system screen, the VPN consent: the user grants it.
                    shadowOf(top.get()).callOnActivityResult(requestCode, Activity.RESULT_OK, null);
                } else {
                    if (top != null) top.pause().stop();
                    start(intent);
                    sRequestCodes.set(sRequestCodes.size() - 1, requestCode);
                }
            } else if ((intent = shadowOf(app).getNextStartedService()) != null) {
                if (CharonVpnService.class.getName().equals(intent.getComponent().getClassName())) {
                    Robolectric.buildService(CharonVpnService.class, intent).create().startCommand(0, 1);
                }
            } else if (top != null && top.get().isFinishing()) {
                finish(top);
            } else {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                if (!requestsOut()) continue;
            }
            quiet = System.currentTimeMillis() + 300;
        }
        return sStack.isEmpty() ? null : sStack.get(sStack.size() - 1).get();
    }

    /** Whether the app's request queue still holds a request that has not been delivered. */
    private static boolean requestsOut() {
        RequestQueue queue = ReflectionHelpers.getField(VolleyManager.getInstance(), "mRequestQueue");
        Set<?> current = ReflectionHelpers.getField(queue, "mCurrentRequests");
        synchronized (current) {
            return !current.isEmpty();
        }
    }

    private static void start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            sStack.add(Robolectric.buildActivity(cls, intent).setup());
            sRequestCodes.add(-1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Destroys a finished activity; the one below it gets its result, if it asked for one, and comes back. */
    private static void finish(ActivityController<? extends Activity> top) {
        Activity done = top.get();
        top.pause().stop().destroy();
        int requestCode = sRequestCodes.remove(sStack.indexOf(top));
        sStack.remove(top);
        if (sStack.isEmpty()) return;
        ActivityController<? extends Activity> below = sStack.get(sStack.size() - 1);
        below.restart();
        if (requestCode >= 0) {
            shadowOf(below.get()).callOnActivityResult(requestCode, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        }
        below.resume();
    }

    /** The top activity and the texts visible on it, with the last toast. */
    public static String screen() {
        Activity top = sStack.isEmpty() ? null : sStack.get(sStack.size() - 1).get();
        StringBuilder out = new StringBuilder(top == null ? "no activity" : top.getClass().getSimpleName());
        if (top != null) texts(top.getWindow().getDecorView(), out);
        return out.append("\ntoast: ").append(ShadowToast.getTextOfLatestToast()).toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
