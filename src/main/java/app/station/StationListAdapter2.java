/*
 * Shows station search results and search-history rows in a RecyclerView with a sticky header.
 * setItems pads a non-empty list with a blank RouteInfo at each end, and getItemViewType maps the
 * first and last positions to a header and a footer row. getHeaderId, onCreateHeaderViewHolder and
 * onBindHeaderViewHolder supply the sticky header, which is titled by whether the row has a
 * regSelectDate. Tapping a station row acts according to listMode and then writes the station to
 * the history table. A long press on a history row offers to delete it. The shared pendingInit
 * flag lets onTouch hide the keyboard once after each new list.
 */
package app.station;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.db.UserDatabase;
import app.util.AppUtils;
import model.RouteInfo;
import com.bravitra.agplove53.y2014.chuncheonbus.ListStationRoute;
import com.bravitra.agplove53.y2014.chuncheonbus.MetroStationReal;
import com.bravitra.agplove53.y2014.chuncheonbus.R;
import com.bravitra.agplove53.y2014.chuncheonbus.StationReal;
import base.BaseActivity;
import header.StickyHeaderAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 정류장 검색 결과 및 검색 기록 목록 어댑터. StickyRecyclerview 용 Header 는 FavoriteHeaderHolder를
 * 상속한 StickyHeaderHolder를 사용한다.
 */

public final class StationListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderAdapter<RecyclerView.ViewHolder> {

	public static final int DEBUG_LEVEL = 0;

	/**
	 * Must be a BaseActivity, because setItems, onClick and onTouch cast it. The popup modes act
	 * only when it is a ListStationRoute.
	 */
	public final Context context;
	/**
	 * Holds the list given to the constructor by reference, so setItems and deletion change the
	 * caller's list too. After setItems, index 0 and the last index are padding rows, not
	 * stations.
	 */
	public final ArrayList<RouteInfo> items;

	private static final int VIEW_TYPE_HEADER = 0;
	private static final int VIEW_TYPE_STATION = 1;
	private static final int VIEW_TYPE_FOOTER = 2;

	/**
	 * Decides what a row tap does in StationHolder.onClick. It is set from the constructor.
	 */
	private static final int MODE_STATION_LIST = 1;
	private static final int MODE_LIST_POPUP = 2;
	private static final int MODE_WIDGET_POPUP = 3;
	
	public int listMode = MODE_STATION_LIST;

	/**
	 * 현재 search list 역할을 하므로 item이 1개 이상이면 header, footer를 추가한다.
	 * 
	 * @param newItems
	 */
	public void setItems(final ArrayList<RouteInfo> newItems) {
		// Re-arms onTouch, so the keyboard is hidden again on the first touch of the new list.
		pendingInit = true;
		// An empty list gets no padding, so getItemCount is 0 and no header or footer row appears.
		// With 3 stations the list grows to 5: a blank header at 0, stations at 1 to 3 and a blank
		// footer at 4. newItems itself is changed here, before it is copied.
		if (newItems.size() > 0) {
			newItems.add(0, new RouteInfo());
			newItems.add(new RouteInfo());
		}
		((BaseActivity) context).runOnUiThread(new Runnable() {
			public void run() {
				items.clear();
				items.addAll(newItems);
				notifyDataSetChanged();
			}
		});
	}

