/*
 * Checks how StackImageView turns a URL list into a row of children: up to the maximum visible
 * count of ProfileImageViews, overlapped by negative left margins, plus a CountTextView showing
 * how many more there are. stack builds the view from attribute pairs as XML inflation would. show
 * sets the list and then calls initViews, and calling it again rebuilds the row. The other tests
 * cover the README example, the count attributes, a null list and the click listener.
 */
package com.cyveza.stackimageview.customviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyveza.stackimageview.R;
import com.cyveza.stackimageview.TestImages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.AttributeSetBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/** The stack, the null list and the click listener. */
@RunWith(RobolectricTestRunner.class)
public class StackImageViewTest {

    /** A StackImageView as inflated from XML with the given app: attributes (name, value pairs). */
    private static StackImageView stack(String... attributes) {
        Context context = RuntimeEnvironment.getApplication();
        AttributeSetBuilder builder = Robolectric.buildAttributeSet();
        // Attributes come in name, value pairs, so the array must have an even length. Each name
        // is resolved to an attr id in the app's package.
        for (int i = 0; i < attributes.length; i += 2) {
            builder.addAttribute(context.getResources().getIdentifier(attributes[i], "attr",
                    context.getPackageName()), attributes[i + 1]);
        }
        return new StackImageView(context, builder.build());
    }

    private static LinearLayout show(StackImageView stackImageView, int urls) {
        // Every URL is MISSING, since the child counts and margins do not depend on any image
        // loading.
        stackImageView.setUrlStringArrayList(new ArrayList<>(Collections.nCopies(urls, TestImages.MISSING)));
        stackImageView.initViews();
        return stackImageView.findViewById(R.id.linLayoutStackImageView);
    }

    private static int leftMargin(View view) {
        return ((LinearLayout.LayoutParams) view.getLayoutParams()).leftMargin;
    }

    private static String countText(View countTextView) {
        return ((TextView) countTextView.findViewById(R.id.txtCount)).getText().toString();
    }

    @Test
    public void exampleActivityStacksThreeImagesAndCountAndToastsOnClick() throws Exception {
        ExampleActivity activity = Robolectric.setupActivity(ExampleActivity.class);
        StackImageView stackImageView = activity.findViewById(R.id.stackImageView);
        LinearLayout stack = stackImageView.findViewById(R.id.linLayoutStackImageView);

        // Five URLs with three shown leave 5 − 3 = 2, so three images and the count make four
        // children.
        assertEquals(4, stack.getChildCount());
        assertEquals("+2", countText(stack.getChildAt(3)));
        // This differs from the -10 of a view built with no attributes, so it comes from the
        // example layout.
        assertEquals(-16, leftMargin(stack.getChildAt(1)));
        View spinner = stack.getChildAt(0).findViewById(R.id.progressBarStackImage);
        TestImages.idleUntil(() -> spinner.getVisibility() == View.GONE);
        assertEquals(View.GONE, spinner.getVisibility());

        stackImageView.performClick();
        assertEquals("Stack clicked", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void defaultsShowFiveImagesThenCountAndRebuildOnSecondInit() {
        StackImageView stackImageView = stack();
        // With default attributes, 8 URLs give five images and a count of 8 − 5 = 3. The first
        // child has no margin, and every later one, the count included, overlaps by -10.
        LinearLayout stack = show(stackImageView, 8);

        assertEquals(6, stack.getChildCount());
        for (int i = 0; i < 5; i++) {
            assertTrue(stack.getChildAt(i) instanceof ProfileImageView);
            assertEquals(i == 0 ? 0 : -10, leftMargin(stack.getChildAt(i)));
        }
        View count = stack.getChildAt(5);
        assertTrue(count instanceof CountTextView);
        assertEquals("+3", countText(count));
        assertEquals(-10, leftMargin(count));
        assertEquals(View.VISIBLE, count.findViewById(R.id.txtCount).getVisibility());
        assertEquals(View.GONE, count.findViewById(R.id.relCountViewImage).getVisibility());

        // Each child fades and scales in.
        assertEquals(0f, count.getAlpha(), 0f);
        // Moving the main looper's clock forward 2 s lets the entry animation run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1f, count.getAlpha(), 0f);
        assertEquals(1f, count.getScaleX(), 0f);

        // A second initViews with five URLs replaces the old children instead of adding to them.
        // With nothing left over, no count is added.
        show(stackImageView, 5);
        assertEquals(5, stack.getChildCount());
        for (int i = 0; i < 5; i++) {
            assertTrue(stack.getChildAt(i) instanceof ProfileImageView);
        }
    }

    @Test
    public void countAttributesMoveHideOrReplaceTheCount() {
        // With the count first and at most two images, 4 URLs give "+2" at position 0 with no
        // margin, followed by the two images overlapping by -10.
        LinearLayout first = show(stack("countTextViewVisibleAtFirstPosition", "true",
                "maxVisibleProfileImage", "2"), 4);
        assertEquals(3, first.getChildCount());
        assertEquals("+2", countText(first.getChildAt(0)));
        assertEquals(0, leftMargin(first.getChildAt(0)));
        assertEquals(-10, leftMargin(first.getChildAt(1)));
        assertEquals(-10, leftMargin(first.getChildAt(2)));

        // With the count hidden, every one of the 8 URLs becomes an image, beyond the five shown
        // by default.
        LinearLayout hidden = show(stack("countTextViewVisible", "false"), 8);
        assertEquals(8, hidden.getChildCount());
        for (int i = 0; i < 8; i++) {
            assertTrue(hidden.getChildAt(i) instanceof ProfileImageView);
        }

        // Six URLs leave one over, so child 5 is the count, and it shows its image instead of the
        // text.
        LinearLayout image = show(stack("countTextViewImageInsteadOfText", "true"), 6);
        View count = image.getChildAt(5);
        assertEquals(View.GONE, count.findViewById(R.id.txtCount).getVisibility());
        assertEquals(View.VISIBLE, count.findViewById(R.id.relCountViewImage).getVisibility());
    }

    @Test
    public void nullListLeavesStackEmptyWithErrorAndToast() {
        StackImageView stackImageView = stack();
        stackImageView.setUrlStringArrayList(null);
        stackImageView.initViews();

        String message = "Please provide non-null list data for StackImageView.";
        // A null list builds no children, and the same message goes both to a toast and to the log
        // under the StackImageView tag.
        assertEquals(0, ((LinearLayout) stackImageView.findViewById(R.id.linLayoutStackImageView)).getChildCount());
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag("StackImageView").stream().anyMatch(log -> message.equals(log.msg)));
    }

    @Test
    public void clickCallsListenerOnlyWhenSet() {
        StackImageView stackImageView = stack();
        show(stackImageView, 2);
        // performClick returns true only when an OnClickListener is attached, so the view already
        // handles clicks before any listener is set.
        assertTrue(stackImageView.performClick());

        // An array lets the lambda change the count, since captured locals must be effectively
        // final.
        int[] clicks = {0};
        stackImageView.setStackImageViewClickListener(() -> clicks[0]++);
        stackImageView.performClick();
        assertEquals(1, clicks[0]);
    }
}
