/*
 * Declares the contract the repository and the local source both implement for the "my" page. It
 * covers streams for feature and order configuration, user profile and wallet, remote red dots and
 * the NoComment order count, and the card configuration kept in both a database and shared
 * preferences, with a check for whether those two copies differ. Besides the streams there are two
 * synchronous reads, getH5ServiceUrl and getFeatureClickStatus, and one write,
 * saveOtherCardConfig.
 */
package com.dortefen.jiazheng.modules.newmy.data.source;

import com.dortefen.jiazheng.modules.my.MyUserWealth;
import com.dortefen.jiazheng.modules.newmy.data.FeatureModel;
import com.dortefen.jiazheng.modules.newmy.data.FeatureRedDot;
import com.dortefen.jiazheng.modules.newmy.data.MyOrderModel;
import com.dortefen.jiazheng.modules.newmy.data.MyUserProfile;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

/**
 * Red-dot status values are 0 for none and 1 for present, the same values the local source writes
 * to and reads from shared preferences.
 */
public interface MyDataSource {
    /**
     * @return 选项配置
     */
    Observable<List<FeatureModel>> getFeatureConfig();

    /**
     * @return 订单配置
     */
    Observable<MyOrderModel> getMyOrderConfig();

    /**
     * @return 用户信息
     */
    Observable<MyUserProfile> getUserProfile();

    /**
     * @return 用户钱包
     */
    Observable<MyUserWealth> getUserWealth();

    /**
     * @return 用户的钱包和信息
     */
    Observable<MyUserProfile> getUserProfileAndWealth();

    /**
     * 获取红点
     *
     * @param consumerId 消费者id
     * @return 红点
     */
    Observable<FeatureRedDot> getFeatureRedDot(String consumerId, String city);

    /**
     * 获取未评论订单
     */
    Observable<List<Integer>> getNoCommentOrderNum();

    /**
     * 获取Sql缓存中更多卡片
     */
    Observable<String> getOtherCardConfigFromSQL();

    /**
     * 获取SP缓存中更多卡片
     */
    Observable<String> getOtherCardConfigFromSP();

    /**
     * 更新SP缓存更多卡片
     *
     * @param configs 要保存更多卡片数据
     */
    void saveOtherCardConfig(String configs);

    /**
     * 获取缓存的策略在线客服H5地址
     */
    String getH5ServiceUrl();

    /**
     * 判断更多卡片是否有改变
     */
    Observable<Boolean> getOtherCardIsChange();

    /**
     * 获取红点列表（本地&远程红点合并）
     *
     * @return 红点列表
     */
    Observable<HashMap<String, FeatureModel>> getFeatureRedDotList();

    /**
     * 获取红点状态（0-无红点，1-有红点）
     *
     * @param type 类型
     * @return 红点状态
     */
    int getFeatureClickStatus(String type);
}
