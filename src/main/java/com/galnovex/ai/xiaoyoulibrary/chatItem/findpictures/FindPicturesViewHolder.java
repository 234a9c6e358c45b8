/*
 * Holds the chat TextView of a find-pictures row, looked up once from the item view at
 * construction; the field is package-private so FindPicturesBaseItemRow can set its text and
 * links.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.findpictures;

import android.view.View;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseViewHolder;

public class FindPicturesViewHolder extends BaseViewHolder {

    TextView chatTv;

    public FindPicturesViewHolder(View itemView, BaseItemRow itemRow) {
        super(itemView, itemRow);
        chatTv = (TextView) itemView.findViewById(R.id.chatTv);
    }
}
