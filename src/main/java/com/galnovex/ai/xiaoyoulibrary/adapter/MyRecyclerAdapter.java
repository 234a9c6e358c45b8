/*
 * Drives a chat RecyclerView whose items are BaseBean messages, using each message's model id as
 * the view type. HolderFactory builds the matching holder for that type, and the holder's
 * BaseItemRow binds the message. New messages are appended after a short Handler delay, and the
 * list then scrolls to the end. While binding, the adapter measures each message once and records
 * the vertical space it takes, so that a later model-1010 item can be sized against the
 * RecyclerView height using the last recorded figure. Deletion works either from an explicit
 * position or from the shared XYConfig.deletePosition.
 */
package com.galnovex.ai.xiaoyoulibrary.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.bean.textbean.TextBean;
import com.galnovex.ai.xiaoyoulibrary.bean.textbean.TextModelData;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseViewHolder;
import com.galnovex.ai.xiaoyoulibrary.interfaces.XYMessageListener;
import com.galnovex.ai.xiaoyoulibrary.utils.DensityUtil;
import com.galnovex.ai.xiaoyoulibrary.utils.HolderFactory;
import com.galnovex.ai.xiaoyoulibrary.utils.XYConfig;

import java.util.ArrayList;
import java.util.List;

public class MyRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> implements AdapterExtend{

    private Context mContext ;
    private List<BaseBean> mDatas;
    private RecyclerView recyclerView;
    private XYMessageListener messageListener;
    /**
     * Holds the holder most recently returned by onCreateViewHolder. onBindViewHolder uses its own
     * parameter of the same name, not this field.
     */
    private BaseViewHolder holder;
    private LayoutInflater inflater;
    private long time = 0;//最后一条消息的时间
    private int direction = 0;//最后一条是接收0 还是发送1
    /**
     * Gets one entry per message measured in onBindViewHolder, in bind order. Only the last entry
     * is read, and only by model-1010 items.
     */
    private List<Integer> itemHeights = new ArrayList<>();
    /**
     * Height of the latest sent message. isSendMessage marks that it has not yet been added into a
     * following received message's total.
     */
    private int sendItemHeight = 0;
    private boolean isSendMessage = false;

    public MyRecyclerAdapter(Context context, RecyclerView recyclerView, XYMessageListener messageListener){
        this.mContext = context;
        this.recyclerView = recyclerView;
        this.messageListener = messageListener;
        mDatas = new ArrayList<>();
        inflater =LayoutInflater.from(mContext);
    }

