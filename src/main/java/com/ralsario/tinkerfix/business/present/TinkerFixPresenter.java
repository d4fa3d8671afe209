package com.ralsario.tinkerfix.business.present;

import com.ralsario.tinkerfix.bean.TinkerRequestParam;

/**
 * tinker升级功能的逻辑操作接口
 */
public interface TinkerFixPresenter {


    /**
     * 检查补丁
     *
     * @param params 参数信息
     */
    void doCheck(final TinkerRequestParam params);

    /**
     * 下载补丁
     */
    void doDownload();

    /**
     * 合并补丁包
     */
    void doMerge(String filePath);

    /**
     * tinker回滚操作，上一次tinker更新后的代码发现有问题，用户端可手动回滚
     */
    void doRollBack();
}
