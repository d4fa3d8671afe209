package com.dortefen.jiazheng.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;

import com.amap.api.location.AMapLocation;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.bean.CityBean;
import com.dortefen.jiazheng.bean.CityListBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.utils.SafeModeLoop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * GetCityListIntentService (started by its intent; no screen of the app starts it) fetches the
 * open and hot cities and, once the device has a fix, the city it is in, and keeps them in RalsaRioApplicationBs.cityList: the location first, the hot
 * cities, then the open cities, the first of each letter carrying it. Without a fix the location
 * is an entry that asks to retry.
 */
@RunWith(RobolectricTestRunner.class)
public class GetCityListIntentServiceTest extends AppTestSupport {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SafeModeLoop.takeOut();
        RalsaRioApplicationBs.cityList.clear();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void keepsTheCityOfTheFixTheHotCitiesAndTheOpenCities() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        app.startService(new Intent(app, GetCityListIntentService.class));
        Intent started = shadowOf(app).getNextStartedService();
        GetCityListIntentService service = Robolectric.buildService(GetCityListIntentService.class, started).create().get();
        service.onHandleIntent(started);
        // AMap's location client (a device's location engine, which the host has not) hands its
        // listener the fix
        AMapLocation fix = new AMapLocation(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.92);
        fix.setLongitude(116.44);
        service.locationListener.onLocationChanged(fix);

        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<CityListBean> list = RalsaRioApplicationBs.cityList;
                return list.size() == 3 && list.get(2).getContent() != null;
            }
        });
        List<CityListBean> list = RalsaRioApplicationBs.cityList;
        assertEquals("location", list.get(0).getType());
        assertEquals("北京", ((CityBean) list.get(0).getContent()).getCityName());
        assertEquals("hotCities", list.get(1).getType());
        assertFalse(((List<CityBean>) list.get(1).getContent()).isEmpty());
        assertEquals("openedCities", list.get(2).getType());
        List<CityBean> open = (List<CityBean>) list.get(2).getContent();
        assertEquals(list.get(2).getAlphabetColumnList().get(0), open.get(0).getAlphabetColumn());
    }

    @Test
    public void noFixLeavesOnlyAnEntryThatAsksToRetry() {
        GetCityListIntentService service = Robolectric.buildService(GetCityListIntentService.class).create().get();
        service.new GaodeLocationListener().onLocationChanged(null);

        assertEquals(1, RalsaRioApplicationBs.cityList.size());
        CityBean location = (CityBean) RalsaRioApplicationBs.cityList.get(0).getContent();
        assertEquals("定位失败,请点击重试", location.getCityName());
        assertNull(location.getCityID());
    }
}
