package touch;

import androidx.recyclerview.widget.RecyclerView;

/** Starts dragging a row, for example when its handle is touched. */
public interface DragStartListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