	public StationListAdapter2(Context context,final ArrayList<RouteInfo> items, int listMode) {
		this.context = context;
		this.items = items;
		this.listMode = listMode;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_stick_header, parent, false);
		return new StickyHeaderHolder(view);
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
		// The cast works because onCreateHeaderViewHolder builds a StickyHeaderHolder, which is a
		// subclass.
		FavoriteHeaderHolder header = (FavoriteHeaderHolder)viewholder;
		// A row with an empty regSelectDate gets the search-results title, and any other row gets
		// the search-history title.
		String title = TextUtils.isEmpty(items.get(position).regSelectDate) ? context.getResources().getString(R.string.msg_search_results) : context.getResources().getString(R.string.msg_search_history);
		header.headerText.setText(title);
		int bg = ContextCompat.getColor(context, R.color.white);
		header.headerText.setBackgroundColor(bg);
		// This listener does nothing, so a tap on the button has no effect.
		FavoriteClickListener propertyClickListener = new FavoriteClickListener();
		header.favoriteButton.setOnClickListener(propertyClickListener);
	}

	/** 해당 포지션의 Item에 대해 Header Id 얻기 */
	@Override
	public long getHeaderId(final int position) {
		// The padding rows at position 0 and at the last position get -1.
		long result = -1;
		if (position == 0 || position == items.size() - 1) {
			return result;
		}
		try {
			// The check below calls isEmpty on an empty literal, which is false, so the label
			// stays "0". Every station row therefore parses to header id 0 and shares one sticky
			// header.
			String tempHistroyLabel = "0";
			try {
				if (TextUtils.isEmpty(items.get(position).regSelectDate) && !TextUtils.isEmpty("") && TextUtils.isDigitsOnly("")) {
					tempHistroyLabel = "";
				}
			} catch (Exception ex) {
				String tempStationId = items.get(position).regionCode;
				ex.printStackTrace();
			}

			result = Integer.parseInt(tempHistroyLabel);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Only the three types from getItemViewType reach this switch. Any other value returns
		// null.
		RecyclerView.ViewHolder result = null;
		View view;
		switch (viewType) {
		case VIEW_TYPE_HEADER:
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_default_header, parent, false);
			result = new HeaderHolder(view);
			break;
		case VIEW_TYPE_STATION:
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_station, parent, false);
			result = new StationHolder(view);
			break;
		case VIEW_TYPE_FOOTER:
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_default_footer, parent, false);
			result = new FooterHolder(view);
			break;
		}
		return result;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		final int viewType = getItemViewType(position);
		String stationName, regionCode, regionName, stationQr, stationArea, stationType, stationDate = "";
		RouteInfo itemStation;
		StationHolder stationHolder;
		HeaderHolder headerHolder;
		FooterHolder footerHolder;

		switch (viewType) {
		case VIEW_TYPE_HEADER:
			headerHolder = (HeaderHolder) holder;
			// Padding rows carry no data. Their text is cleared on every bind because holders are
			// recycled.
			headerHolder.messageText.setText("");
			headerHolder.messageText.setVisibility(View.GONE);
			break;
		case VIEW_TYPE_STATION:
			stationHolder = (StationHolder) holder;
			itemStation = items.get(position);
			stationName = TextUtils.isEmpty(itemStation.stationName) ? "" : itemStation.stationName;
			regionCode = TextUtils.isEmpty(itemStation.region) ? "" : itemStation.region;
			// An empty region skips the AppUtils lookup and shows an empty region name.
			regionName = TextUtils.isEmpty(regionCode) ? "" : AppUtils.getRegionName(itemStation.region);
			stationQr = TextUtils.isEmpty(itemStation.stationQr) ? "" : itemStation.stationQr;
			// The leading space separates the area from the text shown before it.
			stationArea = TextUtils.isEmpty(itemStation.stationArea) ? "" : " " + itemStation.stationArea;

			stationHolder.stationName.setText(stationName);
			stationHolder.regionName.setText("[ " + regionName);
			stationHolder.stationArea.setText(stationArea);
			
			stationType = TextUtils.isEmpty(itemStation.stationType) ? "" : itemStation.stationType;
			
			// Region code "000" marks the rows that onClick opens in MetroStationReal. These rows
			// show the route-number label before the QR code and blank the type and area views
			// that were filled above. Other rows show the lane-type name instead. For example,
			// region "000" with QR "123" and no type shows "123 ]".
			boolean isRegionCode = "000".equals(regionCode);
			String temp1;
			String stationTypeMsg;
			if (isRegionCode)
			{
				temp1 = TextUtils.isEmpty(stationType)? "" :" "+AppUtils.getRouteNumberLabel( stationType );
				stationHolder.stationQr.setText(temp1+ stationQr + " ]");
				stationHolder.stationType.setText("");
				stationHolder.stationArea.setText("");
			}else
			{
				stationTypeMsg = TextUtils.isEmpty(stationType)? "" :" "+AppUtils.getLaneTypeName( stationType );
				stationHolder.stationQr.setText(stationQr + " ]");
				stationHolder.stationType.setText(stationTypeMsg);
			}
			
			// Only history rows have a regSelectDate. Search results get an empty date view.
			if (!TextUtils.isEmpty(itemStation.regSelectDate)) {
				stationDate = itemStation.regSelectDate;
				String stationRegDate = itemStation.regDate;
				// Times are reduced to day precision before comparing, so any time earlier today
				// gives 0. A gap of more than 3 days, or a parse failure, keeps the raw
				// regSelectDate.
				try {
					SimpleDateFormat oriFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.KOREA);
					SimpleDateFormat backForamt = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
					String sDate = backForamt.format(oriFormat.parse(stationRegDate));

					long days = AppUtils.daysBetween(sDate, backForamt.format(new Date()));

					// A daysBetween result of 2 shows "2" followed by msg_day_ago. Results outside
					// 0 to 3 match no case.
					switch ((int) days) {
					case 0:
						stationDate = context.getResources().getString(R.string.msg_today);
						break;
					case 1:
						stationDate = context.getResources().getString(R.string.msg_yesterday);
						break;
					case 2:
						stationDate = "2" + context.getResources().getString(R.string.msg_day_ago);
						break;
					case 3:
						stationDate = "3" + context.getResources().getString(R.string.msg_day_ago);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				String stationLog = itemStation.regSelectTime;
				
				// The date and the stored selection time sit on two lines of the same view.
				stationHolder.dateText.setText(stationDate + "\n" + stationLog);
			} else {
				stationHolder.dateText.setText("");
			}
			break;
		case VIEW_TYPE_FOOTER:
			footerHolder = (FooterHolder) holder;
			footerHolder.messageText.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	public int getItemViewType(int position) {
		int result;
		// With a size of 5, position 0 is the header, position 4 is the footer, and positions 1 to
		// 3 are stations.
		result = VIEW_TYPE_STATION;
		if (position == 0) {
			result = VIEW_TYPE_HEADER;
		}else if (position == items.size() - 1) {
			result = VIEW_TYPE_FOOTER;
		}
		return result;
	}

	@Override
	public long getItemId(int i) {
		// The id depends on the position, not on the item. Position 12 hashes "12" to 1569, so an
		// item that moves to another position gets a different id.
		String str = String.valueOf(i);
		return str.hashCode();
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public final class FooterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public final TextView messageText;

		public FooterHolder(View view) {
			super(view);
			LinearLayout layoutText = (LinearLayout) view.findViewById(R.id.LLFooter);
			messageText = (TextView) view.findViewById(R.id.tv01);
			TextView tv02 = (TextView) view.findViewById(R.id.tv02);
		}

		@Override
		public void onClick(View view) {
			String str = context.getResources().getResourceName(view.getId());
			int id = view.getId();
		}
	}

	public final class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public final TextView messageText;

		public HeaderHolder(View view) {
			super(view);
			LinearLayout layoutText = (LinearLayout) view.findViewById(R.id.LLHeader);
			messageText = (TextView) view.findViewById(R.id.tv01);
			TextView tv02 = (TextView) view.findViewById(R.id.tv02);
		}

		@Override
		public void onClick(View view) {
			String str = context.getResources().getResourceName(view.getId());
			int id = view.getId();
		}
	}

	/**
	 * Binds one station row. All click, long-click and touch handling for the row is registered on
	 * its body view.
	 */
	public final class StationHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
			View.OnLongClickListener, View.OnTouchListener {
		public final TextView stationName, regionName, stationQr, stationArea, stationType, dateText;

		public StationHolder(View view) {
			super(view);

			RelativeLayout rlAdapterBody = (RelativeLayout) view.findViewById(R.id.RLBody);
			stationName = (TextView) view.findViewById(R.id.tvStationName);
			TextView stationNameSub = (TextView) view.findViewById(R.id.tvStationNameSub);
			TextView stationInfo = (TextView) view.findViewById(R.id.tvStationInfo);
			regionName = (TextView) view.findViewById(R.id.tvRegion);
			stationQr = (TextView) view.findViewById(R.id.tvStationQr);
			stationArea = (TextView) view.findViewById(R.id.tvStationArea);
			stationType = (TextView) view.findViewById(R.id.tvStationType);

			TextView routeDestName = (TextView) view.findViewById(R.id.tvRouteDestName1);
			dateText = (TextView) view.findViewById(R.id.tvDate);

			// All three listeners go on RLBody, which is the id that onClick and onLongClick
			// check.
			rlAdapterBody.setOnClickListener(this);
			rlAdapterBody.setOnLongClickListener(this);
			rlAdapterBody.setOnTouchListener(this);
		}

		@Override
		public void onClick(View view) {
			String str = context.getResources().getResourceName(view.getId());
			int position = getAdapterPosition();
			// -1 is RecyclerView.NO_POSITION, which is returned while the holder is not bound to a
			// current position.
			if ( position == -1 ) return;
			
			BaseActivity baseActivity;
			RouteInfo mRouteInfo = items.get(position);

			if (view.getId() == R.id.RLBody) {
				if (listMode == MODE_STATION_LIST) {
					String regCode = TextUtils.isEmpty(mRouteInfo.region)?"":mRouteInfo.region;
					// A row without a region opens nothing and is not recorded in history. The
					// popup modes below do not check the region.
					if (TextUtils.isEmpty(regCode)) return;
					Intent intent=null;
					if ("000".equals( regCode ))
					{
						intent = new Intent(context, MetroStationReal.class);
					}else
					{
						intent = new Intent(context, StationReal.class);
					}
					
					// The cast requires RouteInfo to be Parcelable. The started activity receives
					// it under the key "VO".
					intent.putExtra("VO", (Parcelable) mRouteInfo);
					context.startActivity(intent);
					// overridePendingTransition is called after startActivity so that it applies
					// to this transition.
					baseActivity = (BaseActivity) context;
					baseActivity.overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
				}else if (listMode == MODE_LIST_POPUP) 
				{
					if ( context instanceof ListStationRoute)
					{
						ListStationRoute mListPopup = (ListStationRoute) context;
						mListPopup.selectStation(mRouteInfo);
					}
					
				}else if (listMode == MODE_WIDGET_POPUP)
				{
					if ( context instanceof ListStationRoute)
					{
						ListStationRoute listStationRoute = (ListStationRoute) context;
						// The station lists fill region and stationQr; the widgets and their set-up screen read these names.
						mRouteInfo.regionCode = mRouteInfo.typeCode = mRouteInfo.kindCode = mRouteInfo.cityCode = mRouteInfo.providerCode = mRouteInfo.region;
						mRouteInfo.stationCode = mRouteInfo.stationNo = mRouteInfo.stationNote = mRouteInfo.stationNumber = mRouteInfo.stationQr;
						listStationRoute.updateWidget(mRouteInfo, false);
					}
				}
				
				// 선택한 정류장을 검색 기록에 저장한다.
				UserDatabase userDatabase = UserDatabase.getInstance(context);
				// Runs in every mode once the mode's action is done. An empty region or empty ids
				// are stored as "", while other empty text and 0.0 coordinates become null. SQLite
				// sets regdate to the local current time. Only SQLException is caught.
				try {
					String sql = "insert or replace into " + userDatabase.stationHistoryTable
							+ " (  region, stationId, stationIdSub, stationQr, stationName, stationArea, stationType, latX, longY, stationTemp, regdate ) values (?,?,?,?,?,?,?,?,?,?,datetime('now', 'localtime'));";
					Object[] values = new Object[] {
							TextUtils.isEmpty(mRouteInfo.region) ? "" : mRouteInfo.region,
							TextUtils.isEmpty(mRouteInfo.stationId) ? "" : mRouteInfo.stationId,
							TextUtils.isEmpty(mRouteInfo.stationIdSub) ? "" : mRouteInfo.stationIdSub,
							TextUtils.isEmpty(mRouteInfo.stationQr) ? null : mRouteInfo.stationQr,
							TextUtils.isEmpty(mRouteInfo.stationName) ? null : mRouteInfo.stationName,
							TextUtils.isEmpty(mRouteInfo.stationArea) ? null : mRouteInfo.stationArea,
							TextUtils.isEmpty(mRouteInfo.stationType) ? null : mRouteInfo.stationType,
							0.0 == mRouteInfo.latX ? null : String.valueOf(mRouteInfo.latX),
							0.0 == mRouteInfo.longY ? null : String.valueOf(mRouteInfo.longY),
							TextUtils.isEmpty(mRouteInfo.stationTemp) ? null : mRouteInfo.stationTemp };
					userDatabase.database.execSQL(sql, values);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public boolean onLongClick(View view) {
			String str = context.getResources().getResourceName(view.getId());
			final int position = getAdapterPosition();
			// Returning true, even here, consumes the long press so no click follows.
			if ( position == -1 ) return true;
			
			RouteInfo mRouteInfo = items.get(position);

			if (view.getId() == R.id.RLBody) {
				if (listMode == MODE_STATION_LIST) 
				{
					// Only history rows can be deleted. On a search result the long press is
					// consumed and nothing else happens.
					if ( TextUtils.isEmpty(mRouteInfo.regSelectDate) )
						return true;
					
					// The id and the position are captured now, because the dialog's listener runs
					// later.
					final int id = mRouteInfo.id;
					String stationName = mRouteInfo.stationName;
					String stationQr = mRouteInfo.stationQr;

					AlertDialog.Builder builder2 = new AlertDialog.Builder(context);

					String menuTitle = new StringBuilder().append("\n").append(stationName).append(" [").append(stationQr).append("] ").append(context.getString(R.string.msg_del_station_history)).toString();

					builder2.setMessage(menuTitle);
					builder2.setCancelable(false);
					builder2.setPositiveButton(context.getString(R.string.yes),
							new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog,
										int which) {
									UserDatabase userDatabase = UserDatabase.getInstance(context);
									// Deletes the history row by its database id. It then removes
									// the row at the position captured when the long press began
									// and refreshes the whole list.
									userDatabase.database.execSQL("delete from " + userDatabase.stationHistoryTable + " where id ='" + id + "';");
									items.remove( position );
									notifyDataSetChanged();
										
								}
							});
					builder2.setNegativeButton(context.getString(R.string.no),
												new CancelClickListener());
					AlertDialog dialog = builder2.create();
					dialog.show();
					// android.R.id.message can only be found after show() has created the dialog's
					// views.
					TextView messageText = (TextView) dialog.findViewById(android.R.id.message);

					messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				}
			}
			
			return true;
		}

		public final class CancelClickListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Hides the keyboard only on the first touch after construction or after each
			// setItems. Returning false lets the click and long-click handling still run.
			if (pendingInit) {
				AppUtils.hideKeyboard((BaseActivity) context);
				pendingInit = false;
			}
			return false;
		}
	}

	/**
	 * Starts as true, so the first touch after construction also hides the keyboard.
	 */
	public boolean pendingInit = true;

	public final class StickyHeaderHolder extends FavoriteHeaderHolder
	{
		public StickyHeaderHolder(View view) {
			super(view);
		}
	}
	
	public final class FavoriteClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			// do nothing.
		}
		
	}
	
	/**
	 * Base holder for the sticky header. onBindHeaderViewHolder sets headerText and attaches the
	 * no-op listener to favoriteButton, which is the btnFavoriteBorder view.
	 */
	public class FavoriteHeaderHolder extends RecyclerView.ViewHolder
	{

		public final TextView headerText;
		public final View container;
		public final AppCompatImageButton favoriteButton;
		
		public FavoriteHeaderHolder(View view) {
			super(view);
			container = view;
			headerText = (TextView) view.findViewById(R.id.tvHeader);
			AppCompatImageButton btnFavorite = (AppCompatImageButton) view.findViewById(R.id.btnFavorite);
			favoriteButton = (AppCompatImageButton) view.findViewById(R.id.btnFavoriteBorder);
		}
	}
	
		
}
