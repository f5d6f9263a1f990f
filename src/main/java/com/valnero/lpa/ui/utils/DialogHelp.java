/*
 * Builds preconfigured AlertDialog builders and a ProgressDialog for confirm prompts, HTML
 * messages, item lists, single-choice lists and custom views. Every builder comes from getDialog,
 * and overloads with fewer parameters delegate to fuller ones, passing an empty title or null
 * listeners. Nothing here shows a dialog; callers call show themselves and may still adjust what
 * they get back.
 */
package com.valnero.lpa.ui.utils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.app.AlertDialog.Builder;

import com.valnero.lpa.ui.R;

/**
 * 弹窗工具类
 */

public class DialogHelp {


    /**
     * 获取普通Dialog
     *
     * @param context
     * @return
     */
    public static Builder getDialog(Context context) {
        // Every other builder in this class starts from this one, so a change here reaches all of
        // them.
        return new Builder(context);
    }

    /**
     * 获取等待的progress
     *
     * @param context
     * @param message
     * @return
     */
    public static ProgressDialog getWaitDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        // TextUtils.isEmpty is true for null as well as for an empty string, so either one leaves
        // the dialog without message text.
        if (!TextUtils.isEmpty(message)) {
            dialog.setMessage(message);
        }
        return dialog;
    }


    /**
     * 带有确认的消息dialog
     *
     * @param context
     * @param message
     * @param listener
     * @return
     */
    public static Builder getMessageDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        Builder builder = getDialog(context);
        builder.setMessage(message);
        // The confirm label comes from string resources; a null listener, as the two-argument
        // overload passes, still shows a button that just dismisses the dialog.
        builder.setPositiveButton(context.getString(R.string.confirm), listener);
        return builder;
    }

    /**
     * html消息框
     *
     * @param context
     * @param message
     * @param listener
     * @return
     */
    @SuppressLint("NewApi")
    public static Builder getHtmlMessageDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        Builder builder = getDialog(context);
        // Html.fromHtml turns the message into styled text, so markup in it is rendered rather
        // than shown literally.
        builder.setMessage(Html.fromHtml(message));
        // This label is a literal string, not the R.string.confirm resource the other confirm
        // buttons use.
        builder.setPositiveButton("确定", listener);
        return builder;
    }


    /**
     * 内容带有消息显示Dialog
     *
     * @param context
     * @param message
     * @return
     */
    public static Builder getMessageDialog(Context context, String message) {
        return getMessageDialog(context, message, null);
    }


    /**
     * 提示弹出框（是与否属性）
     *
     * @param context
     * @param messageaddr
     * @param listener
     * @return
     */
    @SuppressLint("NewApi")
    public static Builder getConfirmDialog(Context context, String messageaddr, DialogInterface.OnClickListener listener) {
        Builder builder = getDialog(context);
        // The message is parsed as HTML; the negative button has no listener, so cancel only
        // closes the dialog.
        builder.setMessage(Html.fromHtml(messageaddr));
        builder.setPositiveButton(context.getString(R.string.confirm), listener);
        builder.setNegativeButton(context.getString(R.string.cancel), null);

        return builder;
    }

    /**
     * 我可以自己设置验证文字标签和回调函数
     *
     * @param context
     * @param messageaddr
     * @param postoper
     * @param listener
     * @return
     */
    @SuppressLint("NewApi")
    public static Builder myConfirmTextDialog(Context context, String messageaddr, String postoper, DialogInterface.OnClickListener listener) {
        Builder builder = getDialog(context);
        builder.setMessage(Html.fromHtml(messageaddr));
        // The caller supplies the positive label, while the cancel label still comes from
        // resources.
        builder.setPositiveButton(postoper, listener);
        builder.setNegativeButton(context.getString(R.string.cancel), null);

        return builder;
    }


    /**
     * 提示弹出框（是与否属性） 是否带有cancelListener
     *
     * @param context
     * @param messageaddr
     * @param listener
     * @param cancelListener
     * @return
     */
    public static Builder getConfirmDialog(Context context, String messageaddr, DialogInterface.OnClickListener listener,
                                           DialogInterface.OnClickListener cancelListener) {
        Builder builder = getDialog(context);
        builder.setMessage(messageaddr);
        // Back presses and outside touches do not dismiss this dialog, so it closes only through
        // one of the two buttons; unlike the three-argument overload, the message is plain text,
        // not HTML.
        builder.setCancelable(false);
        builder.setPositiveButton(context.getString(R.string.confirm), listener);
        builder.setNegativeButton(context.getString(R.string.cancel), cancelListener);
        return builder;
    }


    /**
     * 选择性对话框对象
     *
     * @param context
     * @param title
     * @param array
     * @param listener
     * @return
     */
    public static Builder getSelectDialog(Context context, String title, String[] array,
                                          DialogInterface.OnClickListener listener) {
        Builder builder = getDialog(context);
        // Tapping an item calls the listener with its index and closes the dialog; the positive
        // button carries the cancel label and only dismisses.
        builder.setItems(array, listener);
        if (!TextUtils.isEmpty(title))
            builder.setTitle(title);
        builder.setPositiveButton(context.getString(R.string.cancel),
                null);
        return builder;
    }


    public static Builder getSelectDialog(Context context, String[] array,
                                          DialogInterface.OnClickListener listener) {
        // An empty title makes the fuller overload skip setTitle, so the dialog has no title.
        return getSelectDialog(context, "", array, listener);
    }


    /**
     * 获取一个单选选择类型对话框
     *
     * @param context         关联的上下文
     * @param title           标题
     * @param array           选择内容数组
     * @param checked         默认选中项目索引
     * @param listener        选择回调监听
     * @param positiveClick   确定相应回调监听
     * @param negaticialClick 否定相应的回调监听
     * @return
     */
    public static Builder getSingleChoiceDialog(Context context,
                                                String title, String[] array, int checked,
                                                DialogInterface.OnClickListener listener,
                                                DialogInterface.OnClickListener positiveClick,
                                                DialogInterface.OnClickListener negaticialClick) {
        Builder builder = getDialog(context);
        // checked is the initially selected index, and -1 selects nothing; unlike setItems, a
        // choice does not close the dialog, so the listener sees each selection and the buttons
        // end it.
        builder.setSingleChoiceItems(array, checked, listener);
        builder.setIcon(null);
        if (!TextUtils.isEmpty(title))
            builder.setTitle(title);
        builder.setPositiveButton(context.getString(R.string.confirm), positiveClick);
        builder.setNegativeButton(context.getString(R.string.cancel), negaticialClick);
        return builder;
    }


    /**
     * 获取一个单选选择类型对话框,选项有点击事件的最简版本
     *
     * @param context  关联的上下文
     * @param array    选择内容数组
     * @param checked  默认选中项目索引
     * @param listener 选择回调监听
     * @return
     */
    public static Builder getSingleChoiceDialog(Context context,
                                                String[] array, int checked, DialogInterface.OnClickListener listener) {
        // Both button listeners are null, so the confirm and cancel buttons still appear but only
        // dismiss.
        return getSingleChoiceDialog(context, "", array, checked, listener, null, null);
    }


    /**
     * 带有选项确认点击事件的版本
     *
     * @param context
     * @param array
     * @param checked
     * @param listener
     * @param positiveClick
     * @return
     */
    public static Builder getSingleChoiceDialog(Context context,
                                                String[] array, int checked,
                                                DialogInterface.OnClickListener listener,
                                                DialogInterface.OnClickListener positiveClick) {
        // Only the negative listener is null here, so cancel just closes the dialog.
        return getSingleChoiceDialog(context, "", array, checked, listener, positiveClick, null);
    }


    /**
     * 获取选择性Dialog,按确认后直接执行
     *
     * @param context
     * @param messageaddr
     * @param listener
     * @return
     */
    public static Builder getTipSelectDialog(Context context, String messageaddr,
                                             DialogInterface.OnClickListener listener) {
        Builder builder = getDialog(context);
        // Like the three-argument getConfirmDialog, but with the tip string as title and the
        // message set as plain text instead of HTML.
        builder.setTitle(context.getString(R.string.tip));
        builder.setMessage(messageaddr);
        builder.setPositiveButton(context.getString(R.string.confirm), listener);
        builder.setNegativeButton(context.getString(R.string.cancel), null);
        return builder;
    }

    /**
     * 获取一个view的dialog输入框
     *
     * @param context
     * @param title
     * @param view
     * @param click
     * @return
     */
    public static Builder getViewDialog(Context context, String title, View view, DialogInterface.OnClickListener click) {
        // The null cancel listener means cancel only closes the dialog.
        return getViewDialog(context, title, view, click, null);
    }

    public static Builder getViewDialog(Context context, String title, View view, DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener cancelListener) {
        Builder builder = getDialog(context);
        builder.setTitle(title);
        // Pads the view by 20dp left and right and 10dp top and bottom; at density 2.0 that is
        // 40px and 20px.
        builder.setView(view, dp2px(context, 20), dp2px(context, 10), dp2px(context, 20), dp2px(context, 10));
        builder.setPositiveButton(context.getString(R.string.confirm), confirmListener);
        builder.setNegativeButton(context.getString(R.string.cancel), cancelListener);
        return builder;
    }


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private static int dp2px(Context context, int dp) {

        // applyDimension multiplies dp by the display density and the cast truncates toward zero:
        // 20dp at density 2.75 gives 55.0, so 55px, and 10dp at 1.5 gives 15px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
