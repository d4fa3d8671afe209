package com.dortefen.jiazheng;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.jiazheng.activity.BaseActivity;
import com.dortefen.jiazheng.toolbox.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Demo screen listing dialog variants. Tapping row N opens the variant named by the label at index
 * N of mDatas.
 */
public class DialogListActivity extends BaseActivity{

    private RecyclerView mRecyclerView;
    private HomeAdapter mAdapter;
    private List<String> mDatas = new ArrayList<String>();

    @Override
    protected void initContentView() {
        setContentView(R.layout.dialog_list);
        // DialogUtil must get this context before any dialog is created, which happens in the row
        // click handlers.
        DialogUtil.getInstance().setContext(this);
        // The data is filled before the adapter is attached, so the first layout already shows all
        // eight rows without a notify call.
        initData();
        // 初始化RecyclerView
        mRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new HomeAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }
    /**
     * Holds the label view of one row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder
    {

        TextView tv;
        public MyViewHolder(View view)
        {
            super(view);
            tv = (TextView) view.findViewById(R.id.id_num);
        }
    }



    /**
     * Backed by mDatas. The item count follows the list size.
     */
    class HomeAdapter extends RecyclerView.Adapter<MyViewHolder>
    {


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
        {
            MyViewHolder holder = new MyViewHolder(LayoutInflater.from(
                    DialogListActivity.this).inflate(R.layout.dialog_list_item, viewGroup,
                    false));
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder viewHolder, final int position)
        {
            viewHolder.tv.setText(mDatas.get(position));

            // position is captured at bind time. This holds only because the list never changes
            // after initData. Inserting or moving rows without rebinding would open the wrong
            // dialog.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Case numbers must match the order in initData. Cases 0 to 3 pass two buttons
                    // and cases 4 to 7 pass one.
                    switch (position){
                        case 0:
                            // Cases 0 to 2 differ only in which of the title and the message is
                            // empty.
                            DialogUtil.getInstance().createAlertDiaog("我是标题","",0,"确定",new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Both buttons only close the dialog.
                                    DialogUtil.getInstance().dismissAlertDialog();
                                }
                            },"取消",new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtil.getInstance().dismissAlertDialog();
                                }
                            });
                            break;
                        case 1:
                            DialogUtil.getInstance().createAlertDiaog("","不知道说点啥不知道说点啥不知道说点啥不知道说点啥不知道说点啥不知道说点啥不知道说点啥不知道说点啥",0,"确定",new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtil.getInstance().dismissAlertDialog();
                                }
                            },"取消",new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtil.getInstance().dismissAlertDialog();
                                }
                            });
                            break;
                        case 2:
                            DialogUtil.getInstance().createAlertDiaog("我是标题","不知道说点啥不知道说点啥不知道说点啥不知道说点啥不知道说点啥不知道说点啥不知道说点啥不知道说点啥",0,"确定",new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtil.getInstance().dismissAlertDialog();
                                }
                            },"取消",new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtil.getInstance().dismissAlertDialog();
                                }
                            });
                            break;
                        case 3:
                            // Rows 3 and 7, the multi-line message labels, use
                            // createAlertUpdataDiaog instead of createAlertDiaog.
                            DialogUtil.getInstance().createAlertUpdataDiaog("我是标题","不知道说点啥不知道说点啥不知道说点啥不知道说点啥不知道说点啥不知道说点啥不知道说点啥不知道说点啥",0,"确定",new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtil.getInstance().dismissAlertDialog();
                                }
                            },"取消",new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtil.getInstance().dismissAlertDialog();
                                }
                            });
                            break;
                        case 4:
                            // Single-button overload: one label and one listener.
                            DialogUtil.getInstance().createAlertDiaog("我是标题","",0,"确定",new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtil.getInstance().dismissAlertDialog();
                                }
                            });
                            break;
                        case 5:
                            DialogUtil.getInstance().createAlertDiaog("","不知道说点啥不知道说点啥不知道说点啥不知道说点啥不知道说点啥不知道说点啥不知道说点啥不知道说点啥",0,"确定",new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtil.getInstance().dismissAlertDialog();
                                }
                            });
                            break;
                        case 6:
                            DialogUtil.getInstance().createAlertDiaog("我是标题","不知道说点啥不知道说点啥不知道说点啥不知道说点啥不知道说点啥不知道说点啥不知道说点啥不知道说点啥",0,"确定",new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtil.getInstance().dismissAlertDialog();
                                }
                            });
                            break;
                        case 7:
                            DialogUtil.getInstance().createAlertUpdataDiaog("我是标题","不知道说点啥不知道说点啥不知道说点啥不知道说点啥不知道说点啥不知道说点啥不知道说点啥不知道说点啥",0,"确定",new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtil.getInstance().dismissAlertDialog();
                                }
                            });
                            break;

                    }
                }
            });
        }

        @Override
        public int getItemCount()
        {
            return mDatas.size();
        }

    }

    /**
     * The order of these labels fixes the case numbers in onBindViewHolder.
     */
    private void initData()
    {
        mDatas.add("多按钮标题");
        mDatas.add("多按钮纯文字");
        mDatas.add("多按钮标题+文字");
        mDatas.add("多按钮标题+多行文字");
        mDatas.add("单按钮标题");
        mDatas.add("单按钮纯文字");
        mDatas.add("单按钮标题+文字");
        mDatas.add("单按钮标题+多行文字");
    }

    @Override
    protected void initTitle() {

    }
}
