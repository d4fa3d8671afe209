/*
 * Help-centre menu screen with a vertical list of common questions and a two-column grid of
 * question categories, filled by MyQaMenuPresenter through showAllData. Only the first four common
 * questions are shown at first. A "show more" row toggles the rest in and out, and newly added
 * rows slide up from below with an overshoot animation. The presenter is created once the views
 * exist, started at once, and destroyed with the activity so its pending requests are cancelled.
 */
package com.dortefen.jiazheng.modules.qa.activitys;

import android.content.Intent;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralsario.lib.common.util.CommonConvertUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.BaseActivity;
import com.dortefen.jiazheng.activity.SuggestCommitActivity;
import com.dortefen.jiazheng.modules.qa.MyQaMenuContract;
import com.dortefen.jiazheng.modules.qa.MyQaMenuPresenter;
import com.dortefen.jiazheng.modules.qa.QaRepository;
import com.dortefen.jiazheng.modules.qa.adapter.AllmenuQasAdapter;
import com.dortefen.jiazheng.modules.qa.adapter.CommonQasAdapter;
import com.dortefen.jiazheng.modules.qa.beans.MyQamDate;
import com.dortefen.jiazheng.modules.qa.views.MyGridLayoutManager;
import com.dortefen.jiazheng.modules.qa.views.MyLinearLayoutManager;
import com.dortefen.jiazheng.views.JZTextView;

public class QaMenuActivity extends BaseActivity implements MyQaMenuContract.View {
    private RecyclerView recyclerCommomqas;
    private RecyclerView recyclerQamenus;
    private CommonQasAdapter commonAdapter;
    private AllmenuQasAdapter menuAdapter;
    private JZTextView btnShowWhole;
    private RelativeLayout rl_suggest;
    private ImageView arrowMore;
    private RelativeLayout rl_show_more;
    private MyQaMenuContract.Presenter mPresenter;

    @Override
    protected void initContentView() {
        setContentView(R.layout.qa_menu_activity);
        initView();
        initLinsener();
        // The presenter's constructor calls setPresenter on this activity, which sets mPresenter
        // before the next line uses it.
        new MyQaMenuPresenter(QaRepository.getInstance(), this);
        mPresenter.start();
    }

    @Override
    protected void initTitle() {
        mTitleTextView.setText("帮助中心");
    }

    private void initLinsener() {
        rl_suggest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(QaMenuActivity.this, SuggestCommitActivity.class);
                QaMenuActivity.this.startActivity(intent);
            }
        });

    }

    private void initView() {
        recyclerCommomqas = (RecyclerView) findViewById(R.id.recycler_commomqas);
        recyclerQamenus = (RecyclerView) findViewById(R.id.recycler_qamenus);
        btnShowWhole = (JZTextView) findViewById(R.id.show_whole_qas);
        rl_suggest = (RelativeLayout) findViewById(R.id.suggest_btn);
        arrowMore = (ImageView) findViewById(R.id.qa_more_arrow);
        rl_show_more = (RelativeLayout) findViewById(R.id.rl_show_more);
        commonAdapter = new CommonQasAdapter();
        menuAdapter = new AllmenuQasAdapter();

        MyLinearLayoutManager commonLayoutManager = new MyLinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        recyclerCommomqas.setLayoutManager(commonLayoutManager);
        recyclerCommomqas.setAdapter(commonAdapter);
        recyclerQamenus.setLayoutManager(new MyGridLayoutManager(this, 2));
        recyclerQamenus.setAdapter(menuAdapter);

        // Custom animator for the common-question list: removals finish at once, moves and changes
        // are not animated, and additions slide into place.
        recyclerCommomqas.setItemAnimator(new SimpleItemAnimator() {
            @Override
            public boolean animateRemove(RecyclerView.ViewHolder holder) {
                // Removed rows get no animation: they are reported finished at once.
                dispatchRemoveFinished(holder);
                return false;
            }

            @Override
            public boolean animateAdd(final RecyclerView.ViewHolder holder) {
                // Each added row starts 15 dp times (adapter position minus 3) below its place, so
                // rows 4, 5 and 6 start 15, 30 and 45 dp down and then land with an overshoot.
                ViewCompat.setTranslationY(holder.itemView, (CommonConvertUtils.dp2px(QaMenuActivity.this, 15.0F) * ((holder.getAdapterPosition() - 3))));
                // The duration and delay come from this activity's duration and delay fields,
                // which are 300 ms and 0.
                ViewCompat.animate(holder.itemView).translationY(0).setInterpolator(new OvershootInterpolator(3.0F)).setStartDelay(delay).setDuration(duration).setListener(new ViewPropertyAnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(View view) {
                        // Reporting that the animation has finished lets RecyclerView release the
                        // holder for reuse.
                        dispatchAddFinished(holder);
                    }
                }).start();
                // Returning true tells RecyclerView an animation is in progress for this holder;
                // it was already started here, which is why runPendingAnimations is empty.
                return true;
            }

            @Override
            public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
                return false;
            }

            @Override
            public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
                return false;
            }

            @Override
            public void runPendingAnimations() {
            }

            @Override
            public void endAnimation(RecyclerView.ViewHolder item) {

            }

            @Override
            public void endAnimations() {

            }

            @Override
            public boolean isRunning() {
                return false;
            }
        });
        recyclerCommomqas.getItemAnimator().setAddDuration(1000);
        recyclerCommomqas.getItemAnimator().setRemoveDuration(1000);


    }

    /**
     * Animation length in milliseconds and start delay, both used by animateAdd.
     */
    int duration = 300;
    int delay = 0;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the presenter's pending cache and network subscriptions.
        mPresenter.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void setPresenter(MyQaMenuContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void showAllData(final MyQamDate data) {
        if (data != null) {
            // With more than four common questions, the first four are shown along with the "show
            // more" row; otherwise all are shown and the row is hidden.
            if (data.getQanormal() != null && data.getQanormal().size() > 4) {

                // subList returns a view backed by the presenter's list, not a separate list.
                commonAdapter.setData(data.getQanormal().subList(0, 4));
                rl_show_more.setVisibility(View.VISIBLE);
            } else {
                rl_show_more.setVisibility(View.GONE);
                commonAdapter.setData(data.getQanormal());
            }
            if (data.getQamore() != null)
                menuAdapter.setData(data.getQamore());
            // The toggle uses the data from this call; a later showAllData replaces the listener
            // with one bound to the newer data.
            rl_show_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // More than four rows shown means the list is expanded, so entries from index
                    // 4 on are removed and the text and arrow are reset. Otherwise those entries
                    // are added back and the arrow turns 180 degrees. With 7 questions, entries 4
                    // to 6 are the ones toggled.
                    if (commonAdapter.getData().size() > 4) {
                        commonAdapter.removeData(data.getQanormal().subList(4, data.getQanormal().size()));

                        btnShowWhole.setText("查看全部");
                        arrowMore.setRotation(0);
                    } else {
                        commonAdapter.addDate(data.getQanormal().subList(4, data.getQanormal().size()));
                        btnShowWhole.setText("收起");
                        arrowMore.setRotation(180);
                    }

                }
            });
        }
    }

    @Override
    public void showError(String errorMessage) {

    }


}
