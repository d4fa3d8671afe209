/*
 * Stand-in for the app's djptr fork of ultra-ptr (in.srain.cube.views.djptr), which no registry
 * serves: the refresh handler of djptr's PtrFrameLayout.
 */
package in.srain.cube.views.djptr;

import android.view.View;

public interface PtrHandler {
    /** Whether a pull may start a refresh now (the content is at its top). */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /** The header has been pulled far enough and let go. */
    void onRefreshBegin(PtrFrameLayout frame);
}
