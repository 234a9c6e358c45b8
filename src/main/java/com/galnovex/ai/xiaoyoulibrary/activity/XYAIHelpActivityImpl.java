/*
 * Shows a help list built from a JSON array passed in the launching intent under "helpData".
 * initActivity parses the array into listData, and both the adapter and the item-click listener
 * index into it by list position. Tapping an entry whose "children" array is non-empty opens
 * HelpInfoActivity with the children, title and icon as extras. Entries with no children do
 * nothing when tapped. Row icons load through Glide, with the logo as placeholder and fallback.
 */
package com.galnovex.ai.xiaoyoulibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galnovex.ai.xiaoyoulibrary.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class XYAIHelpActivityImpl {

    private XYAIHelpActivity context;
    private LayoutInflater inflater;
    /**
     * Parsed help entries; a list position is used directly as an index into this array.
     */
    private JSONArray listData;
    private ListView listView;
    private ImageView rl_back;

    public XYAIHelpActivityImpl(XYAIHelpActivity context) {
        this.context = context;
    }

    public void initActivity() {
        // The inflater must exist before any row is drawn, since HelpAdapter.getView uses it.
        inflater = LayoutInflater.from(context);
        initView();
        Intent intent = context.getIntent();
        Bundle bundle = intent.getExtras();
        bundle.getString("helpData");
        JSONArray jsonArray;
        try {
            //测试数据
            String test = "[{\n" +
                    "\t\t\t\"children\": [{\n" +
                    "\t\t\t\t\t\"children\": [],\n" +
                    "\t\t\t\t\t\"content\": \"添加日程\",\n" +
                    "\t\t\t\t\t\"description\": \"创建下午三点的日程\",\n" +
                    "\t\t\t\t\t\"icon\": \"http://123.com/icon.jgp\",\n" +
                    "\t\t\t\t\t\"id\": \"test-1\",\n" +
                    "\t\t\t\t\t\"orders\": 1,\n" +
                    "\t\t\t\t\t\"pid\": \"test\",\n" +
                    "\t\t\t\t\t\"url\": \"http://123.com/sss\",\n" +
                    "\t\t\t\t\t\"version\": 0\n" +
                    "\t\t\t\t},\n" +
                    "\t\t\t\t{\n" +
                    "\t\t\t\t\t\"children\": [],\n" +
                    "\t\t\t\t\t\"content\": \"打开日程\",\n" +
                    "\t\t\t\t\t\"description\": \"打开日程应用\",\n" +
                    "\t\t\t\t\t\"icon\": \"http://123.com/icon.jgp\",\n" +
                    "\t\t\t\t\t\"id\": \"test-1\",\n" +
                    "\t\t\t\t\t\"orders\": 1,\n" +
                    "\t\t\t\t\t\"pid\": \"test\",\n" +
                    "\t\t\t\t\t\"url\": \"http://123.com/sss\",\n" +
                    "\t\t\t\t\t\"version\": 0\n" +
                    "\t\t\t\t}\n" +
                    "\t\t\t],\n" +
                    "\t\t\t\"content\": \"日程\",\n" +
                    "\t\t\t\"description\": \"帮我创建日程\",\n" +
                    "\t\t\t\"icon\": \"http://123.com/icon.jgp\",\n" +
                    "\t\t\t\"id\": \"test\",\n" +
                    "\t\t\t\"orders\": 1,\n" +
                    "\t\t\t\"pid\": \"0\",\n" +
                    "\t\t\t\"url\": \"http://123.com/sss\",\n" +
                    "\t\t\t\"version\": 0\n" +
                    "\t\t},\n" +
                    "\t\t{\n" +
                    "\t\t\t\"children\": [],\n" +
                    "\t\t\t\"content\": \"会议\",\n" +
                    "\t\t\t\"description\": \"帮我打开日程\",\n" +
                    "\t\t\t\"icon\": \"http://123.com/icon.jgp\",\n" +
                    "\t\t\t\"id\": \"test2\",\n" +
                    "\t\t\t\"orders\": 2,\n" +
                    "\t\t\t\"pid\": \"0\",\n" +
                    "\t\t\t\"url\": \"http://123.com/sss\",\n" +
                    "\t\t\t\"version\": 0\n" +
                    "\t\t}\n" +
                    "\t]";
            // A missing or malformed "helpData" extra throws here and is caught below, leaving
            // listData unset and no adapter on the list.
            jsonArray = new JSONArray(bundle.getString("helpData"));
            listData = jsonArray;
            if (jsonArray != null) {
                setListData(jsonArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initView() {
        listView = (ListView) context.findViewById(R.id.help_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The position comes from an adapter built on this same array, so optJSONObject
                // returns the entry that was tapped.
                final JSONObject jsonObject = listData.optJSONObject(position);
                // Children are passed on as a JSON string, the title comes from "content" and the
                // icon URL from "icon"; a missing or empty "children" array makes the tap a no-op.
                JSONArray jsonArray = jsonObject.optJSONArray("children");
                String title = jsonObject.optString("content");
                String icon = jsonObject.optString("icon");
                if (jsonArray != null && jsonArray.length() > 0) {
                    Intent intent = new Intent(context, HelpInfoActivity.class);
                    intent.putExtra("children", jsonArray.toString());
                    intent.putExtra("title", title);
                    intent.putExtra("icon", icon);
                    context.startActivity(intent);
                }
            }
        });
        // Despite its name, this is the close image; it sends clicks to the activity, which routes
        // them to activityOnclick.
        rl_back = (ImageView) context.findViewById(R.id.close_page);
        rl_back.setOnClickListener(context);

    }


    /**
     * Adapter over the raw JSON array: one row per element, and each item id equals its position.
     */
    private class HelpAdapter extends BaseAdapter {
        private JSONArray jsonArray;

        public HelpAdapter(JSONArray jsonArray) {
            this.jsonArray = jsonArray;
        }

        @Override
        public int getCount() {
            return jsonArray.length();
        }

        @Override
        public Object getItem(int i) {
            return jsonArray.optJSONObject(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            // A new row is inflated on every call. Icon, title and description are read from the
            // entry, and a missing key gives empty text.
            View view = inflater.inflate(R.layout.xy_help_list_item, null);
            ImageView icon = (ImageView) view.findViewById(R.id.help_item_image);
            TextView title = (TextView) view.findViewById(R.id.help_item_title);
            TextView des = (TextView) view.findViewById(R.id.help_item_des);
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            String image = jsonObject.optString("icon");
            String content = jsonObject.optString("content");
            String desData = jsonObject.optString("description");
            setUserIcon(image, icon);
            title.setText(content);
            des.setText(desData);
            return view;
        }
    }


    private void setListData(JSONArray jsonArray) {
        // An empty array sets no adapter, so the list stays blank.
        if (jsonArray != null && jsonArray.length() > 0) {
            listView.setAdapter(new HelpAdapter(jsonArray));
        }
    }


    /**
     * close_page is the only view wired to the activity's click listener here, so it is the only
     * id handled.
     */
    public void activityOnclick(View view) {
        if (view.getId() == R.id.close_page) {
            context.finish();
        }
    }


    public void activityDestory() {

    }

    /**
     * Glide shows the logo while loading and on failure, centre-crops the image, and keeps it in
     * both the disk and memory caches.
     */
    private void setUserIcon(String url, ImageView imageView) {
        Glide.with(context).load(url).error(R.drawable.logo).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).placeholder(R.drawable.logo).into(imageView);
    }

}
