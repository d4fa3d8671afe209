package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.utils.PreferenceUtil;

public class ManicureGalleryWebActivity extends WebActivity {

    @Override
    public void finish() {

        // Clears every stored manicurer field (id -1, strings null) so the next visit does not
        // start with this selection.
        PreferenceUtil.WriteLong(this,"manicurer_id",-1);
        PreferenceUtil.WriteString(this,"manicurer_address",null);
        PreferenceUtil.WriteString(this, "manicurer_location", null);
        PreferenceUtil.WriteString(this,"manicurer_city",null);
        PreferenceUtil.WriteString(this,"manicurer_district",null);
        PreferenceUtil.WriteString(this,"manicurer_doorid",null);
        PreferenceUtil.WriteString(this,"manicurer_xiaoqu",null);

        super.finish();
    }
}
