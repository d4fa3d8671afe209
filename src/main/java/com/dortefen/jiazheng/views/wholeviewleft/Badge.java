package com.dortefen.jiazheng.views.wholeviewleft;

import android.view.View;

public interface Badge {

    /**
     * Notified by QBadgeView when the drag state of a badge changes, along with the view the badge
     * is attached to.
     */
    public interface OnDragStateChangedListener {
        /**
         * callback for from QBadgeView<br/>
         * 来自于QBadgeView的回调
         *
         * @param dragState  drag state. 拖拽状态
         * @param badge      Badge instance. 徽章实例对象
         * @param targetView the View that the Badge attached. Badge依附View
         */
        public void onDragStateChanged(int dragState, Badge badge, View
                targetView);
    }
}
