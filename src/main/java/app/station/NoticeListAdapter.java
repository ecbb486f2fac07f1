/*
 * Shows notices in an expandable list where each group row is a notice title and its single child
 * row holds that notice's content, optional link and registration date and time. Group rows read
 * from the groups list and child rows from the children list, both indexed by group position, so
 * the two lists run in parallel. Both row layouts reuse one holder class through view tags, and
 * the adapter keeps the holder of the row it bound most recently in a field.
 */
package app.station;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravitra.agplove53.y2014.chuncheonbus.R;

import androidx.core.content.ContextCompat;
import app.util.AppUtils;
import app.model.NoticeInfo;

import java.util.ArrayList;

public final class NoticeListAdapter extends BaseExpandableListAdapter {

    public final LayoutInflater inflater;

    public final ArrayList<NoticeInfo> groups;
    /**
     * Read only at the group's index, so it must hold at least as many entries as groups or child
     * binding throws IndexOutOfBoundsException.
     */
    public final ArrayList<NoticeInfo> children;

    /**
     * Overwritten on every getGroupView and getChildView call, so it only refers to the row being
     * bound during that call.
     */
    public NoticeViewHolder holder = null;

    /**
     * Shared by both layouts: group rows fill indicator, idView and titleView, and child rows fill
     * contentView, urlView and dateView, leaving the other fields null.
     */
    public final class NoticeViewHolder {
        public ImageView indicator;
        public TextView idView;
        public TextView titleView;
        public TextView contentView;
        public TextView urlView;
        public TextView dateView;
    }

    public final Context context;

    public NoticeListAdapter(Context context, ArrayList<NoticeInfo> groups, ArrayList<NoticeInfo> children) {
        
        this.context = context;
        inflater = LayoutInflater.from(context);

        this.groups = groups;
        this.children = children;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored because each group has exactly one child, which is stored at
        // the group's own index.
        return children.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new NoticeViewHolder();
            convertView = inflater.inflate(R.layout.adapter_notice_list_child, null);

            holder.contentView = convertView.findViewById(R.id.tvContent);
            holder.urlView = convertView.findViewById(R.id.tvUrl);
            holder.dateView = convertView.findViewById(R.id.tvDate);

            convertView.setTag(holder);
        } else {
            holder = (NoticeViewHolder) convertView.getTag();
        }
        // Every child field is read from children at groupPosition, matching getChild.
        holder.contentView.setText(children.get(groupPosition).content);

        final String url = children.get(groupPosition).url;
        // A null or empty url hides the link row. Because rows are recycled, visibility is set in
        // both branches so an old link does not remain visible.
        if (TextUtils.isEmpty(url))
            holder.urlView.setVisibility(View.GONE);
        else {
            holder.urlView.setVisibility(View.VISIBLE);

            final StringBuilder myUrl = new StringBuilder();

            myUrl.append("<a href=\"").append(url).append("\"> ").append(parent.getResources().getString(R.string.msg_link_connect)).append(" : ").append(url).append(" </a>");

            holder.urlView.setText(AppUtils.fromHtml(myUrl.toString()));
            // Without LinkMovementMethod the anchor would render as text but taps would not open
            // the link.
            holder.urlView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        holder.dateView.setText(children.get(groupPosition).regSelectDate + " " + children.get(groupPosition).regSelectTime);

        return convertView;
    }

    @Override
    public int getChildrenCount(int i) {
        // Each group reports exactly one child, which is what lets getChild and getChildView index
        // by group.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new NoticeViewHolder();
            convertView = inflater.inflate(R.layout.adapter_notice_list_group, parent, false);


            holder.indicator = convertView.findViewById(R.id.ivIndicator);

            holder.idView = convertView.findViewById(R.id.tvId);
            holder.titleView = convertView.findViewById(R.id.tvTitle);

            convertView.setTag(holder);
        } else {
            holder = (NoticeViewHolder) convertView.getTag();
        }
        // The arrow icon is set on every bind, pointing up when expanded and down when collapsed,
        // so a recycled row never keeps the previous group's arrow.
        if (isExpanded) {
            holder.indicator.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_keyboard_arrow_up_black_24dp));
        } else {
            holder.indicator.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_keyboard_arrow_down_black_24dp));
        }

        // An id of 7 is shown as "7.".
        holder.idView.setText(groups.get(groupPosition).id + ".");
        holder.titleView.setText(groups.get(groupPosition).title);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }
}
