/*
 * Renders a chat message as HTML text whose web links open in the in-app web view. On bind, the
 * message's TextBean is taken from the cache on the BaseBean or built from it, its text is parsed
 * as HTML, and the result is rebuilt as a plain SpannableString in which each http or https link
 * carries a CustomUrlSpan. Subclasses supply the layout and row type, and binding acts only on a
 * FindPicturesViewHolder.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.findpictures;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.galnovex.ai.xiaoyoulibrary.activity.XYWebViewActivity;
import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.bean.textbean.TextBean;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseViewHolder;

public abstract class FindPicturesBaseItemRow extends BaseItemRow {

    private int customColor = Color.WHITE;
    private Context context;

    public FindPicturesBaseItemRow(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, BaseBean bean) {
        if(bean == null){
            return;
        }
        if(baseViewHolder instanceof FindPicturesViewHolder){
            FindPicturesViewHolder viewHolder = (FindPicturesViewHolder)baseViewHolder;
            // Anchors in the HTML become URLSpans, which getClickableSpan looks up to place its
            // own link spans at the same offsets.
            Spannable spanned = (Spannable) Html.fromHtml(getmessageBean(bean).getText());
            viewHolder.chatTv.setText(getClickableSpan(spanned));
            // Without LinkMovementMethod the TextView does not pass touches to ClickableSpan, so
            // CustomUrlSpan.onClick would never run.
            viewHolder.chatTv.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Parses the message at most once per bean: the TextBean is stored back with setMessageBean,
     * so later binds of the same bean reuse it.
     */
    private TextBean getmessageBean(BaseBean bean) {
        TextBean textBean = (TextBean) bean.getMessageBean();
        if (textBean == null) {
            textBean = getTextBean(bean);
        }
        bean.setMessageBean(textBean);
        return textBean;
    }

    private static TextBean getTextBean(BaseBean baseBean) {

        TextBean messageBean = null;
        // For model id 0 the bean's own text is wrapped in a new TextBean with code 1, and the
        // bean's direction is set to 0; any other id parses the message JSON into a TextBean with
        // Gson.
        if (baseBean.getModelId() == 0) {
            baseBean.setDirection(0);
            messageBean = new TextBean();
            messageBean.setCode(1);
            messageBean.setText(baseBean.getText());

        } else {
            messageBean = new Gson().fromJson(baseBean.getMessage().toString(), TextBean.class);
        }
        return messageBean;
    }

    // Replaces http(s) links with spans that open the in-app web view
    private SpannableString getClickableSpan(Spanned spanned){
        SpannableString spannableString=new SpannableString(spanned.toString());
        URLSpan[] urls = spanned.getSpans(0, spanned.length(),URLSpan.class);
        if (urls.length==0){
            return spannableString ;
        }
        for(URLSpan url : urls){
            String oldUrl = url.getURL();
            if (oldUrl.indexOf("https://") == 0 || oldUrl.indexOf("http://") == 0){
                Log.d("span", "start === " + spanned.getSpanStart(url) + "end === " + spanned.getSpanEnd(url));
                CustomUrlSpan customUrlSpan = new CustomUrlSpan(context, oldUrl);
                spannableString.setSpan(customUrlSpan, spanned.getSpanStart(url), spanned.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }
    /**
     * Link span drawn in a fixed blue without underline; a click starts XYWebViewActivity with the
     * link in the "url" extra.
     */
    public class CustomUrlSpan extends ClickableSpan {
        private Context context;
        private String url;

        public CustomUrlSpan(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#2267ba"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            Log.d("url ", "url =======" + url);
            Intent intent = new Intent(context, XYWebViewActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }

}
