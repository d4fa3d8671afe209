/*
 * A GridView that measures tall enough to show all its rows.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CustomeGridView extends GridView{

    
    public CustomeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
       
    }

    

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifted right two bits so the size fits the 30 bits MeasureSpec keeps for size.
        super.onMeasure(widthMeasureSpec,  MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
