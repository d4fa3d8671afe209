/*
 * Stand-in for the app's djptr fork of ultra-ptr (in.srain.cube.views.djptr), which no registry
 * serves: the served ultra-ptr's PtrFrameLayout (pull down to refresh), taking djptr's handlers.
 * Pulling up to load more is not done: the app's one load-more handler never allows it.
 */
package in.srain.cube.views.djptr;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.djptr.indicator.PtrIndicator;

public class PtrFrameLayout extends in.srain.cube.views.ptr.PtrFrameLayout {
    private final PtrIndicator indicator = new PtrIndicator();

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setPtrIndicator(indicator);
    }

    /** Where the pull stands. */
    protected PtrIndicator getIndicator() {
        return indicator;
    }

    public void setPtrHandler(final PtrHandler handler) {
        super.setPtrHandler(new in.srain.cube.views.ptr.PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(in.srain.cube.views.ptr.PtrFrameLayout frame,
                    android.view.View content, android.view.View header) {
                return handler.checkCanDoRefresh(PtrFrameLayout.this, content, header);
            }

            @Override
            public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                handler.onRefreshBegin(PtrFrameLayout.this);
            }
        });
    }

    public void addPtrUIHandler(final PtrUIHandler handler) {
        super.addPtrUIHandler(new in.srain.cube.views.ptr.PtrUIHandler() {
            @Override
            public void onUIReset(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                handler.onUIReset(PtrFrameLayout.this);
            }

            @Override
            public void onUIRefreshPrepare(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                handler.onUIRefreshPrepare(PtrFrameLayout.this);
            }

            @Override
            public void onUIRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                handler.onUIRefreshBegin(PtrFrameLayout.this);
            }

            @Override
            public void onUIRefreshComplete(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                handler.onUIRefreshComplete(PtrFrameLayout.this, true);
            }

            @Override
            public void onUIPositionChange(in.srain.cube.views.ptr.PtrFrameLayout frame, boolean isUnderTouch,
                    byte status, in.srain.cube.views.ptr.indicator.PtrIndicator indicator) {
                handler.onUIPositionChange(PtrFrameLayout.this, isUnderTouch, status, (PtrIndicator) indicator);
            }
        });
    }
}
