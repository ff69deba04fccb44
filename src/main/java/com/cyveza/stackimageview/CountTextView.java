/*
 * Builds a round badge that shows either a plus-sign count text or an image in its place, sized
 * and coloured from values held in fields. Each setter only stores a value, and nothing reaches
 * the screen until init inflates the layout into this view and initView applies every stored value
 * in one pass. All setters therefore need to be called before init. Values left unset keep Java
 * defaults: zero sizes, colour 0, and the text shown rather than the image.
 */
package com.cyveza.stackimageview;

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

import de.hdodenhof.circleimageview.CircleImageView;

public class CountTextView extends LinearLayout
{
    private Context context;
    private TextView textViewCount;
    private CircleImageView circleImageView;
    private RelativeLayout relativeLayout, relCountViewImage;
    /**
     * Shown after a plus sign by initView, so "5" becomes "+5"; left null, the text reads "+null".
     */
    private String countTextViewTextData;
    /**
     * Width and height of the badge container in pixels; it is cast to int, so 40.9f gives 40.
     */
    private float countTextViewDimen;
    private int countTextViewBorderColor;
    private float countTextViewBorderWidth;
    private int countTextViewBg;
    /**
     * Applied as raw pixels, not scaled sp, by setTextViewSizeColor.
     */
    private float countTextViewSize;
    private int countTextViewColor;
    /**
     * Chooses which of the text or the image container is shown; false keeps the text.
     */
    private boolean countTextViewImageInsteadOfText;
    private int countTextViewImageSource;
    private float countTextViewImageDimen;

    public void setCountTextViewTextData(String countTextViewTextData)
    {
        this.countTextViewTextData = countTextViewTextData;
    }

    public void setCountTextViewDimen(float countTextViewDimen)
    {
        this.countTextViewDimen = countTextViewDimen;
    }

    public void setCountTextViewBorderColorWidth(int countTextViewBorderColor, float countTextViewBorderWidth)
    {
        this.countTextViewBorderColor = countTextViewBorderColor;
        this.countTextViewBorderWidth = countTextViewBorderWidth;
    }

    public void setCountTextViewBg(int countTextViewBg)
    {
        this.countTextViewBg = countTextViewBg;
    }

    public void setCountTextViewTextSizeColor(float countTextViewSize, int countTextViewColor)
    {
        this.countTextViewSize = countTextViewSize;
        this.countTextViewColor = countTextViewColor;
    }

    public void setCountTextViewImageInsteadOfText(boolean countTextViewImageInsteadOfText)
    {
        this.countTextViewImageInsteadOfText = countTextViewImageInsteadOfText;
    }

    public void setCountTextViewImageSource(int countTextViewImageSource)
    {
        this.countTextViewImageSource = countTextViewImageSource;
    }

    public void setCountTextViewImageDimen(float countTextViewImageDimen)
    {
        this.countTextViewImageDimen = countTextViewImageDimen;
    }

    public CountTextView(Context context)
    {
        super(context);
        this.context = context;
    }

    public CountTextView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    public CountTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Call this after the setters, since it is where the stored values reach the views; inflating
     * with this as parent attaches the layout as children of this view.
     */
    public void init()
    {
        View view = LayoutInflater.from(context).inflate(R.layout.stack_image_count_view, this);

        initView(view);
    }

    private void initView(View view)
    {
        relativeLayout = view.findViewById(R.id.relativeLayoutCountView);
        setRelativeLayoutDimen();

        textViewCount = view.findViewById(R.id.txtCount);
        textViewCount.setText("+" + countTextViewTextData);
        setUpTextView();

        relCountViewImage = view.findViewById(R.id.relCountViewImage);
        circleImageView = view.findViewById(R.id.countViewImage);
        setUpImageView();

        handleImageTextVisibility();
    }

    private void setRelativeLayoutDimen()
    {
        // The cast holds only while the container is a direct child of this LinearLayout, which
        // inflating into this provides.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();

        layoutParams.width = (int) countTextViewDimen;
        layoutParams.height = (int) countTextViewDimen;

        relativeLayout.setLayoutParams(layoutParams);
    }

    private void setUpTextView()
    {
        setTextViewBorderColorWidthBackground();

        setTextViewSizeColor();
    }

    private void setTextViewBorderColorWidthBackground()
    {
        // The container background must be a GradientDrawable or the cast throws; mutate gives
        // this view its own drawable state, so stroke and fill changes don't appear on other views
        // using the same resource.
        GradientDrawable gradientDrawable = (GradientDrawable) relativeLayout.getBackground().mutate();

        // The stroke width truncates to whole pixels, and a width of 0 draws no border.
        gradientDrawable.setStroke((int) countTextViewBorderWidth, countTextViewBorderColor);

        gradientDrawable.setColor(countTextViewBg);
    }

    private void setTextViewSizeColor()
    {
        textViewCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, countTextViewSize);

        textViewCount.setTextColor(countTextViewColor);
    }

    private void setUpImageView()
    {
        circleImageView.setImageResource(countTextViewImageSource);

        setImageDimenParams();
    }

    private void setImageDimenParams()
    {
        // The image's parent in the layout must be a RelativeLayout for this cast to succeed.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) circleImageView.getLayoutParams();

        layoutParams.width = (int) countTextViewImageDimen;
        layoutParams.height = (int) countTextViewImageDimen;

        circleImageView.setLayoutParams(layoutParams);
    }

    private void handleImageTextVisibility()
    {
        // Exactly one of the two is shown; GONE also removes the hidden one from layout, so it
        // takes no space.
        if (countTextViewImageInsteadOfText)
        {
            textViewCount.setVisibility(GONE);
            relCountViewImage.setVisibility(VISIBLE);
        }
        else
        {
            textViewCount.setVisibility(VISIBLE);
            relCountViewImage.setVisibility(GONE);
        }
    }
}
