/*
 * These static helpers drive Robolectric's paused main looper while the app's requests run on real
 * background threads. waitFor is the core: it alternates advancing the looper's fake clock by 10
 * ms with real 10 ms sleeps, until a condition holds or 10 s of wall time pass. waitForToast, next
 * and item build on it. The remaining helpers read toasts, dialogs and text views, open the login
 * screen and log in, and open the preferences file named microsoft.
 */
package com.example.yunbackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yunbackup.Login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Waits for the app's background requests and reads what it shows. */
public final class Ui {
    private Ui() {}

    /** Runs the main looper until the condition holds (the app's requests run on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // the fake clock moves on too, so the app's postDelayed steps run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Lets the requests that an activity has sent on its own thread pool ("executors") finish and
     * shows their results; the pool takes no new requests afterwards.
     */
    public static void finishRequests(Object activity) throws Exception {
        // getDeclaredField looks only at the activity's own class, so it throws
        // NoSuchFieldException when executors is inherited or absent.
        Field field = activity.getClass().getDeclaredField("executors");
        field.setAccessible(true);
        ExecutorService executors = (ExecutorService) field.get(activity);
        // After shutdown, queued requests still finish, but the pool rejects new submissions, so
        // this activity can send no further requests through it.
        executors.shutdown();
        // The boolean result is ignored: after 10 s the method goes on even if requests are still
        // running.
        executors.awaitTermination(10, TimeUnit.SECONDS);
        // This runs the callbacks that the finished requests posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the newest toast, "" when none was shown. */
    public static String toast() {
        if (ShadowToast.getLatestToast() == null) {
            return "";
        }
        // This expects the latest toast to have a custom view containing R.id.toast_text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    public static void waitForToast(String text) {
        waitFor(() -> toast().equals(text));
    }

    /** Whether a dialog of the given class is showing. */
    public static boolean shown(Class<? extends Dialog> type) {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> type.isInstance(d) && d.isShowing());
    }

    /** The newest dialog if it is of the given class and showing, else null. */
    public static <T extends Dialog> T dialog(Class<T> type) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the most recent dialog is checked, so a matching dialog lying under a newer one
        // gives null.
        return type.isInstance(dialog) && dialog.isShowing() ? type.cast(dialog) : null;
    }

    /** Waits until the activity starts another one, checks its class and opens it. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        waitFor(() -> {
            // the permission request that LoginActivity starts is passed over
            Intent intent = shadowOf(from).peekNextStartedActivity();
            if (intent != null && intent.getComponent() == null) {
                shadowOf(from).getNextStartedActivity();
            }
            return intent != null && intent.getComponent() != null;
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The row at a position of a list, scrolled to and laid out. */
    public static View item(RecyclerView list, int position) {
        // Scrolling alone does not bind the row; the holder appears after a later layout pass,
        // which the looper idling in waitFor lets happen.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("microsoft", Context.MODE_PRIVATE);
    }

    /** Enters a user name and password on the login screen and taps login. */
    public static LoginActivity login(LoginActivity activity, String id, String pwd) {
        ((EditText) activity.findViewById(R.id.t_id)).setText(id);
        ((EditText) activity.findViewById(R.id.t_pwd)).setText(pwd);
        // This only taps the button; callers wait for the outcome themselves, for example with
        // waitForToast.
        activity.findViewById(R.id.bt_login).performClick();
        return activity;
    }

    /** Opens the login screen and logs in on the admin or the provider tab. */
    public static LoginActivity login(String id, String pwd, boolean admin) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // The tab is tapped before the fields are filled, so this choice is in effect when login
        // is tapped.
        activity.findViewById(admin ? R.id.t_admin : R.id.t_user).performClick();
        return login(activity, id, pwd);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