    //添加数据
    @Override
    public synchronized void addToData(BaseBean msg) {
        // The lock covers only these field writes and the posting. The list change itself runs 50
        // ms later on the looper of the calling thread, because new Handler() binds to the current
        // thread.
        time = System.currentTimeMillis();
        direction = msg.getDirection();

        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Appends the message, announces the insert at the new last index, then scrolls
                // there. Notifying before scrolling lets the RecyclerView know the new position
                // exists.
                mDatas.add(msg);
                notifyItemInserted(getItemCount()-1);
                scrollToPosition(getItemCount()-1);
            }
        }, 50);

    }
    //接收消息 提示 --
    private BaseBean getReceiveTextMessage(String text){
        // Builds a received (direction 0) text message with model id 1010, the id that
        // onBindViewHolder sizes from itemHeights instead of measuring.
        BaseBean bean = new BaseBean();
        bean.setDirection(0);
        bean.setFromId("ixvatra_ai_bot_pre");
        bean.setText(text);
        bean.setCode(1);
        bean.setModelId(1010);
        TextBean textBean =new TextBean();
        textBean.setText(text);
        textBean.setModelID(1);
        textBean.setCode(1);
        textBean.setModelData(new TextModelData());
        bean.setMessageBean(textBean);
        return bean;
    }
    @Override
    public BaseViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        // viewType is the message's model id from getItemViewType, so HolderFactory chooses the
        // holder per model.
        holder =  HolderFactory.getItemViewHolder(mContext,parent,viewType);
        Log.i("XYAIChatActivityImplNew", "[MyRecyclerAdapter onCreateViewHolder]  viewType ===============" +holder.getItemViewType());
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        Log.i("XYAIChatActivityImplNew", "[MyRecyclerAdapter onBindViewHolder]  holder.getItemViewType()==============="+ holder.getItemViewType());
        BaseBean message = mDatas.get(position);
        message.setPosition(position);
        bindCommonView(holder,message);
        BaseItemRow baseItemRow = holder.getBaseItemRow();
        Log.i("XYAIChatActivityImplNew", "[MyRecyclerAdapter onBindViewHolder] baseItemRow ==============="+ baseItemRow.getClass().getName());
        baseItemRow.setAdapter();
        baseItemRow.onBindViewHolder(holder,message);

        // Model-1010 items are not measured; they are sized from the space the last measured
        // message took. With nothing recorded yet the method returns here, before setLoad, so such
        // an item stays unloaded.
        if (message.getModelId() == 1010){
            //需要计算高度 需要累计发消息的高度
            if (itemHeights.size() == 0){
                return;
            }
            int consumeSpace = itemHeights.get(itemHeights.size()-1);
            holder.setItemViewLayoutParams(recyclerView.getMeasuredHeight(),consumeSpace);
        }else if(!message.isLoad()){
            // Measures at the RecyclerView's exact width with unbounded height to get the wrapped
            // content height. The isLoad check keeps a message from adding a second entry when it
            // is rebound after scrolling.
            holder.getView().measure(View.MeasureSpec.makeMeasureSpec(recyclerView.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
            // margin is 16 dp in pixels. A sent message counts it both above and below.
            int margin = DensityUtil.dip2px(16,mContext);
            int consumeSpace = 0;
            if (message.getDirection() == 1){
                isSendMessage = true;
                consumeSpace =margin*2 +holder.getView().getMeasuredHeight();
                sendItemHeight = consumeSpace;
            }else {
                consumeSpace = 0;
            }

            // Example with margin 32 px: a sent message 100 px tall records 164. A following
            // received 1001 message 200 px tall uses margin 64, giving 64 + 200 + 164 = 428.
            // Without a preceding sent message it would be 64 + 200 + 64 = 328. Direction values
            // other than 0 and 1 record 0.
            if (message.getDirection() == 0){
                //如果是 1001 的话 底部边距多
                if (message.getModelId() == 1001){
                    margin = margin *2;
                }
                consumeSpace =margin+holder.getView().getMeasuredHeight();
                //有发送消息时加上sendItemHeight的高度，否则再加一次边距
                consumeSpace += isSendMessage ? sendItemHeight : margin;
                isSendMessage =false;
            }

            itemHeights.add(consumeSpace);
        }
        // Marks the message so that later binds skip measurement.
        message.setLoad(true);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The model id doubles as the view type.
        return mDatas.get(position).getModelId();
    }


    /**
     * Returns the adapter's own list, not a copy. Callers that change it must notify the adapter
     * themselves.
     */
    public List<BaseBean> getmDatas() {
        return mDatas;
    }

    /**
     * 只是needload
     */
    private void bindCommonView(BaseViewHolder holder, BaseBean message){
       if ("true".equals(message.getExtendValue("load"))){

       }
    }


    public void scrollToPosition(final int position) {
        if (recyclerView == null){
            return;
        }
        recyclerView.scrollToPosition(position);
    }

    /**
     * view 滑动到底部
     */
    @Override
    public void scrollToBottom() {
        if (recyclerView == null){
            return;
        }
        recyclerView.scrollToPosition(getItemCount()-1);
    }

    /**
     * 删除指定位置的数据
     */
    public void removeData(int  mPosition) {
        // Also clears the shared XYConfig.deletePosition, so a pending deleteData call does
        // nothing afterwards.
        mDatas.remove(mPosition);
        notifyItemRemoved(mPosition);
        XYConfig.deletePosition = -1;
    }

    public void deleteData(){
        try {
            // A value of -1 means no deletion is pending. The position is read from the shared
            // static field.
            if (XYConfig.deletePosition != -1){
                mDatas.remove(XYConfig.deletePosition);
                notifyItemRemoved(XYConfig.deletePosition);
                XYConfig.deletePosition = -1;
            }
        }catch (Exception e){
            // Any exception, such as an out-of-range position, is logged and swallowed. Since the
            // reset comes after the removal, deletePosition then keeps its value.
            Log.d("deleteData",e.getMessage());
        }
    }


    @Override
    public XYMessageListener getMessageListener() {
        return messageListener;
    }
}
