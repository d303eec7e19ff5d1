/*
 * Describes one configured API call read through Gson, with endpoint, method, headers and
 * parameters. It builds the request URL by appending each parameter's text to the endpoint.
 */
package com.landelor.cyberfm.model;

import android.text.TextUtils;

import com.landelor.cyberfm.ypylibs.model.RequestHeader;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class ApiServiceModel {

  @SerializedName("url_endpoint") private String urlEndPoint;
  @SerializedName("method") private String method;
  @SerializedName("headers") private ArrayList<RequestHeader> listHeaders;
  @SerializedName("params") private ArrayList<ApiParamModel> listParams;

  /**
   * Marked transient so Gson skips it; it is filled at runtime through setxPathBalance.
   */
  private transient String xPathBalance;

  public ApiServiceModel() {
  }

  /**
   * Only the first parameter is rendered without "&", and no "?" is added, so the endpoint must
   * supply its own. For example, endpoint "x?" with params a=1 and b=2 gives "x?a=1&b=2". The
   * count still rises when a parameter's text is empty, so the next one still gets "&".
   */
  public String buildFullApi() {
    final StringBuilder builder = new StringBuilder();
    builder.append(urlEndPoint);

    if (listParams != null && listParams.size() > 0) {
      int count = 0;

      for (ApiParamModel apiParamModel : listParams) {
        String para = apiParamModel.buildParam(count > 0);
        if (!TextUtils.isEmpty(para)) builder.append(para);
        count++;
      }
    }

    return builder.toString();
  }

  public ArrayList<RequestHeader> getListHeaders() {
    return listHeaders;
  }

  public ArrayList<ApiParamModel> getListParams() {
    return listParams;
  }

  public String getMethod() {
    return method;
  }

  public String getUrlEndPoint() {
    return urlEndPoint;
  }

  public String getxPathBalance() {
    return xPathBalance;
  }

  public void setxPathBalance(String xPathBalance) {
    this.xPathBalance = xPathBalance;
  }
}
