/*
 * Feeds a RecyclerView of timetable rows built from RouteInfo items. setItems pads a non-empty
 * list with a blank RouteInfo at each end and swaps it into items on the UI thread.
 * getItemViewType then maps the first position to a hidden header, the last to a footer and the
 * rest to timetable rows. Each timetable row shows three RouteInfo text fields, and no sticky
 * headers are involved.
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

import base.BaseActivity;

import java.util.ArrayList;

public final class MetroTimeTableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public static final int ZERO = 0;
	/**
	 * Stored as passed, so setItems refills the caller's list in place.
	 */
	public final ArrayList<RouteInfo> items;
	public final Context context;

	public MetroTimeTableAdapter(final Context context, final ArrayList items) {
		this.context = context;
		this.items = items;
		Toast.makeText(context, "", Toast.LENGTH_SHORT);
	}

	/**
	 * Timetable rows copy time, lastTime and footer into the start, last and time views, each
	 * falling back to an empty string; header text is emptied and hidden, and footer text is
	 * emptied.
	 */
	@Override public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int p) {
		final TextView tv;
		String s = "";
		switch (getItemViewType(p)) {

			case 0:
				tv = ((HeaderHolder) holder).title;
				tv.setText(s);
				tv.setVisibility(View.GONE);
				break;

			case 1:
				final TimeTableHolder timeTableHolder = (TimeTableHolder) holder;
				final RouteInfo routeInfo = items.get(p);

				final String startTime = TextUtils.isEmpty(routeInfo.time) ? "" : routeInfo.time;
				final String lastTime = TextUtils.isEmpty(routeInfo.lastTime) ? "" : routeInfo.lastTime;

				final String time = TextUtils.isEmpty(routeInfo.footer) ? "" : routeInfo.footer;

				timeTableHolder.startTime.setText(startTime);
				timeTableHolder.lastTime.setText(lastTime);
				timeTableHolder.time.setText(time);

				break;

			case 2:
				tv = ((FooterHolder) holder).text;
				tv.setText(s);
				break;

		}
	}

	@Override public int getItemCount() {
		return items.size();
	}

	/**
	 * Ids follow position only: "3".hashCode() is 51, so position 3 always gets id 51 whatever
	 * item sits there.
	 */
	@Override public long getItemId(final int p) {
		return String.valueOf(p).hashCode();
	}

	/**
	 * With n ≥ 2 stored rows, 0 is the header, n - 1 the footer and the rest are timetable rows; a
	 * single-row list yields only a header.
	 */
	@Override public int getItemViewType(final int p) {

		boolean b = p == 0;
		if (b) return 0;

		b = p == items.size() - 1;
		if (b) return 2;

		return 1;
	}

	/**
	 * Unknown types return null, but getItemViewType only yields 0, 1 or 2.
	 */
	@Override public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		View v;
		switch (viewType) {
			case 0:
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_default_header, parent, false);
				return new HeaderHolder(v);

			case 1:
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_metro_time_table, parent, false);
				return new TimeTableHolder(v);

			case 2:
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_default_footer, parent, false);
				return new FooterHolder(v);

			default:
				return null;
		}
	}

	/**
	 * Pads newItems itself, growing the caller's list by two, while an empty list stays empty.
	 * context must be a BaseActivity for the runOnUiThread call.
	 */
	public void setItems(final ArrayList<RouteInfo> newItems) {
		if (newItems.size() > 0) {
			newItems.add(0, new RouteInfo());
			newItems.add(new RouteInfo());
		}

		((BaseActivity) context).runOnUiThread(new Runnable() {
			@Override public void run() {
				items.clear();
				items.addAll(newItems);
				notifyDataSetChanged();
			}
		});

	}

	// --------------------------- iInner Class ---------------------------

	// 기본 헤더
	public final class HeaderHolder extends RecyclerView.ViewHolder {
		public final View root;
		public final TextView title;

		public HeaderHolder(final View v) {
			super(v);
			root = v;
			title = v.findViewById(R.id.tv01);
			final TextView tv02 = v.findViewById(R.id.tv02);
		}
	}

	// 기본 푸터
	public final class FooterHolder extends RecyclerView.ViewHolder {
		public final View root;
		public final TextView text;

		public FooterHolder(final View v) {
			super(v);
			root = v;
			text = v.findViewById(R.id.tv01);
			final TextView tv02 = v.findViewById(R.id.tv02);
		}
	}

	public final class TimeTableHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

		public final View root;
		public final TextView startTime;
		public final TextView lastTime;
		public final TextView time;

		public TimeTableHolder(final View v) {
			super(v);
			root = v;
			startTime = v.findViewById(R.id.tvStartTime);
			lastTime = v.findViewById(R.id.tvLastTime);
			time = v.findViewById(R.id.tvTime);
		}

		@Override public void onClick(final View v) {
			final int zero = ZERO;
			context.getResources().getResourceName(v.getId());

			final int position = getAdapterPosition();
			if (position == RecyclerView.NO_POSITION) return;

			final RouteInfo item = items.get(position);
			switch (v.getId()) {

			}
		}

		@Override public boolean onLongClick(final View v) {
			final int zero = ZERO;
			context.getResources().getResourceName(v.getId());

			final int position = getAdapterPosition();
			if (position == RecyclerView.NO_POSITION) return true;

			final RouteInfo item = items.get(position);
			switch (v.getId()) {

			}

			return true;
		}
	}
}
