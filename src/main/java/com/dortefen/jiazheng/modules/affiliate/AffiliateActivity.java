/*
 * Shows the affiliate list screen: it inflates the layout, sets the title and back button, and
 * hosts a vertical RecyclerView backed by AffiliateAdapter. Creating an AffiliatePresenter
 * registers it with this view through setPresenter. Each onResume calls start, so the list reloads
 * whenever the screen comes back to the foreground.
 */
package com.dortefen.jiazheng.modules.affiliate;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.ralsario.lib.common.activity.RalsarioBaseActivity;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.views.JZTextView;

import java.util.List;

/**
 * 加盟列表页
 */

public class AffiliateActivity extends RalsarioBaseActivity implements AffiliateContract.View{
    protected View rootView;
    private RecyclerView mRecyclerView;
    private ImageButton mBack;
    private JZTextView mTitleTextView;
    private AffiliateAdapter mAdapter;

    /**
     * Set only through setPresenter, which the presenter's constructor calls back.
     */
    private AffiliateContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_affiliate);
        initView();

        // The presenter's constructor calls setPresenter on this view, so mPresenter is filled by
        // this line even though the new object is not stored here.
        new AffiliatePresenter(AffiliateDataRepository.getInstance(),this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Creates and registers a presenter if none exists; setPresenter fills mPresenter before
        // start is called on it.
        if (mPresenter == null) {
            new AffiliatePresenter(AffiliateDataRepository.getInstance(),this);
            mPresenter.start();
        }else{
            mPresenter.start();
        }
    }

    private void initView() {
        rootView = findViewById(R.id.activity_affiliate);
        mBack = (ImageButton) findViewById(R.id.title_left_image_btn);
        mTitleTextView = (JZTextView) findViewById(R.id.title_text);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        mTitleTextView.setText("加盟合作");
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AffiliateActivity.this.onBackPressed();
            }
        });
        mAdapter = new AffiliateAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void setPresenter(AffiliateContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showAffiliateList(List<AffiliateModel> list) {
        // A null or empty list leaves the adapter's current rows in place.
        if (list != null && list.size() > 0) {
            mAdapter.setData(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showError() {

    }
}
