/*
 * Stand-in for the app's djptr fork of ultra-ptr (in.srain.cube.views.djptr), which no registry
 * serves: a handler that also hears load-more.
 */
package in.srain.cube.views.djptr;

import android.view.View;

public interface PtrHandler2 extends PtrHandler {
    /** Whether a pull up may load more now (the content is at its end). */
    boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer);

    void onLoadMoreBegin(PtrFrameLayout frame);
}
