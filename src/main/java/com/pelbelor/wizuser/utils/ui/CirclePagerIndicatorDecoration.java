/*
 * Decorates a horizontal RecyclerView with page dots. getItemOffsets reserves a strip under every
 * item. onDrawOver centres one grey dot per item in that strip, then draws a larger dark dot over
 * the current page. activePosition picks that page from the LinearLayoutManager's first visible
 * item and how far it has scrolled. Sizes are given in dp and converted with the system display
 * density.
 */
package com.pelbelor.wizuser.utils.ui;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws one dot per item in a strip under a horizontal list, with the dot of the page that is
 * mostly on screen drawn larger and darker.
 */
public class CirclePagerIndicatorDecoration extends RecyclerView.ItemDecoration {

    /**
     * System resources give the device density without a Context, so the decoration can be built
     * anywhere.
     */
    private static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;

    private static final int COLOR_ACTIVE = 0xFF333333;
    private static final int COLOR_INACTIVE = 0xFFBDBDBD;

    /**
     * At density 3 the strip is 48 px high, the radius is 9 px and the dot spacing is 36 px.
     */
    private final int stripHeight = (int) (16 * DENSITY);
    private final float radius = 3 * DENSITY;
    private final float spacing = 12 * DENSITY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePagerIndicatorDecoration() {
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item gets this bottom offset, which leaves room under the items for the dots.
        outRect.bottom = stripHeight;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        // With no items or only one, no dots are drawn.
        if (count < 2) return;

        // The dots are centred on the list. For example, a 1080 px width at density 3 with four
        // items gives startX = (1080 - 3 × 36) / 2 = 486, so the dots sit at 486, 522, 558 and
        // 594.
        float startX = (parent.getWidth() - spacing * (count - 1)) / 2f;
        float y = parent.getHeight() - stripHeight / 2f;

        paint.setColor(COLOR_INACTIVE);
        for (int i = 0; i < count; i++)
            c.drawCircle(startX + i * spacing, y, radius, paint);

        // Any layout manager other than LinearLayoutManager leaves only the grey dots.
        int active = activePosition(parent, count);
        if (active != RecyclerView.NO_POSITION) {
            paint.setColor(COLOR_ACTIVE);
            c.drawCircle(startX + active * spacing, y, radius * 1.4f, paint);
        }
    }

    /**
     * The first visible item, or the next one once more than half of the first has scrolled off.
     */
    private int activePosition(RecyclerView parent, int count) {
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager)) return RecyclerView.NO_POSITION;
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) return first;
        View view = layoutManager.findViewByPosition(first);
        // A negative left edge means the item has scrolled off to the left. A 1000 px item at left
        // -600 is more than half gone (600 > 500), so the next item becomes active unless the
        // first is already the last.
        if (view != null && view.getWidth() > 0 && -view.getLeft() > view.getWidth() / 2 && first + 1 < count)
            return first + 1;
        return first;
    }
}
