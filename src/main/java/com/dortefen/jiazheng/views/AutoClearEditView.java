/*
 * Shows a clear button as the right compound drawable only while the field has focus, holds text
 * and has a button picture, and hides it otherwise. The constructor installs the default picture
 * and a text watcher, and focus and text changes both go through updateClearButton, which rebuilds
 * the right slot and keeps the other three. A release on the button's area calls clearText, which
 * empties the field and then calls the registered callback, if any.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dortefen.jiazheng.R;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除按钮，点它清空内容并告诉回调。
 */
public class AutoClearEditView extends EditText {

    public interface OnClearTextCallBack {
        void onTextCleared(View v);
    }

    /**
     * Kept apart from the compound drawables, because the right slot is set to null while the
     * button is hidden.
     */
    private Drawable clearButton;
    private OnClearTextCallBack clearTextCallBack;

    public AutoClearEditView(Context context) {
        this(context, null);
    }

    public AutoClearEditView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public AutoClearEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClearButton(ContextCompat.getDrawable(context, R.drawable.edit_clear_button));
        // A change in length can show or hide the button, so each text change rechecks it.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /** The clear button's picture; null shows none. */
    public void setClearButton(Drawable drawable) {
        clearButton = drawable;
        if (clearButton != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so without these bounds
            // the picture would have zero size and not appear.
            clearButton.setBounds(0, 0, clearButton.getIntrinsicWidth(), clearButton.getIntrinsicHeight());
        }
        updateClearButton();
    }

    /** The clear button's picture (null when none). */
    public Drawable getClearButton() {
        return clearButton;
    }

    public void setOnClearTextCallBack(OnClearTextCallBack callBack) {
        clearTextCallBack = callBack;
    }

    /**
     * Same as setOnClearTextCallBack; a later call to any of the three setters replaces the
     * callback.
     */
    public void setOnClearListener(OnClearTextCallBack callBack) {
        setOnClearTextCallBack(callBack);
    }

    public void setClearListener(OnClearTextCallBack callBack) {
        setOnClearTextCallBack(callBack);
    }

    public boolean isClearButtonShown() {
        // Index 2 is the right slot, which only updateClearButton fills in this class.
        return getCompoundDrawables()[2] != null;
    }

    private void updateClearButton() {
        Drawable[] drawables = getCompoundDrawables();
        boolean show = clearButton != null && isFocused() && length() > 0;
        // Only the right slot changes; the left, top and bottom drawables are passed back
        // unchanged.
        setCompoundDrawables(drawables[0], drawables[1], show ? clearButton : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearButton();
    }

    /** Clears the text, as the clear button does. */
    public void clearText() {
        // Setting empty text fires the watcher, which hides the button before the callback runs.
        setText("");
        if (clearTextCallBack != null) {
            clearTextCallBack.onTextCleared(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && isClearButtonShown()
                && event.getX() >= getWidth() - getPaddingRight() - clearButton.getIntrinsicWidth()) {
            clearText();
            // A cancelled copy goes to the EditText so that its own touch handling ends without
            // acting on this release; the copy is recycled once used.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
