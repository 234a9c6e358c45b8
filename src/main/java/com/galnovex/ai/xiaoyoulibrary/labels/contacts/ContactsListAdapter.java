/*
 * Supplies the rows of a contact or app list: each row shows an entry's name and description plus
 * an icon whose loading depends on the scene string passed in. ContactsListLabel creates it with
 * either the full list or a leading slice of it, and swaps lists through setData when the user
 * expands or collapses the list.
 */
package com.galnovex.ai.xiaoyoulibrary.labels.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.bean.newcontectsbean.ContactsListData;
import com.galnovex.ai.xiaoyoulibrary.ui.RoundImageView;
import com.galnovex.ai.xiaoyoulibrary.utils.GlideUtil;

import java.util.List;

public class ContactsListAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    /**
     * Backing list, which may be a subList view of the label's full list, so row positions still
     * match indices in that full list.
     */
    private List<ContactsListData> data;
    private Context context;
    /**
     * Picks the icon loader in getView: "contacts" or "app"; any other value leaves the icon as
     * the layout provides it.
     */
    private String scene;

    public ContactsListAdapter(Context context, String scene, List<ContactsListData> mData) {
        this.data = mData;
        this.context = context;
        this.scene = scene;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<ContactsListData> data) {
        this.data = data;
        // Redraws the list view so getCount and getView read the new list.
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int arg0) {
        return data.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call and never uses convertView, so nothing from a recycled
        // row carries over.
        View view =  inflater.inflate(R.layout.robot_contacts_list_item,null);
        RoundImageView icon = view.findViewById(R.id.contacts_list_item_icon);
        TextView title = view.findViewById(R.id.contacts_list_item_title);
        TextView baseImageText = view.findViewById(R.id.member_icon_name);
        TextView desc = view.findViewById(R.id.contacts_list_item_desc);
        String item_icon = data.get(position).getImage();
        String item_title = data.get(position).getName();
        String item_desc = data.get(position).getDescribe();
        title.setText(item_title);
        desc.setText(item_desc);
        if("contacts".equals(scene)){
            // The user-icon helper gets the title and the member_icon_name text view along with
            // the image view.
            GlideUtil.setUserIcon(context, item_icon,item_title, icon, baseImageText);
        }else if("app".equals(scene)){
            GlideUtil.loadUrlIcon(context, item_icon, icon, 9, R.mipmap.robot_app_list_default_icon);
        }
        return view;
    }
}
