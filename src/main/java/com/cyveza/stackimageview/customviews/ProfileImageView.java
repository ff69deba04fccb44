/*
 * Builds one circular profile tile from four parts: a square container with a stroked, filled
 * background, an indeterminate spinner, a CircleImageView loaded by Glide from a URL, and a
 * placeholder icon. The public setters only store values, and init() inflates the layout while
 * initView applies them in one pass, so all setters must run before init(). The image loads
 * asynchronously. When it finishes, the Glide listener hides the spinner and then either restores
 * the container's border and failure fill or clears them. The placeholder's visibility is fixed at
 * init, and the load result does not change it.
 */
package com.cyveza.stackimageview.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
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

public class ProfileImageView extends LinearLayout {

    private float profileImageDimen;
    private int profileImageBorderColor;
    private float profileImageBorderWidth;
    private String profileImageUrl;
    private boolean profileImageLoaderVisible;
    private float profileImageLoaderDimen;
    private int profileImageLoaderColor;
    private boolean profileImagePlaceHolderVisible;
    private int profileImagePlaceHolder;
    private float profileImagePlaceHolderDimen;
    /**
     * Fill color of the container background. It shows while the image loads and again after a
     * failed load.
     */
    private int profileImageLoadingFailedBgColor;

    private RelativeLayout relativeLayout;
    private ProgressBar progressBar;
    private CircleImageView circleImageView;
    private ImageView imgPlaceHolder;

    private Context context;

    public ProfileImageView(Context context) {
        super(context);
        this.context = context;
    }

