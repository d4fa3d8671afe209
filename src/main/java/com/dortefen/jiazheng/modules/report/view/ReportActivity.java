/*
 * Lets the user report an item by picking one reason from a list and submitting it. If the user is
 * not logged in, the login flow runs first: view setup and presenter start follow only a
 * successful login, and a failed login closes the screen. The product and custom ids come from the
 * jump parameters, and the chosen reason text comes from the adapter's check callback. The submit
 * click sends both ids, the reason text and the user id through the presenter. The presenter is
 * given this activity as its ReportView, so its callbacks show the reasons, show error toasts, or
 * open the success screen.
 */
package com.dortefen.jiazheng.modules.report.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ralsario.lib.common.activity.RalsarioBaseActivity;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.listener.LoginListener;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.manager.JumpManager;
import com.dortefen.jiazheng.modules.login.NewLoginPhoneActivity;
import com.dortefen.jiazheng.modules.qa.views.MyLinearLayoutManager;
import com.dortefen.jiazheng.modules.report.adapter.ReportAdapter;
import com.dortefen.jiazheng.modules.report.model.bean.CheckBean;
import com.dortefen.jiazheng.modules.report.model.bean.ReasonBean;
import com.dortefen.jiazheng.modules.report.presenter.ReportPresenter;
import com.dortefen.jiazheng.modules.report.presenter.ReportPresenterIml;
import com.dortefen.jiazheng.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReportActivity extends RalsarioBaseActivity implements ReportView {

    private ImageButton imgBtnBack;
    private RecyclerView mRecyclerView;
    private Button btnSubmit;
    private ReportAdapter mAdapter;
    private ReportPresenter mPresenter;
    private long uid;
    /**
     * Text of the currently checked reason; only the adapter's check callback sets it, and
     * unchecking leaves it unchanged.
     */
    private String reportContent;
    /**
     * Both ids are kept as strings from the jump parameters and are parsed to long only when
     * submit is clicked.
     */
    private String productId;
    private String customId;
    private JumpManager jump;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        // On this path initView and presenter start wait inside the login callback, so mPresenter
        // stays null until login succeeds.
        if (!UserUtils.getInstance().isLoggedIn()) {
            NewLoginPhoneActivity.startLogin(this, new LoginListener() {
                @Override
                public void loginSuccess() {
                    // initView creates the presenter, so start can only come after it.
                    parseUriParams();
                    initView();
                    mPresenter.start();
                }

                @Override
                public void loginFail() {
                    finish();
                }
            });
        } else {
            parseUriParams();
            initView();
            mPresenter.start();
        }
    }

    private void initView() {
        RalsarioLog.reportWidgetEvent("report_management");
        imgBtnBack = findViewById(R.id.title_left_image_btn);
        mRecyclerView = findViewById(R.id.rv_reason);
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(this, MyLinearLayoutManager.VERTICAL, false));
        btnSubmit = findViewById(R.id.btn_submit);
        mPresenter = new ReportPresenterIml(this);
        imgBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id string is read at click time and must parse as a long, or
                // Long.parseLong throws NumberFormatException.
                uid = Long.parseLong(UserUtils.getInstance().getUserId());
                // productId and customId must also be numeric strings here; for example, productId
                // "42" with no customId sends 42 for both.
                mPresenter.submitReport(uid, reportContent, Long.parseLong(productId), Long.parseLong(customId));
            }
        });
    }

    private void parseUriParams() {
        jump = JumpManager.getInstance();
        HashMap<String, Object> params = jump.getJumpParams(this);
        productId = (String) params.get("productId");
        // With no customId entry the product id is reused, so {productId="42"} gives customId
        // "42"; both values must be stored as strings, or the casts throw.
        customId = params.containsKey("customId") ? (String) params.get("customId") : productId;
    }

    @Override
    public void showReason(List<ReasonBean.ReportreasonEntity> reportClassList) {
        List<CheckBean> checkBeans = new ArrayList<>();
        for (int i = 0; i < reportClassList.size(); i++) {
            // Since i always equals the list size here, add(i, ...) appends, which keeps the order
            // of the incoming list.
            checkBeans.add(i, new CheckBean(reportClassList.get(i)));
        }
        // A new adapter is built for each reasons list and replaces any earlier one.
        mAdapter = new ReportAdapter(checkBeans, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new ReportAdapter.OnItemClickListener() {
            @Override
            public void onItemChecked(CheckBean checkBean) {
                btnSubmit.setEnabled(true);
                reportContent = checkBean.getContent();
            }

            @Override
            public void onItemUnchecked() {
                // Only the button is disabled; reportContent keeps the last checked text.
                btnSubmit.setEnabled(false);
            }
        });
    }

    @Override
    public void networkError() {
        Toast.makeText(this, "您的网络开小差了，请检查后重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void otherError(String msg) {
        // The msg argument is not shown; the toast always reads "submit failed".
        Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void submitSuccessfully() {
        // Finishing first takes this screen off the back stack, so going back from the success
        // screen does not return here; startActivity still works while the activity is finishing.
        finish();
        startActivity(new Intent(this, ReportSuccessActivity.class));
    }
}
