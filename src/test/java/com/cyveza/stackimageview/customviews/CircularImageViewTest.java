/*
 * Builds CircularImageViews through their setters and init, then shows each one in an Activity so
 * Glide loads into it. The tests check what init produces: a border ring around a smaller inner
 * circle, the placeholder, the spinner and, once the main looper has run Glide's callback, the
 * loaded image. Later tests change a shown view through the Dynamically setters and check that the
 * children respond at once, and that two instances keep separate colours. Every setter runs before
 * init, which applies them, and show comes last.
 */
package com.cyveza.stackimageview.customviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.cyveza.stackimageview.R;
import com.cyveza.stackimageview.TestImages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The round image with its ring, loader, placeholder and live updates. */
@RunWith(RobolectricTestRunner.class)
public class CircularImageViewTest {

    /**
     * A border width of 8 around a dimen of 120 leaves an inner circle of 120 − 8 = 112, which the
     * first test checks.
     */
    private static CircularImageView circular(String url) {
        CircularImageView view = new CircularImageView(RuntimeEnvironment.getApplication());
        view.setCircularImageUrl(url);
        view.setCircularImageDimen(120);
        view.setCircularImageBorderColorWidth(Color.RED, 8);
        view.setCircularImageLoadingFailedBgColor(Color.GRAY);
        view.setCircularImageLoaderVisible(true);
        view.setCircularImageLoaderSizeColor(20, Color.WHITE);
        view.setCircularImagePlaceHolderVisible(true);
        view.setCircularImagePlaceHolder(R.drawable.ic_image_placeholder_icon);
        view.setCircularImagePlaceHolderDimen(40);
        view.init();
        TestImages.show(view);
        return view;
    }

    /**
     * Checks that the spinner is up before the load, then waits for it to hide. The caller asserts
     * GONE, so a load that does not finish within the wait fails the test.
     */
    private static View spinnerAfterLoad(CircularImageView view) throws InterruptedException {
        View spinner = view.findViewById(R.id.progressBarStackImage);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        TestImages.idleUntil(() -> spinner.getVisibility() == View.GONE);
        return spinner;
    }

    @Test
    public void initShowsRingAndGlideLoadsTheImage() throws Exception {
        CircularImageView view = circular(TestImages.writePng());
        View border = view.findViewById(R.id.relLayoutCircularViewBorder);
        View inner = view.findViewById(R.id.relLayoutCircularImageViewBg);
        ImageView placeHolder = view.findViewById(R.id.imgPlaceHolder);

        assertEquals(120, border.getLayoutParams().width);
        assertEquals(112, inner.getLayoutParams().width);
        assertEquals(112, inner.getLayoutParams().height);
        assertEquals(Color.RED, TestImages.ring(border).getLastSetColor());
        assertEquals(Color.GRAY, TestImages.ring(inner).getLastSetColor());
        assertEquals(View.VISIBLE, placeHolder.getVisibility());
        assertEquals(40, placeHolder.getLayoutParams().width);
        assertNotNull(placeHolder.getDrawable());
        assertEquals(20, view.findViewById(R.id.progressBarStackImage).getLayoutParams().width);

        // The spinner hiding marks the end of Glide's load, so the image drawable is checked only
        // after that.
        assertEquals(View.GONE, spinnerAfterLoad(view).getVisibility());
        assertNotNull(((ImageView) view.findViewById(R.id.imgStackImage)).getDrawable());
    }

    @Test
    public void missingImageHidesSpinner() throws Exception {
        // A failed load hides the spinner as well.
        assertEquals(View.GONE, spinnerAfterLoad(circular(TestImages.MISSING)).getVisibility());
    }

    @Test
    public void dynamicSettersChangeLoaderPlaceHolderAndSize() {
        CircularImageView view = circular(TestImages.MISSING);
        View spinner = view.findViewById(R.id.progressBarStackImage);
        ImageView placeHolder = view.findViewById(R.id.imgPlaceHolder);
        View inner = view.findViewById(R.id.relLayoutCircularImageViewBg);

        // MISSING is enough here because these checks need no loaded image, only the setters'
        // immediate effect on the children.
        view.setCircularImageLoaderVisibilityDynamically(false);
        assertEquals(View.GONE, spinner.getVisibility());
        view.setCircularImageLoaderDimenDynamically(30);
        assertEquals(30, spinner.getLayoutParams().width);

        view.setCircularImagePHVisibilityDynamically(false);
        assertEquals(View.GONE, placeHolder.getVisibility());
        view.setCircularImagePHDimenDynamically(50);
        assertEquals(50, placeHolder.getLayoutParams().width);
        // A resource id of 0 leaves the placeholder with no drawable.
        view.setCircularImagePHDynamically(0);
        assertEquals(null, placeHolder.getDrawable());

        // With the border still at 8, a dimen of 100 gives an inner circle of 100 − 8 = 92.
        // Setting the width to 0 then makes the ring transparent and lets the inner circle fill
        // all 100.
        view.setCircularImageDimenDynamically(100);
        assertEquals(100, view.findViewById(R.id.relLayoutCircularViewBorder).getLayoutParams().width);
        assertEquals(92, inner.getLayoutParams().width);
        view.setCircularImageBorderColorWidthDynamically(Color.GREEN, 0);
        assertEquals(Color.TRANSPARENT, TestImages.ring(view.findViewById(R.id.relLayoutCircularViewBorder)).getLastSetColor());
        assertEquals(100, inner.getLayoutParams().width);
    }

    @Test
    public void eachInstanceKeepsItsOwnRingAndBackgroundColours() {
        CircularImageView first = circular(TestImages.MISSING);
        CircularImageView second = circular(TestImages.MISSING);
        // The second instance's changes must not reach the first. fill reads the drawable each
        // view really draws, so a background shared between the instances would show BLUE or
        // TRANSPARENT on first.
        second.setCircularImageBgColorDynamically(Color.BLUE);
        second.setCircularImageBorderColorWidthDynamically(Color.GREEN, 0);

        assertEquals(Color.GRAY, TestImages.fill(first, R.id.relLayoutCircularImageViewBg));
        assertEquals(Color.RED, TestImages.fill(first, R.id.relLayoutCircularViewBorder));
        assertEquals(Color.BLUE, TestImages.fill(second, R.id.relLayoutCircularImageViewBg));
        assertEquals(Color.TRANSPARENT, TestImages.fill(second, R.id.relLayoutCircularViewBorder));
    }
}
