/*
 * Builds a share panel from the PanelDataBean passed to newInstance: it sets title, price,
 * description and QR caption texts, loads a content image and a logo in the background, draws a QR
 * code from the link URL and fills a grid of share targets. onCreate reads the bean from the
 * arguments, then onCreateView inflates the layout once and runs initViews before initData,
 * because initData writes into the views that initViews looks up. The content-image load keeps
 * imgLoadState current, and each share click hands that state to EventHelper with the QR view, the
 * content layout and the link URL. The close icon finishes the host activity.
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
import com.ralsario.sharelib.bean.ModDataBean;
import com.ralsario.sharelib.bean.PanelDataBean;
import com.ralsario.sharelib.bean.ShareItem;
import com.ralsario.sharelib.listener.ShareItemClickListener;
import com.ralsario.sharelib.utils.EventHelper;
import com.ralsario.sharelib.utils.ImageLoadTask;
import com.ralsario.sharelib.utils.Utils;

import java.util.ArrayList;

/**
 * Template1 fragment
 */
public class Template1Fragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle key under which newInstance stores the bean and onCreate reads it back; both sides
     * must use this same key.
     */
    private static final String ARG_PARAM_DATA = "data";
    /**
     * Stays null when the fragment was created without arguments, in which case initData skips
     * every text, image and QR step.
     */
    private PanelDataBean mPanelDataBean;
    /**
     * Root view kept across onCreateView calls so the layout is inflated, and the image loads are
     * started, only once per fragment instance.
     */
    private View mView;
    private ImageView mIvContent;
    private ImageView mIvLogo;
    private ImageView mIvQRCode;
    /**
     * Passed to the share handler together with the QR view on each grid click.
     */
    private LinearLayout mLayoutContent;
    /** Load state of the content image: 0 loading, 1 failed, 2 loaded or no image to load */
    private int imgLoadState = 2;
    /**商品标题 */
    private TextView mTvTitle;
    /**商品价格 */
    private TextView mTvPrice;
    /**商品描述 */
    private TextView mTvContent;
    /**二维码描述 */
    private TextView mTvQRCodeDesc;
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
    public static Template1Fragment newInstance(PanelDataBean paramItem) {
        Template1Fragment fragment = new Template1Fragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM_DATA, paramItem);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through a public no-argument constructor, so this must
     * stay.
     */
    public Template1Fragment() {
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
        // On a later onCreateView the cached view, with its text and any loaded images, is reused.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_template1, container, false);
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
        mGridView = (GridView) view.findViewById(R.id.gridView);
        mIvLogo = (ImageView) view.findViewById(R.id.iv_logo);
        mIvContent = (ImageView) view.findViewById(R.id.iv_content);
        mIvQRCode = (ImageView) view.findViewById(R.id.iv_qrCode);
        mLayoutContent = (LinearLayout) view.findViewById(R.id.ll_content);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mTvPrice = (TextView) view.findViewById(R.id.tv_price);
        mTvContent = (TextView) view.findViewById(R.id.tv_content);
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
                // Content desc
                String strContent = modData.getContent();
                // QRCode desc
                String strQRCodeDesc = modData.getQrDesc();
                // Set title
                if (!TextUtils.isEmpty(strTitle)) {
                    mTvTitle.setText(strTitle);
                }
                // Set price
                if (!TextUtils.isEmpty(strPrice)) {
                    mTvPrice.setText(strPrice);
                }
                // Set content desc
                if (!TextUtils.isEmpty(strContent)) {
                    mTvContent.setText(strContent);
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
                            // A null bitmap means the load failed; the state becomes 1 and the
                            // image view keeps its current content.
                            if (bitmap != null) {
                                imgLoadState = 2;
                                mIvContent.setImageBitmap(bitmap);
                            } else {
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
        // are capped at four, so 3 items give 3 columns and 6 items give 4 columns on two rows.
        if (items != null) {
            // Init grid columns
            mGridView.setNumColumns(items.size() <= 4 ? items.size() : 4);
            // Set adapter
            GridAdapter gridAdapter = new GridAdapter(getActivity(), items, new ShareItemClickListener() {
                @Override
                public void onItemClick(ShareItem item) {
                    // imgLoadState is read at click time, not when the adapter is built, so the
                    // handler sees whether the content image is still loading, failed or is ready.
                    EventHelper.handleTemplateShareItemEvent(getActivity(), mIvQRCode, mLayoutContent, Template1Fragment.this.getClass().getSimpleName(), item, mLinkUrl, imgLoadState);
                }
            });
            mGridView.setAdapter(gridAdapter);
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
