/*
 * Runs the app once under Robolectric and reports its first screen. The test starts the local
 * StandInServer through AppTestBase.startStandIn, which also rewrites the Config URLs and binds
 * TermuxService. It then builds MainActivity through its full setup and lets the main looper and
 * the network run for a fixed time. Afterwards it walks the decor view, printing the visible texts
 * and drawing the view into a bitmap with every still-showing dialog painted on top, then writes
 * the PNG.
 */
package com.zaldara.pythonclass;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldara.pythonclass.ui.activity.Main.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import server.StandInServer;

/**
 * Starts the app as Android would, with Robolectric as its host: the stand-in server on this
 * machine, the app pointed at it, App and MainActivity (created, started, resumed, visible).
 * Prints the texts that the screen shows and writes a picture of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    /**
     * Runs the test method through JUnitCore so the class can be started as a plain program; each
     * failure's stack trace goes to standard error, and the exit status is 0 on success and 1
     * otherwise.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A fresh temporary directory holds the server's data, since this class has no
        // TemporaryFolder rule.
        StandInServer server = AppTestBase.startStandIn(app, Files.createTempDirectory("pythonjam-stand-in").toFile());
        System.out.println("stand-in server at " + server.baseUrl());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fixed wait with no condition: each round advances the main looper by 100 ms and sleeps
        // 10 + 50 ms, so 30 rounds give 3 s of looper time and about 1.8 s of real time for
        // network replies.
        for (int i = 0; i < 30; i++) {
            AppTestBase.idle();
            Thread.sleep(50);
        }
        View screen = main.getWindow().getDecorView();
        System.out.println("== main screen ==");
        printTexts(screen);
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        screen.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) continue;
            View window = dialog.getWindow().getDecorView();
            System.out.println("== " + dialog.getClass().getSimpleName() + " ==");
            printTexts(window);
            // Before each showing dialog, everything drawn so far is darkened with black at alpha
            // 128 of 255, so a second dialog also dims the first.
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            // A dialog with bottom vertical gravity sits on the lower edge and any other is
            // centred; for a 1280 px screen and a 400 px window the top is 880 rather than 440.
            boolean bottom = (dialog.getWindow().getAttributes().gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
            canvas.save();
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f,
                    bottom ? screen.getHeight() - window.getHeight() : (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture of the screen: " + png.getAbsolutePath());
        server.shutdown();
    }

    /**
     * Walks depth-first. isShown is false when the view or any ancestor is not visible, so hidden
     * branches are skipped whole; TextView subclasses such as buttons and edit fields are printed
     * too.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
