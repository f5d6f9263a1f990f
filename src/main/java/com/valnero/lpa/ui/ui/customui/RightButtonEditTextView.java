/*
 * An AppCompatEditText whose right compound drawable acts as a button: a touch-down on it while
 * focused goes to a RightListener instead of the text field. A touch-down on an unfocused field
 * first gives it focus.
 */
package com.valnero.lpa.ui.ui.customui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.eastcompeace.lpa.sdk.log.ELog;

public class RightButtonEditTextView extends AppCompatEditText {
    private static final String TAG = "MyEditText";
    private RightListener mRightListener;

    public RightButtonEditTextView(Context context) {
        super(context);
    }

    public RightButtonEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RightButtonEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setmRightListener(RightListener mRightListener) {
        this.mRightListener = mRightListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Compound drawables come in the order left, top, right, bottom, so index 2 is the
            // right one.
            Drawable drawableRight = getCompoundDrawables()[2];
            //如果右边没有图片，不再处理
            if (drawableRight != null && event.getX() >= (getWidth() - drawableRight.getBounds().width())) {

                ELog.i(TAG,"isFocused："+isFocused());

                //通过监听容器来判断当前控件 是否是获取到焦点的 控件
                if (null != mRightListener && isFocused()) {
                    mRightListener.onDrawableRightClick(this);
                    // Consuming the event keeps the field from moving the cursor or starting a
                    // selection.
                    return true;
                }
            }
            if (!isFocused()){
                this.setFocusable(true);
                this.setFocusableInTouchMode(true);
                this.requestFocus();
            }
        }
        return super.onTouchEvent(event);
    }

    public interface RightListener {
        //定义一个回调的监听
        void onDrawableRightClick(View view);
    }
}
