/*
 * Draws a filled circle with the text centred on it, choosing dark or white text from the fill's
 * brightness. The circle fits the bounds, or the built width and height while the bounds are
 * empty. The chained builder collects width and height, then buildRound fixes text and colour into
 * a new drawable. The paints are set up once in the constructor; later only their text size, alpha
 * and colour filter change.
 */
package com.pelbelor.wizuser.utils.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A letter avatar: the given text centred in a filled circle of the given colour. The text is
 * white on dark or strong colours and dark on light or see-through ones.
 * Built with builder().beginConfig().height(h).width(w).endConfig().buildRound(text, color).
 */
public class TextDrawable extends android.graphics.drawable.Drawable {

    private static final int DARK_TEXT = 0xFF212121;

    private final String text;
    private final int width, height;
    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextDrawable(String text, int color, int width, int height) {
        // Null text becomes empty, so draw never hands drawText a null.
        this.text = text == null ? "" : text;
        this.width = width;
        this.height = height;
        shapePaint.setStyle(Paint.Style.FILL);
        shapePaint.setColor(color);
        textPaint.setColor(isLight(color) ? DARK_TEXT : Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private static boolean isLight(int color) {
        // A fill that is more than half transparent counts as light whatever its hue, so dark text
        // is used.
        if (Color.alpha(color) < 128) return true;
        // Weighted brightness from 0 to 1, for example 0xFFFFEB3B gives (0.299*255 + 0.587*235 +
        // 0.114*59) / 255 = 220.9 / 255 ≈ 0.87, above 0.6, so the text is dark.
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.6;
    }

    public static IShapeBuilder builder() {
        return new Builder();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        // With empty bounds, such as before setBounds, the built size is used; if the builder left
        // it at -1, the check below draws nothing.
        int w = bounds.width() > 0 ? bounds.width() : width;
        int h = bounds.height() > 0 ? bounds.height() : height;
        if (w <= 0 || h <= 0) return;
        float cx = bounds.left + w / 2f;
        float cy = bounds.top + h / 2f;
        // The radius is half the shorter side, so 100 by 60 bounds give a 30 radius circle centred
        // in the rectangle.
        float radius = Math.min(w, h) / 2f;
        canvas.drawCircle(cx, cy, radius, shapePaint);
        // The text size equals the radius, so the glyphs scale with the circle.
        textPaint.setTextSize(radius);
        // Centre the text vertically on the circle's middle.
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, cx, baseline, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        shapePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        // Only the circle is filtered; the text keeps its colour.
        shapePaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The corners outside the circle stay transparent, so the drawable is never opaque.
        return PixelFormat.TRANSLUCENT;
    }

    public interface IShapeBuilder {
        IConfigBuilder beginConfig();

        TextDrawable buildRound(String text, int color);
    }

    public interface IConfigBuilder {
        IConfigBuilder width(int width);

        IConfigBuilder height(int height);

        IShapeBuilder endConfig();
    }

    private static class Builder implements IShapeBuilder, IConfigBuilder {
        /**
         * -1 marks a size that was never set and becomes the intrinsic size as it is.
         */
        private int width = -1, height = -1;

        @Override
        public IConfigBuilder beginConfig() {
            // One object implements both interfaces, so beginConfig and endConfig only switch
            // which view of it the caller holds.
            return this;
        }

        @Override
        public IConfigBuilder width(int width) {
            this.width = width;
            return this;
        }

        @Override
        public IConfigBuilder height(int height) {
            this.height = height;
            return this;
        }

        @Override
        public IShapeBuilder endConfig() {
            return this;
        }

        @Override
        public TextDrawable buildRound(String text, int color) {
            return new TextDrawable(text, color, width, height);
        }
    }
}
