/*
 * Holds the help row's MyListView with id help_list, found once at construction; the field is
 * public and HelpItemRow sets its adapter on each bind.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.help;

import android.view.View;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseViewHolder;
import com.galnovex.ai.xiaoyoulibrary.ui.MyListView;

public class HelpRowViewHolder extends BaseViewHolder {
    public MyListView helpListView;

    public HelpRowViewHolder(View itemView, BaseItemRow itemRow) {
        super(itemView,itemRow);
        helpListView = (MyListView) itemView.findViewById(R.id.help_list);
    }
}
