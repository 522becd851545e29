/*
 * Shows a restaurant icon either as a remote image or as a coloured text label inside one
 * LinearLayout. The image and text child views are created lazily on first need and then kept.
 * updateIcon hides both children, then shows and fills the one the icon calls for. Repeated calls
 * therefore reuse the same children when the icon switches between kinds.
 */
package com.zalbevex.app.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbevex.app.BatronConfig;
import com.zalbevex.app.model.RestaurantIcon;
import com.zalbevex.app.util.BatronUtils;

import fi.brivevo.androidutilslib.graphics.UnitConverter;
import fi.brivevo.androidutilslib.view.WebImageView;

import me.grantland.widget.AutofitHelper;

public class RestaurantIconView extends LinearLayout
{

    private WebImageView imageView;
    private TextView nameText;

    public RestaurantIconView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Returns early once the view exists, so repeated updates never add a second text child. The
     * text is bold, 20dip, limited to one line and ellipsized at the end, with 3dip horizontal
     * padding, and AutofitHelper shrinks it to fit.
     */
    private void createTextView()
    {
        if (nameText == null) {
            int pad = (int) UnitConverter.dipToPx(getContext(), 3);

            nameText = new TextView(getContext());
            nameText.setGravity(Gravity.CENTER);
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            nameText.setTypeface(null, Typeface.BOLD);
            nameText.setEllipsize(TextUtils.TruncateAt.END);
            nameText.setPadding(pad, 0, pad, 0);
            nameText.setMaxLines(1);
            AutofitHelper.create(nameText);
            addView(nameText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private void createImageView()
    {
        if (imageView == null) {
            imageView = new WebImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
    
    public void updateIcon(RestaurantIcon icon)
    {
        // Both children are hidden first so that, after a switch from text to image or back, only
        // the newly chosen child stays visible.
        if (nameText != null) {
            nameText.setVisibility(GONE);
        }
        if (imageView != null) {
            imageView.setVisibility(GONE);
        }
        
        if (icon.isUserUploadedImage) {
            createImageView();
            imageView.setVisibility(VISIBLE);
            imageView.setImageURI(BatronConfig.createIconImageUrl(icon.id));
            // Clears any colour background left by an earlier text icon so it does not show behind
            // the image.
            setBackgroundDrawable(null);
        } else {
            createTextView();
            nameText.setVisibility(VISIBLE);
            nameText.setText(icon.text);
            // The text and background colours both come from the icon's colour strings via
            // BatronUtils.parseColor.
            nameText.setTextColor(BatronUtils.parseColor(icon.textColor));
            setBackgroundDrawable(new ColorDrawable(BatronUtils.parseColor(icon.backgroundColor)));
        }
    }
}
