/*
 * Fills list rows for worker entries on top of AyiListAdapter, keeping its own list of WorkerBean.
 * Row views and their ViewHolder come from the parent's getConvertView, and avatars load through
 * the parent's mImageLoader. Each row shows a rating bar or a fallback text, the recent service
 * count, a type-dependent detail line, origin, distance, an optional star indicator and an avatar.
 */
package com.dortefen.jiazheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.WorkerBean;
import com.dortefen.jiazheng.utils.MyHelp;

import java.util.ArrayList;

/*搬家列表适配*/
public class MoveHouseAdapter extends AyiListAdapter {
    private String youmeng = "";

    @Override
    public String getYoumeng() {
        return youmeng;
    }

    @Override
    public void setYoumeng(String youmeng) {
        this.youmeng = youmeng;
    }

    private ArrayList<WorkerBean> mList;
    private int cx;

    @Override
    public void setCx(int cx) {
        this.cx = cx;
    }


    public MoveHouseAdapter(Context context, ArrayList<WorkerBean> workers,
                            int type, ListView mListView) {
        // mContext, type and mInflater are fields of the parent and are set again here after the
        // parent constructor has run. mList is this class's own list.
        super(context, type, mListView);
        mContext = context;
        this.type = type;
        mList = workers;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Appends to the existing list in place, so workers and the list must both be non-null.
     * Nothing is refreshed here; callers must call notifyDataSetChanged themselves.
     */
    @Override
    public void addjson(ArrayList<WorkerBean> workers) {

        for (WorkerBean bean : workers) {
            mList.add(bean);
        }

    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The returned view always carries a ViewHolder as its tag, which the cast on the next
        // line relies on.
        convertView = getConvertView(convertView);
        final ViewHolder mViewHolder = (ViewHolder) convertView.getTag();

        mViewHolder.img_jin.setVisibility(View.GONE);
        mViewHolder.healthcertificate.setVisibility(View.GONE);


        // A positive star count shows the bar; zero or less hides it and shows the text instead.
        mViewHolder.bar.configure(mContext, 6, mList.get(position).getStart_num());

        if (mList.get(position).getStart_num() > 0) {

            mViewHolder.bar_text.setVisibility(View.GONE);
            mViewHolder.bar.setVisibility(View.VISIBLE);

        } else {

            // INVISIBLE keeps the bar's space in the layout, while bar_text is GONE in the other
            // branch.
            mViewHolder.bar.setVisibility(View.INVISIBLE);
            mViewHolder.bar_text.setVisibility(View.VISIBLE);
        }


        mViewHolder.service_num.setText("最近服务：" + mList.get(position).getCommnet_num() + "次");

        mViewHolder.position = position;

        mViewHolder.User_name.setText(mList.get(position).getName());
        // Type 1 shows age; types 2, 16 and 20 fall through to the masked vin; types 3 to 7 show
        // work age. Any other type leaves User_num as it was, so a recycled row keeps the text of
        // its previous item.
        switch (type) {
            case 1:
                mViewHolder.User_num.setText(mList.get(position).getAge() + "岁");
                break;
            case 2:

            case 16:
            case 20:
                String vin = mList.get(position).getVin();
                // 脱敏：只显示前5位，后接**
                if (vin != null && vin.length() > 5) {
                    vin = vin.substring(0, 5) + "**";
                }
                mViewHolder.User_num.setText(vin);
                break;
            case 3:

                mViewHolder.User_num.setText("工龄：" + mList.get(position).getWorkage() + "年");
                break;
            case 4:

                mViewHolder.User_num.setText("工龄：" + mList.get(position).getWorkage() + "年");
                break;
            case 5:

                mViewHolder.User_num.setText("工龄：" + mList.get(position).getWorkage() + "年");
                break;
            case 6:

                mViewHolder.User_num.setText("工龄：" + mList.get(position).getWorkage() + "年");
                break;
            case 7:

                mViewHolder.User_num.setText("工龄：" + mList.get(position).getWorkage() + "年");
                break;

        }
        mViewHolder.User_origin.setText(mList.get(position).getProvince() + "人");
        mViewHolder.User_distance.setText(mList.get(position).getDistance_with_unit());
        if (mList.get(position).isStartIndicator()) {

            mViewHolder.starIndicator.setVisibility(View.VISIBLE);
            mViewHolder.mInfoImage.changeLineColor(R.color.starindicatorline);

        } else {

            mViewHolder.starIndicator.setVisibility(View.GONE);
        }
        final WorkerBean bean = mList.get(position);
        // A default image chosen by type and sex is set before the URL load starts.
        MyHelp.setInitNetImage(type, mViewHolder.mInfoImage, bean.getSex());
        mViewHolder.mInfoImage.setImageUrl(bean.getPic(), mImageLoader);

        return convertView;
    }

}
