/*
 * Supplies a RecyclerView with rows from a list of RouteInfo entries. The first entry is shown as
 * a header, the last as a footer, and every entry between them as a row with a first time and a
 * last time. getItemViewType picks the row kind by position, onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder fills that holder from the list. The list is
 * kept by reference, so whoever changes it must call the adapter's notify methods afterwards.
 */
package app.station;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import model.RouteInfo;

import com.bravitra.agplove53.y2014.chuncheonbus.R;

import java.util.ArrayList;

/**
 * 노선 목록 어댑터
 *
 */
public final class RouteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    /**
     * Shared with the caller, not copied. The entries at index 0 and at the last index are never
     * read during binding, because those positions show as the header and the footer.
     */
    public final ArrayList<RouteInfo> routes;

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder, so the three values must stay distinct.
     */
    private final static int DEFAULT_TYPE = 0;
    private final static int CONTENT = 1;
    private final static int FOOTER = 2;

    public RouteAdapter(Context context, ArrayList<RouteInfo> routes) {
        this.context = context;
        this.routes = routes;

        Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    @Override
    public int getItemCount() {
        return routes.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids depend only on the position, not on the entry: position 3 gives "3".hashCode(),
        // which is 51, whatever route is at that position.
        return String.valueOf(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // The header check comes first, so with one entry position 0 is both first and last but
        // yields DEFAULT_TYPE. With two entries the rows are header then footer, and content rows
        // appear only from size 3.
        if (position == 0)
            return DEFAULT_TYPE;
        else if (position == routes.size() - 1)
            return FOOTER;
        else
            return CONTENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        // Stays null for any viewType other than the three codes. Only values from getItemViewType() are
        // expected here.
        RecyclerView.ViewHolder holder = null;

        View rootView;
        switch (viewType) {
            case CONTENT:
                rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_route_time_table, parent, false);
                holder = new RouteTimeHolder(rootView);

                break;
            case FOOTER:
                rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_default_footer, parent, false);
                holder = new RouteFooterHolder(rootView);

                break;
            case DEFAULT_TYPE:
                rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_default_header, parent, false);
                holder = new RouteHeaderHolder(rootView);

                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The type is recomputed from the position, so each cast below matches the holder class
        // that onCreateViewHolder builds for the same type.
        int type = getItemViewType(position);

        switch (type) {
            case CONTENT: {
                RouteTimeHolder _holder = (RouteTimeHolder) holder;

                RouteInfo vo = routes.get(position);

                // Null or empty times are shown as an empty string, so a recycled row never keeps
                // the times of the route it showed before.
                String startTime = TextUtils.isEmpty(vo.timeFrom) ? "" : vo.timeFrom;
                String lastTime = TextUtils.isEmpty(vo.timeTo) ? "" : vo.timeTo;

                _holder.startTimeView.setText(startTime);
                _holder.lastTimeView.setText(lastTime);

                break;
            }
            case FOOTER: {
                RouteFooterHolder _holder = (RouteFooterHolder) holder;

                _holder.footerText.setText("");

                break;

            }
            case DEFAULT_TYPE: {
                RouteHeaderHolder _holder = (RouteHeaderHolder) holder;

                // 헤더 여백으로 사용한다.
                _holder.headerText.setText("");
                // GONE rather than INVISIBLE, so the text takes no space and only the header
                // layout itself is drawn.
                _holder.headerText.setVisibility(View.GONE);

                break;
            }
        }
    }

    /**
     * Holds the two time views of a content row. The click handlers look up the entry at the
     * holder's current adapter position.
     */
    public final class RouteTimeHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public final TextView startTimeView;
        public final TextView lastTimeView;

        public final View root;

        public RouteTimeHolder(View view) {
            super(view);

            root = view;

            startTimeView = (TextView) view.findViewById(R.id.tvStartTime);
            lastTimeView = (TextView) view.findViewById(R.id.tvLastTime);
        }

        @Override
        public final void onClick(View view) {
            String name = context.getResources().getResourceName(view.getId());
            // getAdapterPosition reflects list changes made after binding, so the entry is read
            // when the click happens rather than captured at bind time.
            int position = getAdapterPosition();

            // -1 : 위치 없음
            if (position == -1)
                return;

            RouteInfo vo = routes.get(position);

            switch (view.getId()) {

            }
        }

        @Override
        public final boolean onLongClick(View view) {
            String name = context.getResources().getResourceName(view.getId());
            int position = getAdapterPosition();

            // -1 : 위치 없음
            if (position == -1)
                return true;

            RouteInfo vo = routes.get(position);

            switch (view.getId()) {

            }

            // Returning true on every path, including when there is no position, marks each long
            // press as consumed.
            return true;
        }
    }

    /**
     * Header row. Its text view is cleared and hidden on every bind.
     */
    public final class RouteHeaderHolder extends RecyclerView.ViewHolder {

        public final TextView headerText;

        public final View root;

        public RouteHeaderHolder(View view) {
            super(view);

            root = view;

            headerText = (TextView) view.findViewById(R.id.tv01);
            TextView tv02 = (TextView) view.findViewById(R.id.tv02);
        }
    }

    /**
     * Footer row. Its text view is set to an empty string on every bind and stays visible.
     */
    public final class RouteFooterHolder extends RecyclerView.ViewHolder {

        public final TextView footerText;

        public final View root;

        public RouteFooterHolder(View view) {
            super(view);

            root = view;

            footerText = (TextView) view.findViewById(R.id.tv01);
            TextView tv02 = (TextView) view.findViewById(R.id.tv02);

        }
    }
}
