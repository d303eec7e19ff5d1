/*
 * Holds one key/value parameter read through Gson and renders it as text that
 * ApiServiceModel.buildFullApi appends to the endpoint.
 */
package com.landelor.cyberfm.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ApiParamModel {

  @SerializedName("key") private String key;
  @SerializedName("value") private String value;

  public ApiParamModel() {
  }

  /**
   * A non-empty key yields "key=value", with a leading "&" when predictAdd is true; an empty key
   * emits only the value.
   */
  public String buildParam(boolean predictAdd) {
    final StringBuilder builder = new StringBuilder();

    if (!TextUtils.isEmpty(key)) {
      if (predictAdd) builder.append("&");

      builder.append(key);
      builder.append("=");
    }

    builder.append(value);
    return builder.toString();
  }

  public String getKey() {
    return key;
  }

  public String getValue() {
    return value;
  }

  /**
   * True only when value equals "%s" ignoring case, which marks the parameter as a format
   * placeholder.
   */
  public boolean isFormatParam() {
    return !TextUtils.isEmpty(value) && value.equalsIgnoreCase("%s");
  }
}
