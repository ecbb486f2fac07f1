/*
 * Shows the details of one route from a RouteInfo passed as the "VO" argument. onCreateView binds
 * a row layout, label and value view per detail and starts a RouteInfoTask on
 * BackgroundTask.EXECUTOR. That task looks the route up in TransitDatabase by region, routeId and
 * routeNo, then in onPostExecute writes each detail into its row or hides the row when the value
 * is empty. onPause and onDestroy cancel and clear loadTask, and onResume starts a new load only
 * when it is null, so each return to the fragment reads the details again. Tapping the time row
 * opens RouteTimeTable with the same route.
 */
package app.bookmark;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bravitra.agplove53.y2014.chuncheonbus.R;
import com.bravitra.agplove53.y2014.chuncheonbus.RouteTimeTable;

import androidx.core.content.ContextCompat;
import model.RouteInfo;
import task.BackgroundTask;
import app.db.TransitDatabase;

public class RouteInfoFragment
extends Fragment
implements View.OnClickListener {
    /**
     * Set in onAttach and cleared in onDetach. Besides click handling, onCreateView uses it for
     * drawables and the task uses it to open the database.
     */
    public Context context;
    /**
     * Each detail has a row layout, a label and a value view. onPostExecute sets all three to GONE
     * when the detail is empty; otherwise it makes only the row VISIBLE and sets the label and
     * value texts.
     */
    public RelativeLayout originRow;
    public TextView originLabel;
    public TextView originValue;
    public RelativeLayout turnRow1;
    public TextView turnLabel1;
    public TextView turnValue1;
    public RelativeLayout turnRow2;
    public TextView turnLabel2;
    public TextView turnValue2;
    public RelativeLayout areaRow;
    public TextView areaLabel;
    public TextView areaValue;
    public RelativeLayout distanceRow;
    public TextView distanceLabel;
    public TextView distanceValue;
    public RelativeLayout stopCountRow;
    public TextView stopCountLabel;
    public TextView stopCountValue;
    public RelativeLayout weekdayFirstRow;
    public TextView weekdayFirstLabel;
    public TextView weekdayFirstValue;
    public RelativeLayout weekdayLastRow;
    public TextView weekdayLastLabel;
    public TextView weekdayLastValue;
    public RelativeLayout saturdayFirstRow;
    public TextView saturdayFirstLabel;
    public TextView saturdayFirstValue;
    public RelativeLayout saturdayLastRow;
    public TextView saturdayLastLabel;
    public TextView saturdayLastValue;
    public RelativeLayout holidayFirstRow;
    public TextView holidayFirstLabel;
    public TextView holidayFirstValue;
    public RelativeLayout holidayLastRow;
    public TextView holidayLastLabel;
    public TextView holidayLastValue;
    public RelativeLayout weekdayIntervalRow;
    public TextView weekdayIntervalLabel;
    public TextView weekdayIntervalValue;
    public RelativeLayout saturdayIntervalRow;
    public TextView saturdayIntervalLabel;
    public TextView saturdayIntervalValue;
    public RelativeLayout holidayIntervalRow;
    public TextView holidayIntervalLabel;
    public TextView holidayIntervalValue;
    public RelativeLayout companyRow;
    public TextView companyLabel;
    public TextView companyValue;
    public RelativeLayout contactRow;
    public TextView contactLabel;
    public TextView contactValue;
    public RelativeLayout infoRow;
    public TextView infoLabel;
    public TextView infoValue;
    /**
     * The one load the fragment tracks. It is replaced in onCreateView and cancelled and nulled in
     * onPause and onDestroy, and onResume treats null here as the sign to start a fresh load.
     */
    public RouteInfoTask loadTask;
    /**
     * Holds the lookup key and the payload for the timetable. The constructor gives an empty
     * RouteInfo so the field is set before onCreate, which replaces it with the "VO" argument when
     * arguments exist.
     */
    public RouteInfo routeInfo;

    public RouteInfoFragment() {
        this.routeInfo = new RouteInfo();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // This context is used for resources, the database lookup and starting the timetable. It
        // is cleared in onDetach, so onClick checks it for null.
        this.context = context;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without arguments the empty RouteInfo from the constructor stays, and the lookup runs
        // with whatever region, routeId and routeNo it holds.
        Bundle bundle2 = getArguments();
        if (bundle2 != null) {
            this.routeInfo = (RouteInfo)bundle2.getParcelable("VO");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Toast.makeText(this.context, "", Toast.LENGTH_SHORT);
        // The view is inflated without attaching it to the container, because the fragment
        // framework adds the returned view itself. The time text then gets two drawables, on its
        // left and right, at their intrinsic sizes.
        View view = layoutInflater.inflate(R.layout.fragment_route_info, viewGroup, false);
        ((TextView)view.findViewById(R.id.tvTime)).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this.context, R.drawable.ic_mouse_gray600_24dp), null, ContextCompat.getDrawable(this.context, R.drawable.ic_access_time_gray600_24dp), null);
        // Label and value views come in pairs by id, tvInfoN with the doubled tvInfoNN, except
        // that the area label is looked up as tvMessage. All of them are written later by
        // onPostExecute.
        this.originLabel = (TextView)view.findViewById(R.id.tvInfo1);
        this.originValue = (TextView)view.findViewById(R.id.tvInfo11);
        this.turnLabel1 = (TextView)view.findViewById(R.id.tvInfo2);
        this.turnValue1 = (TextView)view.findViewById(R.id.tvInfo22);
        this.turnLabel2 = (TextView)view.findViewById(R.id.tvInfo3);
        this.turnValue2 = (TextView)view.findViewById(R.id.tvInfo33);
        this.areaLabel = (TextView)view.findViewById(R.id.tvMessage);
        this.areaValue = (TextView)view.findViewById(R.id.tvInfo44);
        this.distanceLabel = (TextView)view.findViewById(R.id.tvInfo5);
        this.distanceValue = (TextView)view.findViewById(R.id.tvInfo55);
        this.stopCountLabel = (TextView)view.findViewById(R.id.tvInfo6);
        this.stopCountValue = (TextView)view.findViewById(R.id.tvInfo66);
        this.weekdayFirstLabel = (TextView)view.findViewById(R.id.tvInfo7);
        this.weekdayFirstValue = (TextView)view.findViewById(R.id.tvInfo77);
        this.weekdayLastLabel = (TextView)view.findViewById(R.id.tvInfo8);
        this.weekdayLastValue = (TextView)view.findViewById(R.id.tvInfo88);
        this.saturdayFirstLabel = (TextView)view.findViewById(R.id.tvInfo9);
        this.saturdayFirstValue = (TextView)view.findViewById(R.id.tvInfo99);
        this.saturdayLastLabel = (TextView)view.findViewById(R.id.tvInfo1a);
        this.saturdayLastValue = (TextView)view.findViewById(R.id.tvInfo1a1a);
        this.holidayFirstLabel = (TextView)view.findViewById(R.id.tvInfo1b);
        this.holidayFirstValue = (TextView)view.findViewById(R.id.tvInfo1b1b);
        this.holidayLastLabel = (TextView)view.findViewById(R.id.tvInfo1c);
        this.holidayLastValue = (TextView)view.findViewById(R.id.tvInfo1c1c);
        this.weekdayIntervalLabel = (TextView)view.findViewById(R.id.tvInfo1d);
        this.weekdayIntervalValue = (TextView)view.findViewById(R.id.tvInfo1d1d);
        this.saturdayIntervalLabel = (TextView)view.findViewById(R.id.tvInfo1e);
        this.saturdayIntervalValue = (TextView)view.findViewById(R.id.tvInfo1e1e);
        this.holidayIntervalLabel = (TextView)view.findViewById(R.id.tvInfo1f);
        this.holidayIntervalValue = (TextView)view.findViewById(R.id.tvInfo1f1f);
        this.companyLabel = (TextView)view.findViewById(R.id.tvInfo1g);
        this.companyValue = (TextView)view.findViewById(R.id.tvInfo1g1g);
        this.contactLabel = (TextView)view.findViewById(R.id.tvInfo1h);
        this.contactValue = (TextView)view.findViewById(R.id.tvInfo1h1h);
        this.infoLabel = (TextView)view.findViewById(R.id.tvInfo1i);
        this.infoValue = (TextView)view.findViewById(R.id.tvInfo1i1i);
        ((RelativeLayout)view.findViewById(R.id.RLTime)).setOnClickListener(this);
        // The time row RLTime, registered just above, is the only clickable row. The detail rows
        // are kept only so onPostExecute can show or hide them.
        this.originRow = (RelativeLayout)view.findViewById(R.id.RLInfo1);
        this.turnRow1 = (RelativeLayout)view.findViewById(R.id.RLInfo2);
        this.turnRow2 = (RelativeLayout)view.findViewById(R.id.RLInfo3);
        this.areaRow = (RelativeLayout)view.findViewById(R.id.RLInfo4);
        this.distanceRow = (RelativeLayout)view.findViewById(R.id.RLInfo5);
        this.stopCountRow = (RelativeLayout)view.findViewById(R.id.RLInfo6);
        this.weekdayFirstRow = (RelativeLayout)view.findViewById(R.id.RLInfo7);
        this.weekdayLastRow = (RelativeLayout)view.findViewById(R.id.RLInfo8);
        this.saturdayFirstRow = (RelativeLayout)view.findViewById(R.id.RLInfo9);
        this.saturdayLastRow = (RelativeLayout)view.findViewById(R.id.RLInfo1a);
        this.holidayFirstRow = (RelativeLayout)view.findViewById(R.id.RLInfo1b);
        this.holidayLastRow = (RelativeLayout)view.findViewById(R.id.RLInfo1c);
        this.weekdayIntervalRow = (RelativeLayout)view.findViewById(R.id.RLInfo1d);
        this.saturdayIntervalRow = (RelativeLayout)view.findViewById(R.id.RLInfo1e);
        this.holidayIntervalRow = (RelativeLayout)view.findViewById(R.id.RLInfo1f);
        this.companyRow = (RelativeLayout)view.findViewById(R.id.RLInfo1g);
        this.contactRow = (RelativeLayout)view.findViewById(R.id.RLInfo1h);
        this.infoRow = (RelativeLayout)view.findViewById(R.id.RLInfo1i);
        // A task left from an earlier view is cancelled first so that only one load is tracked.
        // The new task then writes into the views looked up above.
        BackgroundTask backgroundTask = this.loadTask;
        if (backgroundTask != null) {
            backgroundTask.cancel();
            this.loadTask = null;
        }
        this.loadTask = new RouteInfoTask();
        // The empty String array is the task's params; doInBackground ignores them and reads
        // routeInfo instead.
        this.loadTask.executeOnExecutor(BackgroundTask.EXECUTOR, new String[0]);
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancels and forgets any load still tracked when the fragment is destroyed.
        BackgroundTask backgroundTask = this.loadTask;
        if (backgroundTask != null) {
            backgroundTask.cancel();
            this.loadTask = null;
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // After this, the context is null until onAttach runs again, and onClick does nothing meanwhile.
        this.context = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Same cancellation as in onDestroy, so a load started by the view is never left running after
        // this callback either.
        BackgroundTask backgroundTask = this.loadTask;
        if (backgroundTask != null) {
            backgroundTask.cancel();
            this.loadTask = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Trace: on first display onCreateView has already set loadTask, so nothing starts here.
        // After onPause has nulled it, coming back starts a new RouteInfoTask and the details are
        // read again.
        if (this.loadTask == null) {
            this.loadTask = new RouteInfoTask();
            this.loadTask.executeOnExecutor(BackgroundTask.EXECUTOR, new String[0]);
        }
    }

    @Override
    public void onClick(View view) {
        // Only RLTime is handled, and the context is read once into a local before it is used.
        if (view.getId() == R.id.RLTime) {
            Context context = this.context;
            if (context == null) {
                return;
            }
            // The intent carries TYPE set to "LineTime" and the current routeInfo under "VO", the
            // same key onCreate reads, so the timetable gets the whole route object rather than
            // only its ids.
            Intent intent = new Intent(context, RouteTimeTable.class);
            intent.putExtra("TYPE", "LineTime");
            intent.putExtra("VO", (Parcelable)this.routeInfo);
            this.startActivity(intent);
        }
    }

    /**
     * Loads one route's full record off the main thread and renders it in onPostExecute. Its
     * pre-execute, progress and cancel hooks do nothing.
     */
    public final class RouteInfoTask extends BackgroundTask {
        @Override
        public final Object doInBackground(Object[] params) {
            // Reads the fragment's routeInfo and context when the task runs, not when it was
            // created, so it uses the values from the latest onCreate and onAttach.
            RouteInfo current = RouteInfoFragment.this.routeInfo;
            // The lookup key is the triple region, routeId and routeNo, and the returned object
            // becomes the result handed to onPostExecute.
            return TransitDatabase.getInstance(RouteInfoFragment.this.context).getRouteById(current.region, current.routeId, current.routeNo);
        }

        @Override
        public final void onPostExecute(Object result) {
            // The result is cast back to RouteInfo. Each field below is first turned into a
            // display string, where an empty string means the row is hidden.
            RouteInfo route = (RouteInfo)result;
            String area = TextUtils.isEmpty(route.routeArea) ? "" : route.routeArea;
            // An interval counts as absent when it is empty or exactly "0"; otherwise the
            // msg_minute text is appended. For example, weekInterval "15" gives "15" followed by
            // that text, while "0" hides the weekday interval row. The weekday test is written in
            // negated form but gives the same result as the Saturday and holiday ones.
            String weekdayInterval = !TextUtils.isEmpty(route.weekInterval) && !"0".equals(route.weekInterval) ? route.weekInterval + RouteInfoFragment.this.getString(R.string.msg_minute) : "";
            String saturdayInterval = TextUtils.isEmpty(route.saturInterval) || "0".equals(route.saturInterval) ? "" : route.saturInterval + RouteInfoFragment.this.getString(R.string.msg_minute);
            String holidayInterval = TextUtils.isEmpty(route.holiInterval) || "0".equals(route.holiInterval) ? "" : route.holiInterval + RouteInfoFragment.this.getString(R.string.msg_minute);
            // Distance gets a literal "km" suffix, so "12.5" becomes "12.5km", and the stop count
            // gets the msg_count text appended. Any non-empty value is kept, so unlike intervals a
            // "0" still shows here.
            String distance = TextUtils.isEmpty(route.distance) ? "" : route.distance + "km";
            String stopCount = TextUtils.isEmpty(route.stopCount) ? "" : route.stopCount + RouteInfoFragment.this.getString(R.string.msg_count);
            String origin = TextUtils.isEmpty(route.startStation) ? "" : route.startStation;
            // turn2 comes from lastStation and turn1 from turnStation; both rows later use the
            // same label literal.
            String turn2 = TextUtils.isEmpty(route.lastStation) ? "" : route.lastStation;
            String turn1 = TextUtils.isEmpty(route.turnStation) ? "" : route.turnStation;
            String weekdayFirst = TextUtils.isEmpty(route.weekStartTime) ? "" : route.weekStartTime;
            String weekdayLast = TextUtils.isEmpty(route.weekLastTime) ? "" : route.weekLastTime;
            String saturdayFirst = TextUtils.isEmpty(route.saturStartTime) ? "" : route.saturStartTime;
            String saturdayLast = TextUtils.isEmpty(route.saturLastTime) ? "" : route.saturLastTime;
            String holidayFirst = TextUtils.isEmpty(route.holiStartTime) ? "" : route.holiStartTime;
            String holidayLast = TextUtils.isEmpty(route.holiLastTime) ? "" : route.holiLastTime;
            String company = TextUtils.isEmpty(route.company) ? "" : route.company;
            // The contact row shows route.tel and the info row shows route.fax.
            String contact = TextUtils.isEmpty(route.tel) ? "" : route.tel;
            String info = TextUtils.isEmpty(route.fax) ? "" : route.fax;
            // Each block below follows one rule. An empty string sets GONE on the row, label and
            // value. Otherwise the row becomes VISIBLE, the label gets a fixed literal rather than
            // a string resource, and the value gets the prepared text. The else branch sets no
            // visibility on the label or value views.
            if (TextUtils.isEmpty(origin)) {
                RouteInfoFragment.this.originRow.setVisibility(8);
                RouteInfoFragment.this.originLabel.setVisibility(8);
                RouteInfoFragment.this.originValue.setVisibility(8);
            } else {
                RouteInfoFragment.this.originRow.setVisibility(0);
                RouteInfoFragment.this.originLabel.setText("\uae30\uc810");
                RouteInfoFragment.this.originValue.setText(origin);
            }
            if (TextUtils.isEmpty(turn1)) {
                RouteInfoFragment.this.turnRow1.setVisibility(8);
                RouteInfoFragment.this.turnLabel1.setVisibility(8);
                RouteInfoFragment.this.turnValue1.setVisibility(8);
            } else {
                RouteInfoFragment.this.turnRow1.setVisibility(0);
                // This is the same label literal as the turn2 row below, so the two turn rows
                // differ only by position and value.
                RouteInfoFragment.this.turnLabel1.setText("\ud68c\ucc28\uc810");
                RouteInfoFragment.this.turnValue1.setText(turn1);
            }
            if (TextUtils.isEmpty(turn2)) {
                RouteInfoFragment.this.turnRow2.setVisibility(8);
                RouteInfoFragment.this.turnLabel2.setVisibility(8);
                RouteInfoFragment.this.turnValue2.setVisibility(8);
            } else {
                RouteInfoFragment.this.turnRow2.setVisibility(0);
                RouteInfoFragment.this.turnLabel2.setText("\ud68c\ucc28\uc810");
                RouteInfoFragment.this.turnValue2.setText(turn2);
            }
            if (TextUtils.isEmpty(area)) {
                RouteInfoFragment.this.areaRow.setVisibility(8);
                RouteInfoFragment.this.areaLabel.setVisibility(8);
                RouteInfoFragment.this.areaValue.setVisibility(8);
            } else {
                RouteInfoFragment.this.areaRow.setVisibility(0);
                RouteInfoFragment.this.areaLabel.setText("\uc6b4\ud589\uc9c0\uc5ed");
                RouteInfoFragment.this.areaValue.setText(area);
            }
            if (TextUtils.isEmpty(distance)) {
                RouteInfoFragment.this.distanceRow.setVisibility(8);
                RouteInfoFragment.this.distanceLabel.setVisibility(8);
                RouteInfoFragment.this.distanceValue.setVisibility(8);
            } else {
                // The distance value already carries its km suffix from above.
                RouteInfoFragment.this.distanceRow.setVisibility(0);
                RouteInfoFragment.this.distanceLabel.setText("\uc6b4\ud589\uac70\ub9ac");
                RouteInfoFragment.this.distanceValue.setText(distance);
            }
            if (TextUtils.isEmpty(stopCount)) {
                RouteInfoFragment.this.stopCountRow.setVisibility(8);
                RouteInfoFragment.this.stopCountLabel.setVisibility(8);
                RouteInfoFragment.this.stopCountValue.setVisibility(8);
            } else {
                RouteInfoFragment.this.stopCountRow.setVisibility(0);
                RouteInfoFragment.this.stopCountLabel.setText("\uc815\ub958\uc7a5 \uc218");
                RouteInfoFragment.this.stopCountValue.setText(stopCount);
            }
            // The six time rows show weekStartTime, weekLastTime, saturStartTime, saturLastTime,
            // holiStartTime and holiLastTime in that order, each as stored with no formatting.
            if (TextUtils.isEmpty(weekdayFirst)) {
                RouteInfoFragment.this.weekdayFirstRow.setVisibility(8);
                RouteInfoFragment.this.weekdayFirstLabel.setVisibility(8);
                RouteInfoFragment.this.weekdayFirstValue.setVisibility(8);
            } else {
                RouteInfoFragment.this.weekdayFirstRow.setVisibility(0);
                RouteInfoFragment.this.weekdayFirstLabel.setText("\ud3c9\uc77c \uc6b4\ud589\uc2dc\uac04 [\uae30\uc810]");
                RouteInfoFragment.this.weekdayFirstValue.setText(weekdayFirst);
            }
            if (TextUtils.isEmpty(weekdayLast)) {
                RouteInfoFragment.this.weekdayLastRow.setVisibility(8);
                RouteInfoFragment.this.weekdayLastLabel.setVisibility(8);
                RouteInfoFragment.this.weekdayLastValue.setVisibility(8);
            } else {
                RouteInfoFragment.this.weekdayLastRow.setVisibility(0);
                RouteInfoFragment.this.weekdayLastLabel.setText("\ud3c9\uc77c \uc6b4\ud589\uc2dc\uac04 [\uc885\uc810]");
                RouteInfoFragment.this.weekdayLastValue.setText(weekdayLast);
            }
            if (TextUtils.isEmpty(saturdayFirst)) {
                RouteInfoFragment.this.saturdayFirstRow.setVisibility(8);
                RouteInfoFragment.this.saturdayFirstLabel.setVisibility(8);
                RouteInfoFragment.this.saturdayFirstValue.setVisibility(8);
            } else {
                RouteInfoFragment.this.saturdayFirstRow.setVisibility(0);
                RouteInfoFragment.this.saturdayFirstLabel.setText("\ud1a0\uc694\uc77c \uc6b4\ud589\uc2dc\uac04 [\uae30\uc810]");
                RouteInfoFragment.this.saturdayFirstValue.setText(saturdayFirst);
            }
            if (TextUtils.isEmpty(saturdayLast)) {
                RouteInfoFragment.this.saturdayLastRow.setVisibility(8);
                RouteInfoFragment.this.saturdayLastLabel.setVisibility(8);
                RouteInfoFragment.this.saturdayLastValue.setVisibility(8);
            } else {
                RouteInfoFragment.this.saturdayLastRow.setVisibility(0);
                RouteInfoFragment.this.saturdayLastLabel.setText("\ud1a0\uc694\uc77c \uc6b4\ud589\uc2dc\uac04 [\uc885\uc810]");
                RouteInfoFragment.this.saturdayLastValue.setText(saturdayLast);
            }
            if (TextUtils.isEmpty(holidayFirst)) {
                RouteInfoFragment.this.holidayFirstRow.setVisibility(8);
                RouteInfoFragment.this.holidayFirstLabel.setVisibility(8);
                RouteInfoFragment.this.holidayFirstValue.setVisibility(8);
            } else {
                RouteInfoFragment.this.holidayFirstRow.setVisibility(0);
                RouteInfoFragment.this.holidayFirstLabel.setText("\uacf5\ud734\uc77c \uc6b4\ud589\uc2dc\uac04 [\uae30\uc810]");
                RouteInfoFragment.this.holidayFirstValue.setText(holidayFirst);
            }
            if (TextUtils.isEmpty(holidayLast)) {
                RouteInfoFragment.this.holidayLastRow.setVisibility(8);
                RouteInfoFragment.this.holidayLastLabel.setVisibility(8);
                RouteInfoFragment.this.holidayLastValue.setVisibility(8);
            } else {
                RouteInfoFragment.this.holidayLastRow.setVisibility(0);
                RouteInfoFragment.this.holidayLastLabel.setText("\uacf5\ud734\uc77c \uc6b4\ud589\uc2dc\uac04 [\uc885\uc810]");
                RouteInfoFragment.this.holidayLastValue.setText(holidayLast);
            }
            // The three interval rows use the strings built above, so an interval of "0" arrives
            // here as empty and its row is hidden.
            if (TextUtils.isEmpty(weekdayInterval)) {
                RouteInfoFragment.this.weekdayIntervalRow.setVisibility(8);
                RouteInfoFragment.this.weekdayIntervalLabel.setVisibility(8);
                RouteInfoFragment.this.weekdayIntervalValue.setVisibility(8);
            } else {
                RouteInfoFragment.this.weekdayIntervalRow.setVisibility(0);
                RouteInfoFragment.this.weekdayIntervalLabel.setText("\ud3c9\uc77c \ubc30\ucc28\uac04\uaca9");
                RouteInfoFragment.this.weekdayIntervalValue.setText(weekdayInterval);
            }
            if (TextUtils.isEmpty(saturdayInterval)) {
                RouteInfoFragment.this.saturdayIntervalRow.setVisibility(8);
                RouteInfoFragment.this.saturdayIntervalLabel.setVisibility(8);
                RouteInfoFragment.this.saturdayIntervalValue.setVisibility(8);
            } else {
                RouteInfoFragment.this.saturdayIntervalRow.setVisibility(0);
                RouteInfoFragment.this.saturdayIntervalLabel.setText("\ud1a0\uc694\uc77c \ubc30\ucc28\uac04\uaca9");
                RouteInfoFragment.this.saturdayIntervalValue.setText(saturdayInterval);
            }
            if (TextUtils.isEmpty(holidayInterval)) {
                RouteInfoFragment.this.holidayIntervalRow.setVisibility(8);
                RouteInfoFragment.this.holidayIntervalLabel.setVisibility(8);
                RouteInfoFragment.this.holidayIntervalValue.setVisibility(8);
            } else {
                RouteInfoFragment.this.holidayIntervalRow.setVisibility(0);
                RouteInfoFragment.this.holidayIntervalLabel.setText("\uacf5\ud734\uc77c \ubc30\ucc28\uac04\uaca9");
                RouteInfoFragment.this.holidayIntervalValue.setText(holidayInterval);
            }
            // The company, contact and info rows follow the same pattern with values copied
            // unchanged.
            if (TextUtils.isEmpty(company)) {
                RouteInfoFragment.this.companyRow.setVisibility(8);
                RouteInfoFragment.this.companyLabel.setVisibility(8);
                RouteInfoFragment.this.companyValue.setVisibility(8);
            } else {
                RouteInfoFragment.this.companyRow.setVisibility(0);
                RouteInfoFragment.this.companyLabel.setText("\uc6b4\uc218\ud68c\uc0ac");
                RouteInfoFragment.this.companyValue.setText(company);
            }
            if (TextUtils.isEmpty(contact)) {
                RouteInfoFragment.this.contactRow.setVisibility(8);
                RouteInfoFragment.this.contactLabel.setVisibility(8);
                RouteInfoFragment.this.contactValue.setVisibility(8);
            } else {
                RouteInfoFragment.this.contactRow.setVisibility(0);
                RouteInfoFragment.this.contactLabel.setText("\uc5f0\ub77d\ucc98");
                RouteInfoFragment.this.contactValue.setText(contact);
            }
            // An empty fax value hides the info row entirely.
            if (TextUtils.isEmpty(info)) {
                RouteInfoFragment.this.infoRow.setVisibility(8);
                RouteInfoFragment.this.infoLabel.setVisibility(8);
                RouteInfoFragment.this.infoValue.setVisibility(8);
            } else {
                RouteInfoFragment.this.infoRow.setVisibility(0);
                RouteInfoFragment.this.infoLabel.setText("\ud329\uc2a4");
                RouteInfoFragment.this.infoValue.setText(info);
            }
        }

        /**
         * Empty, so the task reports no intermediate progress to the views.
         */
        @Override
        public final void onProgressUpdate(Object[] values) {
        }

        /**
         * Cancelling the task changes nothing in the views, so whatever the last completed load
         * wrote stays shown.
         */
        @Override
        public final void onCancelled() {}

        /**
         * Nothing is shown while loading, and the rows keep their inflated state until
         * onPostExecute runs.
         */
        @Override
        public final void onPreExecute() {}
    }
}
