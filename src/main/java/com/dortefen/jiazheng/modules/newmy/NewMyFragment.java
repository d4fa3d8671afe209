/*
 * Hosts a RecyclerView whose adapter renders the presenter's integer-keyed map. onCreate builds
 * MyPresenter, which hands itself back through setPresenter. Resuming or un-hiding calls start(),
 * and pausing or hiding calls destroy(), so every return to the page reloads everything. The view
 * callbacks mostly edit the models already held in the adapter's map in place, either the order
 * items at key 1 or the features at key 2, then notify the adapter. The static counters are read
 * by the presenter, and MyLoginListener restarts loading after a login succeeds.
 */
package com.dortefen.jiazheng.modules.newmy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralsario.lib.common.fragment.RalsarioBaseFragment;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.SettingActivity;
import com.dortefen.jiazheng.application.RalsaRioApplicationLike;
import com.dortefen.jiazheng.bean.LoginBundleBean;
import com.dortefen.jiazheng.listener.LoginListener;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.modules.login.NewLoginPhoneActivity;
import com.dortefen.jiazheng.modules.my.MyMenuItemBean;
import com.dortefen.jiazheng.modules.newmy.adapter.NewMyAdapter;
import com.dortefen.jiazheng.modules.newmy.data.FeatureModel;
import com.dortefen.jiazheng.modules.newmy.data.MyOrderModel;
import com.dortefen.jiazheng.modules.newmy.data.source.MyDataRepository;
import com.dortefen.jiazheng.modules.userinfo.UserInfoActivity;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewMyFragment extends RalsarioBaseFragment implements MyContract.View{
    private static final String TAG = "NewMyFragment";
    protected View rootView;
    private RecyclerView mRecyclerView;
    private RelativeLayout rlTitle;
    private ImageView imgSetup;
    /**
     * Static, so one value is shared by every instance. MyPresenter reads both when logged in to
     * fill order items 0 and 2.
     */
    public static int unPayNum = 0;
    public static int unEvaluateNum = 0;

    private MyContract.Presenter mPresenter;
    private NewMyAdapter adapter;

    public static NewMyFragment newInstance() {
        Bundle args = new Bundle();

        NewMyFragment fragment = new NewMyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The constructor calls setPresenter(this), which sets mPresenter before onResume uses it.
        new MyPresenter(MyDataRepository.getInstance(RalsaRioApplicationLike.getContext()), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept for the fragment's life, so inflating, finding views and
        // wiring listeners happen once even when onCreateView runs again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_new_my, container, false);
            initView();
            initController();

        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }


    private void initView() {
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_my);
        rlTitle = (RelativeLayout) rootView.findViewById(R.id.rl_my_title);
        imgSetup = (ImageView) rootView.findViewById(R.id.img_my_setup);
    }

    private void initController() {
        rlTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 个人信息
                jumpLoginOrUserInfo();
            }
        });
        imgSetup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //设置
                RalsarioLog.reportWidgetEvent("minepage_setting");
                startActivity(new Intent(getActivity(), SettingActivity.class));
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setVerticalFadingEdgeEnabled(false);

        // The adapter gets its own MyLoginListener, so a login started from a list item also
        // restarts loading.
        adapter = new NewMyAdapter(getActivity(),new MyLoginListener());
        mRecyclerView.setAdapter(adapter);

    }

    private void jumpLoginOrUserInfo(){
        if (!UserUtils.getInstance().isLoggedIn()) {
            // When not logged in, the title opens login, and a successful login restarts the
            // presenter. When logged in, it opens the user info screen.
            NewLoginPhoneActivity.startLogin(getActivity(), new MyLoginListener());
        }else {
            RalsarioLog.reportWidgetEvent("DJPersionInfomationVC");
            startActivity(new Intent(getActivity(), UserInfoActivity.class));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume; onPause cancels the same requests.
        mPresenter.start();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.d(TAG,"onHiddenChanged:"+hidden);
        super.onHiddenChanged(hidden);
        // Hiding and showing mirror pause and resume, cancelling or restarting loading.
        if (hidden){
            mPresenter.destroy();
        }else {
            mPresenter.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.destroy();
    }

    @Override
    public void setPresenter(MyContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    public void showFragment(Map<Integer,Object> map) {

        // Only a null map is ignored. Any other map, even an empty one, replaces the adapter data.
        if (map == null || map.size()<0 ){
            return;
        }
        adapter.setData(map);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void showOrderUnReadNum(Integer incompleteNum, Integer unPayNum) {
        if (adapter!=null){
            HashMap<Integer,Object> map = (HashMap<Integer, Object>) adapter.getData();
            // Key 1 is present from the presenter's seeding, but its value stays null until the
            // order config arrives. That is why the model is null-checked.
            if (map.containsKey(1)){
                MyOrderModel model = (MyOrderModel) map.get(1);
                if (model!= null && model.getData()!= null){
                    // Both items are switched to the "number" type and edited in place. Item 2
                    // takes incompleteNum and item 0 takes unPayNum, matching the order the
                    // presenter passes the list.
                    model.getData().get(2).setType("number");
                    model.getData().get(2).setValue(String.valueOf(incompleteNum));

                    model.getData().get(0).setType("number");
                    model.getData().get(0).setValue(String.valueOf(unPayNum));

                }
            }
            // The adapter is notified even when no model was changed.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshFragment(Map<Integer, Object> map) {

        if (map == null || map.size()<0 ){
            return;
        }

        adapter.setData(map);
        adapter.notifyDataSetChanged();
    }

    /**
     * Copies the red-dot features from key 2 into a new list, in HashMap order, which is
     * unspecified. It returns null when there is no adapter, no key 2 or no map yet.
     */
    public List<FeatureModel> getFeatureList() {
        if (adapter!=null){
            HashMap<Integer,Object> map = (HashMap<Integer, Object>) adapter.getData();
            if (map.containsKey(2)){
                // 红点数据以 HashMap<String, FeatureModel> 形式保存
                HashMap<String,FeatureModel> featureMap = (HashMap<String, FeatureModel>) map.get(2);
                return featureMap == null ? null : new ArrayList<FeatureModel>(featureMap.values());
            }
        }
        return null;
    }

    @Override
    public void showTokenCheckFail(int code, String msg) {
        DialogUtil.getInstance().setContext(getContext());
        // Falls back to a fixed message when msg is null or empty. The button closes the dialog
        // and opens login with the home flag set. Its listener does nothing, so data is not
        // reloaded from here, and any exception is swallowed.
        DialogUtil.getInstance().showDialogWithIcon("", StringUtils.isEmptyNull(msg) ? "token校验失败" : msg, 0, "我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.getInstance().dismissDialogs();
                try {
                    LoginBundleBean bean = LoginBundleBean.getLoginBundleBean();
                    bean.setIshome(true);
                    NewLoginPhoneActivity.startLogin(getContext(), bean, new LoginListener() {
                        @Override
                        public void loginSuccess() {
                        }

                        @Override
                        public void loginFail() {
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void hideUnReadNum() {
        if (adapter!=null){
            HashMap<Integer,Object> map = (HashMap<Integer, Object>) adapter.getData();
            if (map.containsKey(1)){
                MyOrderModel model = (MyOrderModel) map.get(1);
                if (model!= null && model.getData()!= null){
                    model.getData().get(2).setType("number");
                    model.getData().get(2).setValue(String.valueOf(0));
                    model.getData().get(0).setType("number");
                    model.getData().get(0).setValue(String.valueOf(0));

                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void hideRedDot() {
        if (adapter!=null){
            HashMap<Integer,Object> map = (HashMap<Integer, Object>) adapter.getData();
            if (map.containsKey(2)){
                HashMap<String,FeatureModel> redMap = (HashMap<String, FeatureModel>) map.get(2);
                if (redMap!= null && redMap.size()>0){
                    for (FeatureModel featureModel : redMap.values()) {
                        featureModel.setHasRedDot(false);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * On success it restarts the presenter, which reloads the orders and then the user data. A
     * failed login is ignored.
     */
    class MyLoginListener  implements LoginListener{
        @Override
        public void loginSuccess() {
            if (mPresenter!=null){
                mPresenter.start();
            }
        }
        @Override
        public void loginFail() {
        }
    }

}
