/*
 * Each public method is a one-line wrapper that hands request a path, the model class and
 * alternating name/value arguments. request builds a deferred Observable. On subscription it fills
 * a form with the user fields from AppPrefs and appends the given pairs. It then posts
 * synchronously with the shared OkHttpClient and parses the body with the shared Gson into
 * ApiResponse of the model class. A failed status, a missing body or an empty parse ends the
 * stream with an IOException. The client and Gson are created lazily under the class lock, and
 * release drops them so the next call builds fresh ones.
 */
package com.landelor.cyberfm.dataMng;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landelor.cyberfm.model.BadgeModel;
import com.landelor.cyberfm.model.ChannelModel;
import com.landelor.cyberfm.model.EarnModel;
import com.landelor.cyberfm.model.GenreModel;
import com.landelor.cyberfm.model.LuckyModel;
import com.landelor.cyberfm.model.PodCastModel;
import com.landelor.cyberfm.model.PrivateKeyModel;
import com.landelor.cyberfm.model.ReferralCode;
import com.landelor.cyberfm.model.SeedHashModel;
import com.landelor.cyberfm.model.SeedWordModel;
import com.landelor.cyberfm.model.UserModel;
import com.landelor.cyberfm.model.WalletSignInModel;
import com.landelor.cyberfm.model.WalletTypeModel;
import com.landelor.cyberfm.model.report.ReportModel;
import com.landelor.cyberfm.ypylibs.model.AbstractModel;
import com.landelor.cyberfm.ypylibs.model.ApiResponse;

import io.reactivex.Observable;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import unnamed.AppPrefs;

/**
 * The app's backend. Each call is a form POST to baseUrl + "api/" + its path and answers an
 * ApiResponse; the request runs when the Observable is subscribed. Calls made for the signed-in
 * user carry the ids and tokens that AppPrefs holds.
 */
public class CyberFMApi {

    /** The backend's address; the tests and the start point it at the stand-in on this machine. */
    public static String baseUrl = "https://api.radio-app.example/";

    /**
     * Shared by every request, and by WalletApiHelper through client(). It is null until first use
     * and again after release.
     */
    private static OkHttpClient client;
    /**
     * Built lazily by gson() and reused to parse every answer.
     */
    private static Gson gson;

    public static Observable<ApiResponse<ChannelModel>> getFeaturedChannels(Context context, int offset, int limit) {
        // offset counts the items to skip and limit is the page size. Both go out as decimal text,
        // e.g. offset 20 and limit 10 send "20" and "10".
        return request(context, "channels/featured", ChannelModel.class, "offset", offset, "limit", limit);
    }

    public static Observable<ApiResponse<ChannelModel>> getFavChannels(Context context, int offset, int limit) {
        return request(context, "channels/favorites", ChannelModel.class, "offset", offset, "limit", limit);
    }

    public static Observable<ApiResponse<GenreModel>> getGenres(Context context) {
        return request(context, "genres", GenreModel.class);
    }

    public static Observable<ApiResponse<ChannelModel>> getGenreChannels(Context context, int offset, int limit, long genreId) {
        return request(context, "channels/genre", ChannelModel.class, "offset", offset, "limit", limit, "genre_id", genreId);
    }

    public static Observable<ApiResponse<ChannelModel>> getChannels(Context context, int offset, int limit, String query) {
        // A null query is left out of the form, because request skips any pair whose value is
        // null.
        return request(context, "channels/search", ChannelModel.class, "offset", offset, "limit", limit, "q", query);
    }

    public static Observable<ApiResponse<PodCastModel>> getFeaturedPodCasts(Context context, int offset, int limit) {
        return request(context, "podcasts/featured", PodCastModel.class, "offset", offset, "limit", limit);
    }

    public static Observable<ApiResponse<PodCastModel>> getStaffPick(Context context, int offset, int limit) {
        return request(context, "podcasts/staff_pick", PodCastModel.class, "offset", offset, "limit", limit);
    }

    public static Observable<ApiResponse<PodCastModel>> getGovernmentPodCasts(Context context, int offset, int limit) {
        return request(context, "podcasts/government", PodCastModel.class, "offset", offset, "limit", limit);
    }

