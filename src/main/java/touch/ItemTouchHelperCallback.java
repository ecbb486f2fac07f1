/*
 * Connects a RecyclerView's ItemTouchHelper to an ItemTouchAdapter. Drags start only when some
 * caller starts them, for example through DragStartListener. Every move is passed on immediately
 * to the adapter. Rows that implement ItemTouchViewHolder are told when they are picked up and
 * when they are released, so they can change how they look.
 */
package touch;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets rows that are ItemTouchViewHolders be dragged up and down (and swiped away when swipe is
 * on), passing moves and removals to the adapter. Other rows (headers, footers) stay put.
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchAdapter adapter;
    private final boolean swipeEnabled;

    public ItemTouchHelperCallback(ItemTouchAdapter adapter, boolean swipeEnabled) {
        this.adapter = adapter;
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Long-press dragging is off, so a drag begins only through ItemTouchHelper.startDrag.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Zero flags means neither drag nor swipe, which keeps other rows in place.
        if (!(viewHolder instanceof ItemTouchViewHolder)) return 0;
        // Swipe flags are always given, but isItemViewSwipeEnabled still decides whether a swipe
        // can start.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Refusing a target that is not draggable stops a dragged row from passing a header or
        // footer.
        if (!(target instanceof ItemTouchViewHolder)) return false;
        // The adapter must move its data and notify the RecyclerView; returning true tells the
        // helper the move took effect.
        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // At idle the helper passes a null holder; the instanceof check also covers that case.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchViewHolder) ((ItemTouchViewHolder) viewHolder).onItemClear();
    }
}
