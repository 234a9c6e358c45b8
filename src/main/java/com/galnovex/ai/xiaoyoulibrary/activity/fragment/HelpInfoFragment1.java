/*
 * Shows a help topic as groups in an expandable list backed by HelpInfoFragmentAdapter. Every
 * group is expanded and group taps are consumed, so groups stay open. Tapping a child sends that
 * child's text to the hosting XYAIChatActivityNew, at most once every two seconds. Title, icon and
 * list are saved as strings in onSaveInstanceState and restored in onCreate when the fragment is
 * rebuilt without data.
 */
package com.galnovex.ai.xiaoyoulibrary.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.activity.fragment.adapter.HelpInfoFragmentAdapter;
import com.galnovex.ai.xiaoyoulibrary.utils.GlideUtil;

import org.json.JSONArray;
import org.json.JSONException;

public class HelpInfoFragment1 extends BaseFragment implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private JSONArray listData;
    private ExpandableListView listView;
    private TextView titleView;
    private ImageView iconView;
    private String title,icon;
    private ImageView rl_back;
    private HelpInfoFragmentAdapter helpAdapter;
    /**
     * Time in milliseconds of the last accepted child tap; starting at 0 lets the first tap
     * through.
     */
    private long time = 0;

    public HelpInfoFragment1() {
        super();
    }

    public HelpInfoFragment1(String title,String icon,JSONArray lits) {
        super();
        this.title = title;
        this.icon = icon;
        this.listData = lits;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only when no list was given; title and icon are read back only in that case
        // too, and unparsable list text leaves the list null.
        if(listData == null && savedInstanceState != null){
            title = savedInstanceState.getString("help_title");
            icon = savedInstanceState.getString("help_icon");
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
        // Title and icon are always written, even if null; the list is written only when present.
        outState.putString("help_title", title);
        outState.putString("help_icon", icon);
        if(listData != null){
            outState.putString("help_list_data", listData.toString());
        }
    }


    /**
     * Needs the views and adapter from initView, and a non-null list, because its length is read
     * to expand every new group.
     */
    public void setData(String title,String icon,JSONArray list){
        this.title = title;
        this.icon = icon;
        this.listData = list;
        titleView.setText(title);
        setUserIcon(icon,iconView);
        helpAdapter.setData(this.listData);
        // Expanding runs after the adapter has the new list, so each index names an existing
        // group.
        for(int i=0;i< list.length();i++){
            listView.expandGroup(i);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.xy_help_info_group_layout,container,false);
        context = getContext();
        initView(view);
        return view;
    }



    private void initView(View view){
        inflater = LayoutInflater.from(context);
        listView = (ExpandableListView) view.findViewById(R.id.help_info_list);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning true consumes the tap, so a group can't be collapsed by touching its
                // header.
                return true;
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Drops taps that come within 2000 ms of the last accepted one; taps at 10000 and
                // 11500 ms send only the first, since 1500 < 2000.
                if(System.currentTimeMillis() - time < 2000){
                    return false;
                }
                time = System.currentTimeMillis();
                // The child's text is element childPosition of the group's "description" array,
                // read as a string.
                String content = listData.optJSONObject(groupPosition).optJSONArray("description").optString(childPosition);
                // Strips one pair of surrounding quotes, so the text "\"hi\"" is sent as hi.
                if(content.startsWith("\"") && content.endsWith("\"")){
                    content = content.substring(1, content.length()-1);
                }
                ((XYAIChatActivityNew)context).sendMessage(content);
                return false;
            }
        });
        iconView = (ImageView) view.findViewById(R.id.title_icon);
        titleView = (TextView) view.findViewById(R.id.title_content);

        setView();
    }

    private void setGroup(int groupPosition){
        boolean b = listView.isGroupExpanded(groupPosition);
        if(b){
            listView.expandGroup(groupPosition);
        }else{
            listView.collapseGroup(groupPosition);
        }
    }

    /**
     * Fills the header from the stored title and icon, then builds the list when data exists.
     */
    private void setView(){
        titleView.setText(title);
        setUserIcon(icon,iconView);
        if(listData != null){
            setListData(listData);
        }
    }

    private void setListData(JSONArray list){
        // The adapter is always created and attached, even for an empty list, so setData has a
        // target and can expand the groups it brings.
        helpAdapter = new HelpInfoFragmentAdapter(context,listData);
        listView.setAdapter(helpAdapter);
        // Expands every group so all children are visible at once.
        if(list != null && list.length()>0){
            for(int i=0;i<list.length();i++){
                listView.expandGroup(i);
            }

        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.rl_back){

        }
    }

    private void setUserIcon(String icon, ImageView userIcon){
        // Loads the icon through GlideUtil, with the logo as the fallback image.
        GlideUtil.loadUrlIcon(context, icon, userIcon,8, R.drawable.logo);

    }

    /**
     * 点击返回键之前处理事件
     */
    @Override
    public boolean onBackPressed() {
        // Never consumes back.
        return false;
    }


}
