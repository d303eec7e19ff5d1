package com.landelor.cyberfm.dataMng;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landelor.cyberfm.model.ApiServiceModel;
import com.landelor.cyberfm.model.WalletAddressModel;
import com.landelor.cyberfm.model.WalletModel;
import com.landelor.cyberfm.model.WalletTypeModel;
import com.landelor.cyberfm.ypylibs.model.RequestHeader;

import java.math.BigInteger;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import unnamed.EpisodeFormatter;

/**
 * Blocking calls to the wallet chains' services that a wallet type names, and the artwork search.
 * Each returns null when it fails; call them off the main thread.
 */
public class WalletApiHelper {

    /** The iTunes-style search's address; the tests and the start point it at the stand-in. */
    public static String itunesUrl = "https://itunes.apple.com/";

    /** A new address with its private key, from the type's create service. */
    public static WalletAddressModel createWallet(WalletTypeModel type) {
        if (type == null || TextUtils.isEmpty(type.getApiCreateUrl())) {
            return null;
        }
        String body = call(type.getApiCreateMethod(), type.getApiCreateUrl(), type.getApiCreateHeaders());
        try {
            return body != null ? CyberFMApi.gson().fromJson(body, WalletAddressModel.class) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The address's balance in raw units, summed over every balance service of the type that
     * answers; null when none does.
     */
    public static WalletModel getTotalCyfmBalance(WalletTypeModel type, String address) {
        if (type == null) {
            return null;
        }
        BigInteger total = null;
        WalletModel last = null;
        for (ApiServiceModel service : type.getListApiServices()) {
            // the parameter whose value is "%s" takes the address
            String url = service.buildFullApi().replace("%s", EpisodeFormatter.encode(address));
            String body = call(service.getMethod(), url, service.getListHeaders());
            WalletModel model = body != null ? type.parseResult(body, service.getxPathBalance()) : null;
            if (model == null) {
                continue;
            }
            last = model;
            if (model.isResultOk() && model.hasCyfmToken()) {
                total = (total == null ? BigInteger.ZERO : total).add(new BigInteger(model.getResult()));
            }
        }
        if (total == null) {
            return last;
        }
        WalletModel sum = new WalletModel(true);
        sum.setResult(total.toString());
        return sum;
    }

    /** The artwork of the track, as a 600x600 image address, or null when the search finds none. */
    public static String searchItunesPreview(String title, String artist) {
        String term = ((artist != null ? artist : "") + " " + (title != null ? title : "")).trim();
        if (term.isEmpty()) {
            return null;
        }
        String body = call("GET", itunesUrl + "search?term=" + EpisodeFormatter.encode(term) + "&media=music&entity=song&limit=1", null);
        try {
            JsonArray results = body != null ? JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("results") : null;
            if (results == null || results.size() == 0) {
                return null;
            }
            JsonObject first = results.get(0).getAsJsonObject();
            return first.has("artworkUrl100") ? first.get("artworkUrl100").getAsString().replace("100x100bb", "600x600bb") : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String call(String method, String url, ArrayList<RequestHeader> headers) {
        try {
            Request.Builder builder = new Request.Builder().url(url);
            if (headers != null) {
                for (RequestHeader header : headers) {
                    builder.addHeader(header.getName(), header.getValue());
                }
            }
            if ("POST".equalsIgnoreCase(method)) {
                builder.post(RequestBody.create(MediaType.get("application/json"), "{}"));
            }
            try (Response response = CyberFMApi.client().newCall(builder.build()).execute()) {
                return response.isSuccessful() && response.body() != null ? response.body().string() : null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
