/*
 * Shows saved bookmarks (routes, stations, or a route at a station) in a RecyclerView, with a
 * header row at position 0 and a footer row at the last position. setItems wraps a non-empty list
 * in two placeholder RouteInfo entries, reads the live-arrival preference, and then swaps the
 * contents into the shared items list on the UI thread. onBindViewHolder fills each row from its
 * RouteInfo. In mode 1 it adds a registration-age label and, for route-at-station bookmarks, a
 * two-bus arrival panel. In mode 1 the row holder opens a detail screen on click and a
 * rename/delete dialog on long click, which writes to UserDatabase. In mode 2 a touch on the swap
 * button starts a drag through DragStartListener, and the ItemTouchAdapter callbacks reorder or
 * remove entries in place.
 */
package app.station;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bravitra.agplove53.y2014.chuncheonbus.MetroRouteReal;
import com.bravitra.agplove53.y2014.chuncheonbus.MetroStationReal;
import com.bravitra.agplove53.y2014.chuncheonbus.R;
import com.bravitra.agplove53.y2014.chuncheonbus.RouteRealMain;
import com.bravitra.agplove53.y2014.chuncheonbus.StationReal;
import com.bravitra.agplove53.y2014.chuncheonbus.StationRealOnlyMain;

import base.BaseActivity;
import app.db.UserDatabase;
import model.RouteInfo;
import touch.DragStartListener;
import touch.ItemTouchAdapter;
import touch.ItemTouchViewHolder;
import app.util.AppUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * Implements ItemTouchAdapter so a drag helper can reorder or remove rows by calling onItemMove
 * and onItemDismiss, which change the shared items list in place.
 */
public final class BookmarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchAdapter {
	
	/**
	 * View types depend only on position, never on the item's content, so the placeholder entries
	 * at both ends are never bound as bookmarks.
	 */
	private static final int VIEW_TYPE_HEADER = 0;
	private static final int VIEW_TYPE_ITEM = 1;
	private static final int VIEW_TYPE_FOOTER = 2;
	
	/**
	 * Must be a BaseActivity at run time, because setItems and the click handler cast it to one.
	 */
	public final Context context;
	/**
	 * Held by reference rather than copied, so setItems, drag moves, dismisses and dialog
	 * deletions all change the caller's list too.
	 */
	public final ArrayList<RouteInfo> items;
	
	/**
	 * Value 1 gives the read-only list with click handling and live arrival info; value 2 gives
	 * the edit layout with drag and remove buttons. Any other value runs neither branch, so rows
	 * keep their inflated defaults.
	 */
	public int mode = 1;
	/**
	 * setItems resets this from the "B_BOOK_MARK_REAL" preference, defaulting to true; it gates
	 * the live arrival panel in mode 1.
	 */
	public boolean bookMarkEnabled = true;
	
	/**
	 * Must be non-null whenever mode is 2, because the swap-button touch handler calls onStartDrag
	 * on it without checking.
	 */
	public DragStartListener listener = null;
	
	public BookmarkAdapter(Context context,  DragStartListener listener, ArrayList<RouteInfo> items, int mode) {
		this.context = context;
		this.items = items;
		this.mode = mode;
		
	
		if (listener != null)this.listener = listener;
	}

	@Override
	public int getItemCount() {
		// The count includes the header and footer placeholders that setItems adds.
		return items.size();
	}
	
	@Override
	public long getItemId(int position) {
		// The id comes from the position's decimal string, not from the bookmark, so it follows
		// the row slot. For example, position 12 gives "12".hashCode() = 31*49+50 = 1569.
		return String.valueOf(position).hashCode();
	} 

