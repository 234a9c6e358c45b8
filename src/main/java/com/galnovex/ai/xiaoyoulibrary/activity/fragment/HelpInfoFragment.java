/*
 * Shows one help topic's entries under its title and icon. HelpFragment creates it with the topic
 * data and later refreshes it through setData. Tapping an entry calls sethelpFragment(false) on
 * the hosting activity and then sends the entry's "content" as a chat message. The fragment's
 * context must be an XYAIChatActivityNew, because it is cast to that class on every tap.
 */
package com.galnovex.ai.xiaoyoulibrary.activity.fragment;

import android.content.Context;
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
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpInfoFragment extends BaseFragment implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private JSONArray listData;
    private ListView listView;
    private TextView titleView;
    private ImageView iconView;
    private String title,icon;
    private ImageView rl_back;
    private HelpAdapter helpAdapter;

    /**
     * The values are only stored here; they reach the views when onCreateView runs setView.
     */
    public HelpInfoFragment(String title,String icon,JSONArray lits) {
        super();
        this.title = title;
        this.icon = icon;
        this.listData = lits;
    }


    /**
     * Writes straight to the views and adapter, so initView must have run first.
     */
    public void setData(String title,String icon,JSONArray list){
        this.title = title;
        this.icon = icon;
        this.listData = list;
        titleView.setText(title);
        setUserIcon(icon,iconView);
        helpAdapter.setData(this.listData);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_help_info,container,false);
        // Set before initView, which uses it for the row inflater and for Glide.
        context = getContext();
        initView(view);
        return view;
    }



    private void initView(View view){
        inflater = LayoutInflater.from(context);
        // The adapter is created even for a null list, but it is attached only when setListData
        // gets a non-null list.
        helpAdapter = new HelpAdapter(listData);
        listView = (ListView) view.findViewById(R.id.help_info_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped entry's "content" becomes the message text sent through the host
                // activity.
                JSONObject helpJson = listData.optJSONObject(position);
                String content = helpJson.optString("content");
                ((XYAIChatActivityNew)context).sethelpFragment(false);
                ((XYAIChatActivityNew)context).sendMessage(content);
            }
        });
        iconView = (ImageView) view.findViewById(R.id.title_icon);
        titleView = (TextView) view.findViewById(R.id.title_content);

        setView();
    }

    /**
     * Fills the header from the constructor values, then attaches the list if there is one.
     */
    private void setView(){
        titleView.setText(title);
        setUserIcon(icon,iconView);
        if(listData != null){
            setListData(listData);
        }
    }

    private void setListData(JSONArray list){
        // A null list leaves the list view without an adapter, so setData would then
        // update an adapter that is not attached.
        if(list != null){
            listView.setAdapter(helpAdapter);
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.rl_back){

        }
    }

    private void setUserIcon(String icon, ImageView userIcon){
        // The logo is the placeholder and the error image, and results are cached on disk and in
        // memory.
        Glide.with(context).load(icon).error(R.drawable.logo).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).placeholder(R.drawable.logo).into(userIcon);
    }

    /**
     * 点击返回键之前处理事件
     */
    @Override
    public boolean onBackPressed() {
        // Never consumes back, so HelpFragment closes this view itself.
        return false;
    }

    /**
     * Rows show only "content" and "description", with no icon.
     */
    private class HelpAdapter extends BaseAdapter{
        private JSONArray jsonArray;

        public HelpAdapter(JSONArray array){
            this.jsonArray = array;
        }
        public void setData(JSONArray array){
            this.jsonArray = array;
            this.notifyDataSetChanged();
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
            // A new row is inflated for each position, and convertView is ignored.
            View view = inflater.inflate(R.layout.xy_help_info_list_item, null);
            TextView titleView = (TextView) view.findViewById(R.id.help_info_item_content);
            TextView desView = (TextView) view.findViewById(R.id.help_info_item_des);
            JSONObject item = jsonArray.optJSONObject(position);
            String title = item.optString("content");
            String des = item.optString("description");
            titleView.setText(title);
            desView.setText(des);
            return view;
        }
    }
}
