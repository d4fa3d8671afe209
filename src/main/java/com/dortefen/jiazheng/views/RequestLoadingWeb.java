/*
 * Switches one overlay view between hidden, a loading panel and an error panel with a retry click,
 * holding the layer's child views found once at construction. The public constructors first find
 * or make the layer through layerOf, then the private one looks up the panels and texts, wires
 * both retry targets and starts hidden. Every state change goes through apply, which records the
 * status and sets visibility; the many one-line methods at the end only forward to the core
 * operations.
 */
package com.dortefen.jiazheng.views;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.jiazheng.R;

/**
 * 功能:页面上的加载层。加载中显示进度，出错时显示图片、提示和重试按钮，正常或成功时隐藏，露出页面。
 * The layer is the view with id R.id.loading_view (layout request_loading_web) of the window or view
 * it is given; where the page has none, it is laid over the page's content.
 * Status: 0 normal, 1 loading, 2 error, 3 success.
 */
public class RequestLoadingWeb extends IRequestLoading {
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_ERROR = 2;
    public static final int STATUS_SUCCESS = 3;

    /**
     * The view whose visibility apply toggles: the layer itself, or the holder it was inflated
     * into.
     */
    private final View mLoadingView;
    private final View mBackground;
    private final View mLoadingPanel;
    private final View mErrorPanel;
    private final TextView mLoadingText;
    private final TextView mErrorText;
    private final ImageView mErrorImage;
    private final String mDefaultLoadingText;
    private final String mDefaultErrorText;

    /**
     * Last status given to apply; setState can store values other than 0 to 3.
     */
    private int mStatus = STATUS_NORMAL;
    private View.OnClickListener mAgainListener;

    public RequestLoadingWeb(Window window) {
        this(window, R.id.loading_view, null, null);
    }

    /**
     * @param viewId id of the loading layer in the window
     * @param loadingText text while loading, null for the default
     * @param errorText text of the error state, null for the default
     */
    public RequestLoadingWeb(Window window, int viewId, String loadingText, String errorText) {
        // Looks in the whole window for viewId, falling back to the window's content frame as the
        // page to lay a new layer over.
        this(layerOf(window.findViewById(viewId), (ViewGroup) window.findViewById(android.R.id.content), viewId),
                loadingText, errorText);
    }

    /**
     * @param root the loading layer itself, or a page view that holds it or is to hold it
     */
    public RequestLoadingWeb(View root) {
        // A root that is not a ViewGroup cannot hold a new layer, so with no loading_view found in
        // it layerOf throws.
        this(layerOf(root.findViewById(R.id.loading_view), root instanceof ViewGroup ? (ViewGroup) root : null,
                R.id.loading_view), null, null);
    }

