/*
 * Shared helpers for the Robolectric view tests. show attaches a view to a started Activity so
 * Glide can load into it. writePng and MISSING give a readable and an unreadable image path.
 * idleUntil runs the main looper until a load callback has run, and ring and fill read back the
 * colours set on a view's GradientDrawable background.
 */
package com.cyveza.stackimageview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowGradientDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Helpers for the view tests: a shown Activity, a real PNG file, and waiting for Glide. */
public final class TestImages {

    /**
     * A path to a file that does not exist, so Glide's load fails and each view's failure path
     * runs.
     */
    public static final String MISSING = "/nonexistent/missing.png";

    private TestImages() {
    }

    /** Glide waits for a laid-out view, so the view is shown as an Activity's content. */
    public static void show(View view) {
        Robolectric.setupActivity(Activity.class).setContentView(view);
    }

    /**
     * Writes an 8×8 ARGB_8888 bitmap as a PNG to a temp file that is removed when the JVM exits,
     * and returns its path for use as an image URL.
     */
    public static String writePng() throws IOException {
        File file = File.createTempFile("image", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Runs the main looper until done (Glide's callback has run), for at most about 4 s. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 20 ms give the 4 s limit. If done never turns true, the loop just ends and
        // the caller's own assertion fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * The shadow records the last fill colour and the stroke colour and width set on the drawable.
     * The cast throws if the background is not a GradientDrawable.
     */
    public static ShadowGradientDrawable ring(View view) {
        return shadowOf((GradientDrawable) view.getBackground());
    }

    /** The fill that the view's background really draws, which other views may share. */
    public static int fill(View view, int id) {
        return ((GradientDrawable) view.findViewById(id).getBackground()).getColor().getDefaultColor();
    }
}
