/*
 * A ListView that measures itself tall enough for every row and swallows drag gestures, so it can
 * sit inside another scrolling container without scrolling itself.
 */
package com.valnero.lpa.ui.ui.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class NoScrolllistView extends ListView {

    public NoScrolllistView(Context context) {
        super(context);
    }

    public NoScrolllistView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以最大高度测量，让列表完整展开
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //获取事件
       int action = ev.getAction();
       //如果滑动就return true,消费事件
       if (action == MotionEvent.ACTION_MOVE){
           // Moves are consumed without reaching the children or the list, so it never scrolls.
           // Taps still arrive as DOWN and UP.
           return true;
       }
       //其他事件不处理
       return super.dispatchTouchEvent(ev);
    }
}
