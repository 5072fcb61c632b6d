/*
 * Stand-in for the EllipsizeTextView library view (com.dinuscxj.ellipsize.EllipsizeTextView),
 * which no registry serves: a TextView that, when its text needs more than its max lines, cuts
 * the text and ends it with its ellipsis text (" ...more" as set by CommunityPostsAdapter).
 */
package com.dinuscxj.ellipsize;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class EllipsizeTextView extends AppCompatTextView {

    private CharSequence mEllipsizeText = "...";
    private int mEllipsizeColor = Color.TRANSPARENT;
    /** The whole text last set by a caller (no initializer: TextView's constructor sets it). */
    private CharSequence mFullText;
    private boolean mSettingCutText;

    public EllipsizeTextView(Context context) {
        super(context);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * ellipsizeText ends a cut text. color is the colour it is drawn in; Color.TRANSPARENT (the
     * only value the app passes) keeps the view's text colour.
     */
    public void setEllipsizeText(CharSequence ellipsizeText, int color) {
        mEllipsizeText = ellipsizeText;
        mEllipsizeColor = color;
        requestLayout();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!mSettingCutText) mFullText = text;
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int maxLines = getMaxLines();
        int width = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (mFullText == null || width <= 0) return;
        // With no line limit the whole text shows. Set again only when it changes, so a measure
        // does not ask for another layout.
        CharSequence shown = maxLines > 0 && maxLines != Integer.MAX_VALUE
                ? cut(mFullText, maxLines, width) : mFullText;
        if (!TextUtils.equals(shown, getText())) {
            setCutText(shown);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void setCutText(CharSequence text) {
        mSettingCutText = true;
        setText(text);
        mSettingCutText = false;
    }

    /** full itself when it fits in maxLines, else its longest start that fits with the ellipsis. */
    private CharSequence cut(CharSequence full, int maxLines, int width) {
        if (lineCount(full, width) <= maxLines) return full;
        CharSequence ellipsis = mEllipsizeText;
        if (mEllipsizeColor != Color.TRANSPARENT) {
            SpannableString colored = new SpannableString(mEllipsizeText);
            colored.setSpan(new ForegroundColorSpan(mEllipsizeColor), 0, colored.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ellipsis = colored;
        }
        int end = new StaticLayout(full, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding())
                .getLineEnd(maxLines - 1);
        for (; end > 0; end--) {
            while (end > 0 && Character.isWhitespace(full.charAt(end - 1))) end--;
            SpannableStringBuilder candidate = new SpannableStringBuilder(full, 0, end).append(ellipsis);
            if (lineCount(candidate, width) <= maxLines) return candidate;
        }
        return ellipsis;
    }

    private int lineCount(CharSequence text, int width) {
        return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding()).getLineCount();
    }
}
