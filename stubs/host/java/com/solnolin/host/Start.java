/*
 * The start: stands in for a device on which the app is launched from its launcher icon. It starts the
 * stand-in backend on 127.0.0.1, launches MainActivity under Robolectric as the launcher would, prints
 * the screen it lands on and writes a screenshot to target/start-screen.png.
 * Run: mvn -q test -Dtest=Start
 */
package com.solnolin.host;

import android.app.Activity;
import android.content.Intent;

import com.solnolin.backend.Backend;
import com.solnolin.widget.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Backend.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        Activity screen = Device.launch(launcher);
        Device.waitFor(() -> true);
        screen = Device.follow(screen);
        File png = new File("target/start-screen.png");
        Device.screenshot(screen, png);
        System.out.println("Landed on " + Device.describe(screen) + "Screenshot: " + png.getAbsolutePath());
    }
}
