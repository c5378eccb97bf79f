package com.garrivik.mrtgapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: starts the stand-in server, launches the login screen (MainActivity) under
 * Robolectric, lets its work run and writes a screenshot of the screen to the build directory.
 * Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppDriver.startServer();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The screen is drawn only after the captcha image has loaded, so the screenshot includes
        // it.
        AppDriver.waitUntil(() -> main.captchaImage.getDrawable() != null, "the captcha image");
        View screen = main.getWindow().getDecorView();
        // Drawing into a bitmap needs the NATIVE graphics mode set on the class. The bitmap is as
        // large as the decor view.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The build directory is the one the test resources were filtered for (-Dbuild.dir).
        Properties config = new Properties();
        try (InputStream in = StartApp.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        // The PNG goes next to the resource APK named in the config, which is in the build
        // directory.
        File out = new File(new File(config.getProperty("android_resource_apk")).getParentFile(), "start-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Login screen: " + out);
    }
}
