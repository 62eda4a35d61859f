/*
 * Button that reads custom attributes for a font style, a font size and letter spacing, along with
 * android:textAllCaps. It loads the font through FontCache from the assets "fonts/" folder and
 * keeps the caller's text unspaced in originalText. On Lollipop and later, and outside the layout
 * editor, spacing uses the platform letter spacing. Otherwise, or in the editor, it wraps the text
 * in a TrackingSpan that draws each character separately with extra pixels between them. getText
 * returns the caller's text rather than the spanned copy.
 */
package com.brivarix.camera.TextDialog.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.brivarix.camera.R;
import com.brivarix.camera.TextDialog.util.FontCache;
import com.brivarix.camera.TextDialog.util.LMConstant;
import com.brivarix.camera.TextDialog.util.LMUtils;

@SuppressLint("AppCompatCustomView")
public class LMButton extends Button {

    private static final String TAG = "LMButton";

    private static final String XML_NAMESPACE_ANDROID = "http://schemas.android.com/apk/res/android";
    /**
     * Holds the text as callers set it, before any upper-casing or spanning.
     */
    private CharSequence originalText = null;
    private boolean textAllCaps = false;
    private float spacing = 0.0f;
    /**
     * Scale factors default to 1, so the one-argument constructor, which skips attribute parsing,
     * applies sizes and spacing unscaled.
     */
    private float dpScale = 1;
    private float pxScale = 1;

    public LMButton(Context context) {
        super(context);
    }

    public LMButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        checkCustomAttributes(context, attrs);
    }

    public LMButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        checkCustomAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LMButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        checkCustomAttributes(context, attrs);
    }

    private void checkCustomAttributes(Context context, AttributeSet attrs) {
        dpScale = LMUtils.scaleDensity(context);
        pxScale = LMUtils.scalePixel(context);

        // Field initializers run after the superclass constructor, resetting any originalText set
        // by a setText call made there, so the current text is captured again here.
        originalText = getText();

        if (attrs == null) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LMText);
        // The lm_textStyle value, 0 when absent, picks the font asset name from
        // LMConstant.FONT_STYLES.
        int format = a.getInt(R.styleable.LMText_lm_textStyle, 0);
        this.setCustomFont(this.getContext(), LMConstant.FONT_STYLES.get(format));
        // An absent lm_fontSize reads as 0, which setFontSize treats as "leave unchanged".
        this.setFontSize(a.getFloat(R.styleable.LMText_lm_fontSize, 0));
        // Read from the raw android attribute because the span path turns off the platform caps
        // transform and upper-cases the text itself.
        this.textAllCaps = attrs.getAttributeBooleanValue(XML_NAMESPACE_ANDROID, "textAllCaps", false);
        this.spacing = a.getFloat(R.styleable.LMText_lm_spacing, 0);
        // Runs after spacing is read; before that, spacing is 0 and the call would do nothing.
        applyLetterSpacing();
        a.recycle();
    }

    public boolean setCustomFont(Context context, String asset) {
        Typeface typeface = FontCache.get(context, "fonts/" + asset);
        // A null typeface leaves the current font in place and returns false.
        if (typeface != null) {
            this.setTypeface(typeface);
            return true;
        }

        return false;
    }

    /**
     * Sets the font size in sp, scaled by the density factor.
     *
     * @param fontSize size of font; 0 leaves the size unchanged.
     */
    public void setFontSize(float fontSize) {
        if (fontSize != 0) {
            // For example, fontSize 14 with dpScale 1.5 gives a text size of 21 sp.
            this.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize * dpScale);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // applyLetterSpacing calls super.setText directly, bypassing this override, so
        // originalText keeps the unspaced text.
        this.originalText = text;
        applyLetterSpacing();
    }

    @Override
    public CharSequence getText() {
        // An empty originalText falls back to whatever the TextView currently holds.
        return !TextUtils.isEmpty(originalText) ? originalText : super.getText();
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
        applyLetterSpacing();
    }

    @SuppressLint("NewApi")
    private void applyLetterSpacing() {
        if (spacing == 0) {
            return;
        }

        if (isInEditMode() || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // With fewer than two characters there is no gap to widen.
            if (TextUtils.isEmpty(originalText) || originalText.length() < 2) {
                return;
            }

            // On this path, spacing values from -1 to 1 are ignored.
            if (spacing >= -1 && spacing <= 1) {
                return;
            }

            // The platform caps transform would replace the spanned text, so caps are turned off
            // and upper-casing is done by hand below.
            setAllCaps(false);
            SpannableString spannableString;

            if (textAllCaps) {
                spannableString = new SpannableString(originalText.toString().toUpperCase());
            } else {
                spannableString = new SpannableString(originalText);
            }

            // For example, spacing 2 with pxScale 1.5 adds 3 px after each character but the last.
            spannableString.setSpan(new TrackingSpan(spacing * pxScale), 0, originalText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            super.setText(spannableString, BufferType.SPANNABLE);
        } else {
            // Letter spacing is in ems, so spacing 2.2 with dpScale 1 gives 0.2 em.
            this.setLetterSpacing(spacing * dpScale / 11f);
        }
    }

    private static class TrackingSpan extends ReplacementSpan {
        private float trackingPx;

        TrackingSpan(float trackingPx) {
            this.trackingPx = trackingPx;
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Width is the plain text width plus one tracking gap per adjacent pair; for example,
            // 5 characters at 3 px adds 12 px. The cast truncates the result.
            return (int) (paint.measureText(text, start, end) + this.trackingPx * (end - start - 1));
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            // Each character is drawn alone, then x advances by its width plus the tracking; the
            // advance after the last character is never used.
            while (start < end) {
                canvas.drawText(text, start, start + 1, x, y, paint);
                x += paint.measureText(text, start, start + 1) + this.trackingPx;
                start++;
            }
        }
    }
}