    public ProfileImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ProfileImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.stack_image_view, this);
        initView(view);
    }

    public void setProfileImageUrl(String imageUrl) {
        this.profileImageUrl = imageUrl;
    }

    public void setProfileImageDimen(float imageDimen) {
        this.profileImageDimen = imageDimen;
    }

    public void setProfileImageLoaderVisible(boolean imageLoadingProgressBarVisible) {
        this.profileImageLoaderVisible = imageLoadingProgressBarVisible;
    }

    public void setProfileImageLoaderSizeColor(float progressBarSize, int progressBarColor) {
        this.profileImageLoaderDimen = progressBarSize;
        this.profileImageLoaderColor = progressBarColor;
    }

    public void setProfileImageLoadingFailedBgColor(int profileImageLoadingFailedBgColor) {
        this.profileImageLoadingFailedBgColor = profileImageLoadingFailedBgColor;
    }

    public void setProfileImagePlaceHolderVisible(boolean imagePlaceHolderVisible) {
        this.profileImagePlaceHolderVisible = imagePlaceHolderVisible;
    }

    public void setProfileImagePlaceHolder(int imagePlaceHolder) {
        this.profileImagePlaceHolder = imagePlaceHolder;
    }

    public void setProfileImagePlaceHolderDimen(float imagePlaceHolderDimen) {
        this.profileImagePlaceHolderDimen = imagePlaceHolderDimen;
    }

    public void setProfileImageBorderColorWidth(int imageBorderColor, float imageBorderWidth) {
        this.profileImageBorderColor = imageBorderColor;
        this.profileImageBorderWidth = imageBorderWidth;
    }

    /**
     * relativeLayout and progressBar are assigned before setUpImageView because the Glide
     * callbacks read both fields. Looking them up after the load starts could leave them null when
     * a callback fires.
     */
    private void initView(View view) {
        relativeLayout = view.findViewById(R.id.relativeLayoutImageView);
        setUpRelativeLayout();
        progressBar = view.findViewById(R.id.progressBarStackImage);
        setUpProgressBar();
        circleImageView = view.findViewById(R.id.imgStackImage);
        setUpImageView();
        imgPlaceHolder = view.findViewById(R.id.imgPlaceHolder);
        setUpImagePlaceHolder();
    }

    private void setUpRelativeLayout() {
        setRelativeLayoutDimen();
        setRelativeLayoutBackground();
    }

    private void setRelativeLayoutDimen() {
        // The cast requires the container's direct parent to be a LinearLayout. For example, a
        // dimen of 72.6 gives a 72 by 72 pixel square.
        LayoutParams layoutParams = (LayoutParams) relativeLayout.getLayoutParams();
        layoutParams.width = (int) profileImageDimen;
        layoutParams.height = (int) profileImageDimen;
        relativeLayout.setLayoutParams(layoutParams);
    }

    private void setRelativeLayoutBackground() {
        // mutate() keeps these stroke and fill changes from reaching other views that share the
        // background resource. The Glide listener later edits this same drawable, which it gets
        // through getBackground().
        GradientDrawable gradientDrawable = (GradientDrawable) relativeLayout.getBackground().mutate();
        gradientDrawable.setStroke((int) profileImageBorderWidth, profileImageBorderColor);
        gradientDrawable.setColor(profileImageLoadingFailedBgColor);
    }

    private void setUpProgressBar() {
        handleProgressBarVisibility();
        setProfileImageLoaderSizeColor();
    }

    private void handleProgressBarVisibility() {
        // This only sets visibility. The spinner is still sized and tinted below even when hidden,
        // and both load callbacks hide it anyway.
        if (profileImageLoaderVisible)
            progressBar.setVisibility(VISIBLE);
        else
            progressBar.setVisibility(GONE);
    }

    private void setProfileImageLoaderSizeColor() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
        layoutParams.width = (int) profileImageLoaderDimen;
        layoutParams.height = (int) profileImageLoaderDimen;
        progressBar.setLayoutParams(layoutParams);
        // SRC_IN keeps the spinner drawable's shape and alpha but replaces its colors with the
        // loader color.
        progressBar.setIndeterminate(true);
        progressBar.getIndeterminateDrawable().setColorFilter(profileImageLoaderColor, PorterDuff.Mode.SRC_IN);
    }

    private void setUpImageView() {
        loadImage();
        setImageBorderColorWidth();
    }

    private void loadImage() {
        // The URL is read when this runs, so calling setProfileImageUrl after init() does not
        // start a new load.
        Glide.with(context)
                .load(profileImageUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        GradientDrawable gradientDrawable = (GradientDrawable) relativeLayout.getBackground();
                        gradientDrawable.setStroke((int) profileImageBorderWidth, profileImageBorderColor);
                        gradientDrawable.setColor(profileImageLoadingFailedBgColor);
                        // Returning false lets Glide go on with its normal failure handling. The
                        // container's border and failure fill stay visible around the empty image.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        GradientDrawable gradientDrawable = (GradientDrawable) relativeLayout.getBackground();
                        // A zero-width stroke and a transparent fill hide the container ring once
                        // the image is shown. The CircleImageView's own border is then the only
                        // visible outline.
                        gradientDrawable.setStroke(0, 0);
                        gradientDrawable.setColor(Color.TRANSPARENT);
                        // Returning false lets Glide put the loaded drawable into circleImageView
                        // itself.
                        return false;
                    }
                })
                .into(circleImageView);
    }

    private void setImageBorderColorWidth() {
        // This uses the same color and width as the container stroke, so the ring looks the same
        // before and after loading. The width is truncated to whole pixels.
        circleImageView.setBorderColor(profileImageBorderColor);
        circleImageView.setBorderWidth((int) profileImageBorderWidth);
    }

    private void setUpImagePlaceHolder() {
        if (profileImagePlaceHolderVisible)
            imgPlaceHolder.setVisibility(VISIBLE);
        else
            imgPlaceHolder.setVisibility(GONE);
        // Size and image are applied even when the placeholder is hidden. An unset dimen of 0
        // gives a 0 by 0 placeholder.
        setImgPlaceHolderDimen();
        imgPlaceHolder.setImageResource(profileImagePlaceHolder);
    }

    private void setImgPlaceHolderDimen() {
        // Requires the placeholder's parent to be a RelativeLayout. Both sides get the same
        // truncated dimension.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imgPlaceHolder.getLayoutParams();
        layoutParams.width = (int) profileImagePlaceHolderDimen;
        layoutParams.height = (int) profileImagePlaceHolderDimen;
        imgPlaceHolder.setLayoutParams(layoutParams);

    }
}
