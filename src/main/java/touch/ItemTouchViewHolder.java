package touch;

/** A row that can be dragged; it is told when the drag or swipe starts and ends. */
public interface ItemTouchViewHolder {
    void onItemSelected();

    void onItemClear();
}
