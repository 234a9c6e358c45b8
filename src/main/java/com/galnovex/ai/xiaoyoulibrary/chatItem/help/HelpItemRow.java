/*
 * Shows a list of help entries inside one chat row. On bind, the message JSON's "helpItem" array
 * is handed to a new HelpAdapter set on the holder's list, and each entry shows an icon, a title
 * from "content" and a text from "description". Tapping an entry that has a non-empty "children"
 * array asks the hosting XYAIChatActivityNew to open its help fragment with that entry's content,
 * icon and children.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseViewHolder;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ItemEnum;
import com.galnovex.ai.xiaoyoulibrary.utils.GlideUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpItemRow extends BaseItemRow {
    private Context context;

    public HelpItemRow(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, BaseBean bean) {
        if (bean == null) {
            return;
        }
        if (baseViewHolder instanceof HelpRowViewHolder) {
            HelpRowViewHolder holder = (HelpRowViewHolder) baseViewHolder;
            JSONObject message = bean.getMessage();
            JSONArray jsonArray = message.optJSONArray("helpItem");
            // When the array is missing or empty, no adapter is set during this bind.
            if (jsonArray != null && jsonArray.length() > 0) {
                HelpAdapter helpAdapter = new HelpAdapter(jsonArray);
                initView(holder, helpAdapter);
            }

        }
    }

    private void initView(HelpRowViewHolder holder, HelpAdapter helpAdapter) {
        holder.helpListView.setAdapter(helpAdapter);
    }

    private void setUserIcon(String icon, ImageView helpIcon) {
        GlideUtil.loadUrlIcon(context, icon, helpIcon, 8, R.drawable.logo);
    }

    @Override
    public void setLayoutId(int layoutid) {
        this.layoutid = layoutid;
    }

    @Override
    public View getView(ViewGroup viewGroup) {
        return LayoutInflater.from(getContext()).inflate(R.layout.xy_chat_help_layout_new, viewGroup, false);
    }

    @Override
    public int getRowType() {
        return ItemEnum.XY_WELCOME_MESSAGE_ENUM.toNumber();
    }

    /**
     * Caches the three child views of a list item as the view's tag, so a recycled view needs no
     * findViewById calls.
     */
    class ViewHolder {
        ImageView imageView;
        TextView title, desc;
    }

    /**
     * Adapter over the raw JSONArray: count and items are read straight from the array, and an
     * item's id is its position.
     */
    private class HelpAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private JSONArray jsonArray;

        public HelpAdapter(JSONArray jsonArray) {
            this.jsonArray = jsonArray;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Replaces the array and calls notifyDataSetChanged so the list reads count and items
         * again.
         */
        public void setData(JSONArray jsonArray) {
            this.jsonArray = jsonArray;
            this.notifyDataSetChanged();
        }

        public JSONArray getData() {
            return jsonArray;
        }

        @Override
        public int getCount() {
            return jsonArray.length();
        }

        @Override
        public Object getItem(int position) {
            return jsonArray.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HelpItemRow.ViewHolder viewHolder = null;
            // A new item view is inflated and its views cached in a tag only when no recycled view
            // is given; otherwise the cached holder is read back from the tag.
            if (convertView == null) {
                viewHolder = new HelpItemRow.ViewHolder();
                convertView = inflater.inflate(R.layout.xy_help_list_item, null);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.help_item_image);
                viewHolder.title = (TextView) convertView.findViewById(R.id.help_item_title);
                viewHolder.desc = (TextView) convertView.findViewById(R.id.help_item_des);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (HelpItemRow.ViewHolder) convertView.getTag();
            }
            JSONObject item = jsonArray.optJSONObject(position);
            // optString returns an empty string for a missing key, so absent fields show as blank
            // text instead of throwing.
            String icon = item.optString("icon");
            final String content = item.optString("content");
            final String description = item.optString("description");
            setUserIcon(icon, viewHolder.imageView);
            viewHolder.title.setText(content);
            viewHolder.desc.setText(description);
            final String finalIcon = icon;
            // The listener is replaced on every bind so a recycled view never keeps an earlier
            // position's action; the children are read from the array at click time.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject item = jsonArray.optJSONObject(position);
                    JSONArray helpItem = item.optJSONArray("children");
                    if (helpItem != null && helpItem.length() > 0) {
                        // The row's context must be an XYAIChatActivityNew here, or this cast
                        // throws ClassCastException.
                        XYAIChatActivityNew chatActivityNew = (XYAIChatActivityNew) context;
                        chatActivityNew.startHelpFragment(content, finalIcon, helpItem);
                    }
                }
            });
            return convertView;
        }
    }
}
