/*
 * Draws a round count badge inside a coloured border ring, showing either the stored text behind a
 * plus sign or an image. Values are stored with the plain setters, and then init inflates
 * count_view and applies them in the order set by initView. Each Dynamically method records its
 * value in the same field the setters use and updates the view only once init has looked that view
 * up, so calls made before init just store. Both the dimension step and the border step size the
 * inner background as the outer dimension minus the border width.
 */
package com.cyveza.stackimageview.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyveza.stackimageview.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CountView extends LinearLayout {

    private Context context;
    /**
     * These are the outer border layout, the inner background layout and the container of the
     * alternate image; all are null until init.
     */
    private RelativeLayout relLayoutCountViewBorder, relLayoutCountViewBg, relCountViewImage;
    private TextView textViewCount;
    private CircleImageView circleImageView;

    /**
     * Colour ints, except countViewImageSource, which is a drawable resource id.
     */
    private int countViewBgColor, countViewTextColor, countViewBorderColor,
            countViewImageSource;
    /**
     * A font resource id; 0 means no custom font.
     */
    private int countViewTextFont;
    /**
     * All sizes are in pixels, and the text size is applied as raw pixels.
     */
    private float countViewBorderWidth, countViewTextSize, countViewDimen, countViewImageDimen;
    /**
     * When true, the image container shows and the text is hidden; when false, the reverse.
     */
    private boolean countViewImageInsteadOfText;
    private String countViewTextData;

    /**
     * Only stores the text. init applies it through setTextDataString, which is also the method to
     * call after init.
     */
    public void setCountViewTextData(String countViewTextData) {
        this.countViewTextData = countViewTextData;
    }

    public void setCountViewDimen(float countViewDimen) {
        this.countViewDimen = countViewDimen;
    }

    public void setCountViewBorderColorWidth(int countViewBorderColor, float countViewBorderWidth) {
        this.countViewBorderColor = countViewBorderColor;
        this.countViewBorderWidth = countViewBorderWidth;
    }

    public void setCountViewBgColor(int countViewBgColor) {
        this.countViewBgColor = countViewBgColor;
    }

    public void setCountViewTextSizeColor(float countViewTextSize, int countViewTextColor) {
        this.countViewTextSize = countViewTextSize;
        this.countViewTextColor = countViewTextColor;
    }

    public void setCountViewImageInsteadOfText(boolean countViewImageInsteadOfText) {
        this.countViewImageInsteadOfText = countViewImageInsteadOfText;
    }

    public void setCountViewImageSource(int countViewImageSource) {
        this.countViewImageSource = countViewImageSource;
    }

    public void setCountViewImageDimen(float countViewImageDimen) {
        this.countViewImageDimen = countViewImageDimen;
    }

    public void setCountViewTextFont(int countViewTextFont) {
        this.countViewTextFont = countViewTextFont;
    }

    public CountView(Context context) {
        super(context);
        this.context = context;
    }

    public CountView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CountView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Call this after the setters. Each call adds another inflated copy of the layout to this
     * view, so it is meant to run once.
     */
    public void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.count_view, this);
        initView(view);
    }

    /**
     * The text/image switch runs last because it needs both textViewCount and relCountViewImage
     * assigned. The border step in setUpTextView sizes the inner background again with
     * the stored width.
     */
    private void initView(View view) {
        relLayoutCountViewBorder = view.findViewById(R.id.relLayoutCountViewBorder);
        relLayoutCountViewBg = view.findViewById(R.id.relLayoutCountViewBg);
        setCountViewDimenDynamically(countViewDimen);
        textViewCount = view.findViewById(R.id.txtCount);
        setTextDataString(countViewTextData);
        setUpTextView();

        relCountViewImage = view.findViewById(R.id.relCountViewImage);
        circleImageView = view.findViewById(R.id.countViewImage);
        setUpImageView();

        setCountViewImageInsteadOfTextDynamically(countViewImageInsteadOfText);
    }

    /**
     * Example: a dimen of 80 with a border of 6 gives an 80 by 80 outer layout and a 74 by 74
     * background. During init the border width used here is the value stored before init was
     * called.
     */
    public void setCountViewDimenDynamically(float countViewDimen) {
        this.countViewDimen = countViewDimen;
        if (relLayoutCountViewBorder != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) relLayoutCountViewBorder.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = (int) this.countViewDimen;
                layoutParams.height = (int) this.countViewDimen;
                relLayoutCountViewBorder.setLayoutParams(layoutParams);
            }
            // The inner background is smaller than the outer layout by the border width,
            // so the outer layout's colour shows around it as the border.
            int bgDimen = (int) (this.countViewDimen - countViewBorderWidth);
            RelativeLayout.LayoutParams layoutParamsBg = (RelativeLayout.LayoutParams)
                    relLayoutCountViewBg.getLayoutParams();
            layoutParamsBg.width = bgDimen;
            layoutParamsBg.height = bgDimen;
            relLayoutCountViewBg.setLayoutParams(layoutParamsBg);
        }
    }

    private void setUpTextView() {
        setCountViewBorderColorWidthDynamically(countViewBorderColor, countViewBorderWidth);
        setCountViewBgColorDynamically(countViewBgColor);
        setTextViewSizeColor();
        setCountViewTextFontDynamically(countViewTextFont);
    }

    /**
     * The plus sign is always added in front, so "12" shows as "+12"; under Java string
     * concatenation a null value shows as "+null".
     */
    public void setTextDataString(String countViewTextData) {
        this.countViewTextData = countViewTextData;
        if (textViewCount != null) {
            textViewCount.setText("+" + this.countViewTextData);
        }
    }

    /**
     * Changes only the fill colour of the inner background, and mutates it first so that other
     * badges sharing the drawable's state keep their colour. The cast requires a GradientDrawable
     * background.
     */
    public void setCountViewBgColorDynamically(int countViewBgColor) {
        this.countViewBgColor = countViewBgColor;
        if (relLayoutCountViewBorder != null) {
            GradientDrawable drawable = (GradientDrawable) relLayoutCountViewBg.getBackground().mutate();
            drawable.setColor(this.countViewBgColor);
        }
    }

    /**
     * A width of 0 makes the outer background transparent; any other width fills it with the
     * border colour. The inner background is then resized to dimen minus width, so the border
     * shows as the difference. Example: a dimen of 80 with a width of 0 gives no visible ring and
     * an 80 by 80 background.
     */
    public void setCountViewBorderColorWidthDynamically(int countViewBorderColor, float countViewBorderWidth) {
        this.countViewBorderColor = countViewBorderColor;
        this.countViewBorderWidth = countViewBorderWidth;
        if (relLayoutCountViewBorder != null) {
            GradientDrawable drawable = (GradientDrawable) relLayoutCountViewBorder.getBackground();
            if (drawable != null) {
                drawable.mutate();
                if (this.countViewBorderWidth != 0.0f) {
                    drawable.setColor(this.countViewBorderColor);
                } else {
                    drawable.setColor(Color.TRANSPARENT);
                }
            }
            Log.e("CountView Dimension : ", "" + this.countViewDimen);
            Log.e("CountView Border Width : ", "" + this.countViewBorderWidth);
            int bgDimen = (int) (this.countViewDimen - this.countViewBorderWidth);
            Log.e("borderWidth : ", "" + bgDimen);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    relLayoutCountViewBg.getLayoutParams();
            layoutParams.width = bgDimen;
            layoutParams.height = bgDimen;
            relLayoutCountViewBg.setLayoutParams(layoutParams);
        }
    }

    /**
     * Applies the stored text size and colour during init; the two steps are independent of each
     * other.
     */
    private void setTextViewSizeColor() {
        setCountViewTextSizeDynamically(countViewTextSize);
        setCountViewTextColorDynamically(countViewTextColor);
    }

    /**
     * The font is applied only from Build.VERSION_CODES.O on, where Resources.getFont exists. On
     * older versions, and while no font is set (0), the TextView keeps its default typeface.
     * Otherwise the value must be a font resource id.
     */
    public void setCountViewTextFontDynamically(int countViewTextFont) {
        this.countViewTextFont = countViewTextFont;
        if (textViewCount != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && this.countViewTextFont != 0) {
                Typeface typeface = getResources().getFont(this.countViewTextFont);
                textViewCount.setTypeface(typeface);
            }
        }
    }

    public void setCountViewTextColorDynamically(int countViewTextColor) {
        this.countViewTextColor = countViewTextColor;
        if (textViewCount != null) {
            textViewCount.setTextColor(this.countViewTextColor);
        }
    }

    /**
     * COMPLEX_UNIT_PX makes the TextView use the value as is, without scaling for screen density
     * or the user's font size setting.
     */
    public void setCountViewTextSizeDynamically(float countViewTextSize) {
        this.countViewTextSize = countViewTextSize;
        if (textViewCount != null) {
            textViewCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.countViewTextSize);
        }
    }

    private void setUpImageView() {
        setCountViewImageSourceDynamically(countViewImageSource);
        setCountViewImageDimenDynamically(countViewImageDimen);
    }

    /**
     * The id goes straight to setImageResource, so it must name a drawable resource.
     */
    public void setCountViewImageSourceDynamically(int countViewImageSource) {
        this.countViewImageSource = countViewImageSource;
        if (circleImageView != null) {
            circleImageView.setImageResource(countViewImageSource);
        }
    }

    /**
     * Makes the image a square of the given pixel size, truncated by the cast; its parent must be
     * a RelativeLayout.
     */
    public void setCountViewImageDimenDynamically(float countViewImageDimen) {
        this.countViewImageDimen = countViewImageDimen;
        if (circleImageView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    circleImageView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = (int) this.countViewImageDimen;
                layoutParams.height = (int) this.countViewImageDimen;
                circleImageView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Does nothing until both views have been found. Whichever view is hidden becomes GONE, so it
     * takes no space.
     */
    public void setCountViewImageInsteadOfTextDynamically(boolean countViewImageInsteadOfText) {
        this.countViewImageInsteadOfText = countViewImageInsteadOfText;
        if (textViewCount != null && relCountViewImage != null) {
            if (this.countViewImageInsteadOfText) {
                textViewCount.setVisibility(View.GONE);
                relCountViewImage.setVisibility(View.VISIBLE);
            } else {
                textViewCount.setVisibility(View.VISIBLE);
                relCountViewImage.setVisibility(View.GONE);
            }
        }
    }
}
