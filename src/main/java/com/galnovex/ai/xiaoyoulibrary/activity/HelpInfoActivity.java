/*
 * Shows a help page with a header icon and title above a list of entries built from a JSON array.
 * All three come in through the launching Intent's extras "children", "title" and "icon". onCreate
 * parses the data before building the views, because initView reads listData to decide whether to
 * attach HelpAdapter. Each row shows an entry's "content" and "description" fields, and the close
 * button finishes the activity.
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

public class HelpInfoActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private JSONArray listData;
    private LayoutInflater inflater;
    private String title;
    private String icon;

    private ImageView iconView;
    private TextView titleView;

    private ImageView rl_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_info);
        // Kept for HelpAdapter, which inflates every row with it.
        inflater = LayoutInflater.from(this);
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        String childData = intent.getStringExtra("children");
        title = intent.getStringExtra("title");
        icon = intent.getStringExtra("icon");

        try {

            // children is expected as JSON array text. If parsing throws, the stack trace is
            // printed and listData stays null, so the page shows no list.
            listData = new JSONArray(childData);


        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void initView(){
        listView = (ListView)findViewById(R.id.help_info_list);
        if(listData != null) {
            setListData(listData);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });

        iconView = (ImageView)findViewById(R.id.title_icon);
        titleView = (TextView)findViewById(R.id.title_content);

        titleView.setText(title);
        setUserIcon(icon,iconView);

        rl_back = (ImageView) findViewById(R.id.close_page);
        rl_back.setOnClickListener(this);
    }

    /**
     * A null or empty array leaves the list view without any adapter, so it stays blank.
     */
    private void setListData(JSONArray data){
        if(data != null && data.length()>0){

            listView.setAdapter(new HelpAdapter(data));
        }
    }
    /**
     * Adapter over the JSON array; item ids are simply the positions.
     */
    private class HelpAdapter extends BaseAdapter{

        private JSONArray jsonArray;


        public HelpAdapter(JSONArray jsonArray){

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
        public View getView(int i, View view, ViewGroup viewGroup) {

            // A fresh row is inflated on every call and the recycled view passed in is not reused.
            // With a null parent, the layout params of the row layout's root are not applied.
            View view1 = inflater.inflate(R.layout.xy_help_info_list_item,null);
            TextView content = (TextView)view1.findViewById(R.id.help_info_item_content);
            TextView des = (TextView)view1.findViewById(R.id.help_info_item_des);
            JSONObject jsonObject = jsonArray.optJSONObject(i);

            // optString returns an empty string when a key is missing, so such a row shows blank
            // text instead of failing.
            String title = jsonObject.optString("content");
            String message = jsonObject.optString("description");
            content.setText(title);
            des.setText(message);

            return view1;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close_page) {
            finish();
        }
    }
    /**
     * Loads the icon URL with Glide, showing the logo while loading and when loading fails. The
     * image is cropped to fill the view and kept in the disk cache under the ALL strategy.
     */
    private void setUserIcon(String imgurl, ImageView imageView) {
        Glide.with(HelpInfoActivity.this)
                .load(imgurl).error(R.drawable.logo).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false).placeholder(R.drawable.logo).into(imageView);
    }
}
