/*
 * Lists the car series of one brand, opened for a result from another screen with the brand id as
 * an extra. When the content view is set up, it reads the id and starts an AsyncTask that takes
 * that brand's series from the application-wide car data. Only a non-empty result builds the
 * adapter and the item click listener, so with no data the list stays without an adapter.
 */
package com.dortefen.jiazheng.activity;

import android.os.AsyncTask;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.adapter.CarsSecondPageListAdapter;
import com.dortefen.jiazheng.application.JiaZhengApplication;
import com.dortefen.jiazheng.bean.CarsFirstPageSortBean;

import java.util.ArrayList;
import java.util.List;

public class CarsSecondPageListActivity extends BaseActivity {


    private CarsSecondPageListAdapter adapter;

    private int BrandID;
    private ListView mListView;

    /** Opens the series of a car brand, for a result under this request code. */
    public static void StartActivity(Activity activity, int brandId, int requestCode) {
        Intent intent = new Intent(activity, CarsSecondPageListActivity.class);
        // initContentView reads this extra back, and it falls back to 0 if it is absent.
        intent.putExtra("BrandID", brandId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_cars_second_page);
        BrandID = getIntent().getIntExtra("BrandID", 0);
        mListView = (ListView) findViewById(R.id.cars_firstpage_list);
        // The task is started after mListView is found, because its onPostExecute hands the result
        // to initViews, which sets the adapter on that view.
        LoadCarsTask task = new LoadCarsTask(BrandID);
        task.execute();
    }

    @Override
    protected void initTitle() {
        mTitleTextView.setText("选择车系");
    }

    private void initViews(final List<CarsFirstPageSortBean.CarsBean> result) {
        // The adapter is also given the ListView, alongside the list it shows.
        adapter = new CarsSecondPageListAdapter(this, result, mListView);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CarsFirstPageSortBean.CarsBean bean = ((CarsFirstPageSortBean.CarsBean) adapter.getItem(position));
                if (bean.isIscompany()) {

                }
            }
        });
    }

    /**
     * The task is an inner class so that onPostExecute can call the activity's initViews directly.
     */
    public class LoadCarsTask extends AsyncTask<Void, Void, List<CarsFirstPageSortBean.CarsBean>> {
        int mBrandID;

        public LoadCarsTask(int brandid) {
            mBrandID = brandid;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected List<CarsFirstPageSortBean.CarsBean> doInBackground(Void... params) {
            // The car data sits in a static field on the application, so the task only reads what
            // was loaded earlier and makes no network call.
            if (JiaZhengApplication.carbean != null) {
                ArrayList<CarsFirstPageSortBean.CarsBean> firstlist;
                // The brand id is the lookup key into getBusslist(); a brand with no entry yields
                // null here.
                firstlist = JiaZhengApplication.carbean.getBusslist().get(mBrandID);
                if (firstlist != null) {
                    return firstlist;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<CarsFirstPageSortBean.CarsBean> result) {
            // Both null, meaning no car data or no entry for the brand, and an empty list are
            // ignored.
            if (result != null && result.size() > 0) {
                initViews(result);
            }
        }
    }
}
