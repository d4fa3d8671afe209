/*
 * Builds a share panel from the PanelDataBean passed to newInstance: it sets title, price and QR
 * caption texts, fills up to two titled description blocks from the bean's content data, loads a
 * content image and a logo in the background, draws a QR code from the link URL and fills a grid
 * of share targets. onCreate reads the bean from the arguments, then onCreateView inflates the
 * layout once and runs initViews before initData, which calls initContent, which calls initItem
 * for each block. The content-image load keeps imgLoadState current, and each share click hands
 * that state to EventHelper with the QR view, the content layout and the link URL. The close icon
 * finishes the host activity.
 */
package com.ralsario.sharelib.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsario.sharelib.GridAdapter;
import com.ralsario.sharelib.R;
import com.ralsario.sharelib.bean.ContentData;
import com.ralsario.sharelib.bean.ModDataBean;
import com.ralsario.sharelib.bean.PanelDataBean;
import com.ralsario.sharelib.bean.ShareItem;
import com.ralsario.sharelib.listener.ShareItemClickListener;
import com.ralsario.sharelib.utils.EventHelper;
import com.ralsario.sharelib.utils.ImageLoadTask;
import com.ralsario.sharelib.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Template2 fragment
 */
public class Template2Fragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle key under which newInstance stores the bean and onCreate reads it back; both sides
     * must use this same key.
     */
    private static final String ARG_PARAM_DATA = "data";
    /**
     * Stays null when the fragment was created without arguments, in which case initData skips the
     * texts, description blocks, images and QR code.
     */
    private PanelDataBean mPanelDataBean;
    /**
     * Root view kept across onCreateView calls, so inflation, image loading and the addView calls
     * in initItem run only once per fragment instance and description rows are not added twice.
     */
    private View mView;
    private ImageView mIvContent;
    private ImageView mIvLogo;
    private ImageView mIvQRCode;
    /**商品标题 */
    private TextView mTvTitle;
    /**商品价格 */
    private TextView mTvPrice;
    /**二维码描述 */
    private TextView mTvQRCodeDesc;
    /**第一块内容*/
    private LinearLayout mLayoutContent;
    /**内容描述*/
    private LinearLayout mLayoutDescContent;
    /**第一个内容描述*/
    private LinearLayout mLayoutDescContent1;
    /**第二个内容描述*/
    private LinearLayout mLayoutDescContent2;
    /**第一个内容标题*/
    private TextView mTvContentTitle1;
    /**第二个内容标题*/
    private TextView mTvContentTitle2;
    /** Load state of the content image: 0 loading, 1 failed, 2 loaded or no image to load */
    private int imgLoadState = 2;
    /**AppShare item */
    private GridView mGridView;
    /**
     * Set only when the bean has mod data; it is both encoded into the QR code and passed to the
     * share handler.
     */
    private String mLinkUrl;

    /**
     * Use this factory instead of the constructor so the bean lands in the arguments Bundle and is
     * restored by onCreate when the framework recreates the fragment.
     */
    public static Template2Fragment newInstance(PanelDataBean paramItem) {
        Template2Fragment fragment = new Template2Fragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM_DATA, paramItem);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through a public no-argument constructor, so this must
     * stay.
     */
    public Template2Fragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPanelDataBean = getArguments().getParcelable(ARG_PARAM_DATA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a later onCreateView the cached view, with its text, description rows and any loaded
        // images, is reused.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_template2, container, false);
            initViews(mView);
            initData();
        }
        // A view that still has a parent cannot be attached to a new container, so the cached view
        // is detached from its previous one first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void initViews(View view) {
        mLayoutContent = (LinearLayout) view.findViewById(R.id.ll_content);
        mLayoutDescContent = (LinearLayout) view.findViewById(R.id.layout_desc_content);
        mLayoutDescContent1 = (LinearLayout) view.findViewById(R.id.layout_desc_content1);
        mLayoutDescContent2 = (LinearLayout) view.findViewById(R.id.layout_desc_content2);
        mGridView = (GridView) view.findViewById(R.id.gridView);
        mIvLogo = (ImageView) view.findViewById(R.id.iv_logo);
        mIvContent = (ImageView) view.findViewById(R.id.iv_content);
        mIvQRCode = (ImageView) view.findViewById(R.id.iv_qrCode);
        mLayoutContent = (LinearLayout) view.findViewById(R.id.ll_content);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mTvPrice = (TextView) view.findViewById(R.id.tv_price);
        mTvContentTitle1 = (TextView) view.findViewById(R.id.tv_content_title1);
        mTvContentTitle2 = (TextView) view.findViewById(R.id.tv_content_title2);
        mTvQRCodeDesc = (TextView) view.findViewById(R.id.tv_qrCode_desc);
        ImageView mIvClose = (ImageView) view.findViewById(R.id.iv_close);
        mIvClose.setOnClickListener(this);
    }

    /**
     * Empty strings from the bean leave the layout's default text in place rather than blanking
     * it.
     */
    private void initData() {
        if (mPanelDataBean != null) {
            ModDataBean modData = mPanelDataBean.getModData();
            if (modData != null) {
                // QRCode url
                mLinkUrl = modData.getLinkUrl();
                // Title
                String strTitle = modData.getTitle();
                // Price
                String strPrice = modData.getPrice();
                // Content image url
                String strImageUrl = modData.getImageUrl();
                // Logo url
                String strIconUrl = modData.getIconUrl();
                // QRCode desc
                String strQRCodeDesc = modData.getQrDesc();
                // init content
                List<ContentData> listContentData = modData.getContentData();
                // Runs before the texts and images are set; it only touches the description views,
                // so this order does not affect the other fields.
                initContent(listContentData);
                // Set title
                if (!TextUtils.isEmpty(strTitle)) {
                    mTvTitle.setText(strTitle);
                }
                // Set price
                if (!TextUtils.isEmpty(strPrice)) {
                    mTvPrice.setText(strPrice);
                }
                // Set QRCode desc
                if (!TextUtils.isEmpty(strQRCodeDesc)) {
                    mTvQRCodeDesc.setText(strQRCodeDesc);
                }
                // Load content image by url
                if (!TextUtils.isEmpty(strImageUrl)) {
                    // Marks the image as loading before the task starts, so a share click made
                    // before the callback arrives passes 0.
                    imgLoadState = 0;
                    new ImageLoadTask(new ImageLoadTask.LoadCallBack() {
                        @Override
                        public void onLoadComplete(Bitmap bitmap) {
                            if (bitmap != null) {
                                imgLoadState = 2;
                                mIvContent.setImageBitmap(bitmap);
                            } else {
                                // A null bitmap means the load failed; the state becomes 1 and the
                                // image view keeps its current content.
                                imgLoadState = 1;
                            }
                        }
                    }).execute(strImageUrl);
                }
                // Generate QRCode
                Utils.generateQrCode(mIvQRCode, mLinkUrl);
                // Load icon image by url
                if (!TextUtils.isEmpty(strIconUrl)) {
                    new ImageLoadTask(new ImageLoadTask.LoadCallBack() {
                        @Override
                        public void onLoadComplete(Bitmap bitmap) {
                            if (bitmap != null) {
                                mIvLogo.setImageBitmap(bitmap);
                            }
                        }
                    }).execute(strIconUrl);
                }
            }
        }
        // Init share item
        ArrayList<ShareItem> items = Utils.getShareItemsOfQRCode(getActivity(), mPanelDataBean);
        // When the list is null the grid gets no adapter and stays empty; otherwise the columns
        // are capped at four, so 2 items give 2 columns and 7 items give 4 columns on two rows.
        if (items != null) {
            // Init grid columns
            mGridView.setNumColumns(items.size() <= 4 ? items.size() : 4);
            // Set adapter
            GridAdapter gridAdapter = new GridAdapter(getActivity(), items, new ShareItemClickListener() {
                @Override
                public void onItemClick(ShareItem item) {
                    // imgLoadState is read at click time, not when the adapter is built, so the
                    // handler sees whether the content image is still loading, failed or is ready.
                    EventHelper.handleTemplateShareItemEvent(getActivity(), mIvQRCode, mLayoutContent, Template2Fragment.this.getClass().getSimpleName(), item, mLinkUrl, imgLoadState);
                }
            });
            mGridView.setAdapter(gridAdapter);
        }
    }

    /**
     * Init content
     *
     */
    private void initContent(List<ContentData> listContentData) {
        // A null or empty list leaves the outer description container with its layout-defined
        // visibility.
        if (listContentData != null) {
            int size = listContentData.size();
            // The outer container is shown as soon as the list has any entry, even if initItem
            // later rejects both entries for a missing title or content list.
            if (size > 0) {
                // Show content view
                mLayoutDescContent.setVisibility(View.VISIBLE);
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                for (int i = 0; i < size; i++) {
                    ContentData data = listContentData.get(i);
                    // Only the first two entries have slots: with three entries, index 0 fills
                    // block 1, index 1 fills block 2, and the loop stops at index 2.
                    if (i > 1) {
                        break;
                    } else {
                        if (i == 0) {
                            initItem(mLayoutDescContent1, mTvContentTitle1, data, inflater);
                        } else if (i == 1) {
                            initItem(mLayoutDescContent2, mTvContentTitle2, data, inflater);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills one description block: shows the title and appends one inflated row per non-empty
     * content string to the given layout.
     */
    private void initItem(LinearLayout layoutDescContent, TextView tvContentTitle, ContentData data,
                          LayoutInflater inflater) {
        if (data != null) {
            String title = data.getTitle();
            // An empty title or a null content list skips the whole entry, leaving the block's
            // title and rows hidden.
            if (!TextUtils.isEmpty(title)) {
                List<String> listContent = data.getContent();
                if (listContent != null) {
                    int size1 = listContent.size();
                    // The row container is shown only when there is at least one string, but the
                    // title below is shown even when the list is empty.
                    if (size1 > 0) {
                        layoutDescContent.setVisibility(View.VISIBLE);
                    }
                    tvContentTitle.setVisibility(View.VISIBLE);
                    tvContentTitle.setText(title);
                    for (int j = 0; j < size1; j++) {
                        String content = listContent.get(j);
                        if (!TextUtils.isEmpty(content)) {
                            // Only the string at index 0 uses the first row layout, and all later
                            // strings use the second. If index 0 is empty it is skipped and no row
                            // uses the first layout; for example, ["", "a", "b"] yields two rows
                            // of the second layout.
                            if (j == 0) {
                                View contentView1 = inflater.inflate(R.layout.template2_content_item1, null);
                                TextView tvContent1 = (TextView) contentView1.findViewById(R.id.tv_content);
                                tvContent1.setText(content);
                                layoutDescContent.addView(contentView1);
                            } else {
                                View contentView2 = inflater.inflate(R.layout.template2_content_item2, null);
                                TextView tvContent2 = (TextView) contentView2.findViewById(R.id.tv_content);
                                tvContent2.setText(content);
                                layoutDescContent.addView(contentView2);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Close
        if (v.getId() == R.id.iv_close) {
            // Closes the whole host activity, not only this fragment.
            getActivity().finish();
        }
    }
}
