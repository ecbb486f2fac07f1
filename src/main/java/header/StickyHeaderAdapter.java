package header;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** An adapter whose rows are grouped under headers that HeaderDecoration draws and keeps on top. */
public interface StickyHeaderAdapter<VH extends RecyclerView.ViewHolder> {

    /** The group of the row at position; rows of one group share an id, and -1 means no header. */
    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);
}
