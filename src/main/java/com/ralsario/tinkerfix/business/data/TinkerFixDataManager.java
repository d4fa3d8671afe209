package com.ralsario.tinkerfix.business.data;

import com.ralsario.tinkerfix.bean.TinkerRequestParam;

/**
 * tinker升级的数据层操作接口
 */
public interface TinkerFixDataManager {


    /**
     * 检测请求回调
     */
    interface CheckCB {
        /**
         * 检测请求成功时回调此方法
         *
         * @param result 请求的返回结果字符串
         */
        void onSuccess(String result);

        /**
         * 检测请求失败时回调此方法
         */
        void onFailure();
    }

    /**
     * 下载请求回调
     */
    interface DownloadCB {
        /**
         * 下载请求开始时回调此方法
         */
        void onDownloadStart(long fileSize);

        /**
         * 下载请求完成时回调此方法
         */
        void onDownloadCompleted();

        /**
         * 下载请求失败时回调此方法
         */
        void onDownloadFailure();
    }


    interface DataManager {

        /**
         * 获取tinker打补丁的时间版本信息
         *
         * @return 返回补丁时间版本信息
         */
        long getCreateTime();

        /**
         * 存储tinker打补丁的时间版本信息
         *
         * @param createTime 打补丁时间版本
         */
        void saveCreateTime(long createTime);

        /**
         * 获取当前合成流程执行结果的结果码
         *
         * @return 返回当前合成流程执行结果的结果码，-1是初始状态
         */
        int getFixState();

        /**
         * 保存当前流程执行结果的结果码
         *
         * @param resultCode 当前流程执行结果的结果码
         */
        void saveFixState(int resultCode);

        /**
         * 保存合成失败的次数
         */
        void saveFailureTimes();

        /**
         * 获取当前合成流程重试的次数
         * @return 返回当前重试次数
         */
        int getFailureTimes();

        /**
         * 检测是否有新补丁以及补丁的相关信息
         *
         * @param tinkerRequestParam 请求参数，来自{@link TinkerRequestParam}实例类
         * @param checkCB            检测请求回调函数
         * @see com.ralsario.tinkerfix.bean.TinkerRequestParam
         */
        void check(TinkerRequestParam tinkerRequestParam, TinkerFixDataManager.CheckCB checkCB);

        /**
         * 此方法的作用：上传patch的打入结果数据至服务器
         *
         * @param createTimeVar 当前patch的生成时间版本，用作区分patch版本
         */
        void sendFixResult(long createTimeVar);
    }


}
