/*
 * Gives each list item a gap for the divider after it and paints the divider into that gap.
 * getItemOffsets reserves the drawable's intrinsic height below each row, or its intrinsic width
 * right of each column; onDraw then fills the same gap for every attached child. Both methods
 * branch on the orientation fixed at construction, and any value other than RecyclerView.VERTICAL
 * is handled as horizontal.
 */
package app.util;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Draws the divider drawable between a list's rows (orientation 1, vertical) or columns (0). */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int orientation;

    public DividerDecoration(Drawable divider, int orientation) {
        this.divider = divider;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The gap sits only after each item, so the last item gets one too; with a 2px-high
        // divider every row's bottom edge moves down by 2px.
        if (orientation == RecyclerView.VERTICAL) outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        else outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Only the children currently laid out are visited, so dividers are drawn for visible rows
        // and none for recycled ones.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == RecyclerView.VERTICAL) {
                int top = child.getBottom();
                // The divider spans the list's inner width and starts at the child's bottom, which
                // is where the reserved gap begins.
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + divider.getIntrinsicHeight());
            } else {
                int left = child.getRight();
                divider.setBounds(left, parent.getPaddingTop(), left + divider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            }
            // This runs in onDraw, before the children are drawn, so anything an item draws over
            // the gap covers the divider.
            divider.draw(canvas);
        }
    }
}
