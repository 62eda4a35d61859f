/*
 * Walks through the app screen by screen under Robolectric with native graphics. start launches
 * the chosen activity, then lets real time and the main looper pass in repeated steps. Whenever
 * the app has started another activity of its own package, it saves the current screen and moves
 * on to the new one. shoot renders the activity's window, plus its own dialog if one is showing,
 * and write turns a view into a PNG; the files are numbered in the order the screens were reached.
 */
package com.brivarix.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The device's part, run by the README's start command: starts the manifest's launcher (or the
 * activity named by -Dactivity=...), lets the main looper run, follows the app to each screen it
 * opens by itself and writes a PNG of each to target/screens/. Not a test: surefire runs it only
 * when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An empty activity property means the package's launcher intent; otherwise the class name
        // given is used as is.
        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        File dir = new File("target/screens");
        dir.mkdirs();
        int screens = 0;
        Activity current = launch(intent);
        // The steps property sets the count, 40 if unset; each step sleeps 250 ms of real time for
        // work on other threads, then advances the looper clock by 500 ms.
        for (int step = 0; step < Integer.getInteger("steps", 40); step++) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(app).getNextStartedActivity();
            // Intents for other packages, or without a component, are taken off the queue and
            // skipped.
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(app.getPackageName())) {
                shoot(current, new File(dir, ++screens + "-" + current.getClass().getSimpleName()));
                current = launch(next);
            }
        }
        shoot(current, new File(dir, ++screens + "-" + current.getClass().getSimpleName()));
    }

    private Activity launch(Intent intent) throws ClassNotFoundException {
        System.out.println("screen: " + intent.getComponent().getClassName());
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    private void shoot(Activity activity, File base) throws Exception {
        write(activity.getWindow().getDecorView(), new File(base + ".png"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is looked at, and only if this activity owns it, so a dialog from
        // an earlier screen is not saved with this one.
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
            write(dialog.getWindow().getDecorView(), new File(base + "-dialog.png"));
        }
    }

    private void write(View view, File file) throws Exception {
        // A view that was never laid out has size 0, which createBitmap rejects, so each side is
        // at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file);
    }
}
