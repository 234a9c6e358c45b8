/*
 * Shows a blocking progress dialog with a text message, kept as one static instance that
 * getSpinner creates on first use and removeProgressDialog discards. The show, toggle, text-change
 * and remove methods act on that static instance, not on the object they are called on, so any
 * reference reaches the same dialog. Until the instance is removed, getSpinner returns it with its
 * first context and message and ignores the new ones.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;

/**
 * 进度条对话框
 *
 */
public class XYChatDialog extends Dialog
{
    private String message;
    private TextView dialogText;
    private Context context;

    public static XYChatDialog spinner;

    public static XYChatDialog getSpinner(Context context, String message)
    {
        if (spinner == null)
        {
            spinner = new XYChatDialog(context, message);
        }
        return spinner;
    }

    public XYChatDialog(Context context, String message)
    {
        super(context, R.style.xy_chat_dialog);
        this.context = context;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The text view exists only after onCreate, which runs on the first show, so
        // changeTextContent before that finds dialogText null.
        View v = LayoutInflater.from(context).inflate(R.layout.xy_chat_dialog_layout, null);
        dialogText = (TextView) v.findViewById(R.id.xy_chat_dialog_text);
        dialogText.setText(message);
        setCanceledOnTouchOutside(false);
        setContentView(v);
    }

    public void changeTextContent(String textContent)
    {
        spinner.dialogText.setText(textContent);
    }

    public void showProgressDialog()
    {
        if (spinner == null)
            return;
        try
        {
            // Dismissing first means a dialog already up is shown again rather than left as is.
            if (spinner.isShowing())
                spinner.dismiss();
            spinner.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void toggleProgressDialog()
    {
        if (spinner == null)
            return;
        try
        {
            if (spinner.isShowing())
            {
                spinner.dismiss();
            }
            else
            {
                spinner.show();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void removeProgressDialog()
    {
        if (spinner == null)
        {
            return;
        }

        try
        {
            // The shared instance is cleared whether or not it is showing, so a later getSpinner
            // builds a dialog on its own context.
            if (spinner.isShowing())
            {
                spinner.dismiss();
            }
            spinner = null;
        }
        catch (Exception e)
        {

        }

    }

    public void setPosition(XYChatDialog loadingDlg)
    {
        // Stretches the given dialog's window to the full screen size in pixels, read from this
        // dialog's context, with no window animation.
        Window window = loadingDlg.getWindow();
        window.setWindowAnimations(0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        DisplayMetrics display = context.getResources().getDisplayMetrics();
        attributes.width = display.widthPixels;
        attributes.height = display.heightPixels;
        window.setAttributes(attributes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Returning false without calling super drops every touch on the dialog window, so taps
        // neither reach its content nor dismiss it.
        return false;
    }
}
