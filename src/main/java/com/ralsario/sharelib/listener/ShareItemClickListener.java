/*
 * Callback that receives the ShareItem the user tapped in a share panel.
 */
package com.ralsario.sharelib.listener;

import com.ralsario.sharelib.bean.ShareItem;

/**
 * 分享面板中某一项被点击
 */
public interface ShareItemClickListener {
    void onItemClick(ShareItem item);
}
