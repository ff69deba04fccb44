/*
 * Shows a round image loaded from a URL with Glide inside a bordered container, with an optional
 * spinner while loading and an optional placeholder icon. Setters only store values; init inflates
 * the layout into this view and initView applies them in this order: container size and
 * background, spinner, image load and border, then placeholder. The Glide listener shares the
 * container and spinner fields with that setup. On success it hides the spinner and clears the
 * container's stroke and fill; on failure it hides the spinner and repaints them with the border
 * and failed-load colours.
 */
package com.cyveza.stackimageview;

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

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileImageView extends LinearLayout
{
    private Context context;
    private CircleImageView circleImageView;
    private ProgressBar progressBar;
    private RelativeLayout relativeLayout;
    private ImageView imgPlaceHolder;
    /**
     * Handed to Glide as the load model when init runs.
     */
    private String profileImageUrl;
    private float profileImageDimen;
    private int profileImageBorderColor;
    private float profileImageBorderWidth;
    /**
     * Only sets the spinner's starting visibility; both load outcomes hide it regardless.
     */
    private boolean profileImageLoaderVisible;
    private float profileImageLoaderDimen;
    private int profileImageLoaderColor;
    private int profileImageLoadingFailedBgColor; //default transparent
    /**
     * Placeholder visibility is set once in setUpImagePlaceHolder, and neither load outcome
     * changes it.
     */
    private boolean profileImagePlaceHolderVisible;
    private int profileImagePlaceHolder;
    private float profileImagePlaceHolderDimen;

    public void setProfileImageUrl(String profileImageUrl)
    {
        this.profileImageUrl = profileImageUrl;
    }

    public void setProfileImageDimen(float profileImageDimen)
    {
        this.profileImageDimen = profileImageDimen;
    }

    public void setProfileImageLoaderVisible(boolean profileImageLoaderVisible)
    {
        this.profileImageLoaderVisible = profileImageLoaderVisible;
    }

    public void setProfileImageLoaderSizeColor(float profileImageLoaderDimen, int profileImageLoaderColor)
    {
        this.profileImageLoaderDimen = profileImageLoaderDimen;
        this.profileImageLoaderColor = profileImageLoaderColor;
    }

    public void setProfileImageLoadingFailedBgColor(int profileImageLoadingFailedBgColor)
    {
        this.profileImageLoadingFailedBgColor = profileImageLoadingFailedBgColor;
    }

    public void setProfileImagePlaceHolderVisible(boolean profileImagePlaceHolderVisible)
    {
        this.profileImagePlaceHolderVisible = profileImagePlaceHolderVisible;
    }

    public void setProfileImagePlaceHolder(int profileImagePlaceHolder)
    {
        this.profileImagePlaceHolder = profileImagePlaceHolder;
    }

    public void setProfileImagePlaceHolderDimen(float profileImagePlaceHolderDimen)
    {
        this.profileImagePlaceHolderDimen = profileImagePlaceHolderDimen;
    }

    public void setProfileImageBorderColorWidth(int profileImageBorderColor, float profileImageBorderWidth)
    {
        this.profileImageBorderColor = profileImageBorderColor;
        this.profileImageBorderWidth = profileImageBorderWidth;
    }

    public ProfileImageView(Context context)
    {
        super(context);
        this.context = context;
    }

    public ProfileImageView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    public ProfileImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Call this after the setters, since it is the point where the stored values are applied to
     * the views.
     */
    public void init()
    {
        View view = LayoutInflater.from(context).inflate(R.layout.stack_image_view, this);

        initView(view);
    }

    /**
     * relativeLayout and progressBar are assigned before setUpImageView because the
     * Glide listener uses both. A cached image can complete during the into() call.
     */
    private void initView(View view)
    {
        relativeLayout = view.findViewById(R.id.relativeLayoutImageView);
        setUpRelativeLayout();

        progressBar = view.findViewById(R.id.progressBarStackImage);
        setUpProgressBar();

        circleImageView = view.findViewById(R.id.imgStackImage);
        setUpImageView();

        imgPlaceHolder = view.findViewById(R.id.imgPlaceHolder);
        setUpImagePlaceHolder();
    }

    private void setUpRelativeLayout()
    {
        setRelativeLayoutDimen();

        setRelativeLayoutBackground();
    }

    private void setRelativeLayoutDimen()
    {
        // The cast holds only while the container is a direct child of this LinearLayout, which
        // inflating into this provides.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();

        layoutParams.width = (int) profileImageDimen;
        layoutParams.height = (int) profileImageDimen;

        relativeLayout.setLayoutParams(layoutParams);
    }

    private void setRelativeLayoutBackground()
    {
        // The background must be a GradientDrawable. mutate gives this view its own drawable
        // state, and later getBackground calls return that same mutated instance, so the listener
        // can change it without mutating again.
        GradientDrawable gradientDrawable = (GradientDrawable) relativeLayout.getBackground().mutate();

        gradientDrawable.setStroke((int) profileImageBorderWidth, profileImageBorderColor);

        // The fill starts as the failed-load colour, so it sits behind the image area until a load
        // succeeds clears it.
        gradientDrawable.setColor(profileImageLoadingFailedBgColor);
    }

    private void setUpProgressBar()
    {
        handleProgressBarVisibility();

        setProfileImageLoaderSizeColor();
    }

    private void handleProgressBarVisibility()
    {
        if (profileImageLoaderVisible)
            progressBar.setVisibility(VISIBLE);
        else
            progressBar.setVisibility(GONE);
    }

    private void setProfileImageLoaderSizeColor()
    {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();

        layoutParams.width = (int) profileImageLoaderDimen;
        layoutParams.height = (int) profileImageLoaderDimen;

        progressBar.setLayoutParams(layoutParams);

        // Indeterminate mode keeps the spinner animating without any progress values.
        progressBar.setIndeterminate(true);

        // SRC_IN paints the loader colour over the drawable's opaque pixels only, keeping its
        // shape; a colour of 0 would make the spinner fully transparent.
        progressBar.getIndeterminateDrawable().setColorFilter(profileImageLoaderColor, PorterDuff.Mode.SRC_IN);
    }

    private void setUpImageView()
    {
        // Loading starts before the image's own border is set; a result delivered during into()
        // only touches the spinner and container, not that border.
        loadImage();

        setImageBorderColorWidth();
    }

    private void loadImage()
    {
        // Both callbacks return false so Glide still does its default handling, placing the loaded
        // drawable into circleImageView on success.
        Glide.with(context).load(profileImageUrl).listener(new RequestListener<Drawable>()
        {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
            {
                // On failure the container stays visible as a ring: the stroke is reapplied and
                // the fill set to the failed-load colour, for example a grey disc with the
                // configured border where the image would be.
                progressBar.setVisibility(GONE);

                GradientDrawable gradientDrawable = (GradientDrawable) relativeLayout.getBackground();

                gradientDrawable.setStroke((int) profileImageBorderWidth, profileImageBorderColor);

                gradientDrawable.setColor(profileImageLoadingFailedBgColor);

                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
            {
                progressBar.setVisibility(GONE);

                // A stroke width of 0 with a transparent fill removes the container's ring and
                // disc, leaving only the image's own border from setImageBorderColorWidth so the
                // border is not drawn twice.
                GradientDrawable gradientDrawable = (GradientDrawable) relativeLayout.getBackground();

                gradientDrawable.setStroke(0, 0);

                gradientDrawable.setColor(Color.TRANSPARENT);

                return false;
            }
        }).into(circleImageView);
    }

    private void setImageBorderColorWidth()
    {
        // This uses the same colour and width as the container stroke, so the border looks the
        // same before and after loading.
        circleImageView.setBorderColor(profileImageBorderColor);

        // The width truncates to whole pixels, so 2.8f gives 2.
        circleImageView.setBorderWidth((int) profileImageBorderWidth);
    }

    private void setUpImagePlaceHolder()
    {
        if (profileImagePlaceHolderVisible)
            imgPlaceHolder.setVisibility(VISIBLE);
        else
            imgPlaceHolder.setVisibility(GONE);

        setImgPlaceHolderDimen();

        // Taken as a drawable resource id; no load callback hides this view, so if it is visible
        // it remains after loading ends.
        imgPlaceHolder.setImageResource(profileImagePlaceHolder);
    }

    private void setImgPlaceHolderDimen()
    {
        // The placeholder's parent in the layout must be a RelativeLayout for this cast to
        // succeed.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imgPlaceHolder.getLayoutParams();

        layoutParams.width = (int) profileImagePlaceHolderDimen;
        layoutParams.height = (int) profileImagePlaceHolderDimen;

        imgPlaceHolder.setLayoutParams(layoutParams);
    }
}