    public static Observable<ApiResponse<PodCastModel>> getPodCasts(Context context, int offset, int limit, String query,
                                                                     int staffPick, int isGovernment) {
        return request(context, "podcasts/search", PodCastModel.class, "offset", offset, "limit", limit, "q", query,
                "staff_pick", staffPick, "is_government", isGovernment);
    }

    public static Observable<ApiResponse<AbstractModel>> updateFavorite(Context context, long channelId, boolean isFavorite) {
        // The boolean becomes the form value 1 or 0, so true sends is_fav=1.
        return request(context, "favorite", AbstractModel.class, "channel_id", channelId, "is_fav", isFavorite ? 1 : 0);
    }

    public static Observable<ApiResponse<WalletTypeModel>> getWalletTypes(Context context) {
        return request(context, "wallet_types", WalletTypeModel.class);
    }

    public static Observable<ApiResponse<UserModel>> signInUser(Context context, String wallet, String inviteCode, String tag,
                                                                double cyfmHolder, long walletTypeId) {
        // cyfmHolder goes through String.valueOf(double), so 100 is sent as "100.0" and ten
        // million as "1.0E7".
        return request(context, "user/sign_in", UserModel.class, "wallet", wallet, "invite_code", inviteCode, "tag", tag,
                "cyfm_holder", cyfmHolder, "wallet_type_id", walletTypeId);
    }

    public static Observable<ApiResponse<AbstractModel>> logOut(Context context) {
        return request(context, "user/logout", AbstractModel.class);
    }

    public static Observable<ApiResponse<WalletSignInModel>> signInWallet(Context context, String email, String hash, String nickname,
                                                                          String address, long walletTypeId) {
        return request(context, "wallet/sign_in", WalletSignInModel.class, "email", email, "hash", hash, "nickname", nickname,
                "address", address, "wallet_type_id", walletTypeId);
    }

    public static Observable<ApiResponse<WalletSignInModel>> switchWallet(Context context, long walletTypeId) {
        // request has already added wallet_type_id from AppPrefs. This one is appended after it,
        // so the form carries the name twice, AppPrefs' value first.
        return request(context, "wallet/switch", WalletSignInModel.class, "wallet_type_id", walletTypeId);
    }

    public static Observable<ApiResponse<SeedHashModel>> addNewAddress(Context context, String pliKey, String priKey,
                                                                       long walletTypeId, String seeds) {
        return request(context, "wallet/add_address", SeedHashModel.class, "pli_key", pliKey, "pri_key", priKey,
                "wallet_type_id", walletTypeId, "seeds", seeds);
    }

    public static Observable<ApiResponse<SeedHashModel>> getSeedHash(Context context, String seeds) {
        return request(context, "wallet/seed_hash", SeedHashModel.class, "seeds", seeds);
    }

    public static Observable<ApiResponse<SeedWordModel>> getSeedWords(Context context, int count) {
        return request(context, "wallet/seed_words", SeedWordModel.class, "count", count);
    }

    /** Registers a new wallet: its seeds and the key pair made for it, which AppPrefs keeps until then. */
    public static Observable<ApiResponse<SeedHashModel>> addWalletAddress(Context context, String seeds) {
        // If AppPrefs gives null for either key, request leaves that field out of the form.
        return request(context, "wallet/add_wallet", SeedHashModel.class, "seeds", seeds,
                "pli_key", AppPrefs.getString(context, "pli_key"), "pri_key", AppPrefs.getString(context, "pri_key"));
    }

    public static Observable<ApiResponse<SeedHashModel>> updateSeeds(Context context, String seeds) {
        return request(context, "wallet/update_seeds", SeedHashModel.class, "seeds", seeds);
    }

    public static Observable<ApiResponse<SeedHashModel>> validateSeeds(Context context, String seeds) {
        return request(context, "wallet/validate_seeds", SeedHashModel.class, "seeds", seeds);
    }

    public static Observable<ApiResponse<PrivateKeyModel>> getPrivateKey(Context context) {
        return request(context, "private_key", PrivateKeyModel.class);
    }

    public static Observable<ApiResponse<EarnModel>> getEarningInfo(Context context, String type) {
        return request(context, "earn/info", EarnModel.class, "type", type);
    }

