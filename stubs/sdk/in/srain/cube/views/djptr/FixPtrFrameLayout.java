/*
 * Stand-in for the app's djptr fork of ultra-ptr (in.srain.cube.views.djptr), which no registry
 * serves: a PtrFrameLayout that leaves a gesture to its content once a child has asked its parents
 * not to intercept it (a horizontal list being swiped), which the served one ignores.
 */
package in.srain.cube.views.djptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FixPtrFrameLayout extends PtrFrameLayout {
    private boolean childHoldsGesture;

    public FixPtrFrameLayout(Context context) {
        super(context);
    }

    public FixPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        childHoldsGesture = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            childHoldsGesture = false;
        }
        if (childHoldsGesture && getIndicator().isInStartPosition()) {
            return dispatchTouchEventSupper(e);
        }
        return super.dispatchTouchEvent(e);
    }
}
