/*
 * Run through main instead of the test suite. It starts the WSPS server, then runs showMenu once
 * under JUnit with Robolectric's native graphics on a 400×760 dp screen. It prints each failure's
 * trace and exits with 0 on success and 1 otherwise. showMenu does not call Screens.service(), so
 * the screen sees the data that was seeded when the server started.
 */
package com.belsalio.billetcutting;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsalio.billetcutting.wsps.WspsStandIn;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command, not a test: starts the WSPS stand-in on 127.0.0.1, opens the
 * launcher activity that the manifest names under Robolectric, prints what its screen shows and
 * saves a picture of it as target/menu.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp")
public class StartMenu {
    public static void main(String[] args) throws Exception {
        // StartOnce sets wsps.url before Robolectric loads the app, so the launched screen reaches
        // this server.
        System.out.println("WSPS stand-in: " + WspsStandIn.StartOnce());
        Result result = JUnitCore.runClasses(StartMenu.class);
        for (Failure failure : result.getFailures())
            System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void showMenu() throws Exception {
        Activity menu = Screens.launch();
        System.out.println("Screen: " + menu.getClass().getSimpleName());
        View screen = menu.getWindow().getDecorView();
        print(screen);
        // The decor view has already been laid out by setup(), so its size is the configured
        // screen. A zero width or height would make createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The target folder must already exist, or FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/menu.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/menu.png");
    }

    /**
     * Walks the tree depth-first. A view that is not VISIBLE is skipped together with all of its
     * children. Buttons print too, because they are TextViews.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
