/*
 * Feeds a RecyclerView of metro route rows and supplies sticky section headers for them. setItems
 * pads a non-empty list with a blank RouteInfo at each end and swaps it into items on the UI
 * thread. getItemViewType then maps the first position to a hidden header row, the last to a
 * footer and the rest to station rows. Station rows turn RouteInfo fields into label text, and
 * tapping a row's head opens MetroRouteReal with that item. Headers are grouped by getHeaderId and
 * show the row's title.
 */
package app.station;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import model.RouteInfo;

import com.bravitra.agplove53.y2014.chuncheonbus.MetroRouteReal;
import com.bravitra.agplove53.y2014.chuncheonbus.MetroStationReal;
import com.bravitra.agplove53.y2014.chuncheonbus.R;

import base.BaseActivity;

import header.StickyHeaderAdapter;

import java.util.ArrayList;

public final class MetroRouteAdapter
		extends RecyclerView.Adapter<RecyclerView.ViewHolder>
		implements StickyHeaderAdapter<RecyclerView.ViewHolder> {

	/** 빌드 시 변하지 않는 상수 값을 가진다. */
	public static final int ZERO = 0;

	// 전역 변수
	public final Context context;
	/**
	 * Kept as passed, not copied, so setItems refills the caller's own list in place.
	 */
	public final ArrayList<RouteInfo> items;

	public MetroRouteAdapter(final Context context, final ArrayList items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Headers are StickyHeaderHolder, a TitleHolder subclass, which is why onBindHeaderViewHolder
	 * can cast the holder to TitleHolder.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(final ViewGroup parent) {
		final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_stick_header, parent, false);
		return new StickyHeaderHolder(v);
	}

	@Override
	public void onBindHeaderViewHolder(final RecyclerView.ViewHolder holder, final int p) {
		final TitleHolder vh = (TitleHolder) holder;
		vh.title.setText(items.get(p).title);
		vh.title.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
	}

	/**
	 * Rows with equal ids share one sticky header. The padded first and last rows get -1.
	 */
	@Override
	public long getHeaderId(final int p) {

		// Example with five stored rows: positions 0 and 4 yield -1, and positions 1 to 3 yield
		// their RouteInfo ids.
		boolean b = p == 0;
		if (!b) { b = p == items.size() - 1; }

		// Any lookup exception is printed and falls through to -1, so that row is treated like a
		// padding row.
		if (!b) try {
			return items.get(p).id;
		} catch (final Exception e) {
			e.printStackTrace();
		}

		return -1;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int p) {
		final TextView tv;
		String value = "";
		switch (getItemViewType(p)) {

			case 0:
				tv = ((HeaderHolder) holder).text;
				tv.setText(value);
				tv.setVisibility(View.GONE);
				break;

			case 1:
				final StationHolder vh = (StationHolder) holder;
				final RouteInfo item = items.get(p);

				// 변수 선언
				final CharSequence routeNumber = TextUtils.isEmpty(item.routeNumber) ? "" : item.routeNumber + " ";
				// Each optional field falls back to an empty string, so a blank or partly filled
				// RouteInfo binds without null text.
				final CharSequence routeType = TextUtils.isEmpty(item.routeType) ? "" : item.routeType;
				// With station A and position B, the two views read "[ A" and " | B" plus the
				// msg_place_before text and " ]"; with no position the second view shows " ] ".
				final CharSequence nextStation = TextUtils.isEmpty(item.currentStation) ? "[ " : "[ " + item.currentStation;
				final CharSequence remainingTime = AppUtils.formatSecondsDuration(item.time);

				CharSequence currentPosition;
				if (TextUtils.isEmpty(item.currentPosition)) {
					currentPosition = " ] ";
				} else {
					currentPosition = " | " + item.currentPosition + context.getResources().getString(R.string.msg_place_before) + " ]";
				}

				final CharSequence name = TextUtils.isEmpty(item.routeDestName) ? "" : item.routeDestName;
				// A present vehicle number becomes, for example, "[ 1234 ] "; routeNumber likewise
				// gains a trailing space only when present.
				final CharSequence vehicle = TextUtils.isEmpty(item.vehicleNumber) ? "" : "[ " + item.vehicleNumber + " ] ";
				final CharSequence station = TextUtils.isEmpty(item.endStation) ? "" : item.endStation;
				final CharSequence lastFlag = String.valueOf(item.id);
				final CharSequence stopFlag = TextUtils.isEmpty(item.title) ? "" : item.title;

				final String door = TextUtils.isEmpty(item.door) ? "" : item.door;

				vh.endStation.setText(station);
				vh.routeDestName.setText(name);
				vh.vehicleNumber.setText(vehicle);
				vh.door.setText(door);

				String lastStation;
				// Codes 0 to 2 start with the station string and codes 3 to 5 with
				// msg_before_metro, each followed by a space and an entry, arrival or start
				// message; any other code, empty included, gives an empty label.
				if ("0".equals(routeType)) {
					lastStation = context.getResources().getString(R.string.station) + " "
							+ context.getResources().getString(R.string.msg_entry);
				} else if ("1".equals(routeType)) {
					lastStation = context.getResources().getString(R.string.station) + " "
							+ context.getResources().getString(R.string.msg_arrval);
				} else if ("2".equals(routeType)) {
					lastStation = context.getResources().getString(R.string.station) + " "
							+ context.getResources().getString(R.string.msg_start);
				} else if ("3".equals(routeType)) {
					lastStation = context.getResources().getString(R.string.msg_before_metro) + " "
							+ context.getResources().getString(R.string.msg_start);
				} else if ("4".equals(routeType)) {
					lastStation = context.getResources().getString(R.string.msg_before_metro) + " "
							+ context.getResources().getString(R.string.msg_entry);
				} else if ("5".equals(routeType)) {
					lastStation = context.getResources().getString(R.string.msg_before_metro) + " "
							+ context.getResources().getString(R.string.msg_arrval);
				} else {
					lastStation = "";
				}

				vh.arrivalTime.setText(remainingTime);
				vh.currentPosition.setText(currentPosition);
				vh.currentStation.setText(nextStation);
				vh.stopFlag.setText(lastStation);
				vh.routeCategory.setText(routeNumber);
				// tvIsLast always receives the empty value, which clears text left from an earlier
				// bind.
				vh.lastFlag.setText(value);

				break;

			case 2:
				tv = ((FooterHolder) holder).text;
				tv.setText(value);
				break;

		}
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
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_metro_station_real, parent, false);
				return new StationHolder(v);
			case 2:
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_default_footer, parent, false);
				return new FooterHolder(v);
			default:
				return null;
		}
	}

	@Override public int getItemCount() {
		return items.size();
	}

	/**
	 * Ids depend on position only: "0".hashCode() is 48, and position 12 gives 49 * 31 + 50 =
	 * 1569.
	 */
	@Override public long getItemId(final int p) {
		return String.valueOf(p).hashCode();
	}

	/**
	 * Position 0 is checked first, so a one-row list is all header with no footer; with n ≥ 2
	 * rows, n - 1 is the footer.
	 */
	@Override public int getItemViewType(final int p) {

		boolean b = p == 0;
		if (b) return 0;

		b = p == items.size() - 1;
		if (b) return 2;

		return 1;
	}

	/**
	 * newItems is padded in place, growing the caller's list by two, while an empty list stays
	 * empty with no header or footer. context must be a BaseActivity for runOnUiThread, where
	 * clearing, refilling and notifyDataSetChanged happen in one task.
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

	// Nested Class
	public static class TitleHolder extends RecyclerView.ViewHolder {

		public final View root;
		public final TextView title;

		// Constructor
		public TitleHolder(final View v) {
			// Static nesting lets StickyHeaderHolder extend this holder without an enclosing
			// adapter instance.
			super(v);
			root = v;
			// title is the tvHeader view that onBindHeaderViewHolder fills.
			title = v.findViewById(R.id.tvHeader);
			final AppCompatImageButton favorite = v.findViewById(R.id.btnFavorite);
			final AppCompatImageButton favoriteBorder = v.findViewById(R.id.btnFavoriteBorder);
		}
	}

	/**
	 * Non-static like the other row holders, so onClick can reach the adapter's context.
	 */
	public final class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public final TextView text;

		// Constructor
		public HeaderHolder(final View v) {
			super(v);

			text = v.findViewById(R.id.tv01);
			final TextView text02 = v.findViewById(R.id.tv02);

			final LinearLayout ll = v.findViewById(R.id.LLHeader);
			ll.setOnClickListener(this);
		}

		@Override public void onClick(final View view) {
			final int zero = ZERO;
			context.getResources().getResourceName(view.getId());
			final int id = view.getId();

		}
	}

	public final class FooterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public final TextView text;

		public FooterHolder(final View v) {
			super(v);
			text = v.findViewById(R.id.tv01);
			final TextView text02 = v.findViewById(R.id.tv02);

			final LinearLayout ll = v.findViewById(R.id.LLFooter);
			ll.setOnClickListener(this);
		}

		@Override
		public void onClick(final View view) {
			final int zero = ZERO;
			context.getResources().getResourceName(view.getId());
			final int id = view.getId();
		}
	}

	/**
	 * Only the RLRealHead area is wired for clicks, through this holder's onClick.
	 */
	public final class StationHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {

		public final View root;
		// 각 항목의 뷰
		public final TextView currentPosition;
		public final TextView currentStation;
		public final TextView endStation;
		public final TextView routeDestName;
		public final TextView vehicleNumber;
		public final TextView arrivalTime;
		public final TextView stopFlag;
		public final TextView lastFlag;
		public final TextView routeCategory;
		public final TextView door;

		// Constructor
		public StationHolder(final View v) {
			super(v);
			root = v;

			final RelativeLayout realHead = v.findViewById(R.id.RLRealHead);

			endStation = v.findViewById(R.id.tvEndStation);
			routeDestName = v.findViewById(R.id.tvRouteDestName);
			vehicleNumber = v.findViewById(R.id.tvVehicleNumber);
			door = v.findViewById(R.id.tvDoor);
			currentPosition = v.findViewById(R.id.tvCurrentPosition);
			currentStation = v.findViewById(R.id.tvCurrentStationName);
			arrivalTime = v.findViewById(R.id.tvCurrentArrivalTime);
			stopFlag = v.findViewById(R.id.tvStopFlag);
			final TextView congestion = v.findViewById(R.id.tvCongestion);
			routeCategory = v.findViewById(R.id.tvRouteCategory);
			lastFlag = v.findViewById(R.id.tvIsLast);

			realHead.setOnClickListener(this);
		}

		@Override public void onClick(final View view) {
			final int zero = ZERO;
			context.getResources().getResourceName(view.getId());
			final int position = getAdapterPosition();
			// NO_POSITION means the holder no longer maps to a row, for example during a pending
			// data change, so the tap is ignored.
			if (position == RecyclerView.NO_POSITION) return;

			final RouteInfo item = items.get(position);
			switch (view.getId()) {

				case R.id.RLRealHead:
					final Intent intent = new Intent(context, MetroRouteReal.class);
					// When launched from MetroStationReal, its station is written into the
					// RouteInfo held in items before the item is sent.
					if (context instanceof MetroStationReal) {
						item.station = ((MetroStationReal) context).station;
					}
					// The cast needs RouteInfo to be Parcelable; the item travels under the "VO"
					// key.
					intent.putExtra("VO", (Parcelable) item);
					// The slide animation call that follows must come after startActivity to take
					// effect, and it needs context to be a BaseActivity.
					context.startActivity(intent);
					((BaseActivity) context).overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
					break;

			}
		}
	}
}
