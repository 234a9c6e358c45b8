/*
 * Shows malfunction query results as numbered expandable groups, each titled by its type, symptom
 * and reason names joined with "+". Children come from a separate list of string lists that is
 * matched to the groups by index, so the two lists must stay aligned. Rows are inflated only when
 * no recycled view is given, and they are bound again on every call. Child rows cannot be
 * selected.
 */
package com.galnovex.ai.xiaoyoulibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.bean.querymalfunctionbean.QueryMalfunctionListData;

import java.util.List;

public class ExpandableAdapter extends BaseExpandableListAdapter {
    private LayoutInflater mInflater;
    private List<QueryMalfunctionListData> groups;
    private List<List<String>> childs;

    public ExpandableAdapter(Context context, List<QueryMalfunctionListData> groups, List<List<String>> childs) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.groups = groups;
        this.childs = childs;
    }

    /**
     * Appends to the list object the adapter was built with, so the caller's list grows too;
     * childs is not extended, so new groups beyond its size report zero children.
     */
    public void addGroupData(List<QueryMalfunctionListData> groups) {
        this.groups.addAll(groups);
        notifyDataSetChanged();

    }


    public int getGroupCount() {
        return groups.size();
    }

    public int getChildrenCount(int groupPosition) {

        // Groups with no matching entry in childs report zero children, so the list never asks for
        // their child views.
        if (groupPosition >= childs.size()) return 0;
        return childs.get(groupPosition).size();
    }

    public Object getGroup(int groupPosition) {

        return groups.get(groupPosition);
    }

    public Object getChild(int groupPosition, int childPosition) {
        return childs.get(groupPosition).get(childPosition);
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        // Joins the positions as decimal text, e.g. group 2, child 5 gives "25" and so 25;
        // hasStableIds is false, so these ids are not relied on across data changes.
        return Integer.parseInt(groupPosition + "" + childPosition);
    }

    public boolean hasStableIds() {
        return false;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = getGroupLayout(parent);
            holder = new GroupViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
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
        // Returns false, so taps on child rows are not treated as selections.
        return false;
    }


    private View getGroupLayout(ViewGroup parent) {
        return mInflater.inflate(R.layout.expandablelist_group_layout, parent, false);
    }

    private View getChildLayout(ViewGroup parent) {
        return mInflater.inflate(R.layout.expandablelist_child_layout, parent, false);
    }

    private void bindGroupView(GroupViewHolder holder, View convertView, int groupPosition) {
        holder.title = (TextView) convertView
                .findViewById(R.id.tv_title);
        holder.num = (TextView) convertView.findViewById(R.id.tv_num);
        // Numbering starts at 1, so position 0 shows "1".
        holder.num.setText((groupPosition + 1) + "");
        QueryMalfunctionListData data = groups.get(groupPosition);
        // The title joins three names with "+", e.g. "A+B+C"; string concatenation turns a null
        // name into "null".
        String text = data.getType_name()+"+"+data.getSymptom_name()+"+"+data.getReason_name();
        holder.title.setText(text);
    }

    private void bindChildView(ChildViewHolder holder, View convertView, int groupPosition, int childPosition) {
        holder.content = (TextView) convertView.findViewById(R.id.child_text);
        holder.content.setText(childs.get(groupPosition).get(childPosition));
    }

    private class GroupViewHolder {
        TextView title;
        TextView num;
        ImageView tip;
    }

    private class ChildViewHolder {
        TextView content;
    }

}
