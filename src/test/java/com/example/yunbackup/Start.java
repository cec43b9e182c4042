/*
 * Launches whichever activity the manifest declares as launcher, with BackupServer answering its
 * startup requests, and waits until a Dialog_Update and a Dialog_box are both showing. It then
 * prints the visible texts of the activity window and of each showing dialog. It also paints them
 * all into one PNG: the activity first, then for each dialog a dark wash with that dialog's window
 * centred on top. The w360dp-h720dp-xhdpi qualifier fixes the window size, and native graphics
 * mode makes drawing produce real pixels.
 */
package com.example.yunbackup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.yunbackup.Tool.Dialog_Update;
import com.example.yunbackup.Tool.Dialog_box;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start (README): launches the manifest's launcher activity under Robolectric against
 * the stand-in, prints the texts on screen and draws it into target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class Start {
    /**
     * Starts BackupServer and routes the app's HTTP to it before the test runs, so the launcher's
     * startup requests get answers.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the manifest's launcher class is not an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the lifecycle through resume and makes the window visible, so the decor
        // view is laid out and has a size before it is drawn.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // the update check and the push notice arrive from the stand-in
        Ui.waitFor(() -> shown().stream().anyMatch(d -> d instanceof Dialog_Update)
                && shown().stream().anyMatch(d -> d instanceof Dialog_box));

        View screen = activity.getWindow().getDecorView();
        print(launcher.getSimpleName(), screen);
        // A width or height of 0 here would make createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        screen.draw(canvas);
        for (Dialog dialog : shown()) {
            View window = dialog.getWindow().getDecorView();
            print(dialog.getClass().getSimpleName(), window);
            // Black at alpha 0x66 (about 40%) dims everything drawn so far. With two dialogs, the
            // activity is dimmed twice and the first dialog once.
            canvas.drawColor(0x66000000);
            canvas.save();
            // For example, a 600px-wide window on the 720px-wide shot (360dp at xhdpi's factor of
            // 2) starts at x = (720 - 600) / 2 = 60.
            canvas.translate((shot.getWidth() - window.getWidth()) / 2f, (shot.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            // Undoing the translation lets the next dialog be centred from the origin again.
            canvas.restore();
        }
        // The path is relative to the working directory; the stream throws FileNotFoundException
        // if no target folder exists there.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    /**
     * getShownDialogs also keeps dialogs that were since dismissed, so only those still showing
     * are returned.
     */
    private static List<Dialog> shown() {
        List<Dialog> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialogs.add(dialog);
            }
        }
        return dialogs;
    }

    private static void print(String title, View root) {
        System.out.println("== " + title);
        printTexts(root);
    }

    /**
     * Walks depth-first in child order, and a view that is not VISIBLE is skipped together with
     * its whole subtree. An EditText with no text prints its hint in brackets instead.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.length() > 0) {
                System.out.println("  " + text.getText());
            } else if (view instanceof EditText && text.getHint() != null) {
                System.out.println("  [" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
