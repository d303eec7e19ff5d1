/*
 * Describes one wallet type: number format, key prefixes and lengths, a trade link, an
 * account-creation API and up to four balance-check APIs. Each check API is paired with a
 * slash-separated path into its JSON reply. getListApiServices joins each check API with its path.
 * parseResult uses such a path to pull a balance from a response body, one node at a time through
 * getJsonType and getObject. Only the parent's fields are parcelled, so an unparcelled instance
 * has none of its own fields set.
 */
package com.landelor.cyberfm.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.landelor.cyberfm.ypylibs.model.AbstractModel;
import com.landelor.cyberfm.ypylibs.model.RequestHeader;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppLog;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

public class WalletTypeModel extends AbstractModel implements Parcelable {

    @SerializedName("decimals")
    private String decimals;

    @SerializedName("pli_start_with")
    private String pliStartWith;

    @SerializedName("pli_length")
    private String pliLength;

    @SerializedName("pri_start_with")
    private String priStartWith;

    @SerializedName("pri_length")
    private String priLength;

    @SerializedName("trade_url")
    private String tradeUrl;

    @SerializedName("url_create")
    private ApiServiceModel apiCreateModel;

    @SerializedName("x_path_balance")
    private String xPathBalance;

    @SerializedName("url_check")
    private ApiServiceModel apiCheckModel;

    @SerializedName("x_path_balance1")
    private String xPathBalance1;

    @SerializedName("url_check1")
    private ApiServiceModel apiCheckModel1;

    @SerializedName("x_path_balance2")
    private String xPathBalance2;

    @SerializedName("url_check2")
    private ApiServiceModel apiCheckModel2;

    @SerializedName("x_path_balance3")
    private String xPathBalance3;

    @SerializedName("url_check3")
    private ApiServiceModel apiCheckModel3;

    /**
     * Transient cache, built on the first call to getListApiServices and returned unchanged
     * afterwards.
     */
    private transient ArrayList<ApiServiceModel> listApis;


    /**
     * Node kinds for getObject: an array step, an object step and the final string value.
     */
    private final static int JSON_ARRAY_NODE = 1;
    private final static int JSON_NODE = 2;
    private final static int STRING_NODE = 3;

    public WalletTypeModel(long id, String name, String image) {
        super(id, name, image);
    }

    /**
     * The last path step is always read as a string. An earlier step ending in "[]" is an array
     * step ("items[]") and any other is an object step ("data").
     */
    private int getJsonType(String xPath, boolean isLastNode) {
        if (isLastNode) {
            return STRING_NODE;
        } else if (xPath.endsWith("[]")) {
            return JSON_ARRAY_NODE;
        } else {
            return JSON_NODE;
        }
    }

