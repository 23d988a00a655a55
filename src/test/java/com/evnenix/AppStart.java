/*
 * Launches the app from Splash under Robolectric after StandInServer.start() and lets AppDriver
 * follow it to the activity it settles on. Prints that activity's class and visible texts, then
 * draws one view to target/screens/start.png. If a dialog is showing, its window is drawn instead
 * of the activity's, so the picture shows what is on top.
 */
package com.evnenix;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evnenix.main.Splash;

import org.junit.Test;
import standin.StandInServer;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start, as the README runs it: starts the stand-in server, launches Splash, follows it
 * to the screen it reaches, prints that screen and saves a picture of it in target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        AppDriver app = new AppDriver(Splash.class);
        Activity screen = app.follow(15000);
        System.out.println("Screen reached: " + screen.getClass().getName());
        for (String text : app.texts()) {
            System.out.println("  " + text);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already have been dismissed, so isShowing is checked before its
        // decor view is chosen over the activity's.
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : screen.getWindow().getDecorView();
        try {
            // createBitmap throws on a zero width or height, for example a root that was never
            // laid out. The catch only prints, so a missing picture never fails the test.
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            File file = new File("target/screens/start.png");
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("Picture: " + file.getAbsolutePath());
        } catch (RuntimeException | UnsatisfiedLinkError e) {
            System.out.println("No picture: " + e);
        }
    }
}
