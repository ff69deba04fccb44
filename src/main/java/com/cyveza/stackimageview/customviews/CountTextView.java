/*
 * Builds a square badge that shows either a count text with a "+" prefix or a circular image. The
 * layout is inflated into this LinearLayout. The public setters only store values in fields, and
 * those fields are read once, when init() inflates the layout and initView applies them. So every
 * setter must be called before init(), and later setter calls change nothing on screen. Fields
 * that are never set keep Java defaults: zero sizes and colors, false flags and null text.
 */
package com.cyveza.stackimageview.customviews;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyveza.stackimageview.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CountTextView extends LinearLayout {

    /**
     * Side length in pixels of the square container. It is truncated when applied, so 40.9 becomes
     * 40.
     */
    private float countTextViewDimen;
    private int countTextViewBorderColor;
    private float countTextViewBorderWidth;
    private int countTextViewBg;
    private float countTextViewSize;
    private int countTextViewColor;
    private String countTextViewTextData;
    /**
     * When true, the image container is shown and the count text is hidden; when false, the
     * reverse.
     */
    private boolean countTextViewImageInsteadOfText;
    private int countTextViewImageSource;
    private float countTextViewImageDimen;

    private RelativeLayout relativeLayout, relCountViewImage;
    private TextView textViewCount;
    private CircleImageView circleImageView;

    private Context context;

    public CountTextView(Context context) {
        super(context);
        this.context = context;
    }

    public CountTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CountTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Inflates the badge layout with this view as its parent, then applies the stored
     * configuration. Each call attaches another copy of the layout to this view, so it is meant to
     * run once, after all setters.
     */
    public void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.stack_image_count_view, this);
        initView(view);
    }

    public void setCountTextViewDimen(float countViewDimen) {
        this.countTextViewDimen = countViewDimen;
    }

    public void setCountTextViewBorderColorWidth(int imageBorderColor, float imageBorderWidth) {
        this.countTextViewBorderColor = imageBorderColor;
        this.countTextViewBorderWidth = imageBorderWidth;
    }

    public void setCountTextViewBg(int textBgColor) {
        this.countTextViewBg = textBgColor;
    }

    public void setCountTextViewTextSizeColor(float textSize, int textColor) {
        this.countTextViewSize = textSize;
        this.countTextViewColor = textColor;
    }

    public void setCountTextViewTextData(String moreData) {
        this.countTextViewTextData = moreData;
    }

    public void setCountTextViewImageInsteadOfText(boolean countViewImageInsteadOfText) {
        this.countTextViewImageInsteadOfText = countViewImageInsteadOfText;
    }

    public void setCountTextViewImageSource(int imageSource) {
        this.countTextViewImageSource = imageSource;
    }

    public void setCountTextViewImageDimen(float imageDimen) {
        this.countTextViewImageDimen = imageDimen;
    }

    /**
     * Order matters here. relativeLayout must be found before setUpTextView, because that step
     * styles relativeLayout's background. The text view and the image container must both be found
     * before handleImageTextVisibility toggles them.
     */
    private void initView(View view) {
        relativeLayout = view.findViewById(R.id.relativeLayoutCountView);
        setRelativeLayoutDimen();
        textViewCount = view.findViewById(R.id.txtCount);
        // A value of "5" shows "+5", and a value that was never set is concatenated as "+null".
        textViewCount.setText("+" + countTextViewTextData);
        setUpTextView();
        relCountViewImage = view.findViewById(R.id.relCountViewImage);
        circleImageView = view.findViewById(R.id.countViewImage);
        setUpImageView();
        handleImageTextVisibility();
    }

    private void setRelativeLayoutDimen() {
        // The cast requires the container's direct parent to be a LinearLayout; any other parent
        // type throws ClassCastException. Width and height get the same value, so the box is
        // square.
        LayoutParams layoutParams = (LayoutParams) relativeLayout.getLayoutParams();
        layoutParams.width = (int) countTextViewDimen;
        layoutParams.height = (int) countTextViewDimen;
        relativeLayout.setLayoutParams(layoutParams);
    }

    private void setUpTextView() {
        setTextViewBorderColorWidthBackground();
        setTextViewSizeColor();
    }

    private void setTextViewBorderColorWidthBackground() {
        // mutate() gives this view its own drawable state, so the stroke and fill changes do not
        // reach other views that use the same background resource. The cast requires the layout
        // background to be a GradientDrawable.
        GradientDrawable gradientDrawable = (GradientDrawable) relativeLayout.getBackground().mutate();
        gradientDrawable.setStroke((int) countTextViewBorderWidth, countTextViewBorderColor);
        gradientDrawable.setColor(countTextViewBg);
    }

    private void setTextViewSizeColor() {
        // The size is taken as raw pixels, not scaled sp, so 14 gives 14 px whatever the screen
        // density or font scale.
        textViewCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, countTextViewSize);
        textViewCount.setTextColor(countTextViewColor);
    }

    private void setUpImageView() {
        circleImageView.setImageResource(countTextViewImageSource);
        setImageDimenParams();
    }

    private void setImageDimenParams() {
        // Requires the image's parent to be a RelativeLayout. The one dimension sets both sides
        // and is truncated to int.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) circleImageView.getLayoutParams();
        layoutParams.width = (int) countTextViewImageDimen;
        layoutParams.height = (int) countTextViewImageDimen;
        circleImageView.setLayoutParams(layoutParams);
    }

    private void handleImageTextVisibility() {
        if (countTextViewImageInsteadOfText) {
            textViewCount.setVisibility(GONE);
            relCountViewImage.setVisibility(VISIBLE);
        } else {
            textViewCount.setVisibility(VISIBLE);
            relCountViewImage.setVisibility(GONE);
        }
    }
}