    private RequestLoadingWeb(View layer, String loadingText, String errorText) {
        mLoadingView = layer;
        mBackground = layer.findViewById(R.id.public_request_loading_view);
        mLoadingPanel = layer.findViewById(R.id.request_loading_panel);
        mErrorPanel = layer.findViewById(R.id.request_error_panel);
        mLoadingText = (TextView) layer.findViewById(R.id.request_loading_text);
        mErrorText = (TextView) layer.findViewById(R.id.request_error_text);
        mErrorImage = (ImageView) layer.findViewById(R.id.request_error_img);
        // Null texts take the layout's own texts, read once here, so later texts passed to
        // showError never change the default.
        mDefaultLoadingText = loadingText != null ? loadingText : mLoadingText.getText().toString();
        mDefaultErrorText = errorText != null ? errorText : mErrorText.getText().toString();
        // One listener reads mAgainListener at click time, so setting or clearing it later takes
        // effect without rewiring the views.
        View.OnClickListener again = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAgainListener != null) {
                    mAgainListener.onClick(v);
                }
            }
        };
        mErrorPanel.setOnClickListener(again);
        layer.findViewById(R.id.request_again_btn).setOnClickListener(again);
        // The layer starts hidden with status 0.
        apply(STATUS_NORMAL);
    }

    /** The layer found, filled with the loading layout where it is an empty holder, or else laid over the page. */
    private static View layerOf(View found, ViewGroup page, int viewId) {
        LayoutInflater inflater;
        if (found != null) {
            // A found view that already holds the layout's background view, or that cannot hold
            // children, is taken as the layer as it is.
            if (found.findViewById(R.id.public_request_loading_view) != null || !(found instanceof ViewGroup)) {
                return found;
            }
            inflater = LayoutInflater.from(found.getContext());
            View layer = inflater.inflate(R.layout.request_loading_web, (ViewGroup) found, false);
            // The inflated layout is made visible because apply only toggles the holder, which
            // then alone shows or hides it.
            layer.setVisibility(View.VISIBLE);
            ((ViewGroup) found).addView(layer);
            return found;
        }
        if (page == null) {
            // With neither a found view nor a page there is nowhere to put the layer.
            throw new IllegalArgumentException("no view to show the loading layer in");
        }
        inflater = LayoutInflater.from(page.getContext());
        View layer = inflater.inflate(R.layout.request_loading_web, page, false);
        // Giving the new layer viewId lets a later lookup by the same id find it instead of adding
        // a second one.
        layer.setId(viewId);
        page.addView(layer);
        return layer;
    }

    private void apply(int status) {
        mStatus = status;
        switch (status) {
            case STATUS_LOADING:
                mLoadingPanel.setVisibility(View.VISIBLE);
                mErrorPanel.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                // bringToFront moves the layer to the end of its parent's children, so it covers
                // siblings added after it.
                mLoadingView.bringToFront();
                break;
            case STATUS_ERROR:
                mLoadingPanel.setVisibility(View.GONE);
                mErrorPanel.setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.bringToFront();
                break;
            // Normal, success and any other value hide the layer; e.g. setState(5) hides it and
            // getStatus then returns 5.
            default:
                mLoadingView.setVisibility(View.GONE);
                break;
        }
    }

    /** 加载中 */
    public void statuesToInLoading() {
        // The loading text is set on each call, always to the default.
        mLoadingText.setText(mDefaultLoadingText);
        apply(STATUS_LOADING);
    }

    /** 加载出错，点击重试 */
    public void statuesToError() {
        showError(null);
    }

    /** 出错，显示给定的提示；null 为默认提示 */
    public void showError(String message) {
        // Null or empty messages fall back to the default error text; e.g. showError("") shows the
        // default.
        mErrorText.setText(TextUtils.isEmpty(message) ? mDefaultErrorText : message);
        apply(STATUS_ERROR);
    }

    /** 恢复正常布局 */
    public void statuesToNormal() {
        apply(STATUS_NORMAL);
    }

    /** 加载成功 */
    public void statuesToSuccess() {
        apply(STATUS_SUCCESS);
    }

    /** 重试：在出错状态下点击错误区域或重试按钮时调用 */
    public void setAgainListener(View.OnClickListener listener) {
        mAgainListener = listener;
    }

    public int getStatus() {
        return mStatus;
    }

    /** Puts the layer in the given status (0 normal, 1 loading, 2 error, 3 success). */
    public void setState(int status) {
        // Loading and error go through their methods so their texts are reset to the defaults;
        // other values go straight to apply.
        if (status == STATUS_LOADING) {
            statuesToInLoading();
        } else if (status == STATUS_ERROR) {
            statuesToError();
        } else {
            apply(status);
        }
    }

    /** 页面背景色 */
    public void setLoadBg(int color) {
        // Colours the layer's background view, not the page.
        mBackground.setBackgroundColor(color);
    }

    /** 出错、无数据时的图片 */
    public void setNoDataImage(int resId) {
        mErrorImage.setImageResource(resId);
    }

    /** Hides the layer and forgets the retry listener, which holds the page. */
    public void release() {
        // Clearing first means a click arriving after release reaches no listener.
        mAgainListener = null;
        apply(STATUS_NORMAL);
    }

    // The same operations under the names that other pages call them by.

    public void showLoading() { statuesToInLoading(); }

    public void startLoading() { statuesToInLoading(); }

    public void statusToLoading() { statuesToInLoading(); }

    public void statusToInLoading() { statuesToInLoading(); }

    public void show() { statuesToInLoading(); }

    public void showError() { statuesToError(); }

    public void showErrorMessage(String message) { showError(message); }

    public void statusToReload() { statuesToError(); }

    public void showLoadFailure() { statuesToError(); }

    public void showFailure() { statuesToError(); }

    public void statusToNormal() { statuesToNormal(); }

    public void hideLoading() { statuesToNormal(); }

    public void hide() { statuesToNormal(); }

    public void stopLoading() { statuesToNormal(); }

    public void finishLoading() { statuesToNormal(); }

    public void showContent() { statuesToNormal(); }

    public void initState() { statuesToNormal(); }

    /**
     * Same value as getStatus, so it may be outside 0 to 3 after setState.
     */
    public int getState() { return getStatus(); }

    /**
     * Also forgets the retry listener, unlike hide and the other normal-state names.
     */
    public void destroy() { release(); }

    public void setRetryListener(View.OnClickListener listener) { setAgainListener(listener); }

    public void setOnRetryListener(View.OnClickListener listener) { setAgainListener(listener); }

    public void setRetryClickListener(View.OnClickListener listener) { setAgainListener(listener); }

    public void setOnRetryClickListener(View.OnClickListener listener) { setAgainListener(listener); }

    public void setReloadListener(View.OnClickListener listener) { setAgainListener(listener); }

    public void setReloadClickListener(View.OnClickListener listener) { setAgainListener(listener); }

    public void setOnReloadClickListener(View.OnClickListener listener) { setAgainListener(listener); }

    public void setRefreshListener(View.OnClickListener listener) { setAgainListener(listener); }

    public void setOnRefreshClickListener(View.OnClickListener listener) { setAgainListener(listener); }

    public void setOnButtonClickListener(View.OnClickListener listener) { setAgainListener(listener); }
}
