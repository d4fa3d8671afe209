/*
 * A stepper that keeps a double between min and max, shows it as hours in tvNumber, and moves it
 * by span on each add or reduce click. Each button's selected flag also marks whether it may step:
 * onClick clears the flag once number reaches a bound. onTouch then swallows presses on a
 * deselected button and shows an alert instead. Callers set min, max and span before setInitValue,
 * since that call clamps against them, and they receive each new value through
 * OnNumberChangeListener.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.utils.MyHelp;

/**
 * @description 自定义加减数
 */
public class ModifiedWidget extends LinearLayout implements View.OnClickListener {

    private Button btnAdd;
    private Button btnReduce;
    private TextView tvNumber;

    private double min = 0;
    private double max = 100;
    private double number;

    private double span = 1;

    private Context mContext;

    public ModifiedWidget(Context context) {
        super(context);
        initView(context);
    }

    public ModifiedWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        LayoutInflater.from(getContext()).inflate(R.layout.custom_add_reduce_widget, this);
        btnAdd = (Button) findViewById(R.id.btn_add);
        btnReduce = (Button) findViewById(R.id.btn_reduce);
        tvNumber = (TextView) findViewById(R.id.tv_number);
        btnAdd.setOnClickListener(this);
        btnReduce.setOnClickListener(this);
        // Both buttons start selected so the first press of either reaches onClick; setInitValue
        // deselects one if the starting value sits on a bound.
        btnAdd.setSelected(true);
        btnReduce.setSelected(true);
        btnAdd.setOnTouchListener(onTouch);
        btnReduce.setOnTouchListener(onTouch);
    }

    /**
     * Returning true on ACTION_DOWN consumes the gesture, so onClick never runs for a deselected
     * button; returning false leaves normal click handling in place.
     */
    View.OnTouchListener onTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN && !v.isSelected()) {
                if (v.getId() == R.id.btn_add) {
                    MyHelp.ShowAlertMsg(mContext, "服务时长最多6小时哦~");
                } else {
                    MyHelp.ShowAlertMsg(mContext, "服务时长至少2小时哦~");
                }
                return true;
            }
            return false;
        }
    };

    public void setInitValue(double init) {
        number = init;
        // Clamps in both directions; for example with min 2 and max 6, an init of 1 becomes 2 and
        // reduce is deselected.
        if (number <= min) {
            number = min;
            btnReduce.setSelected(false);
        }
        if (number >= max) {
            btnAdd.setSelected(false);
            number = max;
        }
        // Whole values drop the fractional part, so 3.0 shows as "3小时" while 2.5 keeps its
        // decimal.
        if (number % 1 == 0) {
            tvNumber.setText((int) number + "小时");
        } else {
            tvNumber.setText(number + "小时");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                // The label is built from the stepped value before number itself is updated; with
                // number 4.5 and span 0.5 it shows "5小时" and then stores 5.0.
                if ((number + span) % 1 == 0) {
                    tvNumber.setText((int) (number + span) + "小时");
                } else {
                    tvNumber.setText((number + span) + "小时");
                }
                number = number + span;
                break;
            case R.id.btn_reduce:
                if ((number - span) % 1 == 0) {
                    tvNumber.setText((int) (number - span) + "小时");
                } else {
                    tvNumber.setText((number - span) + "小时");
                }
                number = number - span;
                break;
        }

        // Recomputed after every step, so a button deselected at a bound becomes selected again
        // once the value moves away; with max 6, stepping from 5 to 6 deselects add.
        btnAdd.setSelected(!(number >= max));
        btnReduce.setSelected(!(number <= min));

        // Fires only for clicks that reach onClick, not for setInitValue.
        if (listener != null) {
            listener.onChange(number);
        }
    }

    public void setMin(double min) {
        this.min = min;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public void setSpan(double span) {
        this.span = span;
    }

    private OnNumberChangeListener listener;

    public interface OnNumberChangeListener {
        public void onChange(double value);
    }

    public void setOnNumberChangeListener(OnNumberChangeListener onNumberChangeListener) {
        this.listener = onNumberChangeListener;
    }
}
