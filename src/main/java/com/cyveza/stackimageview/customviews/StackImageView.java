/*
 * Renders a row of profile images, one per URL up to a limit, plus a count view that shows how
 * many URLs were left out, and forwards taps on the whole row to a listener. The constructors read
 * appearance settings from XML attributes into fields. initViews later copies those fields onto
 * each ProfileImageView and CountTextView it builds. Callers set the URL list, and optionally the
 * listener, before calling initViews, which clears and rebuilds the children on every call. Each
 * child scales and fades in, with a start delay that grows with its position.
 */
package com.cyveza.stackimageview.customviews;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyveza.stackimageview.R;
import com.cyveza.stackimageview.interfaces.StackImageViewClickListener;

import java.util.ArrayList;

/**
 * The {@link LinearLayout} to stack count of image and text of other images
 * present in the stack.
 * <pre>
 * 1. Account for number on the text on the view.
 * 2. Account for images on the view.
 * </pre>
 */

public class StackImageView extends LinearLayout {

    /**
     * Log tag for the null-list error reported by initViews.
     */
    private static final String TAG = StackImageView.class.getSimpleName();

    /**
     * Kept from the constructor so that child views can be built, attributes read and the toast
     * shown.
     */
    private Context context;

    private StackImageViewClickListener stackImageViewClickListener;

    /**
     * Only stored here; nothing changes on screen until initViews is called again. A null list
     * makes initViews log and toast instead of building children.
     */
    public void setUrlStringArrayList(ArrayList<String> urlStringArrayList) {
        this.urlStringArrayList = urlStringArrayList;
    }

    public void setStackImageViewClickListener(StackImageViewClickListener
                                                       stackImageViewClickListener) {
        this.stackImageViewClickListener = stackImageViewClickListener;
    }

