/*
 * Displays a remote image inside a round frame with an optional coloured border, a loading spinner
 * and a placeholder icon, all built from a layout inflated into this LinearLayout. Callers first
 * store settings with the plain setters, then call init, which inflates circular_image_view, finds
 * the child views and applies every stored value to them before starting a Glide load of the
 * stored URL. The Dynamically methods use the same fields: each records its value and, once init
 * has found the views, applies it at once, so before init they only store. The Glide listener
 * hides the spinner when the load finishes or fails.
 */
package com.cyveza.stackimageview.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cyveza.stackimageview.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CircularImageView extends LinearLayout {

    /**
     * Kept from the constructor because init and the Glide request both need it after
     * construction.
     */
    private Context context;
    /**
     * The outer layout's background colour forms the border, and the inner layout carries the fill
     * colour; both stay null until init looks them up.
     */
    private RelativeLayout relativeLayout, relLayoutCircularImageViewBg;
    private ProgressBar progressBar;
    private CircleImageView circleImageView;

    /**
     * Side length in pixels of the square outer layout; any fraction is dropped when it is applied
     * through an int cast.
     */
    private float circularImageDimen;
    /**
     * All of these are colour ints except circularImagePlaceHolder, which is a drawable resource
     * id passed to setImageResource.
     */
    private int circularImageLoadingFailedBgColor, circularImageLoaderColor,
            circularImagePlaceHolder, circularImageBorderColor;
    private float circularImageLoaderDimen, circularImagePlaceHolderDimen, circularImageBorderWidth;
    private boolean circularImageLoaderVisible, circularImagePlaceHolderVisible;
    /**
     * Read only when init starts the Glide load; setting it afterwards does not start a new
     * request.
     */
    private String circularImageUrl;
    private ImageView imgPlaceHolder;

    /**
     * The plain setters only store values and never touch a view, so they take effect only if
     * called before init.
     */
    public void setCircularImageUrl(String circularImageUrl) {
        this.circularImageUrl = circularImageUrl;
    }

    public void setCircularImageDimen(float circularImageDimen) {
        this.circularImageDimen = circularImageDimen;
    }

    public void setCircularImageLoaderVisible(boolean circularImageLoaderVisible) {
        this.circularImageLoaderVisible = circularImageLoaderVisible;
    }

    public void setCircularImageLoaderSizeColor(float circularImageLoaderDimen, int circularImageLoaderColor) {
        this.circularImageLoaderDimen = circularImageLoaderDimen;
        this.circularImageLoaderColor = circularImageLoaderColor;
    }

    public void setCircularImageLoadingFailedBgColor(int circularImageLoadingFailedBgColor) {
        this.circularImageLoadingFailedBgColor = circularImageLoadingFailedBgColor;
    }

    public void setCircularImagePlaceHolderVisible(boolean circularImagePlaceHolderVisible) {
        this.circularImagePlaceHolderVisible = circularImagePlaceHolderVisible;
    }

    public void setCircularImagePlaceHolder(int circularImagePlaceHolder) {
        this.circularImagePlaceHolder = circularImagePlaceHolder;
    }

    public void setCircularImagePlaceHolderDimen(float circularImagePlaceHolderDimen) {
        this.circularImagePlaceHolderDimen = circularImagePlaceHolderDimen;
    }

    public void setCircularImageBorderColorWidth(int circularImageBorderColor, float circularImageBorderWidth) {
        this.circularImageBorderColor = circularImageBorderColor;
        this.circularImageBorderWidth = circularImageBorderWidth;
    }

    public CircularImageView(Context context) {
        super(context);
        this.context = context;
    }

    public CircularImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CircularImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Must run after the setters, because it applies the stored settings. Each call inflates the
     * layout into this view again, so it is meant to be called once.
     */
    public void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.circular_image_view, this);
        initView(view);
    }

    /**
     * Each view is looked up just before its setup step, because those steps skip their work while
     * the matching field is still null.
     */
    private void initView(View view) {
        relativeLayout = view.findViewById(R.id.relLayoutCircularViewBorder);
        relLayoutCircularImageViewBg = view.findViewById(R.id.relLayoutCircularImageViewBg);
        setUpRelativeLayout();

        progressBar = view.findViewById(R.id.progressBarStackImage);
        setUpProgressBar();

        circleImageView = view.findViewById(R.id.imgStackImage);
        setUpImageView();

        imgPlaceHolder = view.findViewById(R.id.imgPlaceHolder);
        setUpImagePlaceHolder();
    }

    /**
     * The dimension step sizes the inner layout using the stored border width, and the border step
     * then sizes it again with the same value, so both steps end on the same size.
     */
    private void setUpRelativeLayout() {
        setCircularImageDimenDynamically(circularImageDimen);
        setCircularImageBgColorDynamically(circularImageLoadingFailedBgColor);
        setCircularImageBorderColorWidthDynamically(circularImageBorderColor, circularImageBorderWidth);
    }

    /**
     * Example: a dimen of 100 and a border of 4 give a 100 by 100 outer layout and a 96 by 96
     * inner one; a border of 4.5 gives 95, because the cast truncates. The casts require the outer
     * layout's parent to be a LinearLayout and the inner layout's parent to be a RelativeLayout.
     */
    public void setCircularImageDimenDynamically(float circularImageDimen) {
        this.circularImageDimen = circularImageDimen;
        if (relativeLayout != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = (int) this.circularImageDimen;
                layoutParams.height = (int) this.circularImageDimen;
                relativeLayout.setLayoutParams(layoutParams);
            }
            // The inner background is smaller than the outer layout by the border width,
            // so the outer layout's colour shows around it as the border.
            int bgDimen = (int) (this.circularImageDimen - circularImageBorderWidth);
            RelativeLayout.LayoutParams layoutParamsBg = (RelativeLayout.LayoutParams)
                    relLayoutCircularImageViewBg.getLayoutParams();
            layoutParamsBg.width = bgDimen;
            layoutParamsBg.height = bgDimen;
            relLayoutCircularImageViewBg.setLayoutParams(layoutParamsBg);
        }
    }

    /**
     * Before init this only stores the colour, and setUpRelativeLayout applies it later.
     */
    public void setCircularImageBgColorDynamically(int circularImageLoadingFailedBgColor) {
        this.circularImageLoadingFailedBgColor = circularImageLoadingFailedBgColor;
        if (relLayoutCircularImageViewBg != null) {
            // The cast requires the inner layout's background to be a GradientDrawable. Only its
            // fill colour changes, so its shape is kept. mutate() keeps the colour off the
            // drawable state that other instances of the layout share.
            GradientDrawable drawable = (GradientDrawable) relLayoutCircularImageViewBg.getBackground();
            if (drawable != null) {
                drawable.mutate();
                drawable.setColor(this.circularImageLoadingFailedBgColor);
            }
        }
    }

    /**
     * A width of 0 makes the outer background transparent, so no ring shows even if a border
     * colour was given. Any other width fills the outer layout with the border colour and shrinks
     * the inner layout by that width, so only the difference stays visible as the border.
     */
    public void setCircularImageBorderColorWidthDynamically(int circularImageBorderColor, float circularImageBorderWidth) {
        this.circularImageBorderColor = circularImageBorderColor;
        this.circularImageBorderWidth = circularImageBorderWidth;
        if (relativeLayout != null) {
            GradientDrawable drawable = (GradientDrawable) relativeLayout.getBackground();
            if (drawable != null) {
                drawable.mutate();
                if (this.circularImageBorderWidth != 0.0f) {
                    drawable.setColor(this.circularImageBorderColor);
                } else {
                    drawable.setColor(Color.TRANSPARENT);
                }
            }
            Log.e("CircularImageView Dimension : ", "" + this.circularImageDimen);
            Log.e("CircularImageView Border Width : ", "" + this.circularImageBorderWidth);
            // Same size rule as in setCircularImageDimenDynamically, recomputed here so that a
            // change of width alone takes effect.
            int bgDimen = (int) (this.circularImageDimen - this.circularImageBorderWidth);
            Log.e("borderWidth : ", "" + bgDimen);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    relLayoutCircularImageViewBg.getLayoutParams();
            layoutParams.width = bgDimen;
            layoutParams.height = bgDimen;
            relLayoutCircularImageViewBg.setLayoutParams(layoutParams);
        }
    }

    private void setUpProgressBar() {
        setCircularImageLoaderVisibilityDynamically(circularImageLoaderVisible);
        setCircularImageLoaderDimenDynamically(circularImageLoaderDimen);
        setCircularImageLoaderColorDynamically(circularImageLoaderColor);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden spinner takes no room in the layout.
     */
    public void setCircularImageLoaderVisibilityDynamically(boolean circularImageLoaderVisible) {
        this.circularImageLoaderVisible = circularImageLoaderVisible;
        if (progressBar != null) {
            if (this.circularImageLoaderVisible) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Makes the spinner a square of the given pixel size; the cast requires the spinner to sit
     * inside a RelativeLayout.
     */
    public void setCircularImageLoaderDimenDynamically(float circularImageLoaderDimen) {
        this.circularImageLoaderDimen = circularImageLoaderDimen;
        if (progressBar != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = (int) this.circularImageLoaderDimen;
                layoutParams.height = (int) this.circularImageLoaderDimen;
                progressBar.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * SRC_IN keeps the shape of the indeterminate drawable and replaces its pixels with the given
     * colour, so the spinner draws in one flat colour.
     */
    public void setCircularImageLoaderColorDynamically(int circularImageLoaderColor) {
        this.circularImageLoaderColor = circularImageLoaderColor;
        if (progressBar != null) {
            progressBar.setIndeterminate(true);
            progressBar.getIndeterminateDrawable().setColorFilter(this.circularImageLoaderColor,
                    PorterDuff.Mode.SRC_IN);
        }
    }

    private void setUpImageView() {
        loadImage();
    }

    /**
     * The spinner stays in the state set up by setUpProgressBar until one of these callbacks hides
     * it. Both callbacks return false, so Glide still handles the result itself, putting the
     * drawable into circleImageView on success.
     */
    private void loadImage() {
        Glide.with(context)
                .load(circularImageUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(circleImageView);
    }

    /**
     * All three steps use values stored by the setters before init; a placeholder id of 0 is
     * passed on to setImageResource unchanged.
     */
    private void setUpImagePlaceHolder() {
        setCircularImagePHVisibilityDynamically(circularImagePlaceHolderVisible);
        setCircularImagePHDimenDynamically(circularImagePlaceHolderDimen);
        setCircularImagePHDynamically(circularImagePlaceHolder);
    }

    public void setCircularImagePHDynamically(int circularImagePlaceHolder) {
        this.circularImagePlaceHolder = circularImagePlaceHolder;
        if (imgPlaceHolder != null) {
            imgPlaceHolder.setImageResource(this.circularImagePlaceHolder);
        }
    }

    /**
     * Hidden with GONE, so the placeholder takes no space in the layout.
     */
    public void setCircularImagePHVisibilityDynamically(boolean circularImagePlaceHolderVisible) {
        this.circularImagePlaceHolderVisible = circularImagePlaceHolderVisible;
        if (imgPlaceHolder != null) {
            if (this.circularImagePlaceHolderVisible) {
                imgPlaceHolder.setVisibility(View.VISIBLE);
            } else {
                imgPlaceHolder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Makes the placeholder a square of the given pixel size, truncated by the int cast; its
     * parent must be a RelativeLayout.
     */
    public void setCircularImagePHDimenDynamically(float circularImagePlaceHolderDimen) {
        this.circularImagePlaceHolderDimen = circularImagePlaceHolderDimen;
        if (imgPlaceHolder != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imgPlaceHolder.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = (int) this.circularImagePlaceHolderDimen;
                layoutParams.height = (int) this.circularImagePlaceHolderDimen;
                imgPlaceHolder.setLayoutParams(layoutParams);
            }
        }
    }
}
