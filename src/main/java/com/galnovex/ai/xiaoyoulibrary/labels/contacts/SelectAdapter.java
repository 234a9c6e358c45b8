/*
 * Supplies rows for a selectable list. Each entry starts with its name and a prompt text; once a
 * person has been picked for it, the row shows that person's name and department instead.
 * SelectListLabel sets the picked person and the checked flag on an entry, then calls
 * notifyDataSetChanged so this adapter redraws the row.
 */
package com.galnovex.ai.xiaoyoulibrary.labels.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.bean.newselectbean.SelectListData;

import java.util.List;

import org.json.JSONObject;

public class SelectAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private List<SelectListData> data;
    private Context context;

    public SelectAdapter(Context context, List<SelectListData> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View itemView, ViewGroup viewGroup) {
        SelectListData contentBean = data.get(i);
        // Inflates a new row on every call; convertView is not used.
        View view = inflater.inflate(R.layout.robot_select_label_item, null);
        TextView selectName = view.findViewById(R.id.calendar_select_name);
        TextView selectContent = view.findViewById(R.id.calendar_select_content);
        String name = contentBean.getName();
        selectName.setText(name);
        // Checked entries replace the entry name with the person's name, and keys missing from the
        // JSON fall back to the literal defaults.
        if (contentBean.isChecked()) {
            JSONObject json = contentBean.getPerson();
            String departMent = json.optString("department","JF订单中心-销售部门01");
            String contentName = json.optString("name","张三");
            selectContent.setText(departMent);
            selectName.setText(contentName);
        } else {
            // Unchecked rows keep the entry name and show the find-more string resource.
            selectContent.setText(R.string.xy_ai_chat_find_more_result);
        }
        return view;
    }
}
