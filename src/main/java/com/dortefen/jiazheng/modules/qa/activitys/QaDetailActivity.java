/*
 * Shows the sub-questions of one help-centre topic in a vertical list, with a call row and an
 * online-service row below. The title, phone number and question list all come from the launching
 * intent. The call row and its spacer are hidden when the phone number is empty.
 */
package com.dortefen.jiazheng.modules.qa.activitys;

import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralsario.onlineservice.manager.OnlineServiceManager;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.BaseActivity;
import com.dortefen.jiazheng.modules.qa.adapter.QaDetailsAdapter;
import com.dortefen.jiazheng.modules.qa.beans.QaSubs;
import com.dortefen.jiazheng.modules.qa.views.MyItemLinearLayoutManager;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;

import java.util.ArrayList;

public class QaDetailActivity extends BaseActivity {
    private QaDetailsAdapter qaDetailsAdapter;
    private RecyclerView rcyview_qa_item;
    private RelativeLayout rlMakephone;
    private RelativeLayout rlOnlineservice;
    private ArrayList<QaSubs> mList;
    private String mPhoneNumber;
    private String titleName;
    private View qa_view_space;


    @Override
    protected void initContentView() {
        setContentView(R.layout.qa_item_activity);
        initView();
        initListener();
    }


    private void initView() {

        // Reads the extras "titlename", "phonenum" and "qalist"; the list must have been put as a
        // serializable ArrayList of QaSubs for the cast to succeed.
        titleName = getIntent().getStringExtra("titlename");
        mPhoneNumber = getIntent().getStringExtra("phonenum");
        mList = (ArrayList<QaSubs>) getIntent().getSerializableExtra("qalist");
        rcyview_qa_item = (RecyclerView) findViewById(R.id.qaitemlist);
        rlMakephone = (RelativeLayout)findViewById(R.id.rl_take_phone);
        rlOnlineservice = (RelativeLayout)findViewById(R.id.rl_kefu);
        qa_view_space=findViewById(R.id.qa_view_space);
        MyItemLinearLayoutManager layoutManager = new MyItemLinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        rcyview_qa_item.setLayoutManager(layoutManager);
        qaDetailsAdapter = new QaDetailsAdapter();
        qaDetailsAdapter.setData(mList);
        rcyview_qa_item.setAdapter(qaDetailsAdapter);

        // An empty number hides both the call row and the spacer that goes with it.
        if (StringUtils.isEmpty(mPhoneNumber)){
            rlMakephone.setVisibility(View.GONE);
            qa_view_space.setVisibility(View.GONE);
        }

    }

    private void initListener() {
        rlMakephone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the app's call dialog for the passed number, using a fixed display name.
                MyHelp.showCallDialogAndDismiss(QaDetailActivity.this, "示例客服", mPhoneNumber);
            }
        });
        rlOnlineservice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts an online chat identified by the current user's id and phone, passing the
                // member flag along.
                OnlineServiceManager.getInstance().startChat(QaDetailActivity.this, UserUtils.getInstance().getUserId(),UserUtils.getInstance().getUserPhone(), 1,UserUtils.getInstance().isMember());
            }
        });

    }

    @Override
    protected void initTitle() {
        // Uses the title that initView read from the intent.
        mTitleTextView.setText(titleName);
    }
}
