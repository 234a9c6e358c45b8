/*
 * Shows toasts and alert dialogs, with messages given as strings or as string resource ids. The
 * toast methods differ only in duration and in whether gravity and offsets are applied before
 * show. The dialog methods build an AlertDialog that shows an icon only for a positive id and uses
 * a fixed confirm label when the title is empty. The first two dialogs cannot be cancelled. The
 * last one takes caller-supplied button labels and catches a NoSuchMethodError raised while
 * showing.
 */
package com.galnovex.ai.xiaoyoulibrary.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {
    //长时间的弹出
    public static void showLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    //长时间的弹出
    public static void showLong(Context context, int msgId) {
        // Resolves the resource id before building the toast; an unknown id throws
        // Resources.NotFoundException.
        Toast.makeText(context, context.getResources().getString(msgId), Toast.LENGTH_LONG).show();
    }

    //短时间的弹出
    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    //短时间的弹出
    public static void showShort(Context context, int msgId) {
        Toast.makeText(context, context.getResources().getString(msgId), Toast.LENGTH_SHORT).show();
    }

    /**
     * //位置调整的短时间的弹出
     *
     * @param context
     * @param msg
     * @param gravity
     * @param xOffset
     * @param YOffset
     */
    public static void showGravityShort(Context context, String msg, int gravity, int xOffset, int YOffset) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // Gravity has to be set before show to take effect; the offsets are in pixels, measured
        // from the edge that gravity selects.
        toast.setGravity(gravity, xOffset, YOffset);
        toast.show();
    }

    /**
     * //位置调整的长时间的弹出
     *
     * @param context
     * @param msg
     * @param gravity
     * @param xOffset
     * @param YOffset
     */
    public static void showGravityLong(Context context, String msg, int gravity, int xOffset, int YOffset) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.setGravity(gravity, xOffset, YOffset);
        toast.show();
    }

    /**
     * //位置调整的短时间的弹出
     *
     * @param context
     * @param msgId
     * @param gravity
     * @param xOffset
     * @param yOffset
     */
    public static void showGravityShort(Context context, int msgId, int gravity, int xOffset, int yOffset) {
        // Same as the string overload, but the text comes from the resource id, which must exist.
        Toast toast = Toast.makeText(context, context.getResources().getString(msgId), Toast.LENGTH_SHORT);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }

    /**
     * //位置调整的长时间的弹出
     *
     * @param context
     * @param msgId
     * @param gravity
     * @param xOffset
     * @param yOffset
     */
    public static void showGravityLong(Context context, int msgId, int gravity, int xOffset, int yOffset) {
        Toast toast = Toast.makeText(context, context.getResources().getString(msgId), Toast.LENGTH_LONG);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }

    /**
     * @param context      设置的界面
     * @param icon         dialog图标
     * @param title        dialog标题
     * @param msg          弹出的信息
     * @param okOnListener 点击确认的监听
     */
    public static void showDialog(Context context, int icon, String title, String msg, DialogInterface.OnClickListener okOnListener) {
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Not cancelable, so the back key and taps outside do not dismiss it; only the button
            // closes it.
            builder.setCancelable(false);
            // An icon id of 0 or below means no icon is shown.
            if (icon > 0)
                builder.setIcon(icon);//设置图标
            // A null or empty title falls back to the fixed confirm label.
            if (!TextUtils.isEmpty(title))
                builder.setTitle(title);//设置title
            else
                builder.setTitle("确认");//设置title
            builder.setMessage(msg);//设置message
            // A null listener still shows the button; clicking it just dismisses the dialog.
            builder.setPositiveButton("确定", okOnListener);//设置确定键和响应事件
            builder.show();
        }
    }

    /**
     * @param context            设置的界面
     * @param icon               dialog图标
     * @param title              dialog标题
     * @param msg                弹出的信息
     * @param okOnListener       点击确认的监听
     * @param cancelOnListener   点击取消的监听
     */
    public static void showDialogOkCancel(Context context, int icon, String title, String msg, DialogInterface.OnClickListener okOnListener, DialogInterface.OnClickListener cancelOnListener) {
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Same as showDialog with an added negative button, and likewise not cancelable, so
            // one of the two buttons must be pressed.
            builder.setCancelable(false);
            if (icon > 0)
                builder.setIcon(icon);//设置图标
            if (!TextUtils.isEmpty(title))
                builder.setTitle(title);//设置title
            else
                builder.setTitle("确认");//设置title
            builder.setMessage(msg);//设置message
            builder.setPositiveButton("确定", okOnListener);//设置确定键和响应事件
            builder.setNegativeButton("取消", cancelOnListener);//设置取消键和响应事件
            builder.show();
        }
    }
    /*
     *设置text和事件
     * */
    public static void showDialogOkCancel(Context context, int icon, String title,
                                          String msg, String sureText, String cancelText,
                                          DialogInterface.OnClickListener okOnListener,
                                          DialogInterface.OnClickListener cancelOnListener) {
        // Unlike the other two dialogs this one stays cancelable, so it can close with neither
        // listener being called; the button labels come from the caller.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (icon > 0)
            builder.setIcon(icon);//设置图标
        if (!TextUtils.isEmpty(title))
            builder.setTitle(title);//设置title
        else
            builder.setTitle("确认");//设置title
        builder.setMessage(msg);//设置message
        builder.setPositiveButton(sureText, okOnListener);//设置确定键和响应事件
        builder.setNegativeButton(cancelText, cancelOnListener);//设置取消键和响应事件
        // A NoSuchMethodError thrown while showing is caught and reported as a short toast instead
        // of crashing the caller.
        try {
            builder.show();
        } catch (NoSuchMethodError error) {
            Toast.makeText(context, "发生错误,请重新选择", Toast.LENGTH_SHORT).show();
            error.printStackTrace();
        }

    }
}