    /**
     * Reads no XML attributes, so every attribute field keeps its Java default of zero or false.
     */
    public StackImageView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Used when inflating from XML; the attributes are only stored here, and children are built
     * later by initViews.
     */
    public StackImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
        initCustomAttribute(attrs);
    }

    public StackImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
        initCustomAttribute(attrs);
    }

    /**
     * Linear layout view which holds complete logic for set Profile image view.
     */
    private View view = null;

    /**
     * LinearLayout which holds ProfileImageView for multiple image.
     */
    private LinearLayout linLayoutStackImageView;

    /**
     * Arraylist hold profile image url string
     */
    private ArrayList<String> urlStringArrayList;

    /**
     * for stacked image view customize attribute
     */
    private int maxVisibleProfileImage;

    /**
     * Left margin in pixels given to each child after the first; a negative value makes neighbours
     * overlap in the LinearLayout.
     */
    private float gapBetweenViews;

    /**
     * for profile image view customize attribute
     */

    private float profileImageDimen;

    private boolean profileImageLoaderVisible;

    private float profileImageLoaderDimen;

    private int profileImageLoaderColor;

    private int profileImageLoadingFailedBgColor;

    private boolean profileImagePlaceHolderVisible;

    private int profileImagePlaceHolder;

    private float profileImagePlaceHolderDimen;

    private int profileImageBorderColor;

    private float profileImageBorderWidth;

    /**
     * for count textview customize attribute
     */

    private float countTextViewDimen;

    /**
     * When false, the count view is never added and every URL gets an image.
     */
    private boolean countTextViewVisible;

    private int countTextViewBg;

    private float countTextViewSize;

    private int countTextViewColor;

    private int countTextViewBorderColor;

    private float countTextViewBorderWidth;

    private boolean countTextViewImageInsteadOfText;

    private int countTextViewImageSource;

    private float countTextViewImageDimen;

    /**
     * When true, the count view is inserted before the images and animates first. This also
     * changes which view receives the gap margin.
     */
    private boolean countTextViewVisibleAtFirstPosition;

    /**
     * Length in milliseconds of each child's scale-and-fade entrance.
     */
    private static final long VIEW_ANIMATION_DURATION = 500L;

    /**
     * Milliseconds added to the start delay for each position.
     */
    private static final int ANIMATION_DELAY_STEP = 50;

    /**
     * Inflating with this view as root attaches the layout's contents to it and returns the root
     * itself, so view ends up referring to this StackImageView.
     */
    private void init() {
        removeAllViews();
        view = LayoutInflater.from(getContext()).
                inflate(R.layout.stacked_imageview, this);
    }

    /**
     * Each value falls back to a library resource or literal when the attribute is absent.
     * getDimension returns pixels, so all the float sizes stored here are in pixels.
     */
    private void initCustomAttribute(AttributeSet attrs) {
        TypedArray styleAttributesArray = context.obtainStyledAttributes(attrs,
                R.styleable.StackImageView);

        // By default 5 images are shown before the remaining URLs are summarised by the count
        // view.
        maxVisibleProfileImage = styleAttributesArray.getInteger(R.styleable.
                StackImageView_maxVisibleProfileImage, 5);

        gapBetweenViews = styleAttributesArray.getDimension(R.styleable.
                        StackImageView_gapBetweenViews,
                context.getResources().getDimension(R.dimen.margin_neg_10_dp));

        profileImageDimen = styleAttributesArray.getDimension(R.styleable.
                        StackImageView_profileImageDimen,
                context.getResources().getDimension(R.dimen.layout_dimen_60_dp));

        profileImageLoaderVisible = styleAttributesArray.getBoolean(R.styleable.
                        StackImageView_profileImageLoaderVisible,
                true);

        profileImageLoaderDimen = styleAttributesArray.getDimension(R.styleable.
                        StackImageView_profileImageLoaderDimen,
                context.getResources().getDimension(R.dimen.progress_bar_dimen_10_dp));

        profileImageLoaderColor = styleAttributesArray.getColor(R.styleable.
                        StackImageView_profileImageLoaderColor,
                context.getResources().getColor(R.color.light_white));

        profileImageLoadingFailedBgColor = styleAttributesArray.getColor(R.styleable.
                        StackImageView_profileImageLoadingFailedBgColor,
                context.getResources().getColor(R.color.light_gray));

        profileImagePlaceHolderVisible = styleAttributesArray.getBoolean(R.styleable.
                        StackImageView_profileImagePlaceHolderVisible,
                true);

        profileImagePlaceHolder = styleAttributesArray.getResourceId(R.styleable.
                        StackImageView_profileImagePlaceHolder,
                R.drawable.ic_image_placeholder_icon);

        profileImagePlaceHolderDimen = styleAttributesArray.getDimension(R.styleable.
                        StackImageView_profileImagePlaceHolderDimen,
                context.getResources().getDimension(R.dimen.layout_dimen_30_dp));

        profileImageBorderColor = styleAttributesArray.getColor(R.styleable.
                        StackImageView_profileImageBorderColor,
                context.getResources().getColor(R.color.light_white));

        profileImageBorderWidth = styleAttributesArray.getDimension(R.styleable.
                        StackImageView_profileImageBorderWidth,
                context.getResources().getDimension(R.dimen.imageview_border_width));

        countTextViewDimen = styleAttributesArray.getDimension(R.styleable.
                        StackImageView_countTextViewDimen,
                context.getResources().getDimension(R.dimen.layout_dimen_60_dp));

        countTextViewVisible = styleAttributesArray.getBoolean(R.styleable.
                        StackImageView_countTextViewVisible,
                true);

        countTextViewBg = styleAttributesArray.getColor(R.styleable.
                        StackImageView_countTextViewBg,
                context.getResources().getColor(R.color.light_gray));

        countTextViewSize = styleAttributesArray.getDimension(R.styleable.
                        StackImageView_countTextViewSize,
                context.getResources().getDimension(R.dimen.text_size_22_sp));

        countTextViewColor = styleAttributesArray.getColor(R.styleable.
                        StackImageView_countTextViewColor,
                context.getResources().getColor(R.color.light_white));

        countTextViewBorderColor = styleAttributesArray.getColor(R.styleable.
                        StackImageView_countTextViewBorderColor,
                context.getResources().getColor(R.color.light_white));

        countTextViewBorderWidth = styleAttributesArray.getDimension(R.styleable.
                        StackImageView_countTextViewBorderWidth,
                context.getResources().getDimension(R.dimen.imageview_border_width));

        countTextViewImageInsteadOfText = styleAttributesArray.getBoolean(R.styleable.
                        StackImageView_countTextViewImageInsteadOfText,
                false);

        countTextViewImageSource = styleAttributesArray.getResourceId(R.styleable.
                        StackImageView_countTextViewImageSource,
                R.drawable.ic_more_icon);

        countTextViewImageDimen = styleAttributesArray.getDimension(R.styleable.
                        StackImageView_countTextViewImageDimen,
                context.getResources().getDimension(R.dimen.count_image_dimen));

        countTextViewVisibleAtFirstPosition = styleAttributesArray.getBoolean(R.styleable.
                        StackImageView_countTextViewVisibleAtFirstPosition,
                false);

        // Recycled only after the last read, because the array must not be read after this call.
        styleAttributesArray.recycle();
    }


    /**
     * Method called from clients to initialize this custom view.
     */
    public void initViews() {

        // Looked up inside the inflated content, so initViews relies on init having run in the
        // constructor.
        linLayoutStackImageView = view.findViewById(R.id.linLayoutStackImageView);

        // Clearing first lets initViews be called again after the list changes without duplicating
        // children.
        linLayoutStackImageView.removeAllViews();

        // With the count view hidden, the limit is raised to the list size so every URL gets an
        // image. This overwrites the attribute value for later calls too.
        if (!countTextViewVisible && urlStringArrayList != null) {
            maxVisibleProfileImage = urlStringArrayList.size();
        }

        if (urlStringArrayList != null) {
            // Example with 8 URLs and a limit of 5: indices 0 to 4 add images, and index 5 adds
            // one count view showing 3 before the loop stops. With 5 or fewer URLs no count view
            // is added.
            for (int i = 0; i < urlStringArrayList.size(); i++) {

                if (i < maxVisibleProfileImage) {
                    setProfileImageView(i);
                } else {
                    setCountTextView(i);
                }
                // Stops right after the single count view, so later URLs are never visited.
                if (i >= maxVisibleProfileImage) {
                    break;
                }
            }
        } else {
            String listNullMessage = "Please provide non-null list data for StackImageView.";
            Log.e(TAG, listNullMessage);
            Toast.makeText(context, listNullMessage, Toast.LENGTH_SHORT).show();
        }

        // Handle StackImageView click.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, so a listener set after initViews still receives taps,
                // and taps are ignored while it is null.
                if (stackImageViewClickListener != null) {
                    stackImageViewClickListener.onStackImageViewClick();
                }
            }
        });
    }

    /**
     * It includes complete logic for show multiple ProfileImageView.
     * @param i The position of ProfileImageView in LinearLayout
     */
    private void setProfileImageView(int i) {
        // Each image view gets every profile setting copied from this view's fields before its
        // init() call, so any new setting must be applied before that call as well.
        ProfileImageView profileImageView = new ProfileImageView(context);

        profileImageView.setProfileImageUrl(urlStringArrayList.get(i));
        profileImageView.setProfileImageDimen(profileImageDimen);
        profileImageView.setProfileImageLoaderVisible(profileImageLoaderVisible);
        profileImageView.setProfileImageLoaderSizeColor(profileImageLoaderDimen,
                profileImageLoaderColor);
        profileImageView.setProfileImageLoadingFailedBgColor(profileImageLoadingFailedBgColor);
        profileImageView.setProfileImagePlaceHolderVisible(profileImagePlaceHolderVisible);
        profileImageView.setProfileImagePlaceHolder(profileImagePlaceHolder);
        profileImageView.setProfileImagePlaceHolderDimen(profileImagePlaceHolderDimen);
        profileImageView.setProfileImageBorderColorWidth(profileImageBorderColor,
                profileImageBorderWidth);

        profileImageView.init();

        linLayoutStackImageView.addView(profileImageView);

        // The list index doubles as the animation position, which decides the start delay.
        applyAnimationOnView(i, profileImageView);

        // Handle view margin.
        if (i != 0) {
            // After addView the child has default LinearLayout.LayoutParams supplied by this
            // LinearLayout, so the cast holds.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                    profileImageView.getLayoutParams();
            if (layoutParams != null) {
                // The float gap is truncated toward zero, e.g. -10.5 becomes -10. The image at
                // index 0 gets no margin here; in the count-first case handleCountTextViewMargin
                // gives it one.
                layoutParams.leftMargin = (int) gapBetweenViews;
                profileImageView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * It includes complete logic for show CountTextView at specified position.
     * @param i The position where CountTextView will be added.
     */
    private void setCountTextView(int i) {
        // Reached only at index maxVisibleProfileImage, so at most one count view is built per
        // initViews call.
        CountTextView countTextView = new CountTextView(context);
        countTextView.setCountTextViewDimen(countTextViewDimen);
        // Shows the number of hidden URLs; for example, 8 URLs with a limit of 5 gives "3".
        countTextView.setCountTextViewTextData(String.valueOf
                (urlStringArrayList.size() - maxVisibleProfileImage));
        countTextView.setCountTextViewBg(countTextViewBg);
        // Text size shrinks by 3 for each digit of the total list size, not of the shown count: 8
        // URLs subtract 3 and 120 URLs subtract 9.
        countTextView.setCountTextViewTextSizeColor(countTextViewSize -
                String.valueOf(urlStringArrayList.size()).length()*3, countTextViewColor);
        countTextView.setCountTextViewBorderColorWidth(countTextViewBorderColor,
                countTextViewBorderWidth);
        countTextView.setCountTextViewImageInsteadOfText(countTextViewImageInsteadOfText);
        countTextView.setCountTextViewImageSource(countTextViewImageSource);
        countTextView.setCountTextViewImageDimen(countTextViewImageDimen);
        countTextView.init();

        // Handle count text view position.
        if (countTextViewVisibleAtFirstPosition) {
            // Index 0 places it before the images, which have all been added by the time this
            // runs.
            linLayoutStackImageView.addView(countTextView, 0);
        } else {
            linLayoutStackImageView.addView(countTextView);
        }

        // Margins are set after adding, so the count view's layout params and any image at index 1
        // already exist.
        handleCountTextViewMargin(countTextView);

        applyAnimationOnView(i, countTextView);
    }

    /**
     * Perform animation on view while adding in layout.
     * @param i Position of view in layout.
     * @param view The view on which the animation will apply.
     */
    private void applyAnimationOnView(int i, View view) {
        // Starts hidden so the view does not appear at full size during its start delay.
        view.setScaleX(0);
        view.setScaleY(0);
        view.setAlpha(0);

        ObjectAnimator scaleXSet = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f);
        scaleXSet.setDuration(VIEW_ANIMATION_DURATION);
        scaleXSet.setInterpolator(new LinearInterpolator());

        ObjectAnimator scaleYSet = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f);
        scaleYSet.setDuration(VIEW_ANIMATION_DURATION);
        scaleYSet.setInterpolator(new LinearInterpolator());

        ObjectAnimator alphaSet = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        alphaSet.setDuration(VIEW_ANIMATION_DURATION);
        alphaSet.setInterpolator(new LinearInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();

        // The three properties run in parallel, so the view grows and fades in at the same time.
        animatorSet.playTogether(scaleXSet, scaleYSet, alphaSet);

        // Add delay while start animation
        handleAnimationStartDelay(i, view, animatorSet);

        // A duration set on the AnimatorSet applies to every child animator, replacing their own
        // values.
        animatorSet.setDuration(VIEW_ANIMATION_DURATION);
        animatorSet.start();
    }

    /**
     * Add delay when start animation.
     * @param i Position of view in layout.
     * @param view The view on which the animation will apply.
     * @param animatorSet AnimatorSet.
     */
    private void handleAnimationStartDelay(int i, View view, AnimatorSet animatorSet) {
        // Handle animation start delay
        if (countTextViewVisibleAtFirstPosition) {
            // A leading count view starts at once, ahead of every image.
            if (view instanceof CountTextView) {
                animatorSet.setStartDelay(0);
            } else {
                if (i == 0) {
                    // The first image starts at 25 ms (integer 50/2): after the leading count view
                    // and before image 1 at 50 ms.
                    animatorSet.setStartDelay(ANIMATION_DELAY_STEP/2);
                } else {
                    animatorSet.setStartDelay(i*ANIMATION_DELAY_STEP);
                }
            }
        } else {
            // Delay grows 50 ms per position: images 0 to 4 start at 0, 50, 100, 150 and 200 ms,
            // and a count view at index 5 starts at 250 ms.
            animatorSet.setStartDelay(i*ANIMATION_DELAY_STEP);
        }
    }

    /**
     * Handle count text view margin.
     * @param countTextView CountTextView to handle margin.
     */
    private void handleCountTextViewMargin(CountTextView countTextView) {
        // Handle CountTextView view margin.
        LinearLayout.LayoutParams layoutParamsText = (LinearLayout.LayoutParams)
                countTextView.getLayoutParams();
        if (layoutParamsText != null) {
            if (countTextViewVisibleAtFirstPosition) {
                // With the count view at index 0, index 1 holds the first image.
                // setProfileImageView gave that image no margin because its index was 0, so it
                // gets the gap here, and the count view itself keeps none.
                View viewImage = linLayoutStackImageView.getChildAt(1);
                // No image follows the count view when no profile image is visible.
                if (viewImage != null) {
                    LinearLayout.LayoutParams layoutParamsImage = (LinearLayout.LayoutParams)
                            viewImage.getLayoutParams();
                    layoutParamsImage.leftMargin = (int) gapBetweenViews;
                    viewImage.setLayoutParams(layoutParamsImage);
                }
            } else {
                // A limit of 0 leaves the count view as the only child, so it gets no gap.
                if (maxVisibleProfileImage != 0) {
                    layoutParamsText.leftMargin = (int) gapBetweenViews;
                    countTextView.setLayoutParams(layoutParamsText);
                }
            }
        }
    }
}
