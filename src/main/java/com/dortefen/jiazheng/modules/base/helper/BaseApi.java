/*
 * Serves as an RxJava map step that unwraps HttpResult envelopes: apply delegates to unwrapData,
 * so a failed result becomes ApiException and reaches the stream's onError.
 */
package com.dortefen.jiazheng.modules.base.helper;

import com.dortefen.jiazheng.modules.base.HttpResult;

import io.reactivex.functions.Function;

/**
 * 解析HttpResult: 失败时抛出ApiException, 成功时返回data
 *
 * @param <T> 数据格式
 */
public class BaseApi<T> implements Function<HttpResult<T>, T> {


  @Override
  public T apply(HttpResult<T> result) throws Exception {
    return unwrapData(result);
  }

  public T unwrapData(HttpResult<T> result) throws Exception {
    if (result.isFail()) {
      throw new ApiException(result.code, result.codeMsg);
    }

    return result.data;
  }
}
