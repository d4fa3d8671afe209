/*
 * Turns a value into a JSON request body. The Gson TypeAdapter writes the value through a UTF-8
 * writer into an in-memory okio buffer, and those bytes become a body labelled application/json.
 * GsonConverterFactory creates it with the adapter matching the declared type.
 */
package com.dortefen.jiazheng.modules.base.helper;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

/**
 * Convert a POJO to a JSON request body using GSON.
 *
 */
public class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
  /**
   * The charset in this media type matches the UTF-8 writer used in convert.
   */
  private static final MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");
  private static final Charset utf8Charset = Charset.forName("UTF-8");

  private final Gson gson;
  private final TypeAdapter<T> adapter;

  GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override
  public RequestBody convert(T value) throws IOException {
    Buffer buffer = new Buffer();
    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(buffer.outputStream(), utf8Charset);
    JsonWriter jsonWriter = gson.newJsonWriter(outputStreamWriter);
    adapter.write(jsonWriter, value);
    // Closing the JsonWriter flushes the OutputStreamWriter; without it, characters still held in
    // the writer would be missing from readByteString.
    jsonWriter.close();
    return RequestBody.create(mediaType, buffer.readByteString());
  }
}
