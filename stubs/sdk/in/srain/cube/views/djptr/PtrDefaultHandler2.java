/*
 * Stand-in for the app's djptr fork of ultra-ptr (in.srain.cube.views.djptr), which no registry
 * serves: refresh when the content is at its top, load more when it is at its end.
 */
package in.srain.cube.views.djptr;

import android.view.View;

public abstract class PtrDefaultHandler2 implements PtrHandler2 {

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(null, content, header);
    }

    @Override
    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
        return content != null && !content.canScrollVertically(1);
    }
}
