/*
 * Builds ProfileImageViews through setters and init, shows each one in an Activity and waits on
 * the main looper for Glide's result. The tests expect the border ring and the failed-load colour
 * to show while loading. They expect the ring to be cleared to no stroke and a transparent fill
 * when the image loads, and to stay when the load fails. The spinner and placeholder follow their
 * two visibility flags from the start, and the last test repeats the load and failure checks for
 * the class of the same name in the parent package.
 */
package com.cyveza.stackimageview.customviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyveza.stackimageview.R;
import com.cyveza.stackimageview.TestImages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowGradientDrawable;

/** The round profile image that Glide loads, both copies. */
@RunWith(RobolectricTestRunner.class)
public class ProfileImageViewTest {

    /**
     * A border of 3 in RED over a GRAY fill is what every test expects before a load or after a
     * failed one.
     */
    private static ProfileImageView profile(String url, boolean loaderVisible, boolean placeHolderVisible) {
        ProfileImageView view = new ProfileImageView(RuntimeEnvironment.getApplication());
        view.setProfileImageUrl(url);
        view.setProfileImageDimen(60);
        view.setProfileImageLoaderVisible(loaderVisible);
        view.setProfileImageLoaderSizeColor(10, Color.WHITE);
        view.setProfileImageLoadingFailedBgColor(Color.GRAY);
        view.setProfileImagePlaceHolderVisible(placeHolderVisible);
        view.setProfileImagePlaceHolder(R.drawable.ic_image_placeholder_icon);
        view.setProfileImagePlaceHolderDimen(30);
        view.setProfileImageBorderColorWidth(Color.RED, 3);
        view.init();
        TestImages.show(view);
        return view;
    }

    /**
     * Reads back the stroke width, stroke colour and last fill through the drawable's shadow. A
     * cleared ring reads 0, 0 and TRANSPARENT.
     */
    private static void assertRing(ShadowGradientDrawable ring, int strokeWidth, int strokeColor, int fill) {
        assertEquals(strokeWidth, ring.getStrokeWidth());
        assertEquals(strokeColor, ring.getStrokeColor());
        assertEquals(fill, ring.getLastSetColor());
    }

    @Test
    public void goodImageHidesSpinnerAndClearsRing() throws Exception {
        ProfileImageView view = profile(TestImages.writePng(), true, true);
        View spinner = view.findViewById(R.id.progressBarStackImage);
        ImageView placeHolder = view.findViewById(R.id.imgPlaceHolder);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals(View.VISIBLE, placeHolder.getVisibility());
        assertEquals(30, placeHolder.getLayoutParams().width);
        assertNotNull(placeHolder.getDrawable());
        assertEquals(60, view.findViewById(R.id.relativeLayoutImageView).getLayoutParams().width);
        assertRing(TestImages.ring(view.findViewById(R.id.relativeLayoutImageView)), 3, Color.RED, Color.GRAY);

        // Idles until the load callback hides the spinner, and only then checks the loaded image
        // and the cleared ring.
        TestImages.idleUntil(() -> spinner.getVisibility() == View.GONE);
        assertEquals(View.GONE, spinner.getVisibility());
        assertNotNull(((ImageView) view.findViewById(R.id.imgStackImage)).getDrawable());
        assertRing(TestImages.ring(view.findViewById(R.id.relativeLayoutImageView)), 0, 0, Color.TRANSPARENT);
    }

    @Test
    public void missingImageHidesSpinnerAndKeepsBorderOverFailedColour() throws Exception {
        ProfileImageView view = profile(TestImages.MISSING, true, true);
        ProgressBar spinner = view.findViewById(R.id.progressBarStackImage);
        TestImages.idleUntil(() -> spinner.getVisibility() == View.GONE);

        assertEquals(View.GONE, spinner.getVisibility());
        assertRing(TestImages.ring(view.findViewById(R.id.relativeLayoutImageView)), 3, Color.RED, Color.GRAY);

        // A second view loads a real image, which clears its own ring. The failed view's drawn
        // fill must stay GRAY, which shows the clear did not reach a drawable shared with it.
        View loaded = profile(TestImages.writePng(), true, false).findViewById(R.id.progressBarStackImage);
        TestImages.idleUntil(() -> loaded.getVisibility() == View.GONE);
        assertEquals(Color.GRAY, TestImages.fill(view, R.id.relativeLayoutImageView));
    }

    @Test
    public void hiddenLoaderAndPlaceHolderAreGoneFromTheStart() {
        // No idling is needed here: with both flags false, the spinner and placeholder are already
        // GONE right after init.
        ProfileImageView view = profile(TestImages.MISSING, false, false);
        assertEquals(View.GONE, view.findViewById(R.id.progressBarStackImage).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.imgPlaceHolder).getVisibility());
    }

    /**
     * This copy gets no placeholder or loader-size setters. It waits for the spinner to hide and
     * returns the view for the ring checks.
     */
    private static View topPackageCopyAfterLoad(String url) throws Exception {
        com.cyveza.stackimageview.ProfileImageView view =
                new com.cyveza.stackimageview.ProfileImageView(RuntimeEnvironment.getApplication());
        view.setProfileImageUrl(url);
        view.setProfileImageDimen(60);
        view.setProfileImageLoaderVisible(true);
        view.setProfileImageLoadingFailedBgColor(Color.GRAY);
        view.setProfileImageBorderColorWidth(Color.RED, 3);
        view.init();
        TestImages.show(view);
        View spinner = view.findViewById(R.id.progressBarStackImage);
        TestImages.idleUntil(() -> spinner.getVisibility() == View.GONE);
        assertEquals(View.GONE, spinner.getVisibility());
        return view;
    }

    @Test
    public void topPackageCopyClearsRingOnLoadAndKeepsItOnFailure() throws Exception {
        View loaded = topPackageCopyAfterLoad(TestImages.writePng());
        assertRing(TestImages.ring(loaded.findViewById(R.id.relativeLayoutImageView)), 0, 0, Color.TRANSPARENT);

        // Setting up a failed view after the loaded one must not bring colour back into the loaded
        // view, so its drawn fill stays TRANSPARENT.
        View failed = topPackageCopyAfterLoad(TestImages.MISSING);
        assertRing(TestImages.ring(failed.findViewById(R.id.relativeLayoutImageView)), 3, Color.RED, Color.GRAY);
        assertEquals(Color.TRANSPARENT, TestImages.fill(loaded, R.id.relativeLayoutImageView));
    }
}
