/*
 * Hosts a fixed list of fragments in one container, each tagged by its title, and switches between
 * them by index. A subclass must call initFragmentActivityInBase before showDetails. Until then
 * mFragmentNum is -1, so a switch commits an empty transaction but still records the new index.
 * showDetails creates a fragment the first time it is shown, hides every other existing one, and
 * reports the new index to the optional listener. onResume and onPause report each screen to
 * LogCollector under the concrete class name.
 */
package com.dortefen.jiazheng.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ralsario.platform.logcollector.androidsdk.collector.LogCollector;
import com.dortefen.jiazheng.R;

public class BaseFragmentActivity extends FragmentActivity {
    private FragmentChangeListener mFragmentChangeListener;

    protected FragmentManager fm;
    protected Class<? extends Fragment>[] mFragmentClasss;
    protected String[] mTitles;
    /**
     * Stays -1 until initialisation succeeds, so the loop in showDetails runs zero times.
     */
    protected int mFragmentNum = -1;
    private int showFragmentResourceId;

    /**
     * Index of the fragment on screen. A value of -1 means none has been shown yet, which also
     * turns off the slide animation for the first switch.
     */
    protected int mNowShowIndex=-1;

    protected void initFragmentActivityInBase(int showFragmentResourceId,
                                              String[] mTitles, Class<? extends Fragment>[] mFragmentClasss,
                                              FragmentChangeListener mFragmentChangeListener) throws Exception {

        // When either array is null the call returns without an error and leaves every field
        // unchanged.
        if (mTitles != null && mFragmentClasss != null) {
            if (showFragmentResourceId <= 0) {
                throw new Exception("用来展示Framgment的ViewGroup的id必须有意义!");
            }

            if (mTitles.length != mFragmentClasss.length) {
                throw new Exception("嵌入的Fragments数量必须等于titles的数量，并且每个Fragment与title是一一对应");
            }

            this.showFragmentResourceId = showFragmentResourceId;
            this.mFragmentNum = mTitles.length;
            this.mFragmentClasss = mFragmentClasss;
            this.mTitles = mTitles;

            // Passing a null listener does not clear one set by an earlier call.
            if (mFragmentChangeListener != null)
                this.mFragmentChangeListener = mFragmentChangeListener;
        }
    }

    public void showDetails(int showIndex) {
        showDetails(showIndex, false, null);
    }

    public void showDetails(int showIndex, Bundle bundle) {
        showDetails(showIndex, false, bundle);
    }

    public void showDetails(int showIndex, Boolean mAnimation, Bundle bundle) {

        try{

            // Asking for the index already on screen does nothing, so the listener is not called
            // again.
            if (showIndex != mNowShowIndex) {
                if (fm == null)
                    fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm
                        .beginTransaction();

                if (mNowShowIndex != -1 && mAnimation) {
                    // Moving to a lower index slides in from the left: going from 2 to 0 uses
                    // slide_in_left, and going from 0 to 2 uses slide_in_right.
                    if (mNowShowIndex > showIndex) {
                        transaction.setCustomAnimations(R.anim.slide_in_left,
                                R.anim.slide_out_left);
                    } else {
                        transaction.setCustomAnimations(R.anim.slide_in_right,
                                R.anim.slide_out_right);
                    }
                }

                mNowShowIndex = showIndex;

                Fragment fragment = null;
                // Fragments are looked up by their title tag, so titles must be unique. With
                // titles A, B and C and showIndex 1, B is added or shown, and A and C are hidden
                // if they exist.
                for (int i = 0; i < mFragmentNum; i++) {
                    fragment = fm.findFragmentByTag(mTitles[i]);
                    if (i == showIndex && fragment == null) {
                        fragment = mFragmentClasss[i].newInstance();
                        // Only a newly created fragment receives the bundle; an existing one keeps
                        // its earlier arguments.
                        if (bundle != null)
                            fragment.setArguments(bundle);

                        transaction.add(showFragmentResourceId, fragment,
                                mTitles[i]);
                    } else if (i == showIndex && fragment != null) {
                        transaction.show(fragment);
                    } else if (fragment != null) {
                        transaction.hide(fragment);
                    }
                }

                // The transaction commits even after state has been saved, so this switch can be
                // lost if the activity is recreated.
                transaction.commitAllowingStateLoss();

                if (mFragmentChangeListener != null)
                    mFragmentChangeListener.onFragmentChanged(this.mNowShowIndex);
            }

        }catch (Exception e){

        }


    }

    /**
     * Returns null until the first showDetails has set fm, and also when the index is out of
     * range.
     */
    protected Fragment getFragmentByIndex(int index)
    {
        if (fm != null && index >= 0 && mTitles != null && index < mTitles.length)
            return fm.findFragmentByTag(mTitles[index]) ;

        return null ;
    }

    protected interface FragmentChangeListener {
        void onFragmentChanged(int index);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogCollector.onResume(this, getClass().getName(), null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogCollector.onPause(this, getClass().getName(), null);

    }
}
