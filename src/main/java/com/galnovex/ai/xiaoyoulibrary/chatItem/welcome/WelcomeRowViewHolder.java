/*
 * Finds the welcome card's views: the tag flow layout, the refresh button, the greeting text and
 * the header.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.welcome;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseViewHolder;
import com.galnovex.ai.xiaoyoulibrary.ui.flowlayout.TagFlowLayout;

public class WelcomeRowViewHolder extends BaseViewHolder {
    TagFlowLayout mFlowLayout;
    LinearLayout refresh;
    TextView welcomeText;
    LinearLayout welcomeHeader;
    public WelcomeRowViewHolder(View itemView, BaseItemRow row) {
        super(itemView, row);
        // Its tag holds the pid of the message last built into it, which lets WelcomeItemRow skip
        // rebuilding that message.
        mFlowLayout = (TagFlowLayout) itemView.findViewById(R.id.welcome_flowlayout);
        // Shown only when the message has more than five suggestions; a click loads the next page.
        refresh = (LinearLayout) itemView.findViewById(R.id.welcome_refresh);
        welcomeText = (TextView) itemView.findViewById(R.id.welcome_text);
        welcomeHeader = (LinearLayout)itemView.findViewById(R.id.welcome_header);
    }
}
