/*
 * Base fragment that reports resume and pause to LogCollector with its host activity and the
 * subclass's simple name.
 */
package com.ralsario.lib.common.fragment;

import android.support.v4.app.Fragment;

import com.ralsario.platform.logcollector.androidsdk.collector.LogCollector;

public class RalsarioBaseFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        LogCollector.onResume(getActivity(), getClass().getSimpleName(), null);
    }


    @Override
    public void onPause() {
        // Logged before super.onPause(), the reverse of onResume's order.
        LogCollector.onPause(getActivity(), getClass().getSimpleName(), null);

        super.onPause();
    }
}
