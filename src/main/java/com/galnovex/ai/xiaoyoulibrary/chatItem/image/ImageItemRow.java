/*
 * Renders a chat message made of a caption and an image that can open a web page. Binding takes
 * the ImageBean cached on the BaseBean or parses it from the message JSON with Gson, picks the
 * caption, and loads the image with Glide; only beans with code 1 update the holder. Subclasses
 * supply the layout and row type.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.activity.XYWebViewActivity;
import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.bean.imagebean.ImageBean;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseViewHolder;

public abstract class ImageItemRow extends BaseItemRow {

    private Context context;

    public ImageItemRow(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, BaseBean bean) {
        if (baseViewHolder instanceof ImageRowViewHolder) {
            ImageBean imageBean = getmessageBean(bean);
            ImageRowViewHolder imageRowViewHolder = (ImageRowViewHolder) baseViewHolder;
            // The caption comes from showData's content and falls back to the bean's text when
            // that is null or empty.
            String showResult = imageBean.getShowData().getContent();
            if (TextUtils.isEmpty(showResult)) {
                showResult = imageBean.getText();
            }
            // For any code other than 1, the holder's views are left as they were.
            if(imageBean.getCode() == 1){
                imageRowViewHolder.chat_text_message.setText(showResult);
                loadImage(imageRowViewHolder.imageView, imageBean);
            }
        }
    }

    private void loadImage(ImageView imageView, final ImageBean imageBean) {
        String url = imageBean.getShowData().getImage();
        Glide.with(context).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            // Scrolls the adapter to the bottom each time an image finishes loading; returning
            // false from both callbacks lets Glide go on to set the image or the error drawable
            // itself.
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                adapter.scrollToBottom();
                return false;
            }
        }).error(R.drawable.xy_image_default_src).into(imageView);
        // Any earlier click listener is cleared first; without model data, or with link false,
        // no new one is set.
        imageView.setOnClickListener(null);
        if (imageBean.getModelData() == null) {
            return;
        }
        // The link flag in modelData decides whether the image is clickable; the target URL is
        // read from showData only when the image is clicked.
        if (imageBean.getModelData().getLink()) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = imageBean.getShowData().getLink();
                    startWeb(url);
                }
            });
        }
    }

    private void startWeb(String url) {
        // Null or empty URLs are ignored, so a click with no link does nothing.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, XYWebViewActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }

    }

    /**
     * Parses at most once per bean; the result is stored back on the bean so later binds reuse it.
     */
    private ImageBean getmessageBean(BaseBean bean) {
        ImageBean imageBean = (ImageBean) bean.getMessageBean();
        if (imageBean == null) {
            imageBean = getImageBean(bean);
        }
        bean.setMessageBean(imageBean);
        return imageBean;
    }

    private static ImageBean getImageBean(BaseBean baseBean) {
        Gson gson = new Gson();
        return gson.fromJson(baseBean.getMessage().toString(), ImageBean.class);
    }
}
