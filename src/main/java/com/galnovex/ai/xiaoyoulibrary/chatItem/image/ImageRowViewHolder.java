/*
 * Holds the image view and caption text view of an image row, found once by the ids image_item and
 * xy_chat_tv at construction; both fields are package-private so ImageItemRow can fill them on
 * bind.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.image;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseViewHolder;

public class ImageRowViewHolder extends BaseViewHolder {
    ImageView imageView;
    TextView chat_text_message;

    public ImageRowViewHolder(View itemView, BaseItemRow itemRow) {
        super(itemView,itemRow);
        imageView=(ImageView)itemView.findViewById(R.id.image_item);
        chat_text_message=(TextView) itemView.findViewById(R.id.xy_chat_tv);
    }
}
