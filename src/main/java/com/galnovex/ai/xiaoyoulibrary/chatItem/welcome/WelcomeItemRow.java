/*
 * Builds the welcome card. A greeting and a set of suggested phrases from the message's "command"
 * object are shown as tags in a TagFlowLayout. Tapping a tag sends its text through
 * XYAIChatActivityNew.sendMessage. The refresh button swaps in the next page from getShowData1, so
 * the phrase lists and paging offsets live on this row instance and persist across refreshes. The
 * flow layout is tagged with the message pid, so binding the same message again does nothing.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.welcome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.bean.textbean.TextBean;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseViewHolder;
import com.galnovex.ai.xiaoyoulibrary.ui.FlowLayout;
import com.galnovex.ai.xiaoyoulibrary.ui.flowlayout.TagAdapter;
import com.galnovex.ai.xiaoyoulibrary.ui.flowlayout.TagFlowLayout;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class WelcomeItemRow extends BaseItemRow {
    private Context context;
    /**
     * Index in lastDatas where the next page starts filling.
     */
    private int lastOffset = 0;
    /**
     * Most tags shown at once, unless there are at least this many top items.
     */
    private final int DATACOUNT=5;
    private boolean over = false;
    /**
     * Time of the last accepted tag click, used to ignore repeated taps.
     */
    private long time = 0;
    /**
     * The last holder passed to onBindViewHolder, returned by getViewHolder.
     */
    BaseViewHolder holder;

    /**
     * Filled by setWelcomeMessage; each call appends to both lists and nothing here empties them.
     */
    JSONArray topDatas = new JSONArray();
    JSONArray lastDatas = new JSONArray();
    /**
     * Counts pages served from lastDatas and is reset to 0 after cycles pages.
     */
    int forIndex=0;
    public WelcomeItemRow(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public BaseViewHolder getViewHolder() {
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, BaseBean data) {
        // Stored before the null check, so getViewHolder returns it even when data is null.
        this.holder = holder;
        if (data == null) {
            return;
        }
        if (holder instanceof WelcomeRowViewHolder) {
            WelcomeRowViewHolder viewHolder = (WelcomeRowViewHolder) holder;
            TextBean textBean = getmessageBean(data);
            // Same pid already on this layout means the card is built, so appending the phrases
            // again is skipped.
            if(viewHolder.mFlowLayout!=null && viewHolder.mFlowLayout.getTag()!=null && viewHolder.mFlowLayout.getTag().equals(textBean.getPid())){
                return;
            }
            // Only a received (direction 0) bean with code 1 and model 1001 is treated as a
            // welcome message.
            if (data.getDirection() == 0 && textBean.getCode() == 1 && textBean.getModelID() == 1001) {
                JSONObject command = (JSONObject) textBean.getExtendValue("command");
                if (command != null) {
                    viewHolder.mFlowLayout.setTag(textBean.getPid());
                    setWelcomeMessage(command, viewHolder);
                }
            }
        }
    }

    private void setWelcomeMessage(JSONObject command, final WelcomeRowViewHolder viewHolder) {
        if (command != null) {
            // Falls back to the bundled welcome string when "greeting" is absent.
            viewHolder.welcomeText.setText(command.optString("greeting", context.getResources().getString(R.string.xy_ai_chat_yrcwelcome_language)));
            final LayoutInflater mInflater = LayoutInflater.from(context);
            JSONArray data = command.optJSONArray("welcome");
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = (JSONObject) data.opt(i);
                // Entries with isTop 1 are always shown; the rest rotate through the remaining
                // slots.
                if((int)obj.opt("isTop")==1){
                    topDatas.put(obj.optString("content"));
                }else{
                    lastDatas.put(obj.optString("content"));
                }
            }
            JSONArray   showData = getShowData1();
            final TagAdapter<String> tagAdapter = new TagAdapter<String>(showData) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) mInflater.inflate(R.layout.welcome_lable, viewHolder.mFlowLayout, false);
                    tv.setText(s);
                    return tv;
                }
            };
            viewHolder.mFlowLayout.setAdapter(tagAdapter);
            viewHolder.mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {

                    // A tap within 1000 ms of the last accepted tap is ignored, and time is not
                    // updated for it.
                    if ((System.currentTimeMillis() - time) < 1000L) {
                        return false;
                    }
                    time = System.currentTimeMillis();
                    String msg = tagAdapter.getItem(position);
                    ((XYAIChatActivityNew) context).sendMessage(msg);
                    return false;
                }
            });
            // The refresh button shows only when this message has more than DATACOUNT entries;
            // with 7 entries it is visible, with 5 it is not.
            viewHolder.refresh.setVisibility(data.length() <=  DATACOUNT ? View.INVISIBLE : View.VISIBLE);
            viewHolder.refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same adapter gets the next page, so the tag click handler keeps reading
                    // items from it.
                    tagAdapter.setTagDatas(getShowData1());
                    viewHolder.mFlowLayout.getAdapter().notifyDataChanged();
                }
            });
        }
    }


    /**
     * With at most DATACOUNT items in total, all top then all other items are returned. With
     * DATACOUNT or more top items, only top items are returned and lastOffset stays put. Otherwise
     * all top items come first, then other items from lastOffset until five are shown or the end
     * of lastDatas. At the end, lastOffset wraps to 0 and that page may be short.
     */
    private  JSONArray  getShowData1(){
        final  JSONArray  showData =new JSONArray();
        int toplength = topDatas.length();
        int laslength = lastDatas.length();
            if(toplength+laslength>DATACOUNT){
                if(toplength<DATACOUNT){
                    for(int i=0;i<toplength;i++){
                        showData.put(topDatas.opt(i));
                    }
                    // Number of full pages the other items fill. With 2 top and 7 other items, 3
                    // slots remain and cycles is 7/3 = 2. The pages then take items 0-2, 3-5, then
                    // only 6, then 0-2 again.
                    int cycles = laslength / (DATACOUNT - toplength);

                    // fill the remaining slots from the non-top items, continuing where the last refresh stopped
                    while(lastOffset<laslength){
                        showData.put(lastDatas.opt(lastOffset));
                        // After the last item, the next page starts over at the beginning.
                        if(lastOffset==laslength-1){
                            lastOffset=0;
                            forIndex++;
                            break;
                        }
                        // Page full: the next page resumes one past the item just added.
                        if(showData.length()==DATACOUNT&&lastOffset<=laslength-1){
                            lastOffset++;
                            forIndex++;
                            break;
                        }
                        lastOffset++;
                    }
                    if(forIndex==cycles){
                        forIndex=0;
                    }
                }else if(toplength>=DATACOUNT){
                    for(int i=0;i<toplength;i++){
                        showData.put(topDatas.opt(i));
                    }
                }
            }else{
                for(int i=0;i<toplength;i++){
                    showData.put(topDatas.opt(i));
                }
                for(int i=0;i<laslength;i++){
                    showData.put(lastDatas.opt(i));
                }

            }

        return showData;

    }




    /**
     * Pages through data in steps of DATACOUNT from lastOffset and wraps to 0 after a short last
     * page. With 12 items it returns 0-4, 5-9, then 10-11. It shares lastOffset with getShowData1.
     */
    private JSONArray getShowData(JSONArray data) {
        if (data.length() <= DATACOUNT) {
            return data;
        } else {
            int end = lastOffset + DATACOUNT;
            if (data.length() <= end) {
                end = data.length();
                over = true;
            }
            JSONArray showData = new JSONArray();
            for (; lastOffset < end; lastOffset++) {
                showData.put(data.opt(lastOffset));
            }
            if (over) {
                lastOffset = 0;
                over = false;
            }
            return showData;
        }
    }

    /**
     * The bean is stored back on the data, so later binds reuse it instead of parsing again.
     */
    private TextBean getmessageBean(BaseBean data) {
        TextBean textBean = (TextBean) data.getMessageBean();
        if (textBean == null) {
            textBean = getTextBean(data);
        }
        data.setMessageBean(textBean);
        return textBean;
    }

    /**
     * modelId 0 wraps the plain text in a new bean with code 1 and sets direction 0. Any other
     * modelId is parsed from the message JSON with Gson.
     */
    private static TextBean getTextBean(BaseBean data) {
        TextBean textBean;
        if (data.getModelId() == 0) {
            data.setDirection(0);
            textBean = new TextBean();
            textBean.setCode(1);
            textBean.setText(data.getText());
        } else {
            Gson gson = new Gson();
            textBean = gson.fromJson(data.getMessage().toString(), TextBean.class);
        }
        return textBean;
    }
}
