/*
 * Lists help topics read from a JSON array. Tapping a topic that has a non-empty "children" array
 * hides the list and shows a child HelpInfoFragment for those children in a frame. Back presses
 * first go to that child and then restore the topic list. The list survives re-creation as JSON
 * text under the "help_list_data" key, written in onSaveInstanceState and parsed back in onCreate.
 */
package com.galnovex.ai.xiaoyoulibrary.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galnovex.ai.xiaoyoulibrary.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpFragment extends BaseFragment implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private LinearLayout helpLayout;
    private ListView listView;
    private FrameLayout helpFramLayout;
    /**
     * Each element is an object read for "content", "icon", "description" and optionally
     * "children".
     */
    private JSONArray listData;
    /**
     * Created on the first tap of a topic that has children, then reused through setData for later
     * topics.
     */
    private HelpInfoFragment fragment;
    private HelpAdapter helpAdapter;
    /**
     * Data arrives through the constructor; a re-created instance made by the system without
     * arguments gets its list back from the saved state.
     */
    public HelpFragment() {
        super();
    }

    public HelpFragment(JSONArray list) {
        super();
        listData = list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only when no list was given; saved text that fails to parse leaves the list
        // null, so initData builds no adapter.
        if(listData == null && savedInstanceState != null){
            String saved = savedInstanceState.getString("help_list_data");
            if(saved != null){
                try {
                    listData = new JSONArray(saved);
                } catch (JSONException e) {
                    listData = null;
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(listData != null){
            outState.putString("help_list_data", listData.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.xy_chat_help_layout_new,container,false);
        // The context must be set before initData, which builds the row inflater from it, and
        // initData must run before initView so the adapter exists when it is attached.
        context = getContext();
        initData();
        initView(view);
        return view;
    }
    /**
     * Swaps the topic list; before the view exists only the field changes, and initData picks it
     * up later.
     */
    public void reflushData(JSONArray list){
        listData = list;
        if(helpAdapter != null){
            helpAdapter.setData(listData);
        }
    }

    public void initData(){
        inflater = LayoutInflater.from(context);
        if(listData != null){
            // With a null list no adapter is made, so the list view gets a null adapter and shows
            // nothing.
            helpAdapter = new HelpAdapter(listData);
        }
    }

    private void initView(View view){
        helpLayout = (LinearLayout) view.findViewById(R.id.robot_help_layout);
        helpFramLayout = (FrameLayout) view.findViewById(R.id.help_info_layout);
        listView = (ListView) view.findViewById(R.id.help_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes listData, which reflushData keeps in step with the
                // adapter's array.
                JSONObject helpJson = listData.optJSONObject(position);
                JSONArray list = helpJson.optJSONArray("children");
                String content = helpJson.optString("content");
                String icon = helpJson.optString("icon");
                // A topic with a missing or empty "children" array does nothing when tapped.
                if(list != null && list.length()>0){
                    startHelpFragment(content,icon,list);
                }

            }
        });
        listView.setAdapter(helpAdapter);
    }

    private void startHelpFragment(String title,String icon,JSONArray list){
        // The detail area takes the place of the topics.
        if(helpFramLayout.getVisibility() == View.GONE){
            helpFramLayout.setVisibility(View.VISIBLE);
            helpLayout.setVisibility(View.GONE);
        }
        // Reusing the child keeps a single fragment in the frame; setData refreshes its title,
        // icon and entries in place.
        if(fragment != null){
            fragment.setData(title,icon,list);
        }else{
            fragment = new HelpInfoFragment(title,icon,list);
            FragmentTransaction tran = this.getChildFragmentManager().beginTransaction();
            tran.add(helpFramLayout.getId(), fragment);
            tran.commit();
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){

        }
    }

    /**
     * 点击返回键之前处理事件
     */
    @Override
    public boolean onBackPressed() {
        // Returns true when back was handled here. While the detail frame is visible, the child is
        // asked first. HelpInfoFragment always answers false, so the detail frame is hidden, the
        // topics are shown again, and true is returned. Otherwise false lets the caller handle
        // back.
        if(fragment != null
                && helpFramLayout.getVisibility() == View.VISIBLE){
            if(fragment.onBackPressed()){
                return true;
            }else{
                helpFramLayout.setVisibility(View.GONE);
                helpLayout.setVisibility(View.VISIBLE);
                return true;
            }
        }else{
            return false;
        }
    }

    private void setUserIcon(String icon, ImageView userIcon){
        // The logo is shown while loading and if the load fails, and results are kept in both disk
        // and memory cache.
        Glide.with(context).load(icon).error(R.drawable.logo).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).placeholder(R.drawable.logo).into(userIcon);
    }

    /**
     * Keeps its own array reference; setData replaces it and notifies the list so rows are
     * rebuilt.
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
            // A fresh row is inflated on every call, and convertView is not reused.
            View view = inflater.inflate(R.layout.xy_help_list_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.help_item_image);
            TextView titleView = (TextView) view.findViewById(R.id.help_item_title);
            TextView desView = (TextView) view.findViewById(R.id.help_item_des);
            // "content" becomes the row title, "description" the subtitle and "icon" the image
            // URL.
            JSONObject item = jsonArray.optJSONObject(position);
            String icon = item.optString("icon");
            String title = item.optString("content");
            String des = item.optString("description");
            setUserIcon(icon,imageView);
            titleView.setText(title);
            desView.setText(des);
            return view;
        }
    }
}
