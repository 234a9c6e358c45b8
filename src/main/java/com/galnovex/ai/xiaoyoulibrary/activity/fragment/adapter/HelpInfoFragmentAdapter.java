/*
 * Feeds an expandable list from a JSON array in which each group is an object whose "content"
 * string is the group title and whose "description" array holds the child strings. Group and child
 * rows are inflated only when no recycled view is passed in, and each new row is tagged with a
 * holder; binding then runs on every call, new or recycled. The last child of each group also
 * shows a location view. setData swaps in a whole new array and refreshes the list.
 */
package com.galnovex.ai.xiaoyoulibrary.activity.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;

import org.json.JSONArray;

public class HelpInfoFragmentAdapter extends BaseExpandableListAdapter {
    private LayoutInflater mInflater;
    private JSONArray groups;

    public HelpInfoFragmentAdapter(Context context, JSONArray groups) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.groups = groups;
    }

    /**
     * Children of a group are the strings in its "description" array; optJSONArray yields null
     * when that key is absent or not an array, which bindChildView checks for.
     */
    private JSONArray getChildsArray(int groupPosition) {
        return groups.optJSONObject(groupPosition).optJSONArray("description");
    }

    /**
     * Replaces the array rather than merging into it; notifyDataSetChanged makes the list re-read
     * group and child counts from the new data.
     */
    public void setData(JSONArray groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    public void addGroupData(JSONArray group) {
    }


    public int getGroupCount() {
        return groups.length();
    }

    public int getChildrenCount(int groupPosition) {

        // The child count is the length of the group's "description" array.
        return getChildsArray(groupPosition).length();
    }

    public Object getGroup(int groupPosition) {

        return groups.opt(groupPosition);
    }

    public Object getChild(int groupPosition, int childPosition) {
        return getChildsArray(groupPosition).opt(childPosition);
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        // Builds the id by joining the two positions as decimal text, e.g. group 1, child 2 gives
        // "12" and so 12; hasStableIds returns false, so the list does not rely on these ids
        // across data changes.
        return Integer.parseInt(groupPosition + "" + childPosition);
    }

    public boolean hasStableIds() {
        return false;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // A null convertView means no row can be recycled, so a new row is inflated and a fresh
        // holder is attached as its tag; otherwise the holder stored earlier is reused.
        if (convertView == null) {
            convertView = getGroupLayout(parent);
            holder = new GroupViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // Binding runs for both new and recycled rows so a recycled row never keeps the text of
        // the group it showed before.
        bindGroupView(holder, convertView, groupPosition);

        return convertView;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = getChildLayout(parent);
            holder = new ChildViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        bindChildView(holder, convertView, groupPosition, childPosition);

        return convertView;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true; //Allowed all child item click
    }


    private View getGroupLayout(ViewGroup parent) {
        return mInflater.inflate(R.layout.robot_help_info_list_group_layout, parent, false);
    }

    private View getChildLayout(ViewGroup parent) {
        return mInflater.inflate(R.layout.robot_help_info_list_child_layout, parent, false);
    }

    private void bindGroupView(GroupViewHolder holder, View convertView, int groupPosition) {
        holder.title = (TextView) convertView
                .findViewById(R.id.robot_help_info_item_content);
        // The group title is the group's "content" string; optString gives an empty string when
        // the key is missing.
        String content = groups.optJSONObject(groupPosition).optString("content");
        holder.title.setText(content);
    }

    private void bindChildView(ChildViewHolder holder, View convertView, int groupPosition, int childPosition) {
        JSONArray childsArray = getChildsArray(groupPosition);
        // With no children array, or an empty one, nothing is bound and the row keeps whatever it
        // showed before.
        if (childsArray != null && childsArray.length() != 0) {
            String text = childsArray.optString(childPosition);
            holder.content = (TextView) convertView.findViewById(R.id.robot_help_info_item_des);
            holder.content.setText(text);
            holder.location = (TextView) convertView.findViewById(R.id.robot_help_info_item_location);
            // Only the last child shows the location view, e.g. with 3 children only index 2; the
            // explicit GONE branch is needed because a recycled row may have been made visible
            // while showing a last child.
            if (childPosition == childsArray.length() - 1) {
                holder.location.setVisibility(View.VISIBLE);
            } else {
                holder.location.setVisibility(View.GONE);
            }
        }
    }

    private class GroupViewHolder {
        TextView title;

    }

    private class ChildViewHolder {
        TextView content;
        TextView location;

    }

}
