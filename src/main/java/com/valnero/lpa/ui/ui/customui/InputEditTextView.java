/*
 * A floating-label text input built entirely in code: a RelativeLayout holding an error line
 * pinned to the bottom, a RightButtonEditTextView above it, and a small hint label that overlaps
 * the field's top-left border. The constructor reads the InputEdit attributes into fields, and
 * only then does init build the children from them. Focus and text listeners move the hint between
 * the field and the label, and any edit made while focused clears the error styling that setError
 * applied. The public setters and getters work directly on the inner field and labels.
 */
package com.valnero.lpa.ui.ui.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnero.lpa.ui.R;

public class InputEditTextView extends RelativeLayout {

    private Context mContext;
    private RightButtonEditTextView editText;
    private TextView tvHint,tvError;

    /**输入框*/
    private String hint;
    private String text;
    private boolean enable;
    private Drawable drawableRight;
    //hint 背景颜色，不设置默认使用res/color.xml中的颜色
    private int hintBackgound;

    private int backgroundColor;
    private int editTextColor;
    private int editTextSize;
    private int hintTextSize;
    private int hintColor;

    private int errorTextSize;
    private int errorTextColor;

    private View viewBg;

    public InputEditTextView(Context context) {
        this(context, null);
    }

    public InputEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public InputEditTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        // The attributes are read with no default style, so defStyleAttr and defStyleRes only
        // reach the superclass and never change these values.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.InputEdit);
        hint = ta.getString(R.styleable.InputEdit_hint);
        text = ta.getString(R.styleable.InputEdit_text);
        enable = ta.getBoolean(R.styleable.InputEdit_enabled,true);
        drawableRight = ta.getDrawable(R.styleable.InputEdit_drawableRight);
        // If the attribute is absent, the label background falls back to color_bg_500 so the label
        // can mask the field's border behind it.
        hintBackgound = ta.getColor(R.styleable.InputEdit_hintBackgound,getResources().getColor(R.color.color_bg_500));
        // The array is recycled before init, which is why every value init needs is copied into a
        // field first.
        ta.recycle();
        init();
    }

    private void init(){
        // The error view is created and added first because the edit field's ABOVE rule refers to
        // its id.
        tvError = new TextView(mContext);
        tvError.setTextSize(12);
        // INVISIBLE rather than GONE keeps the error line's height reserved, so the field does not
        // shift when an error appears.
        tvError.setVisibility(INVISIBLE);
        tvError.setTextColor(getResources().getColor(R.color.ic_delete_color));
        // The id only has to be unique among this layout's children so that the ABOVE rule can
        // resolve it.
        tvError.setId(1);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams.setMargins(dp(15),0,0,0);
        tvError.setLayoutParams(layoutParams);
        addView(tvError,layoutParams);

        editText = new RightButtonEditTextView(mContext);
        editText.setText(text);
        editText.setEnabled(enable);
        editText.setBackgroundResource(R.drawable.selector_shap_edit);
        editText.setHint(hint);
        //设置显示在控件右边的图片
        if (drawableRight!=null){
            // setCompoundDrawables draws using the drawable's own bounds, and the right-tap hit
            // area in RightButtonEditTextView reads getBounds().width(), so the bounds must be set
            // here.
            drawableRight.setBounds(0,0,drawableRight.getMinimumWidth(),drawableRight.getMinimumHeight());
            editText.setCompoundDrawables(null,null,drawableRight,null);
        }

        editText.setPadding(dp(15),dp(15),dp(15),dp(5));
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        layoutParams.addRule(ABOVE,tvError.getId());
        layoutParams.setMargins(0,dp(8),0,dp(2));
        editText.setLayoutParams(layoutParams);
        // The listeners are attached after setText(text), so the initial text does not trigger
        // beforeTextChanged. They read tvHint, assigned below, only when they fire.
        setEditText();
        addView(editText);

        //动态创建Hint
        tvHint = new TextView(mContext);
        tvHint.setText(hint);
        // The label starts visible only when there is both a hint and initial text; with hint
        // "Name" and no text it stays GONE and the field shows "Name" itself.
        if (TextUtils.isEmpty(hint) || TextUtils.isEmpty(text)){
            tvHint.setVisibility(GONE);
        }else {
            tvHint.setVisibility(VISIBLE);
        }
        tvHint.setTextSize(12);
        tvHint.setTextColor(getResources().getColor(enable?R.color.colorAccent_normal:R.color.colorAccent_enable));
        tvHint.setPadding(dp(5),0,dp(5),0);
        tvHint.setBackgroundColor(hintBackgound);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(dp(10),0,0,0);
        tvHint.setLayoutParams(layoutParams);
        // Added last so it is drawn on top of the edit field's border.
        addView(tvHint);
    }

    private void setEditText() {
        // A one-element array works as a mutable flag that both anonymous listeners can share.
        final boolean[] mHasFocus = new boolean[1];
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mHasFocus[0] = hasFocus;
                if (hasFocus){
                    editText.setBackgroundResource(R.drawable.selector_shap_edit);
                    // While focused, the field's own hint is cleared so the text is not shown
                    // twice, once in the field and once in the label.
                    editText.setHint("");
                    if (!TextUtils.isEmpty(hint)){
                        tvHint.setTextColor(getResources().getColor(R.color.colorAccent));
                        tvHint.setVisibility(VISIBLE);
                    }

                }else {
                    tvHint.setTextColor(getResources().getColor(R.color.colorAccent_normal));
                    editText.setHint(hint);
                    // On blur the label hides only if the trimmed text is empty, so a field
                    // holding just "  " loses its label.
                    if (TextUtils.isEmpty(editText.getText().toString().trim())){
                        tvHint.setVisibility(GONE);
                    }

                }
            }
        });

        //添加文字改变的监听事件
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
               // Only edits made while focused clear the error; programmatic setText on an
               // unfocused field leaves setError's styling in place.
               if (mHasFocus[0]){
                   tvHint.setTextColor(getResources().getColor(R.color.colorAccent));
                   editText.setBackgroundResource(R.drawable.selector_shap_edit);
                   tvError.setVisibility(INVISIBLE);
               }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    /**
     * Converts dp to pixels for the current density, truncating toward zero.
     */
    private int dp(int dp){
       return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
    //设置错误提示
    public void setError(String error){
        // The error stays visible until a focused edit, a non-empty setText or setHint hides it.
        tvError.setVisibility(VISIBLE);
        tvError.setText(error);
        tvHint.setTextColor(getResources().getColor(R.color.ic_delete_color));
        editText.setBackgroundResource(R.drawable.shap_edit_error);
    }
    //设置文本显示
    public void setText(String text){
        // A null or empty text leaves both labels as they are; non-empty text forces the label
        // visible even without focus.
        if (!TextUtils.isEmpty(text)){
            tvError.setVisibility(INVISIBLE);
            tvHint.setVisibility(VISIBLE);
        }
        editText.setText(text);
    }
    //设置hint文本显示
    public void setHint(String hint){
        // The field is updated so the focus listener restores the new hint on blur.
        this.hint = hint;
        tvError.setVisibility(INVISIBLE);
        tvHint.setText(hint);
        // While focused the label carries the hint and the field's own stays empty.
        editText.setHint(editText.hasFocus() ? "" : hint);
    }

    public String getText(){
        // Returns the content trimmed, so whitespace-only input comes back as "".
        return editText.getText().toString().trim();
    }
    //设置右边图片的点击监听
    public void setmRightListener(RightButtonEditTextView.RightListener mRightListener){
        editText.setmRightListener(mRightListener);
    }

    public void addTextChangedListener(TextWatcher watcher){
        // Caller watchers run after the internal one that clears the error.
        editText.addTextChangedListener(watcher);
    }

}
