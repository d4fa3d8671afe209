/*
 * Shows car brands sorted by the first letter of their pinyin spelling, with a letter side bar for
 * jumping to a section. initContentView starts LoadCarsTask, which reads the brand list from the
 * shared JiaZhengApplication.carbean in the background and first tries to parse it from the stored
 * "CAR_DATA_KEY" preference when that field is null. On success onPostExecute calls initViews,
 * which copies the brands through filledData, sorts them, attaches the adapter and wires the side
 * bar and item clicks. If no list comes back, the loading view switches to its error state, and
 * its retry button starts a new task.
 */
package com.dortefen.jiazheng.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.adapter.CarsFirstPageListAdapter;
import com.dortefen.jiazheng.application.JiaZhengApplication;
import com.dortefen.jiazheng.bean.CarsFirstPageSortBean;
import com.dortefen.jiazheng.utils.APPYOUMENG;
import com.dortefen.jiazheng.utils.BusinessCircleHelper;
import com.dortefen.jiazheng.utils.CharacterParser;
import com.dortefen.jiazheng.utils.PinyinComparator;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.views.RequestLoadingWeb;
import com.dortefen.jiazheng.views.SortFirstLetterSideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 汽车品牌列表，按拼音首字母排序
 */
public class CarsFirstPageListActivity extends BaseActivity{

    private String TAG = "CarsFirstPageListActivity";

    private ListView sortListView;
    private SortFirstLetterSideBar sideBar;
    private TextView dialog;
    private CarsFirstPageListAdapter adapter;
    private Context mContext;
    private RequestLoadingWeb mViewLoading;
    private PinyinComparator pinyinComparator;
    private CharacterParser characterParser;
    /**
     * Holds the copied brands, each carrying its initial, after sorting; the adapter shows this
     * list.
     */
    private List<CarsFirstPageSortBean.CarsBean> SourceDateList;
    /**
     * The task started most recently, either at first display or by a retry.
     */
    LoadCarsTask cars;

    /**
     * The brand list opens with startActivityForResult, so the caller receives the result under
     * its own requestcode.
     */
    public static void StartActivity(Activity context, int requestcode) {
        Intent in = new Intent();
        in.setClass(context, CarsFirstPageListActivity.class);
        context.startActivityForResult(in, requestcode);

    }

    @Override
    protected void creatLog() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_cars_first_page);
        // The loading view must exist before the task runs, because onPreExecute and onPostExecute
        // both change its status.
        mViewLoading = new RequestLoadingWeb(getWindow());
        mViewLoading.setAgainListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                APPYOUMENG.eventLog(CarsFirstPageListActivity.this,"carsfirstpagelistactivity_viewloading");
                // 2: loading failed, retry
                if (mViewLoading.getStatus() == 2) {
                    // Each retry creates a new task, because an AsyncTask instance can only be
                    // executed once.
                    cars = new LoadCarsTask();
                    cars.execute();
                }
            }
        });
        cars = new LoadCarsTask();
        cars.execute();
    }

    @Override
    protected void initTitle() {
        mTitleTextView.setText(R.string.order_cartype);
    }


    /**
     * 初始化数据
     */
    private void initViews(List<CarsFirstPageSortBean.CarsBean> result) {
        // The parser is created here, before filledData runs further down, because filledData uses
        // it to spell each name.
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (SortFirstLetterSideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SortFirstLetterSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                APPYOUMENG.eventLog(CarsFirstPageListActivity.this,"carsfirstpagelistactivity_sidebar");
                // The side bar can be touched before any adapter exists, for example after a
                // failed load or an empty list, so the touch is ignored.
                if (adapter == null) {
                    return;
                }
                // The first character of the touched letter is looked up among the brand initials.
                // A result of -1 means no brand starts with that letter, and the list does not
                // scroll.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });
        sortListView = (ListView) findViewById(R.id.cars_firstpage_list);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the sorted copy held by the adapter, so its id is the one
                // filledData copied from the source brand.
                CarsFirstPageSortBean.CarsBean mContent = (CarsFirstPageSortBean.CarsBean) adapter.getItem(position);
                int BrandID = mContent.getId();
                CarsSecondPageListActivity.StartActivity(CarsFirstPageListActivity.this,BrandID,3);
                APPYOUMENG.eventLog(CarsFirstPageListActivity.this,"carsfirstpagelistactivity_sortlistview");
            }
        });
        SourceDateList = filledData(result);
        // With a null or empty list no adapter is set, and side bar touches keep returning early.
        if (SourceDateList != null && SourceDateList.size() > 0) {
            for (int i = 0; i < SourceDateList.size(); i++) {
                Collections.sort(SourceDateList, pinyinComparator);
            }
            adapter = new CarsFirstPageListAdapter(CarsFirstPageListActivity.this, SourceDateList, sortListView);
            sortListView.setAdapter(adapter);
        }
    }




    /**
     * 加载汽车品牌第一页数据
     */
    public class LoadCarsTask extends AsyncTask<Void, Void, List<CarsFirstPageSortBean.CarsBean>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mViewLoading.statuesToInLoading();
        }

        @Override
        protected List<CarsFirstPageSortBean.CarsBean> doInBackground(Void... params) {
            // carbean is an application-wide field. It is checked again after the parse attempt,
            // and the task returns null when it is still empty.
            if(JiaZhengApplication.carbean==null){
                BusinessCircleHelper.saxCarBean(PreferenceUtil.getString2(CarsFirstPageListActivity.this,"CAR_DATA_KEY"));
            }
            if(JiaZhengApplication.carbean!=null){
                return JiaZhengApplication.carbean.getCarBrandlist();
            }
            else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<CarsFirstPageSortBean.CarsBean> result) {
            // A null result comes only from a missing carbean. An empty list still goes to
            // initViews.
            if (result != null) {
                initViews(result);
                mViewLoading.statuesToNormal();
            } else {
                mViewLoading.statuesToError();
            }
        }
    }

    /**
     * Copies name, id and pic into new beans and sets an initial. The initial is the upper-cased
     * first letter of the pinyin spelling: a spelling starting with "b" gives "B", and one
     * starting with a digit such as "3" fails the [A-Z] match and gives "#". A null input returns
     * null.
     */
    private List<CarsFirstPageSortBean.CarsBean> filledData(List<CarsFirstPageSortBean.CarsBean> firstPageSortBean) {
        List<CarsFirstPageSortBean.CarsBean> mSortList = null;
        if(firstPageSortBean!=null) {
             mSortList = new ArrayList<CarsFirstPageSortBean.CarsBean>();
            for (int i = 0; i < firstPageSortBean.size(); i++) {
                CarsFirstPageSortBean.CarsBean result = firstPageSortBean.get(i);
                CarsFirstPageSortBean.CarsBean carlibBrand=new CarsFirstPageSortBean.CarsBean();
                carlibBrand.setName(result.getName());
                carlibBrand.setId(result.getId());
                carlibBrand.setPic(result.getPic());
                String sortString = characterParser.getSelling(result.getName()).substring(0, 1).toUpperCase();

                if (sortString.matches("[A-Z]")) {
                    carlibBrand.setInitials(sortString.toUpperCase());
                } else {
                    carlibBrand.setInitials("#");
                }
                mSortList.add(carlibBrand);
            }
        }
        return mSortList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