	@Override
	public int getItemViewType(int position) {
		// The header check comes first, so a one-element list shows only a header, and a
		// two-element list shows a header at 0 and a footer at 1 with no item rows.
		if (position == 0) return VIEW_TYPE_HEADER;
		else if (position == items.size() - 1) return VIEW_TYPE_FOOTER;
		else return VIEW_TYPE_ITEM;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup _parent, final int viewType) {
		View view;
		
		// Each view type inflates its own layout. The default branch returns null, but
		// getItemViewType only ever yields the three cases above.
		switch (viewType) {
			case VIEW_TYPE_HEADER:
				view = LayoutInflater.from(_parent.getContext()).inflate(R.layout.adapter_default_header, _parent, false);
				return new HeaderViewHolder(view);
			case VIEW_TYPE_ITEM:
				view = LayoutInflater.from(_parent.getContext()).inflate(R.layout.adapter_book_mark, _parent, false);
				return new BookmarkViewHolder(view);
			case VIEW_TYPE_FOOTER:
				view = LayoutInflater.from(_parent.getContext()).inflate(R.layout.adapter_default_footer, _parent, false);
				return new FooterViewHolder(view);
			default:
				return null;
		}
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder _holder, int _pos) {
		final RecyclerView.ViewHolder holder = _holder;
		final int pos = _pos;
		
		// The type is worked out again from the position, which matches the type the holder was
		// created with.
		switch (getItemViewType(pos)) {
			case VIEW_TYPE_HEADER:
				HeaderViewHolder vh1 = (HeaderViewHolder)_holder;
				
				// The header row is blanked and hidden, so it takes no visible space.
				vh1.textView.setText("");
				vh1.textView.setVisibility(View.GONE);
	
				break;
			case VIEW_TYPE_ITEM:
				final BookmarkViewHolder vh = (BookmarkViewHolder)_holder;
				// Item rows need a non-null route, because its fields are read below without a
				// check.
				final RouteInfo vo = items.get(_pos);
				final RouteInfo vo2 = vo.route;
	
				// addRule changes the holder's existing params. Mode 1 pins the title block to the
				// parent top and mode 2 centres it vertically.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)vh.titleLayout.getLayoutParams();
			
				if (mode == 1) {
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				} else if (mode == 2) {
					params.addRule(RelativeLayout.CENTER_VERTICAL);
				}
			
				vh.titleLayout.setLayoutParams(params);
	
				String regionCode = vo.region;
				String regionName = AppUtils.getRegionName(regionCode);
	
				// Each optional part becomes "" when blank, or gets a " / " prefix, so the labels
				// below skip missing parts without stray separators. For example, stationArea "X"
				// gives " / X" and an empty area gives "".
				String stationNumber = (!TextUtils.isEmpty(vo.stationQr) ? vo.stationQr : "");
				String stationId = (!TextUtils.isEmpty(vo.stationName) ? vo.stationName : "");
				String stationNameId = (!TextUtils.isEmpty(vo.stationName) ? " / " + vo.stationName : "");
				String stationArea = (!TextUtils.isEmpty(vo.stationArea) ? " / " + vo.stationArea : "");
				String stationLane = (!TextUtils.isEmpty(vo.laneType) ? " / " + AppUtils.getLaneTypeName(vo.laneType) : "");
	
				String routeNumber = (!TextUtils.isEmpty(vo2.routeNumber) ? vo2.routeNumber : "");
				String routeType = (!TextUtils.isEmpty(vo2.routeType) ? vo2.routeType : "");
				String routeTypeName = (!TextUtils.isEmpty(routeType) ? AppUtils.getBusTypeName(routeType) : "");
				String routeDirection = (!TextUtils.isEmpty(vo2.routeDirection) ? " / " + vo2.routeDirection : "");
	
				vh.viewNameText.setText(vo.viewName);
				
				// saveType picks the label layout: "routeId", "stationId" or "routeId_stationId".
				// Route rows get a type-based name colour; all others get black.
				if ("routeId".equals(vo.saveType)) {
					// The region code "000" gets a bracketed number only. Other regions get region
					// and bus type names. For example, regionName "A", type name "B", number "10"
					// and direction " / D" give "[AB] 10 / D".
					switch (regionCode) {
						case "000" :
							vh.saveKeyText.setText("[" + routeNumber + "]");
							vh.typeColorView.setBackgroundColor(ContextCompat.getColor(context, R.color.brown500));
							break;
						default :
							vh.saveKeyText.setText("[" + regionName + routeTypeName + "] " + routeNumber + routeDirection);
							vh.typeColorView.setBackgroundColor(ContextCompat.getColor(context, R.color.blue));
							break;
					} //end switch
					// Color.parseColor throws IllegalArgumentException if the hex string from
					// getRouteColorHex is not a valid colour.
					vh.viewNameText.setTextColor(Color.parseColor(AppUtils.getRouteColorHex(routeType)));
				} else {
					if ("stationId".equals(vo.saveType)) {
						switch (regionCode) {
							case "000" :
								
								// A blank laneType gives no lane label, so the bracket holds only
								// the station number.
								String laneType = TextUtils.isEmpty(vo.laneType) ? "" : AppUtils.getRouteNumberLabel(vo.laneType);
								
								vh.saveKeyText.setText("[" + laneType + stationNumber + "] " + stationId);
								vh.typeColorView.setBackgroundColor(ContextCompat.getColor(context, R.color.bluegray500));
								break;
							default :
								vh.saveKeyText.setText("[" + regionName + stationNumber + "] " + stationId + stationArea + stationLane);
								vh.typeColorView.setBackgroundColor(ContextCompat.getColor(context, R.color.green500));
								break;
						} //end switch
					} else {
						// Only a "routeId_stationId" row gets new saveKeyText here; any other
						// saveType keeps the text from the view's earlier binding but still gets
						// the orange bar.
						if ("routeId_stationId".equals(vo.saveType)) {
							vh.saveKeyText.setText("[" + regionName + stationNumber + "] " + routeNumber + stationNameId + stationArea + stationLane);
						}
						vh.typeColorView.setBackgroundColor(ContextCompat.getColor(context, R.color.orange500));
					}
					vh.viewNameText.setTextColor(ContextCompat.getColor(context, R.color.black));
				}
		
				// Mode 1 shows how long ago the bookmark was registered, and under the same
				// conditions the live arrival panel.
				if (mode == 1) {
					
					String time = vo.regSelectDate;
					
					String date = vo.regDate;
					
					try {
						
						// Both dates are formatted again as yyyyMMdd before they are compared, so
						// only calendar days count. A regDate on the previous calendar day gives 1
						// and msg_yesterday, even if less than 24 hours have passed.
						DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.KOREA);
						DateFormat df2 = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);

						Date currentTime = new Date();
						Date cDate = df.parse(date);

						String startDate = df2.format(cDate);
						String endDate = df2.format(currentTime);
						
						long diffDays = AppUtils.daysBetween(startDate, endDate);
						
						// Only day offsets 0 to 3 replace the label. Any other difference keeps
						// vo.regSelectDate.
						switch ((int) diffDays) {
							case 0:
								time = context.getResources().getString(R.string.msg_today);
								break;
							case 1:
								time = context.getResources().getString(R.string.msg_yesterday);
								break;
							case 2:
								// Days 2 and 3 put the number before msg_day_ago. For example,
								// diffDays 2 gives "2" followed by that string.
								time = (int) diffDays + context.getResources().getString(R.string.msg_day_ago);
								break;
							case 3:
								time = (int) diffDays + context.getResources().getString(R.string.msg_day_ago);
								break;
						}
			
					} catch (Exception e) {
					}
					
					vh.dateText.setTag(_pos);

					// The day label goes on the first line and regSelectTime on the second. If
					// regDate is null or fails to parse, the catch leaves regSelectDate as the
					// first line.
					vh.dateText.setText(time + "\n" + vo.regSelectTime);
					
					// The live panel appears only for route-at-station bookmarks while the
					// preference is on. The else branch hides every panel view, because a recycled
					// holder may have shown them before.
					if (bookMarkEnabled && "routeId_stationId".equals(vo.saveType)) {
						vh.realLayout.setVisibility(View.VISIBLE);
						vh.realHead1Layout.setVisibility(View.VISIBLE);
						vh.realDivider.setVisibility(View.VISIBLE);
						vh.message1Text.setVisibility(View.VISIBLE);
						vh.message2Text.setVisibility(View.VISIBLE);
						
						// Index 0 holds the first approaching bus's status line and index 1 the
						// second's. Every branch below sets both.
						String[] currentStatusMsg = new String[]{"", ""};
						
						// All panel strings start empty, so loading and error states clear text
						// left by a recycled row.
						String viewRealMessage1 = "";
						String viewRealMessage2 = "";
						String viewRealRouteCategory1 = "";
						String viewRealRouteCategory2 = "";
						String viewRealCongestion1 = "";
						String viewRealCongestion2 = "";
						String viewRealRemainSeatCnt1 = "";
						String viewRealRemainSeatCnt2 = "";
						String viewRealCurrentArrivalTime1 = "";
						String viewRealCurrentArrivalTime2 = "";
						String viewRealCurrentPosition1 = "";
						String viewRealCurrentPosition2 = "";
						String viewRealCurrentStationName1 = "";
						String viewRealCurrentStationName2 = "";
						String viewRealIsLast1 = "";
						String viewRealIsLast2 = "";
	
						// Live fields are read only when status is "BOOKMARK_OK". A null
						// arrivalInfo then shows the no-info message for both buses and hides the
						// second row.
						if ("BOOKMARK_OK".equals(vo.status)) {
							RouteInfo vo3 = vo.arrivalInfo;
		
							if (vo3 == null) {
								currentStatusMsg[0] = currentStatusMsg[1] = context.getResources().getString(R.string.msg_arrive_no_info);
								
								vh.currentStatus1Text.setTextColor(ContextCompat.getColor(context, R.color.textGray));
								vh.currentStatus2Text.setTextColor(ContextCompat.getColor(context, R.color.textGray));
								vh.realHead2Layout.setVisibility(View.GONE);
								vh.realDivider2.setVisibility(View.GONE);
							} else {
								// Each bus status is handled the same way: blank or "EMPTY" means
								// no info; "START", "TURN" and "END" give a message plus a
								// bracketed station; any other value counts as a running bus with
								// a position and an arrival time.
								String firstStatus = (!TextUtils.isEmpty(vo3.busState) ? vo3.busState : "");
								String secondStatus = (!TextUtils.isEmpty(vo3.secondStatus) ? vo3.secondStatus : "");
								String currentStationName1 = "";
								String currentStationName2 = "";
								String compareStationName1 = "";
								String compareStationName2 = "";
								String currentPosition1 = "";
								String currentPosition2 = "";
								String currentArrivalTime1 = "";
								String currentArrivalTime2 = "";
								String congestion1 = "";
								String congestion2 = "";
			
								if (TextUtils.isEmpty(firstStatus) || "EMPTY".equals(firstStatus)) {
									currentStatusMsg[0] = context.getResources().getString(R.string.msg_arrive_no_info);
								} else {
									if ("START".equals(firstStatus)) {
										String startPlace = (!TextUtils.isEmpty(vo3.firstPlace) ? "[ " + vo3.firstPlace + " ] " : "");
										currentStatusMsg[0] = context.getResources().getString(R.string.msg_route_start_stand_by, startPlace);
                        	
										String temp = vo3.firstStation;
										if (!TextUtils.isEmpty(temp)) compareStationName1 = "[ " + temp + " ]";
                        	
									} else if ("TURN".equals(firstStatus)) {
										currentStatusMsg[0] = context.getResources().getString(R.string.msg_route_turn_waiting, !TextUtils.isEmpty(vo3.firstPlace) ? "[ " + vo3.firstPlace + " ] " : "");
										String temp = vo3.firstStation;
										if (!TextUtils.isEmpty(temp)) compareStationName1 = "[ " + temp + " ]";
                        	
									} else if ("END".equals(firstStatus)) {
										currentStatusMsg[0] = context.getResources().getString(R.string.msg_route_end);
										String temp = vo3.firstStation;
										if (!TextUtils.isEmpty(temp)) compareStationName1 = "[ " + temp + " ]";
                        	
									} else {
										// The position text always opens with " [ " and the
										// station text always ends with " ]". For example,
										// firstPlace "P" and leftStations "3" give " [ 3" +
										// msg_place_before + " | " and "P ]".
										currentStationName1 = (TextUtils.isEmpty(vo3.firstPlace) ? " ]" : vo3.firstPlace + " ]");
										// The " | " separator appears only when both the place and
										// the stop count are present.
										String vertexString = (!TextUtils.isEmpty(vo3.firstPlace) && !TextUtils.isEmpty(vo3.leftStations) ? " | " : "");
										currentPosition1 = " [ " + (TextUtils.isEmpty(vo3.leftStations) ? "" : vo3.leftStations + context.getResources().getString(R.string.msg_place_before) + vertexString);
										
										// A switch on a null String throws NullPointerException,
										// so vo3.regionCode must be set for a running bus. "001"
										// formats seconds as a duration, "003" uses the value as
										// given, and the rest add msg_minute.
										switch (vo3.regionCode) {
											case "001" :
												currentArrivalTime1 = AppUtils.formatSecondsDuration(vo3.arrivalTime);
												break;
											case "002" :
												currentArrivalTime1 = vo3.arrivalTime + context.getResources().getString(R.string.msg_minute);
												break;
											case "003" :
												currentArrivalTime1 = vo3.arrivalTime;
												break;
											default :
												currentArrivalTime1 = vo3.arrivalTime + context.getResources().getString(R.string.msg_minute);
												break;
										}
									}
								}
			
								if (TextUtils.isEmpty(secondStatus) || "EMPTY".equals(secondStatus)) {
									currentStatusMsg[1] = context.getResources().getString(R.string.msg_arrive_no_info);
			
								} else {
									if ("START".equals(secondStatus)) {
										String startPlace = (!TextUtils.isEmpty(vo3.secondPlace) ? "[ " + vo3.secondPlace + " ] " : "");
										currentStatusMsg[1] = context.getResources().getString(R.string.msg_route_start_stand_by, startPlace);
                            
										String temp = vo3.secondStation;
										if (!TextUtils.isEmpty(temp)) compareStationName2 = "[ " + temp + " ]";
									} else if ("TURN".equals(secondStatus)) {
										currentStatusMsg[1] = context.getResources().getString(R.string.msg_route_turn_waiting, !TextUtils.isEmpty(vo3.secondPlace) ? "[ " + vo3.secondPlace + " ] " : "");
                            
										String temp = vo3.secondStation;
										if (!TextUtils.isEmpty(temp)) compareStationName2 = "[ " + temp + " ]";
									} else if ("END".equals(secondStatus)) {
										currentStatusMsg[1] = context.getResources().getString(R.string.msg_route_end);
										String temp = vo3.secondStation;
										if (!TextUtils.isEmpty(temp)) compareStationName2 = "[ " + temp + " ]";
									} else {
										String temp = vo3.secondPlace;
										// The second bus uses secondPlace for the station text and
										// secondNextPlace for the stop count before it, unlike the
										// first bus, which uses leftStations.
										currentStationName2 = (TextUtils.isEmpty(temp) ? " ]" : temp + " ]");
                            
										String vertexString = (!TextUtils.isEmpty(temp) && !TextUtils.isEmpty(vo3.secondNextPlace) ? " | " : "");
                            
										currentPosition2 = " [ ";
										if (!TextUtils.isEmpty(vo3.secondNextPlace)) currentPosition2 += (vo3.secondNextPlace + context.getResources().getString(R.string.msg_place_before) + vertexString);
                            
										switch (vo3.regionCode) {
											case "001" :
												currentArrivalTime2 = AppUtils.formatSecondsDuration(vo3.secondArrivalSec);
												break;
											case "002" :
												currentArrivalTime2 = vo3.secondArrivalSec + context.getResources().getString(R.string.msg_minute);
												break;
											case "003" :
												currentArrivalTime2 = vo3.secondArrivalSec;
												break;
											default :
												currentArrivalTime2 = vo3.secondArrivalSec + context.getResources().getString(R.string.msg_minute);
												break;
										}
									}
								}
					
								// Last-run and low-floor labels appear only when the flag is
								// exactly "1"; any other value, including null, gives "".
								String isLast1;
								if ("1".equals(vo3.firstLastRoute)) isLast1 = "[ " + context.getResources().getString(R.string.msg_last_route) + " ] ";
								else isLast1 = "";
					
								String isLast2;
								if ("1".equals(vo3.secondLastRoute)) isLast2 = "[ " + context.getResources().getString(R.string.msg_last_route) + " ] ";
								else isLast2 = "";
					
								String category1;
								if ("1".equals(vo3.firstLowFloor)) category1 = "[ " + context.getResources().getString(R.string.msg_low_floor) + " ] ";
								else category1 = "";
					
								String category2;
								if ("1".equals(vo3.secondLowFloor)) category2 = "[ " + context.getResources().getString(R.string.msg_low_floor) + " ] ";
								else category2 = "";
					
								String remainSeatCnt1;
								// Seats show only when the value is present, not "-1", and an
								// arrival time was computed. So START, TURN, END and blank
								// statuses never show a seat count, since their arrival time stays
								// "".
								if (TextUtils.isEmpty(vo3.firstRemain) || vo3.firstRemain.equals("-1") || TextUtils.isEmpty(currentArrivalTime1)) {
									remainSeatCnt1 = "";
								} else {
									remainSeatCnt1 = "[ " + vo3.firstRemain + AppUtils.getSeatStatusText(context, vo3.regionCode) + " ] ";
								}
					
								String remainSeatCnt2;
								if (TextUtils.isEmpty(vo3.secondRemain) || vo3.secondRemain.equals("-1") || TextUtils.isEmpty(currentArrivalTime2)) {
									remainSeatCnt2 = "";
								} else {
									remainSeatCnt2 = "[ " + vo3.secondRemain + AppUtils.getSeatStatusText(context, vo3.regionCode) + " ] ";
								}
					
								// Congestion follows the same arrival-time rule and also skips
								// "0". If getCongestionText returns empty, no label is shown.
								if (TextUtils.isEmpty(vo3.firstCongestion) || vo3.firstCongestion.equals("0") || vo3.firstCongestion.equals("-1") || TextUtils.isEmpty(currentArrivalTime1)) {
									congestion1 = "";
								} else {
									String congestion = AppUtils.getCongestionText(vo3.regionCode, vo3.firstCongestion);
									congestion1 = (!TextUtils.isEmpty(congestion) ? "[ " + congestion + " ] " : "");
								}
					
								if (TextUtils.isEmpty(vo3.secondCongestion) || vo3.secondCongestion.equals("0") || vo3.secondCongestion.equals("-1") || TextUtils.isEmpty(currentArrivalTime2)) {
									congestion2 = "";
								} else {
									String congestion = AppUtils.getCongestionText(vo3.regionCode, vo3.secondCongestion);
									congestion2 = (!TextUtils.isEmpty(congestion) ? "[ " + congestion + " ] " : "");
								}
					
								// Only the exact status "OK" gets black text. A running bus with
								// any other unrecognised status is laid out the same way but shown
								// in grey.
								vh.currentStatus1Text.setTextColor(ContextCompat.getColor(context, "OK".equals(firstStatus) ? R.color.black : R.color.textGray));
								vh.currentStatus2Text.setTextColor(ContextCompat.getColor(context, "OK".equals(secondStatus) ? R.color.black : R.color.textGray));
					
								int visibility;
								// Second-row visibility depends on the bookmark's region, not on
								// vo3.regionCode, and this switch needs vo.region to be non-null.
								// For "001", statuses "END" and "END" hide it, while "END" and ""
								// differ and show it. "002" hides it only when both statuses are
								// blank.
								switch (vo.region) {
									case "001":
										if ("OK".equals(firstStatus) || !firstStatus.equals(secondStatus)) visibility = View.VISIBLE;
										else visibility = View.GONE;
										break;
									case "002":
										if (TextUtils.isEmpty(firstStatus) && TextUtils.isEmpty(secondStatus)) visibility = View.GONE;
										else visibility = View.VISIBLE;
										break;
									case "003":
										visibility = View.GONE;
										break;
									default :
										visibility = View.GONE;
										break;
								}
					
								vh.realHead2Layout.setVisibility(visibility);
								vh.realDivider2.setVisibility(visibility);
	    				
								// The message lines carry the bracketed station only for START,
								// TURN and END. For a running bus they are cleared.
								viewRealMessage1 = compareStationName1;
								viewRealMessage2 = compareStationName2;
                    
								viewRealRouteCategory1 = category1;
								viewRealRouteCategory2 = category2;
								viewRealCurrentArrivalTime1 = currentArrivalTime1;
								viewRealCurrentArrivalTime2 = currentArrivalTime2;
								viewRealCurrentPosition1 = currentPosition1;
								viewRealCurrentPosition2 = currentPosition2;
								viewRealCurrentStationName1 = currentStationName1;
								viewRealCurrentStationName2 = currentStationName2;
								viewRealIsLast1 = isLast1;
								viewRealIsLast2 = isLast2;
								viewRealRemainSeatCnt1 = remainSeatCnt1;
								viewRealRemainSeatCnt2 = remainSeatCnt2;
								viewRealCongestion1 = congestion1;
								viewRealCongestion2 = congestion2;
							}
                    
						} else {
                    
							// A status other than "BOOKMARK_OK" puts the same text on both lines:
							// a loading message for "BOOKMARK_FIRST", vo.errorMessage for the two
							// error statuses, and otherwise no info.
							if ("BOOKMARK_FIRST".equals(vo.status)) currentStatusMsg[0] = currentStatusMsg[1] = context.getResources().getString(R.string.msg_dataing);
							else if ("BOOKMARK_ERROR_HTTP".equals(vo.status) || "BOOKMARK_ERROR".equals(vo.status)) currentStatusMsg[0] = currentStatusMsg[1] = vo.errorMessage;
							else currentStatusMsg[0] = currentStatusMsg[1] = context.getResources().getString(R.string.msg_arrive_no_info);
                    
							vh.currentStatus1Text.setTextColor(ContextCompat.getColor(context, R.color.textGray));
							vh.currentStatus2Text.setTextColor(ContextCompat.getColor(context, R.color.textGray));
                    
							int visibility;
							// While the first load is pending, regions "001" and "002" keep the
							// second row visible; every other case hides it.
							if ("BOOKMARK_FIRST".equals(vo.status)) {
                        
								switch (vo.region) {
									case "001":
									case "002":
										visibility = View.VISIBLE;
										break;
									case "003":
									default :
										visibility = View.GONE;
										break;
								}
							} else visibility = View.GONE;
                    
							vh.realHead2Layout.setVisibility(visibility);
							vh.realDivider2.setVisibility(visibility);
						}
	
						vh.currentStatus1Text.setText(currentStatusMsg[0]);
						vh.message1Text.setText(viewRealMessage1);
						vh.routeCategory1Text.setText(viewRealRouteCategory1);
						vh.congestion1Text.setText(viewRealCongestion1);
						vh.remainSeat1Text.setText(viewRealRemainSeatCnt1);
						vh.currentArrivalTime1Text.setText(viewRealCurrentArrivalTime1);
						vh.currentPosition1Text.setText(viewRealCurrentPosition1);
						vh.currentStationName1Text.setText(viewRealCurrentStationName1);
						// Stop flag, destination and vehicle number are always cleared in this
						// adapter, which leaves those views blank.
						vh.stopFlag1Text.setText("");
						vh.isLast1Text.setText(viewRealIsLast1);
						vh.routeDestName1Text.setText("");
						vh.vehicleNumber1Text.setText("");
	
						vh.currentStatus2Text.setText(currentStatusMsg[1]);
						vh.message2Text.setText(viewRealMessage2);
						vh.routeCategory2Text.setText(viewRealRouteCategory2);
						vh.congestion2Text.setText(viewRealCongestion2);
						vh.remainSeatCount2Text.setText(viewRealRemainSeatCnt2);
						vh.currentArrivalTime2Text.setText(viewRealCurrentArrivalTime2);
						vh.currentPosition2Text.setText(viewRealCurrentPosition2);
						vh.currentStationName2Text.setText(viewRealCurrentStationName2);
						vh.stopFlag2Text.setText("");
						vh.isLast2Text.setText(viewRealIsLast2);
						vh.routeDestName2Text.setText("");
						vh.vehicleNumber2Text.setText("");
					} else {
						vh.realLayout.setVisibility(View.GONE);
						vh.realHead1Layout.setVisibility(View.GONE);
						vh.realDivider.setVisibility(View.GONE);
						vh.message1Text.setVisibility(View.GONE);
						vh.realHead2Layout.setVisibility(View.GONE);
						vh.realDivider2.setVisibility(View.GONE);
						vh.message2Text.setVisibility(View.GONE);
					}
            	
				} else if (mode == 2) {
					// Mode 2 never shows the live panel, whatever the preference says.
					vh.realLayout.setVisibility(View.GONE);
					vh.realHead1Layout.setVisibility(View.GONE);
					vh.realDivider.setVisibility(View.GONE);
					vh.message1Text.setVisibility(View.GONE);
					vh.realHead2Layout.setVisibility(View.GONE);
					vh.realDivider2.setVisibility(View.GONE);
					vh.message2Text.setVisibility(View.GONE);
					
					// A new listener is built on each bind and captures this holder. Returning
					// false lets the button go on with its own touch handling after the drag
					// starts on ACTION_DOWN.
					View.OnTouchListener mTouchListener = new View.OnTouchListener() {
						@Override
						public boolean onTouch(View view, MotionEvent event) {
							
							int action = event.getAction();
							
							switch (view.getId()) {
								case R.id.ibSwap :
									if (action == MotionEvent.ACTION_DOWN) {
										listener.onStartDrag(holder);
									}
									
									break;
								default :
									break;
							}
							
							return false;
						}
					};
					
					vh.swapButton.setOnTouchListener(mTouchListener);
				}
				break;
			case VIEW_TYPE_FOOTER:
				FooterViewHolder vh2 = (FooterViewHolder)_holder;
				
