/*
 * Builds the customviews CountTextView through its setters and init, and checks the "+N" badge it
 * shows: its size, its ring colours, the text with a plus prefix, and whether the text or the
 * image child is visible. A later test repeats this for the class of the same name in the parent
 * package, which uses the same view ids, so assertBadge serves both. Everything is checked
 * straight after init, with no Activity and no looper idling.
 */
package com.cyveza.stackimageview.customviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyveza.stackimageview.R;
import com.cyveza.stackimageview.TestImages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowGradientDrawable;

/** The "+N" badge, both copies. */
@RunWith(RobolectricTestRunner.class)
public class CountTextViewTest {

    /**
     * The flag picks which child the badge shows: false for the text, true for the image.
     */
    private static CountTextView badge(boolean imageInsteadOfText) {
        CountTextView view = new CountTextView(RuntimeEnvironment.getApplication());
        view.setCountTextViewDimen(50);
        view.setCountTextViewTextData("12");
        view.setCountTextViewBg(Color.DKGRAY);
        view.setCountTextViewTextSizeColor(20, Color.WHITE);
        view.setCountTextViewBorderColorWidth(Color.RED, 2);
        view.setCountTextViewImageInsteadOfText(imageInsteadOfText);
        view.setCountTextViewImageSource(R.drawable.ic_more_icon);
        view.setCountTextViewImageDimen(30);
        view.init();
        return view;
    }

    /** Checks the badge's size and ring and the "+12" text, and returns the text view. */
    private static TextView assertBadge(View view) {
        View badge = view.findViewById(R.id.relativeLayoutCountView);
        assertEquals(50, badge.getLayoutParams().width);
        assertEquals(50, badge.getLayoutParams().height);
        ShadowGradientDrawable ring = TestImages.ring(badge);
        // The fill comes from setCountTextViewBg, and the stroke comes from the border setter's
        // colour and width.
        assertEquals(Color.DKGRAY, ring.getLastSetColor());
        assertEquals(Color.RED, ring.getStrokeColor());
        assertEquals(2, ring.getStrokeWidth());
        TextView text = view.findViewById(R.id.txtCount);
        // The data "12" is shown with a leading plus.
        assertEquals("+12", text.getText().toString());
        return text;
    }

    @Test
    public void showsPlusTextInGivenSizeAndColour() {
        CountTextView view = badge(false);
        TextView text = assertBadge(view);
        // The size given to the setter is expected back unchanged from getTextSize.
        assertEquals(20f, text.getTextSize(), 0f);
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.relCountViewImage).getVisibility());
    }

    @Test
    public void imageInsteadOfTextShowsImage() {
        CountTextView view = badge(true);
        assertEquals(View.GONE, view.findViewById(R.id.txtCount).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.relCountViewImage).getVisibility());
        ImageView image = view.findViewById(R.id.countViewImage);
        assertNotNull(image.getDrawable());
        assertEquals(30, image.getLayoutParams().width);
    }

    @Test
    public void topPackageCopyShowsTextOrImage() {
        com.cyveza.stackimageview.CountTextView view =
                new com.cyveza.stackimageview.CountTextView(RuntimeEnvironment.getApplication());
        view.setCountTextViewDimen(50);
        view.setCountTextViewTextData("12");
        view.setCountTextViewBg(Color.DKGRAY);
        view.setCountTextViewTextSizeColor(20, Color.WHITE);
        view.setCountTextViewBorderColorWidth(Color.RED, 2);
        // This copy gets no image dimen. The check is only that the image child shows and the text
        // hides.
        view.setCountTextViewImageInsteadOfText(true);
        view.setCountTextViewImageSource(R.drawable.ic_more_icon);
        view.init();

        // assertBadge still passes on size, ring and "+12", because the text is set even when it
        // is hidden.
        assertEquals(View.GONE, assertBadge(view).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.relCountViewImage).getVisibility());

        // Initialising a badge of the other class with a blue background must leave this badge's
        // drawn fill at DKGRAY, so the two do not share one drawable.
        CountTextView other = new CountTextView(RuntimeEnvironment.getApplication());
        other.setCountTextViewBg(Color.BLUE);
        other.init();
        assertEquals(Color.DKGRAY, TestImages.fill(view, R.id.relativeLayoutCountView));
    }
}
