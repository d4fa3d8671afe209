/*
 * Builds comment rows showing rating stars, the user's phone, the comment text or placeholders,
 * the creation time unless the comment is anonymous, and a follow-up line with the days since the
 * original. Each row also has two grids of thumbnails, one for the original pictures and one for
 * the follow-up pictures. Each holder owns two ImgAdapters that are refilled on every bind, and
 * tapping a thumbnail opens ImageReviewManager on that grid's full list at the tapped index. The
 * follow-up container and arrow appear only when the follow-up text or follow-up pictures are
 * visible, so that check runs after both are set.
 */
package com.dortefen.jiazheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.CommentBean;
import com.dortefen.jiazheng.manager.ImageReviewManager;
import com.dortefen.jiazheng.views.ExpandableHeightGridView;
import com.dortefen.jiazheng.views.JZRatingBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.dortefen.photolib.util.ImageItem;

/**
 * 评价列表Adapter
 */
public class CommentListAdapter extends android.widget.BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<CommentBean> mList = new ArrayList<CommentBean>();
    /**
     * The Context passed to this instance's constructor.
     */
    private Context mContext;

    public CommentListAdapter(Context context, ArrayList<CommentBean> mlist) {
        this.mInflater = LayoutInflater.from(context);
        mList = mlist;
        mContext = context;
    }

    /**
     * Appends in place to the list passed to the constructor, so the caller's list grows too. It
     * does not trigger a refresh itself.
     */
    public void addjson(ArrayList<CommentBean> arraylist) {
        for (CommentBean b: arraylist) {
            mList.add(b);
        }
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ViewHolder mViewHolder;
        final CommentBean bean = mList.get(position);
        if (view == null) {
            mViewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.comment_list_item ,null);
            mViewHolder.userphone = (TextView) view.findViewById(R.id.user_phone);
            mViewHolder.time = (TextView) view.findViewById(R.id.user_time);
            mViewHolder.bar = (JZRatingBar) view.findViewById(R.id.score);
            mViewHolder.Comment = (TextView) view.findViewById(R.id.text_comment);
            mViewHolder.textAddcomment = (TextView) view.findViewById(R.id.text_addcomment);
            mViewHolder.arrow = (ImageView) view.findViewById(R.id.arrow);
            mViewHolder.placeHold = view.findViewById(R.id.place_hold);
            mViewHolder.placeHold1 = view.findViewById(R.id.place_hold1);
            mViewHolder.evaluationPic = (ExpandableHeightGridView) view.findViewById(R.id.evaluationPic);
            mViewHolder.appendEvaluationPic = (ExpandableHeightGridView) view.findViewById(R.id.appendEvaluationPic);
            mViewHolder.imgAdapter = new ImgAdapter();
            mViewHolder.appendimgAdapter = new ImgAdapter();
            mViewHolder.linear_addcomment = (LinearLayout)view.findViewById(R.id.linear_addcomment);
            view.setTag(mViewHolder);
        }else{
            mViewHolder  = (ViewHolder) view.getTag();
        }

        // Rows are recycled, so every visible part below is set on each bind rather than only when
        // it has a value.
        mViewHolder.bar.configure(mContext, 4, bean.getScore());
        mViewHolder.userphone.setText(bean.getUserphone());
        // A description counts as present only if it is non-null, is not the literal text "null"
        // and is not empty. Otherwise the text view is hidden and the two placeholder views are
        // shown in its place.
        if (bean.getDesc() != null && !bean.getDesc().toString().equals("null") && bean.getDesc().toString().length() > 0) {
            mViewHolder.placeHold.setVisibility(View.GONE);
            mViewHolder.placeHold1.setVisibility(View.GONE);
            mViewHolder.Comment.setVisibility(View.VISIBLE);
            mViewHolder.Comment.setText(bean.getDesc());//评价内容

        } else {
            mViewHolder.Comment.setVisibility(View.GONE);
            mViewHolder.placeHold.setVisibility(View.VISIBLE);
            mViewHolder.placeHold1.setVisibility(View.VISIBLE);

        }
        if (bean.isAnonymous()) {
            mViewHolder.time.setVisibility(View.GONE);
        } else {
            mViewHolder.time.setVisibility(View.VISIBLE);
            mViewHolder.time.setText(bean.getCreatetime());//评价时间
        }
        // The follow-up line needs both a follow-up time and follow-up text, and both timestamps
        // must match yyyy-MM-dd HH:mm:ss.
        if (!StringUtils.isEmptyNull(bean.getAddTime()) && !StringUtils.isEmptyNull(bean.getAddComment())) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d1 = null;
            Date d2 = null;

            try {
                d1 = sdf.parse(bean.getAddTime());
                d2 = sdf.parse(bean.getCreatetime());
                mViewHolder.textAddcomment.setVisibility(View.VISIBLE);
                // The millisecond gap is divided by 86,400,000 and truncated. Example: a 30-hour
                // gap gives 1 and uses the day-count label, while a 20-hour gap gives 0 and uses
                // the first label.
                if ((int) ((d1.getTime() - d2.getTime()) / (24 * 3600 * 1000)) == 0) {
                    mViewHolder.textAddcomment.setText("【追加于一天内】：" + bean.getAddComment());
                } else {
                    mViewHolder.textAddcomment.setText("【" + (int) ((d1.getTime() - d2.getTime()) / (24 * 3600 * 1000)) + "天后追加】：" + bean.getAddComment());
                }
            } catch (ParseException e) {
                e.printStackTrace();
                // If either timestamp fails to parse, the follow-up line is hidden.
                mViewHolder.textAddcomment.setVisibility(View.GONE);
            }
        } else {
            mViewHolder.textAddcomment.setVisibility(View.GONE);
        }
        if (bean.getImginfo_s() != null && bean.getImginfo_s().size() > 0) {
            // The list is cleared before refilling so that rebinding the same bean does not add
            // duplicates. Full-size URLs and thumbnail URLs are paired by index, and the loop
            // length comes from the thumbnail list.
            bean.getEvaluationList().clear();
            for (int i = 0; i < bean.getImginfo_s().size(); i++) {
                ImageItem item = new ImageItem();
                item.setUrl(bean.getImginfo().get(i));
                item.setMiniurl(bean.getImginfo_s().get(i));
                bean.getEvaluationList().add(item);
            }
            mViewHolder.imgAdapter.setImageList(bean.getEvaluationList());
            // The adapter is set again on every bind so that the grid picks up the list just
            // rebuilt.
            mViewHolder.evaluationPic.setAdapter(mViewHolder.imgAdapter);
            mViewHolder.evaluationPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View itemView, int itemPosition, long id) {
                    // The listener is replaced on each bind and captures the bean bound now, so a
                    // tap shows that bean's pictures even on a recycled row.
                    ImageReviewManager.getInstance(mContext).showImages(bean.getEvaluationList(), itemPosition);

                }
            });
            mViewHolder.evaluationPic.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.evaluationPic.setVisibility(View.GONE);
        }
        if (bean.getAppendimginfo_s() != null && bean.getAppendimginfo_s().size() > 0) {
            // The follow-up pictures use the same clear-and-refill pairing as the original
            // pictures.
            bean.getAppendvaluationList().clear();
            for (int i = 0; i < bean.getAppendimginfo_s().size(); i++) {
                ImageItem item = new ImageItem();
                item.setUrl(bean.getAppendimginfo().get(i));
                item.setMiniurl(bean.getAppendimginfo_s().get(i));
                bean.getAppendvaluationList().add(item);
            }
            mViewHolder.appendimgAdapter.setImageList(bean.getAppendvaluationList());
            mViewHolder.appendEvaluationPic.setAdapter(mViewHolder.appendimgAdapter);
            mViewHolder.appendEvaluationPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View itemView, int itemPosition, long id) {
                    ImageReviewManager.getInstance(mContext).showImages(bean.getAppendvaluationList(), itemPosition);
                }
            });
            mViewHolder.appendEvaluationPic.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.appendEvaluationPic.setVisibility(View.GONE);
        }
        // This must run after the follow-up text and follow-up grid visibilities have been decided
        // above.
        if (mViewHolder.appendEvaluationPic.getVisibility() == View.VISIBLE
                || mViewHolder.textAddcomment.getVisibility() == View.VISIBLE) {
            mViewHolder.linear_addcomment.setVisibility(View.VISIBLE);
            mViewHolder.arrow.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.linear_addcomment.setVisibility(View.GONE);
            mViewHolder.arrow.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * The fields are looked up once per inflated view and reused on every later bind of that view.
     */
    static class ViewHolder {
        TextView userphone;//用户名
        TextView time;//时间
        JZRatingBar bar;//评星
        TextView Comment;//评价内容
        TextView textAddcomment;//追加评价
        ImageView arrow;
        ExpandableHeightGridView evaluationPic,appendEvaluationPic;
        View placeHold,placeHold1;
        ImgAdapter imgAdapter,appendimgAdapter;
        LinearLayout linear_addcomment;
    }


}
