/*
 * Builds a CountView through its setters and init and checks what it shows: a border ring around a
 * smaller inner badge, and the "+N" text in the given size, colour and font instead of the image.
 * The second test drives the Dynamically setters on the built view and checks that each child
 * changes at once. The third checks that a badge built with no font keeps a plain TextView's
 * typeface and leaves the first badge's colours alone.
 */
package com.cyveza.stackimageview.customviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.cyveza.stackimageview.R;
import com.cyveza.stackimageview.TestImages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The count badge with its ring, font and live updates. */
@RunWith(RobolectricTestRunner.class)
public class CountViewTest {

    private static CountView countView() {
        CountView view = new CountView(RuntimeEnvironment.getApplication());
        view.setCountViewTextData("7");
        view.setCountViewDimen(60);
        view.setCountViewBorderColorWidth(Color.RED, 4);
        view.setCountViewBgColor(Color.BLUE);
        view.setCountViewTextSizeColor(18, Color.WHITE);
        view.setCountViewTextFont(R.font.dejavu_sans);
        view.setCountViewImageSource(R.drawable.ic_more_icon);
        view.setCountViewImageDimen(30);
        view.init();
        return view;
    }

    @Test
    public void initShowsRingAroundSmallerBadgeWithTextInFont() {
        CountView view = countView();
        View border = view.findViewById(R.id.relLayoutCountViewBorder);
        View inner = view.findViewById(R.id.relLayoutCountViewBg);
        TextView text = view.findViewById(R.id.txtCount);

        assertEquals(60, border.getLayoutParams().width);
        // The inner size is the dimen minus the border width: 60 − 4 = 56.
        assertEquals(56, inner.getLayoutParams().width);
        assertEquals(56, inner.getLayoutParams().height);
        assertEquals(Color.RED, TestImages.ring(border).getLastSetColor());
        assertEquals(Color.BLUE, TestImages.ring(inner).getLastSetColor());
        assertEquals("+7", text.getText().toString());
        assertEquals(18f, text.getTextSize(), 0f);
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        Typeface font = RuntimeEnvironment.getApplication().getResources().getFont(R.font.dejavu_sans);
        assertEquals(font, text.getTypeface());
        // Rules out the case where the font failed to load, which would make both sides of the
        // line above the default typeface.
        assertNotEquals(Typeface.DEFAULT, text.getTypeface());
        // An image source is set but the image-instead-of-text flag is not, so the image child
        // stays hidden.
        assertEquals(View.GONE, view.findViewById(R.id.relCountViewImage).getVisibility());
    }

    @Test
    public void dynamicSettersChangeTheShownBadge() {
        CountView view = countView();
        View border = view.findViewById(R.id.relLayoutCountViewBorder);
        View inner = view.findViewById(R.id.relLayoutCountViewBg);
        TextView text = view.findViewById(R.id.txtCount);

        view.setTextDataString("15");
        assertEquals("+15", text.getText().toString());

        // A width of 0 makes the ring transparent, and the inner badge takes the full 60.
        view.setCountViewBorderColorWidthDynamically(Color.GREEN, 0);
        assertEquals(Color.TRANSPARENT, TestImages.ring(border).getLastSetColor());
        assertEquals(60, inner.getLayoutParams().width);

        // With no border left, the new dimen of 80 sizes the border and the inner badge alike.
        view.setCountViewDimenDynamically(80);
        assertEquals(80, border.getLayoutParams().width);
        assertEquals(80, inner.getLayoutParams().width);

        view.setCountViewBgColorDynamically(Color.BLACK);
        assertEquals(Color.BLACK, TestImages.ring(inner).getLastSetColor());

        view.setCountViewImageInsteadOfTextDynamically(true);
        assertEquals(View.GONE, text.getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.relCountViewImage).getVisibility());
    }

    @Test
    public void secondBadgeWithoutFontKeepsDefaultTypefaceAndOwnColours() {
        CountView first = countView();
        CountView second = new CountView(RuntimeEnvironment.getApplication());
        second.setCountViewBorderColorWidth(Color.GREEN, 2);
        second.setCountViewBgColor(Color.BLACK);
        second.init();

        // A fresh TextView's typeface is the baseline, because the second badge sets no font.
        assertEquals(new TextView(RuntimeEnvironment.getApplication()).getTypeface(),
                ((TextView) second.findViewById(R.id.txtCount)).getTypeface());
        // The second badge's green border and black fill must not reach the first badge.
        assertEquals(Color.RED, TestImages.fill(first, R.id.relLayoutCountViewBorder));
        assertEquals(Color.BLUE, TestImages.fill(first, R.id.relLayoutCountViewBg));
    }
}
