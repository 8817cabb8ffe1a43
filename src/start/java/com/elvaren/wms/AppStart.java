package com.elvaren.wms;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, this machine's Android host (not a test; see the README):
 * launches the manifest's launcher activity as on a fresh install, lets it settle, prints the
 * screen showing with its visible texts and writes a PNG of it to target/screenshots/start.png.
 * With -Dwms.host=HOST:PORT a user's first step follows: that host is typed on the config screen
 * and saved, and the screen the app then shows is printed too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @After
    public void forget() throws Exception {
        AppRunner.resetDatabase();
    }

    @Test
    public void start() throws Exception {
        AppRunner app = new AppRunner();
        app.launch();
        app.settle();
        show(app, "start");
        String host = System.getProperty("wms.host", "");
        if (!host.isEmpty()) {
            ((EditText) app.view(R.id.ca_host_tiet)).setText(host);
            ((Button) app.view(R.id.ca_save_btn)).performClick();
            // The test call runs in real time: wait for its answer (Save comes back on a failure,
            // the next screen opens after a success), then let that screen settle.
            app.waitUntil("the host test's answer", () -> !(app.current instanceof com.elvaren.wms.activity.ConfigActivity)
                    || app.view(R.id.ca_save_btn).isEnabled());
            app.settle(3000);
            show(app, "after-config");
        }
    }

    private static void show(AppRunner app, String name) throws Exception {
        System.out.println("Screen showing: " + app.current.getClass().getSimpleName());
        for (String text : app.visibleTexts()) {
            System.out.println("  " + text);
        }
        View decor = app.current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        decor.draw(new Canvas(bitmap));
        Dialog dialog = AppRunner.dialog();
        if (dialog != null && dialog.getWindow().getDecorView().getWidth() > 0) {
            View d = dialog.getWindow().getDecorView();
            Canvas c = new Canvas(bitmap);
            c.translate((bitmap.getWidth() - d.getWidth()) / 2f, (bitmap.getHeight() - d.getHeight()) / 2f);
            d.draw(c);
        }
        File out = new File("target/screenshots", name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("Picture: " + out.getAbsolutePath());
    }
}
