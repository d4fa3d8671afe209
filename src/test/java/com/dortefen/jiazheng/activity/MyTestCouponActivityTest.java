package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.host.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * The coupon test screen: its coupon row opens the user's coupons from the backend to choose one
 * for its fixed cleaning order, and the row then shows the coupon chosen. Nothing that the program starts opens this screen, so it is
 * started on its own, as its code takes no extras.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTestCouponActivityTest extends AppTestSupport {

    @Test
    public void itsCouponRowListsTheUsersCouponsAndShowsTheOneChosen() throws Exception {
        String token = signIn("13800000741");
        get("/service.example/api/guest/discount/exchange?code=DJ20", token);
        MyTestCouponActivity screen = Robolectric.buildActivity(MyTestCouponActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the manager renders the row (no coupon chosen yet) once its container is set
        final ViewGroup row = (ViewGroup) screen.findViewById(R.id.gouponRootView);
        row.getChildAt(0).performClick();
        MyCouponActivity coupons = OrderTestSupport.chooseTheOnlyCoupon(screen);
        assertTrue(coupons.isFinishing());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(row, "使用20元代金券");
            }
        });
    }
}
