package com.dortefen.jiazheng.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListAdapter;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.AddressListActivity;
import com.dortefen.jiazheng.bean.AddressBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * Choosing the daily cleaning's address from the user's addresses (AddressListActivity, as the
 * order form's address row opens it): the backend is asked whether a cleaner serves the address;
 * one that a cleaner serves is taken, one that none serves is refused with the backend's message.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QueryWorkerManagerTest extends AppTestSupport {

    /** Opens the user's addresses as the form's AddressManager does and taps the one at this place. */
    private static AddressListActivity choose(String place) throws Exception {
        AddressListActivity list = addresses(2);
        if (!tapped(list, place)) {
            throw new AssertionError("no address at " + place);
        }
        return list;
    }

    /** Opens the user's addresses as the form's AddressManager does, once this many rows show. */
    private static AddressListActivity addresses(final int shown) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressListActivity.class)
                .putExtra("type", 1).putExtra("jinpai", 1).putExtra("gotoNearWorkList", false)
                .putExtra("AddressManager", 1L);
        final AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, intent).setup().get();
        final XListView rows = (XListView) list.findViewById(R.id.lv_address_list);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListAdapter adapter = rows.getAdapter();
                return adapter != null && adapter.getCount() >= rows.getHeaderViewsCount() + rows.getFooterViewsCount() + shown;
            }
        });
        return list;
    }

    /** Taps the listed address at this place, if one is listed. */
    private static boolean tapped(AddressListActivity list, String place) {
        XListView rows = (XListView) list.findViewById(R.id.lv_address_list);
        for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount(); i++) {
            Object row = rows.getItemAtPosition(i);
            if (row instanceof AddressBean && ((AddressBean) row).getAddress().startsWith(place)) {
                rows.performItemClick(null, i, 0);
                return true;
            }
        }
        return false;
    }

    @Test
    public void anAddressIsTakenOnlyWhereACleanerServes() throws Exception {
        Backend.reset();
        String token = signIn("13800000035");
        UserUtils.getInstance().setCurrentCityID("1");
        // the list leaves out the first address (the default one, which the form already shows)
        get("/service.example/api/guest/saveUserAddress?phone=13800000035&address=望京西园&gateNo=2号楼&gps=116.4700,39.9950", token);
        get("/service.example/api/guest/saveUserAddress?phone=13800000035&address=望京花园&gateNo=5号楼&gps=116.4715,39.9963", token);
        // far north of the city, beyond every cleaner's reach
        get("/service.example/api/guest/saveUserAddress?phone=13800000035&address=密云水库&gateNo=1号&gps=116.9500,40.5500", token);

        final AddressListActivity far = choose("密云水库");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing()
                        && text(dialog.getWindow().getDecorView(), "您所在的区域暂未开通该服务，敬请期待") != null;
            }
        });
        assertFalse(far.isFinishing());
        // closing the message leaves the list open for another address
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "我知道了").performClick();
        assertFalse(far.isFinishing());

        final AddressListActivity near = choose("望京花园");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return near.isFinishing();
            }
        });
        assertTrue(near.isFinishing());
    }

    @Test
    public void anAddressOnTheSecondPageIsReachedByLoadingMore() throws Exception {
        Backend.reset();
        String token = signIn("13800000039");
        UserUtils.getInstance().setCurrentCityID("1");
        get("/service.example/api/guest/saveUserAddress?phone=13800000039&address=望京西园&gateNo=2号楼&gps=116.4700,39.9950", token);
        get("/service.example/api/guest/saveUserAddress?phone=13800000039&address=望京花园&gateNo=5号楼&gps=116.4715,39.9963", token);
        // ten newer ones fill the first page of ten with the default one; 望京花园 is on the second
        for (int i = 1; i <= 10; i++) {
            get("/service.example/api/guest/saveUserAddress?phone=13800000039&address=望京西园&gateNo=" + i + "单元&gps=116.4700,39.9950", token);
        }

        final AddressListActivity list = addresses(9);
        list.findViewById(R.id.xlistview_footer_content).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tapped(list, "望京花园");
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.isFinishing();
            }
        });
    }
}
