/*
 * Drives the app screen by screen under Robolectric and saves a picture of each screen. start
 * points the app at the server through a system property and creates the content providers before
 * any activity is built. It then follows each intent that the previous activity started, stopping
 * when none is left, when an intent names no component, or after ten screens. save copies the
 * window's pixels into a bitmap and writes it out as a PNG.
 */
package com.rentarel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import stub.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host does (run with `mvn test -Dtest=AppStart`): the backend stand-in on a free port,
 * the launcher activity from the package's launch intent, each activity the app starts in turn, with the
 * looper's clock advanced so delayed work runs; a PNG of each screen goes to screens/ in the build dir (target/).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 lets the server pick a free port, and getBaseUrl carries the port it chose.
        BackendServer server = BackendServer.start(0);
        System.setProperty("rentarel.backend", server.getBaseUrl());
        AppTestBase.installProviders();
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.rentarel");
        int screen = 0;
        // The cap of 10 ends a chain of activities that keep starting one another.
        while (intent != null && screen < 10) {
            // An implicit intent has no class to instantiate here, so the walk ends at it.
            if (intent.getComponent() == null) {
                System.out.println("The app asks the system for: " + intent);
                break;
            }
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Thirty rounds of 200 ms move the looper clock 6 s ahead, while the 50 ms real sleeps
            // give background threads time to post their results back.
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            }
            screen++;
            // screen is incremented first, so numbering starts at 1; for example, the third screen
            // of class X becomes "3-X.png".
            save(activity, new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png"));
            System.out.println("Screen " + screen + ": " + activity.getClass().getName());
            // Removes and returns the next recorded start; null ends the loop.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        server.stop();
    }

    private static void save(Activity activity, File file) throws Exception {
        android.view.View root = activity.getWindow().getDecorView();
        // Math.max keeps the bitmap at least 1×1 when the decor view has no size yet.
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        final int[] result = {-1};
        PixelCopy.request(activity.getWindow(), bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
            @Override
            public void onPixelCopyFinished(int copyResult) {
                result[0] = copyResult;
            }
        }, new Handler(Looper.getMainLooper()));
        // The copy listener runs on the main looper's handler, so idling it here finishes the copy
        // before the bitmap is written.
        shadowOf(Looper.getMainLooper()).idle();
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality argument has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