				// The footer's text is cleared on every bind.
				vh2.textView.setText("");
				break;
		}
	}
	
	
	/**
	 * An inner class, so each holder reads the adapter's mode, items and context. The mode is read
	 * only once, when the holder is built.
	 */
	public final class BookmarkViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder, View.OnClickListener, View.OnLongClickListener {
		
		public final View rootView;
		public final View realDivider;
		public final View realDivider2;
		public final View typeColorView;
		
		public final TextView viewNameText;
		public final TextView saveKeyText;
		public final TextView dateText;
		public final TextView currentStatus1Text;
		public final TextView message1Text;
		public final TextView routeCategory1Text;
		public final TextView congestion1Text;
		public final TextView remainSeat1Text;
		public final TextView currentArrivalTime1Text;
		public final TextView currentPosition1Text;
		public final TextView currentStationName1Text;
		public final TextView stopFlag1Text;
		public final TextView isLast1Text;
		public final TextView routeDestName1Text;
		public final TextView vehicleNumber1Text;
		public final TextView currentStatus2Text;
		public final TextView message2Text;
		public final TextView routeCategory2Text;
		public final TextView congestion2Text;
		public final TextView remainSeatCount2Text;
		public final TextView currentArrivalTime2Text;
		public final TextView currentPosition2Text;
		public final TextView currentStationName2Text;
		public final TextView stopFlag2Text;
		public final TextView isLast2Text;
		public final TextView routeDestName2Text;
		public final TextView vehicleNumber2Text;
		
		public final AppCompatImageButton swapButton;
		
		public final LinearLayout realLayout;
		public final LinearLayout realHead1Layout;
		public final LinearLayout realHead2Layout;
		
		public final LinearLayout titleLayout;
		

		@Override
		public void onClick(View _view) {
			final View v = _view;
			context.getResources().getResourceName(v.getId());

			// A click that arrives while the row is being removed or rebound has no adapter
			// position and is ignored.
			int itemPos = getAdapterPosition();
			if (itemPos == RecyclerView.NO_POSITION) return;
			final int pos = itemPos;
			// The adapter position indexes items directly, because the header placeholder is
			// itself element 0.
			final RouteInfo vo = items.get(pos);
			final RouteInfo vo2 = vo.route;


			switch (v.getId()) {
				case R.id.RLMain :
					// Route bookmarks pass the nested route object to the next screen, and station
					// bookmarks pass the bookmark itself. Region "000" picks the Metro screens in
					// both cases. The cast requires RouteInfo to be Parcelable.
					if ("routeId".equals(vo.saveType)) {
						
						Intent intent;
						
						if ("000".equals(vo.region)) intent = new Intent(context, MetroRouteReal.class);
						else intent = new Intent(context, RouteRealMain.class);
                                                                                
						intent.putExtra("VO", (Parcelable) vo2);
						context.startActivity(intent);
					} else if ("stationId".equals(vo.saveType)) {
						
						Intent intent;
						
						if ("000".equals(vo.region)) intent = new Intent(context, MetroStationReal.class);
						else intent = new Intent(context, StationReal.class);
                                                                                
						intent.putExtra("VO", (Parcelable) vo);
						context.startActivity(intent);
					} else if ("routeId_stationId".equals(vo.saveType)) {
						
						// memo is cleared on the shared item before it is sent, so the in-memory
						// bookmark also loses its memo.
						Intent intent = new Intent(context, StationRealOnlyMain.class);
						vo.memo = "";
						intent.putExtra("VO", (Parcelable) vo);
						context.startActivity(intent);
					} else return;
					
					((BaseActivity) context).overridePendingTransition(R.anim.a_1_right_in,  R.anim.a_2_back_out);
                    
					break;
				default :
					break;
			}
		}

		@Override
		public boolean onLongClick(View _view) {
			final View v = _view;
			context.getResources().getResourceName(v.getId());
			
			int itemPos = getAdapterPosition();
			// The long click is consumed even when there is no valid position, so no plain click
			// follows.
			if (itemPos == RecyclerView.NO_POSITION) return true;
            
			final int pos = itemPos;
			final RouteInfo vo = items.get(pos);
			
			
			switch (v.getId()) {
				case R.id.RLMain :
					// The id, name and position are captured now and used later by both dialog
					// buttons.
					final int _id = vo.id; //북마크일련번호
					final String viewName = vo.viewName;
					
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage(context.getString(R.string.msg_bookmark_insert));
                	
					// Set up the input
					final EditText nameEditText = new EditText(context);
					// The field starts with the current name as both text and hint. That lets the
					// save handler fall back to the old name if the user clears the field.
					nameEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					nameEditText.setText(viewName);
					nameEditText.setHint(viewName);
					nameEditText.setTextColor(ContextCompat.getColor(context, R.color.pink));
					nameEditText.setHintTextColor(ContextCompat.getColor(context, R.color.gray));
					
					builder.setView(nameEditText);
                	
					builder.setPositiveButton(context.getString(R.string.msg_insert), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String newViewName = nameEditText.getText().toString();
							
							// A cleared field saves the hint, so clearing the text keeps the
							// existing name.
							if (TextUtils.isEmpty(newViewName)) newViewName = nameEditText.getHint().toString();
							
							UserDatabase mDataBase = UserDatabase.getInstance(context);
							String region = vo.region;
							// Bound arguments fill the name, region and id. The built string is
							// "update <table> set  viewName = ?, regDate = datetime('now',
							// 'localtime') where region= ? and id= ?", so renaming also refreshes
							// regDate to local now.
							StringBuilder sql = new StringBuilder("update ");
							sql.append(mDataBase.bookmarkTable);
							sql.append(" set  viewName = ?");
							sql.append(", regDate = datetime('now', 'localtime') where region= ?");
							sql.append(" and id= ?");
							// 빈 이름은 null 로 저장한다
							Object[] bindArgs = new Object[]{
									TextUtils.isEmpty(newViewName) ? null : newViewName,
									region,
									String.valueOf(_id)
							};
							mDataBase.database.execSQL(sql.toString(), bindArgs);
							// The in-memory copy at the captured position is updated to match,
							// then every row is bound again.
							items.get(pos).viewName = newViewName;
							BookmarkAdapter.this.notifyDataSetChanged();
						}
					});
						
					builder.setNeutralButton(context.getString(R.string.msg_remove), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							
							UserDatabase mDataBase = UserDatabase.getInstance(context);
							// Deletion matches on id alone, written into the SQL as a quoted
							// literal. For example, id 7 gives "where id= '7'".
							String sql = "delete from " + mDataBase.bookmarkTable + " where id= '" + _id + "'";
							mDataBase.database.execSQL(sql);
							// The entry at the captured position is removed, then every row is
							// bound again.
							items.remove(pos);
							BookmarkAdapter.this.notifyDataSetChanged();
						}
					});

					builder.setNegativeButton(context.getString(R.string.cancel), new CancelDialogListener());



					AlertDialog dialog = builder.create();

					// Clearing both window flags lets the dialog take focus and input, so the
					// visible soft-keyboard state can open the keyboard for the field.
					dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

					dialog.show();

					// The message view is looked up after show(), once the dialog layout is in
					// place; its text size is then set to match the field.
					TextView textView = (TextView) dialog.findViewById(android.R.id.message);
					textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

					break;
				default :

					break;
			}
			
			return true;
		}
		
		public BookmarkViewHolder(View _view) {
			super(_view);


			
			rootView = _view;

			// Remove and swap buttons are shown only in mode 2, and click listeners are attached
			// only in mode 1, so taps on a mode-2 row do nothing here.
			AppCompatImageButton removeButton = (AppCompatImageButton)_view.findViewById(R.id.ibRemove);
			
			RelativeLayout mainLayout = (RelativeLayout)_view.findViewById(R.id.RLMain);
			typeColorView = (View)_view.findViewById(R.id.vTypeColor);
			
			
			RelativeLayout bodyLayout = (RelativeLayout)_view.findViewById(R.id.RLBody);
			titleLayout = (LinearLayout)_view.findViewById(R.id.LLTitle);
			viewNameText = (TextView)_view.findViewById(R.id.tvViewName);
			saveKeyText = (TextView)_view.findViewById(R.id.tvSaveKey);
			dateText = (TextView)_view.findViewById(R.id.tvDate);
			swapButton = (AppCompatImageButton)_view.findViewById(R.id.ibSwap);
			
			if (mode == 1) {
				swapButton.setVisibility(View.GONE);
				removeButton.setVisibility(View.GONE);
				
				mainLayout.setOnClickListener(this);
	            mainLayout.setOnLongClickListener(this);
			} else if (mode == 2) {
				swapButton.setVisibility(View.VISIBLE);
				removeButton.setVisibility(View.VISIBLE);
			}
			
			realLayout = (LinearLayout)_view.findViewById(R.id.LLReal);

			realDivider = (View)_view.findViewById(R.id.viewReal1);

			realHead1Layout = (LinearLayout)_view.findViewById(R.id.LLRealHead1);
			currentStatus1Text = (TextView)_view.findViewById(R.id.tvCurrentStatus1);
			message1Text = (TextView)_view.findViewById(R.id.tvMessage1);
			routeCategory1Text = (TextView)_view.findViewById(R.id.tvRouteCategory1);
			congestion1Text = (TextView)_view.findViewById(R.id.tvCongestion1);
			remainSeat1Text = (TextView)_view.findViewById(R.id.tvRemainSeatCnt1);
			currentArrivalTime1Text = (TextView)_view.findViewById(R.id.tvCurrentArrivalTime1);
			currentPosition1Text = (TextView)_view.findViewById(R.id.tvCurrentPosition1);
			currentStationName1Text = (TextView)_view.findViewById(R.id.tvCurrentStationName1);
			stopFlag1Text = (TextView)_view.findViewById(R.id.tvStopFlag1);
			isLast1Text = (TextView)_view.findViewById(R.id.tvIsLast1);
			routeDestName1Text = (TextView)_view.findViewById(R.id.tvRouteDestName1);
			vehicleNumber1Text = (TextView)_view.findViewById(R.id.tvVehicleNumber1);

			realDivider2 = (View)_view.findViewById(R.id.viewReal2);

			realHead2Layout = (LinearLayout)_view.findViewById(R.id.LLRealHead2);
			currentStatus2Text = (TextView)_view.findViewById(R.id.tvCurrentStatus2);
			message2Text = (TextView)_view.findViewById(R.id.tvMessage2);
			routeCategory2Text = (TextView)_view.findViewById(R.id.tvRouteCategory2);
			congestion2Text = (TextView)_view.findViewById(R.id.tvCongestion2);
			remainSeatCount2Text = (TextView)_view.findViewById(R.id.tvRemainSeatCnt2);
			currentArrivalTime2Text = (TextView)_view.findViewById(R.id.tvCurrentArrivalTime2);
			currentPosition2Text = (TextView)_view.findViewById(R.id.tvCurrentPosition2);
			currentStationName2Text = (TextView)_view.findViewById(R.id.tvCurrentStationName2);
			stopFlag2Text = (TextView)_view.findViewById(R.id.tvStopFlag2);
			isLast2Text = (TextView)_view.findViewById(R.id.tvIsLast2);
			routeDestName2Text = (TextView)_view.findViewById(R.id.tvRouteDestName2);
			vehicleNumber2Text = (TextView)_view.findViewById(R.id.tvVehicleNumber2);
		}
		
		/**
		 * Both drag-state callbacks are empty, so a row gets no visual change while it is picked
		 * up or released.
		 */
		@Override
		public void onItemSelected() {
		}
		
		@Override
		public void onItemClear() {
		}
	}
	
	/**
	 * Clicks on the header layout reach onClick, but every branch is empty, so they have no
	 * effect.
	 */
	public final class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
	
		public final TextView textView;
		
		@Override
		public void onClick(View _view) {
			final View v = _view;
			
			context.getResources().getResourceName(v.getId());
			
			switch (v.getId()) {
				case R.id.LLHeader :
					
					break;
				default :
				
					break;
			}
		}
		
		public HeaderViewHolder(View _view) {
			super(_view);
		
			LinearLayout headerLayout = (LinearLayout)_view.findViewById(R.id.LLHeader);
			textView = (TextView)_view.findViewById(R.id.tv01);
			final TextView tv2 = (TextView)_view.findViewById(R.id.tv02);
			
			headerLayout.setOnClickListener(this);
		}
	}
	
	/**
	 * Footer clicks are handled like header clicks, with empty branches.
	 */
	public final class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
	
		public final TextView textView;
		
		@Override
		public void onClick(View _view) {
			final View v = _view;
			
			context.getResources().getResourceName(v.getId());
			
			switch (v.getId()) {
				case R.id.LLFooter :
					
					break;
				default :
					
					break;
			}
		}
		
		public FooterViewHolder(View _view) {
			super(_view);
			
			LinearLayout footerLayout = (LinearLayout)_view.findViewById(R.id.LLFooter);
			textView = (TextView)_view.findViewById(R.id.tv01);
			final TextView tv2 = (TextView)_view.findViewById(R.id.tv02);
			
			footerLayout.setOnClickListener(this);
		}
	}
	
	/**
	 * The placeholders are added to newItems itself, so the caller's list grows by two. An empty
	 * list stays empty and shows neither header nor footer.
	 */
	public void setItems(final ArrayList<RouteInfo> newItems) {
    	
    	if (newItems.size() > 0) {
    		
    		// For example, 3 bookmarks become 5 entries: the header at 0, bookmarks at 1 to 3, and
    		// the footer at 4.
    		newItems.add(0, new RouteInfo());//헤더
    		newItems.add(new RouteInfo());//푸터
    	}
    	
		SharedPreferences mPref = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
	
		// The flag changes at once on the calling thread, while the list swap is posted to the UI
		// thread.
		bookMarkEnabled = mPref.getBoolean("B_BOOK_MARK_REAL", true); //실시간 사용 여부
    	
    	((BaseActivity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The clear, refill and notify run together on the UI thread, so RecyclerView
				// never sees items and its count disagree.
				items.clear();
				items.addAll(newItems);
				notifyDataSetChanged();
			}
		});
    }
	
	@Override
	public void onItemDismiss(int _position) {
		// The position includes the header offset, so the first bookmark is at index 1.
		items.remove(_position);
		notifyItemRemoved(_position);
	}
	
	@Override
	public void onItemMove(int _fromPosition, int _toPosition) {
		// Only the two positions trade places. For example, swapping 1 and 2 in [header, A, B,
		// footer] gives [header, B, A, footer].
		Collections.swap(items, _fromPosition, _toPosition);
		notifyItemMoved(_fromPosition, _toPosition);
	}
}
