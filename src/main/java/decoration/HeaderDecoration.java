/*
 * Adds sticky group headers to a RecyclerView whose adapter implements StickyHeaderAdapter. A
 * group starts at each row whose header id is non-negative and differs from the previous row's.
 * getItemOffsets leaves header-height space above such rows, and onDrawOver paints the headers
 * into that space and pins the top child's header. Header views are created, bound and measured
 * once per id, then cached until invalidateHeaders.
 */
package decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.RecyclerView;

import header.StickyHeaderAdapter;

/**
 * Sticky headers: room above the first row of each header group, the group's header drawn there,
 * and the header of the top row kept at the top of the list until the next group pushes it up.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class HeaderDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeaderAdapter adapter;
    // Cache keyed by header id. A header is bound only once, so changed group data shows only
    // after invalidateHeaders.
    private final LongSparseArray<View> headers = new LongSparseArray<>();

    public HeaderDecoration(StickyHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    /** Drops the built headers, so they are bound again from the adapter's current data. */
    public void invalidateHeaders() {
        headers.clear();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With rows 0 and 1 in group 5 and row 2 in group 7, rows 0 and 2 get a top offset of the
        // header height, and row 1 gets 0.
        outRect.set(0, position != RecyclerView.NO_POSITION && startsGroup(position) ? header(parent, position).getHeight() : 0, 0, 0);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // The first visible child is drawn even in mid-group, which gives the sticky header.
            // Other children are drawn only when they start a group, and ids below zero never get
            // one.
            if (position == RecyclerView.NO_POSITION || adapter.getHeaderId(position) < 0 || (i > 0 && !startsGroup(position))) continue;
            View header = header(parent, position);
            int top = child.getTop() - header.getHeight();
            if (i == 0) {
                // Clamping pins the header to the top: a child at top -40 with a 30px header gives
                // -70, which is raised to 0.
                top = Math.max(0, top);
                // The next group's first row pushes the stuck header up.
                for (int j = 1; j < parent.getChildCount(); j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition != RecyclerView.NO_POSITION && startsGroup(nextPosition)) {
                        // With the next group's first row at top 50 and both headers 30px high,
                        // top becomes min(0, 50 - 30 - 30) = -10, so the stuck header slides up
                        // 10px.
                        top = Math.min(top, next.getTop() - header(parent, nextPosition).getHeight() - header.getHeight());
                        break;
                    }
                }
            }
            canvas.save();
            // The header was laid out at the origin, so the canvas is moved to the left padding
            // and the computed top.
            canvas.translate(parent.getPaddingLeft(), top);
            header.draw(canvas);
            canvas.restore();
        }
    }

    private boolean startsGroup(int position) {
        long id = adapter.getHeaderId(position);
        // Row 0 starts a group whenever its id is non-negative.
        return id >= 0 && (position == 0 || adapter.getHeaderId(position - 1) != id);
    }

    private View header(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        View header = headers.get(id);
        if (header == null) {
            RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            header = holder.itemView;
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            ViewGroup.LayoutParams params = header.getLayoutParams();
            // A fixed positive height in the layout params is used exactly; any other height lets
            // the view measure its own.
            int height = params != null && params.height > 0 ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), height);
            // The header is never attached to the list; it is laid out here so that draw() can
            // render it at the translated position.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headers.put(id, header);
        }
        return header;
    }
}
