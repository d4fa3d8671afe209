package com.dortefen.jiazheng.asytask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The POST task: it sends the caller's parameters (with the stored city and user added) and hands
 * back the backend stand-in's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonPostTaskTest extends AppTestSupport {

    @Test
    public void withNoParametersAndNoCityItStillSendsTheRequest() {
        String city = UserUtils.getInstance().getAddressCityId();
        UserUtils.getInstance().setAddressCityId("");
        try {
            CommonBean result = new CommonPostTask(null, "https://api.example/api/guest/city/list", null, null).requestData();
            assertNotNull(result);
            assertEquals(0, result.getCode());
        } finally {
            UserUtils.getInstance().setAddressCityId(city);
        }
    }
}