    /** Credits a listening session, given in Unix seconds. */
    public static Observable<ApiResponse<EarnModel>> postListenTime(Context context, long start, long end) {
        // Both ends go out as decimal text, e.g. a 30-minute session from 1000 to 2800.
        return request(context, "earn/listen", EarnModel.class, "start", start, "end", end);
    }

    /** Credits the minutes won on the lucky wheel, given as a window in Unix seconds. */
    public static Observable<ApiResponse<EarnModel>> startEarningTimer(Context context, long start, long end) {
        return request(context, "earn/lucky", EarnModel.class, "start", start, "end", end);
    }

    public static Observable<ApiResponse<LuckyModel>> getLuckyInfo(Context context) {
        return request(context, "lucky", LuckyModel.class);
    }

    public static Observable<ApiResponse<ReportModel>> getEarningReport(Context context, long walletTypeId) {
        // As in switchWallet, the form holds wallet_type_id twice: AppPrefs' value, then this one.
        return request(context, "report", ReportModel.class, "wallet_type_id", walletTypeId);
    }

    public static Observable<ApiResponse<ReportModel>> getLeaderBoards(Context context, long walletTypeId) {
        return request(context, "leaderboard", ReportModel.class, "wallet_type_id", walletTypeId);
    }

    public static Observable<ApiResponse<BadgeModel>> getBadges(Context context) {
        return request(context, "badges", BadgeModel.class);
    }

    public static Observable<ApiResponse<ReferralCode>> getReferralCode(Context context) {
        return request(context, "referral", ReferralCode.class);
    }

    /**
     * A request already running keeps the client it fetched. The next call to client() or gson()
     * builds a new instance.
     */
    public static synchronized void release() {
        client = null;
        gson = null;
    }

    /**
     * synchronized, so two threads arriving together cannot each build a client.
     */
    static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    static synchronized Gson gson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * Posts the pairs of names and values, with the signed-in user's ids and tokens, to the path.
     */
    static <T> Observable<ApiResponse<T>> request(Context context, String path, Class<T> modelClass, Object... pairs) {
        // fromCallable runs nothing until subscription and turns any thrown exception, including
        // the IOExceptions below, into onError. The subscriber's scheduler decides the thread.
        return Observable.fromCallable(() -> {
            FormBody.Builder form = new FormBody.Builder();
            // With a null context the user fields are skipped, so the post carries only the given
            // pairs.
            if (context != null) {
                form.add("user_id", String.valueOf(AppPrefs.getUserId(context)));
                form.add("user_token", AppPrefs.getUserToken(context));
                form.add("wallet_token", AppPrefs.getString(context, "wallet_token"));
                form.add("wallet_type_id", String.valueOf(AppPrefs.getWalletTypeId(context)));
            }
            // a name given here wins over the same name above
            for (int i = 0; i < pairs.length; i += 2) {
                // pairs must alternate a String name and a value. An odd count makes pairs[i + 1]
                // run past the end, and a non-String name fails the cast; both surface as errors
                // of the Observable. Values become text through String.valueOf.
                if (pairs[i + 1] != null) form.add((String) pairs[i], String.valueOf(pairs[i + 1]));
            }
            Request request = new Request.Builder().url(baseUrl + "api/" + path).post(form.build()).build();
            // try-with-resources closes the response; body().string() has read it fully before
            // that happens.
            try (Response response = client().newCall(request).execute()) {
                // isSuccessful covers codes 200 to 299, so a 404 ends as "HTTP 404 for <path>".
                if (!response.isSuccessful() || response.body() == null) {
                    throw new java.io.IOException("HTTP " + response.code() + " for " + path);
                }
                // T is erased at run time, so getParameterized builds the
                // ApiResponse-of-modelClass type that Gson needs to know the model for the items.
                ApiResponse<T> result = gson().fromJson(response.body().string(),
                        TypeToken.getParameterized(ApiResponse.class, modelClass).getType());
                // Gson returns null for an empty body, and RxJava 2 rejects a null from
                // fromCallable, so this is raised as an explicit error.
                if (result == null) {
                    throw new java.io.IOException("empty answer for " + path);
                }
                return result;
            }
        });
    }
}
