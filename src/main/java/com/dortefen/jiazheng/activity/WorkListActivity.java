/*
 * Shows a ListView backed by WorkListAdapter. initContentView sets the layout and fills the list
 * with one fixed entry, and initTitle sets a fixed title text.
 */
package com.dortefen.jiazheng.activity;

import android.widget.ListView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.adapter.WorkListAdapter;

import java.util.ArrayList;
import java.util.List;

public class WorkListActivity extends BaseActivity {


    private ListView listView;
    private WorkListAdapter mWorkHourAdapter;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_workhour);
        initView();
    }

    @Override
    protected void initTitle() {
        mTitleTextView.setText("金杯搬家-大屯");
    }

    /**
     * findViewById works here only because initContentView has already called setContentView.
     */
    private void initView() {
        List<String> data = new ArrayList<String>();
        data.add("111");
        mWorkHourAdapter = new WorkListAdapter(this, data);
        listView = (ListView)findViewById(R.id.listView);
        listView.setAdapter(mWorkHourAdapter);

    }
}
