/*
 * Shows every service category for the user's current city in a two-pane menu and opens the page
 * behind a tapped entry. When the content view is set up, a pooled thread reads the category JSON
 * from the local database and parses it with Gson. The list goes back to the main thread through a
 * handler, which gives it to both panes of the ClassifyMenuView. Taps on the right pane come back
 * through getRightData, which builds a NewMenuBean and hands it to ForwardHelper.
 */
package com.dortefen.jiazheng.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortefen.android.lib.commons.ThreadPoolManager;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.application.JiaZhengApplication;
import com.dortefen.jiazheng.bean.ClassifyDataBaseBean;
import com.dortefen.jiazheng.bean.ClassifyDataBean;
import com.dortefen.jiazheng.bean.NewMenuBean;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.utils.DatabaseUtil;
import com.dortefen.jiazheng.utils.ForwardHelper;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.ClassifyMenuView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.List;

public class AllCategoryActivity extends BaseActivity implements ClassifyMenuView.RightOnChildClickListerner {
    private ClassifyMenuView menuView;
    private List<ClassifyDataBaseBean> menuData;
    private MyHandler myHandler;
    private DatabaseUtil dbUtil;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_all_category);
        menuView = (ClassifyMenuView) findViewById(R.id.list_cate);
        dbUtil = ((JiaZhengApplication)getApplication()).getDatabase();
        menuView.setRightOnChildClickListerner(this);
        // The handler is built here on the main thread, before parseData starts, so it exists when
        // the background task posts and its messages run on the main looper.
        myHandler = new MyHandler(this);
        parseData();
    }

    @Override
    protected void initTitle() {
        mTitleTextView.setText("全部分类");
    }

    private void parseData(){
        ThreadPoolManager.getInstance().addExecuteTask(new Runnable() {
            @Override
            public void run() {
                // This runs off the main thread, so the database read and JSON parsing do not
                // block the UI.
                String dbData = dbUtil.getAllCategory(UserUtils.getInstance().getCurrentCityID());
                Type listType = new TypeToken<List<ClassifyDataBaseBean>>() {
                }.getType();
                // The result is also kept in menuData because getRightData looks up group names in
                // it by groupPosition; a tap that arrives before this assignment would find it
                // null.
                menuData = new Gson().fromJson(dbData,listType);
                Message msg = myHandler.obtainMessage();
                msg.obj = menuData;
                myHandler.sendMessage(msg);
            }
        });
    }


    @Override
    public void getRightData(ClassifyDataBean classifyDataBean, int groupPosition, int childPosition) {
        if (classifyDataBean != null) {
            // The log detail joins the group name and the child title with a dash, so group "A"
            // with child "B" gives "A-B".
            RalsarioLog.writeLogAction(this, "AllCategoryActivity", "allCategoryRight", 0, menuData.get(groupPosition).getName() + "-" + classifyDataBean.getTitle());
            NewMenuBean menuBean = new NewMenuBean();
            // The logic id is parsed once into each of three fields; an empty id leaves them at
            // their defaults, and a non-numeric one makes Integer.parseInt throw
            // NumberFormatException.
            if (!TextUtils.isEmpty(classifyDataBean.getLogicId())) {
                menuBean.setCategoryType(Integer.parseInt(classifyDataBean.getLogicId()));
                menuBean.setClassification(Integer.parseInt(classifyDataBean.getLogicId()));
                menuBean.setLogicId(Integer.parseInt(classifyDataBean.getLogicId()));
            }
            menuBean.setEncryptkey(classifyDataBean.getEncryKey());
            menuBean.setPhone(UserUtils.getInstance().getUserPhone());
            menuBean.setJumpUrl(classifyDataBean.getUrl());
            ForwardHelper.openUrl(this, menuBean, "");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RalsarioLog.writeLogAction(this, "AllCategoryActivity", "leave-allcategory", 0, "leave-allcategory");
    }

    /**
     * It holds the activity only through a WeakReference, so a queued message does not keep a
     * closed activity alive; if the activity has been collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<AllCategoryActivity> reference;

        public MyHandler(AllCategoryActivity someClass) {
            reference = new WeakReference<AllCategoryActivity>(someClass);
        }

        @Override
        public void handleMessage(Message msg) {
            AllCategoryActivity activity = reference.get();
            if (activity != null) {
                List<ClassifyDataBaseBean> menuDataList = (List<ClassifyDataBaseBean>) msg.obj;
                // Both panes get the same list, and the view itself decides what each side shows
                // from it.
                activity.menuView.setDataListLeft(menuDataList);
                activity.menuView.setDataListRight(menuDataList);
            }
        }
    }
}
