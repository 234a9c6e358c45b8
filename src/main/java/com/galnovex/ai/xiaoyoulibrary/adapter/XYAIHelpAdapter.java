/*
 * Shows XYChatAction entries as help rows with an optional header and icon, reusing row views
 * through a ViewHolder stored in each view's tag. The first time a row is built, the layout is
 * inflated and its three child views are cached. Recycled rows take the cached views back from the
 * tag. getView then sets the header and icon visibility from the action text and writes the action
 * label on every call.
 */
package com.galnovex.ai.xiaoyoulibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.modle.XYChatAction;

import java.util.List;

public class XYAIHelpAdapter extends BaseAdapter {

    private Context mContext;

    private List<XYChatAction> mList;

    public XYAIHelpAdapter(Context context, List<XYChatAction> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        XYChatAction item = (XYChatAction) getItem(position);
        View view;
        // A null convertView means there is no row to recycle. The row is inflated, its children
        // are looked up once, and the holder is attached as the tag so later calls skip
        // findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.xy_chat_help_adapter_item, null);
            viewHolder.v_header = view.findViewById(R.id.v_header);
            viewHolder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            viewHolder.tv_action = (TextView) view.findViewById(R.id.tv_action);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            // Relies on every recycled view having been built by the branch above, which set this
            // tag.
            viewHolder = (ViewHolder) view.getTag();

        }
        // Only actions containing this fixed phrase switch the header and the contacts icon to
        // visible. Other actions hide them again on recycled rows.
        if (item.getAction().contains("我要找王小明")) {
            viewHolder.v_header.setVisibility(View.VISIBLE);
            viewHolder.iv_icon.setVisibility(View.VISIBLE);
            viewHolder.iv_icon.setBackgroundResource(R.drawable.xyaiic_contacts);
        } else {
            viewHolder.v_header.setVisibility(View.GONE);
            viewHolder.iv_icon.setVisibility(View.GONE);
        }
        // The label is set on every call, so recycled rows never keep an earlier action's text.
        viewHolder.tv_action.setText(item.getAction());
        return view;
    }

    /**
     * Caches one row's header view, icon and label. It lives in the row's tag for as long as the
     * view is reused.
     */
    class ViewHolder {
        View v_header;
        ImageView iv_icon;
        TextView tv_action;
    }
}