    /**
     * Applies one path step to the current node and returns the next node. It returns null for a
     * null node, a step that does not fit, or any JSON or number error, so after one failed step
     * every later step also yields null.
     */
    private Object getObject(Object object, String xPath, int jsonType) {
        try {
            Log.e("DCM", "====>prevJsonObject=" + object + "===>node=" + xPath + "==>jsonType=" + jsonType);
            if (object != null) {
                if (jsonType == STRING_NODE) {
                    // On an array, the first element object that has the key supplies the string;
                    // an element that is not an object throws and ends the step with null.
                    if (object instanceof JSONArray) {
                        int total = ((JSONArray) object).length();
                        JSONObject rootNode;
                        for (int i = 0; i < total; i++) {
                            rootNode = ((JSONArray) object).getJSONObject(i);
                            if (rootNode.opt(xPath) != null) {
                                return rootNode.getString(xPath);
                            }
                        }
                    } else {
                        return ((JSONObject) object).getString(xPath);
                    }
                } else if (jsonType == JSON_ARRAY_NODE) {
                    if (object instanceof JSONArray) {
                        // On an array the stripped step is an index, so "2[]" selects the array at
                        // position 2; on an object it is a key, so "items[]" selects the array
                        // under "items".
                        int curItem = Integer.parseInt(xPath.replace("[]", ""));
                        return ((JSONArray) object).getJSONArray(curItem);
                    } else if (object instanceof JSONObject) {
                        return ((JSONObject) object).getJSONArray(xPath.replace("[]", ""));
                    }
                } else if (jsonType == JSON_NODE) {
                    if (object instanceof JSONArray) {
                        // Only a digit step within range picks an element; otherwise the method
                        // falls through to null.
                        if (TextUtils.isDigitsOnly(xPath)) {
                            int curItem = Integer.parseInt(xPath);
                            int total = ((JSONArray) object).length();
                            if (total > 0 && curItem < total) {
                                return ((JSONArray) object).getJSONObject(curItem);
                            }
                        }
                    } else if (object instanceof JSONObject) {
                        return ((JSONObject) object).getJSONObject(xPath);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * These create-API getters return null when no url_create block was parsed.
     */
    public ArrayList<RequestHeader> getApiCreateHeaders(){
        return apiCreateModel != null ? apiCreateModel.getListHeaders() : null;
    }

    public String getApiCreateMethod() {
        return apiCreateModel != null ? apiCreateModel.getMethod() : null ;
    }

    public String getApiCreateUrl() {
        return apiCreateModel != null ? apiCreateModel.buildFullApi() : null ;
    }

    /**
     * "6" gives 6.0; an empty or unparsable value falls back to 1e18.
     */
    public double getDecimals() {
        if (!TextUtils.isEmpty(decimals)) {
            try {
                return Double.parseDouble(decimals);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 1e18;
    }

    /**
     * Order is check, check1, check2, check3. A check API is added only when it and a non-empty
     * path are both present, and the path is stored on it with setxPathBalance. Later changes to
     * these fields do not reach the cached list.
     */
    public ArrayList<ApiServiceModel> getListApiServices(){
        if (listApis != null){
            return listApis;
        }
        listApis = new ArrayList<>();
        try {

            if (xPathBalance != null && apiCheckModel != null && !TextUtils.isEmpty(xPathBalance)){
                apiCheckModel.setxPathBalance(xPathBalance);
                listApis.add(apiCheckModel);
            }

            if (xPathBalance1 != null && apiCheckModel1 != null && !TextUtils.isEmpty(xPathBalance1)){
                apiCheckModel1.setxPathBalance(xPathBalance1);
                listApis.add(apiCheckModel1);
            }

            if (xPathBalance2 != null && apiCheckModel2 != null && !TextUtils.isEmpty(xPathBalance2)){
                apiCheckModel2.setxPathBalance(xPathBalance2);
                listApis.add(apiCheckModel2);
            }

            if (xPathBalance3 != null && apiCheckModel3 != null && !TextUtils.isEmpty(xPathBalance3)){
                apiCheckModel3.setxPathBalance(xPathBalance3);
                listApis.add(apiCheckModel3);
            }



        } catch (Exception e){
            e.printStackTrace();
        }
        return listApis;
    }

    public String getPliStartWith() {
        return pliStartWith;
    }

    public String getPriStartWith() {
        return priStartWith;
    }

    public String getTradeUrl() {
        return tradeUrl;
    }

    /**
     * Returns null for an empty response or on any exception. The path is walked only when Gson
     * found no digit-only result. For "data/items[]/0/balance" on
     * {"data":{"items":[{"balance":"42"}]}}, the steps give the object, the array, its first
     * element and then "42", which becomes the result.
     */
    public WalletModel parseResult(String response, String xPathBalance) {
        try {
            if (!TextUtils.isEmpty(response)) {
                Type type = new TypeToken<WalletModel>() {
                }.getType();
                Gson gson = new GsonBuilder().create();
                WalletModel model;
                model = gson.fromJson(response, type);

                if (model != null && !model.hasCyfmToken()) {
                    Object jsonRaw = new JSONObject(response);
                    // Runs of slashes count as one separator.
                    String[] jsonVec = xPathBalance.split("/+");
                    int total = jsonVec.length;
                    boolean isLastNode;
                    if (total > 0) {
                        int position = 0;
                        int length = jsonVec.length;
                        int totalNode = jsonVec.length;
                        String node;
                        for (int i = 0; i < totalNode; i++) {
                            node = jsonVec[i];
                            isLastNode = position == (length - 1);
                            jsonRaw = getObject(jsonRaw, node, getJsonType(node, isLastNode));
                            // Only the last step can return a string, so the result is set at most
                            // once, and only when the whole path resolved.
                            if (jsonRaw instanceof String) {
                                model.setResult((String) jsonRaw);
                            }
                            position++;
                        }
                    }
                }
                AppLog.debug("DCM", "========>WalletModel=" + model + "===>xPathBalance=" + xPathBalance);
                return model;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns only the name.
     */
    @Override
    public String toString() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected WalletTypeModel(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WalletTypeModel> CREATOR = new Creator<WalletTypeModel>() {
        @Override
        public WalletTypeModel createFromParcel(Parcel source) {
            return new WalletTypeModel(source);
        }

        @Override
        public WalletTypeModel[] newArray(int size) {
            return new WalletTypeModel[size];
        }
    };
}
