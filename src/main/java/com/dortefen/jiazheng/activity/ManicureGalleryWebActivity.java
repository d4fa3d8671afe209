/*
 * Gallery web page that resets the stored manicurer preferences, the id to -1 and the address,
 * location, city, district, door and xiaoqu fields to null, every time it finishes.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.utils.PreferenceUtil;

public class ManicureGalleryWebActivity extends WebActivity {

    @Override
    public void finish() {

        PreferenceUtil.WriteLong(this,"manicurer_id",-1);
        PreferenceUtil.putString(this,"manicurer_address",null);
        PreferenceUtil.putString(this, "manicurer_location", null);
        PreferenceUtil.putString(this,"manicurer_city",null);
        PreferenceUtil.putString(this,"manicurer_district",null);
        PreferenceUtil.putString(this,"manicurer_doorid",null);
        PreferenceUtil.putString(this,"manicurer_xiaoqu",null);

        super.finish();
    }
}
