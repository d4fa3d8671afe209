/*
 * Empty FragmentActivity subclass that adds nothing beyond a no-argument constructor.
 */
package lib.wuba.im.mylibrary;

import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {

    public BaseFragmentActivity() {
        super();
    }
}
