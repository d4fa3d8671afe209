/*
 * Reads the body once into a string, then uses it twice. fastjson parses it first to pick up the
 * envelope's code and token, and Gson's TypeAdapter deserializes the same text only when the code
 * is 0. A non-empty token is handed to UserUtils before the code is checked, so error replies can
 * refresh it too. Once the text has been read, the body is closed whether parsing succeeds or
 * throws.
 */
package com.dortefen.jiazheng.modules.base.helper;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.dortefen.jiazheng.utils.UserUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Convert a JSON response body to a POJO using GSON.
 * 保存返回的token, code不为0时抛出ApiException
 *
 */
public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
  private final Gson gson;
  private final TypeAdapter<T> adapter;

  public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override public T convert(ResponseBody value) throws IOException {
    return readResponse(value);
  }

  public T readResponse(ResponseBody value) throws IOException {
    if (value == null) {
      throw new NullPointerException("ResponseBody value is null");
    }
    String response = value.string();
    try {
      JSONObject rootObject = JSONObject.parseObject(response);
      if (rootObject == null) {
        throw new NullPointerException("JSONObject object is null");
      }
      // getIntValue yields 0 when code is absent, so a reply without code counts as success.
      int resultCode = rootObject.getIntValue("code");

      String resultToken = rootObject.getString("token");
      if (!TextUtils.isEmpty(resultToken)) {
        UserUtils.getInstance().setToken(rootObject.getString("token"));
      }

      // token不写入日志
      rootObject.remove("token");
      // The token was already stored above, so removing it from rootObject only keeps it out of
      // these log lines.
      Log.d("Converter","返回response==："+rootObject);

      if (resultCode != 0) {
        Log.d("Converter","返回err==："+rootObject);
        throw new ApiException(resultCode, rootObject.getString("codeMsg"));
      }
      Log.e("Converter","result.getData() == ："+rootObject);
      // Parses the original string, not rootObject, so the token removed above is still present
      // for Gson.
      return adapter.fromJson(response);
    } finally {
      value.close();
    }
  }

}
