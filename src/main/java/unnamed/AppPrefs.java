/*
 * Persists user, wallet and app settings as strings in one private SharedPreferences file named
 * "app_prefs", through putString for writes and readString for reads. Typed setters store
 * String.valueOf text and typed getters parse it back, so the writer and the reader of a key must
 * agree on its type. saveUser and saveWalletSignIn spread a server model over many keys, clearAll
 * and clearWallet reset them, and isWalletSetUp, isWalletLoggedIn and isKeyPairPresent test
 * whether the needed keys are filled. Writes go through apply, so they are queued for disk but
 * visible to later reads in the same process at once.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.landelor.cyberfm.model.EarnModel;
import com.landelor.cyberfm.model.SeedWordModel;
import com.landelor.cyberfm.model.UserModel;
import com.landelor.cyberfm.model.WalletSignInModel;
import com.landelor.cyberfm.ypylibs.model.AbstractModel;

import java.util.ArrayList;

/**
 * All members are static and hold no state; each call reaches SharedPreferences through the
 * Context passed in.
 */
public class AppPrefs
{
    /**
     * Key names in the preferences file. Renaming one leaves values already saved under the old
     * name unread, so its getter falls back to its default.
     */
    private final static String STR_AGREE_TERM = "agree_term";
    private final static String STR_IS_EMULATOR_DEVICE = "emulator_dv";
    private static final String STR_URL_MERCHANDISE = "url_merchandise";
    private final static String STR_IS_DRIVING_MODE = "driving_mode";
    private final static String STR_USER_ID = "user_id";
    private final static String STR_USER_TOKEN = "user_token";
    private final static String STR_WALLET_ADDRESS = "wallet_address1";
    private final static String STR_CURRENT_MONEY = "current_money1";
    private final static String STR_TOTAL_MONEY = "total_money1";
    private final static String STR_PIVOT_TIME_MONEY3 = "pivot_time_money3";
    private final static String STR_PIVOT_TIME_LUCKY2 = "piviot_time_lucky2";
    private final static String STR_MEMBER_ID = "member_id";
    private final static String STR_MEMBER_NAME = "member_name";
    private final static String STR_MEMBER_IMG = "member_img";
    private final static String STR_ENABLE_CRYPTO = "enable_cryto1";
    private static final String STR_RATE_APP = "rate_app";
    private static final String STR_FLASH = "flash";
    private static final String STR_WALLET_TOKEN = "wallet_token";
    private static final String STR_PRI_SIGNED_KEY = "pri_signed_key";
    private static final String STR_SEED_HASH = "seed_hash";
    private static final String STR_SEEDS = "seeds";
    private static final String STR_HAS_SEEDS = "has_seeds";
    private static final String STR_WALLET_NAME = "wallet_name";
    private static final String STR_WALLET_EMAIL = "wallet_email";
    private static final String STR_WALLET_ID = "wallet_id";
    private static final String STR_WALLET_TYPE = "wallet_type_id";
    private static final String STR_CURRENT_PRICE = "current_price";
    private static final String STR_CYFM_HOLDER = "cyfm_holder1";
    private static final String STR_INVITE_CODE = "invite_codes";
    private static final String STR_TIME = "time_sleep";
    private static final String STR_PRI_KEY = "pri_key";
    private static final String STR_PLI_KEY = "pli_key";
    private static final String STR_PLI_KEY_SV = "sv_pli_key";

    /**
     * True only when a wallet address, a user id above 0 and a user token are all stored, as
     * saveUser writes them. Any exception is logged and reported as false, for example
     * Long.parseLong failing on a non-numeric id.
     */
    public static boolean isWalletSetUp(Context context)
    {
        try
        {
            String walletAddr = getWalletAddress(context);
            long userId = AppPrefs.getUserId(context);
            String token = getUserToken(context);
            return (!TextUtils.isEmpty(walletAddr) && userId > 0 && !TextUtils.isEmpty(token));
        } catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Depends on the keys written by saveWalletSignIn: a non-empty wallet token and a wallet id
     * above 0. clearWallet resets both, which makes this false.
     */
    public static boolean isWalletLoggedIn(Context context) {
        try {
            String walletToken = getString(context, STR_WALLET_TOKEN);
            long walletId = getLong(context, STR_WALLET_ID,0);
            return (!TextUtils.isEmpty(walletToken)&&  walletId > 0  );
        } catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Splits the stored phrase on runs of whitespace and numbers the words from 1, so "alpha beta
     * gamma" gives ids 1, 2 and 3. Returns null, not an empty list, when nothing is stored or an
     * error occurs, so callers must check for null.
     */
    public static ArrayList<SeedWordModel> getSeedWords(Context context) {
        try {
            String seed = getString(context, STR_SEEDS);
            if (!TextUtils.isEmpty(seed)) {
                String[] seeds = seed.split("\\s+");
                if (seeds != null && seeds.length > 0) {
                    ArrayList<SeedWordModel> seedWordModels = new ArrayList<>();
                    int id = 0;
                    for (String word : seeds) {
                        SeedWordModel model = new SeedWordModel(++id, word, "");
                        seedWordModels.add(model);
                    }
                    return seedWordModels;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Logs the user out by resetting user, earnings, membership, invite and signed-key data, then
     * clearing the wallet keys through clearWallet. Values are overwritten with empty strings, 0
     * or -1 rather than removed. The agree-term, driving mode, flash, rate-app and emulator flags
     * are left as they are.
     */
    public static void clearAll(Context context) {
        setCyfmHolder(context, -1);
        setWalletAddress(context, "");
        setPivotTimeMoney(context, 0);
        setTotalMoney(context, 0);
        setCurrentMoney(context, 0);
        setUserId(context, 0);
        setUserToken(context, "");
        setMemberId(context, 0);
        setMemberImg(context, "");
        setMemberName(context, "");
        putString(context, STR_INVITE_CODE, "");
        setPriSignedKey(context, "");
        clearWallet(context);
    }

    /**
     * Empties what saveWalletSignIn wrote, plus the seeds, both key strings, the lucky pivot time,
     * the wallet type and the current price. Wallet type is stored as 0 rather than removed, so
     * getWalletTypeId then returns 0, not its default 1.
     */
    public static void clearWallet(Context context){
        putString(context, STR_WALLET_EMAIL, "");
        putString(context, STR_WALLET_NAME, "");
        putString(context, STR_PLI_KEY_SV, "");
        putString(context, STR_WALLET_TOKEN, "");
        putString(context, STR_SEED_HASH, "");
        putString(context, STR_SEEDS, "");
        // Written as the same "false" text that String.valueOf(boolean) produces in
        // saveWalletSignIn.
        putString(context, STR_HAS_SEEDS, "false");
        setLong(context, STR_WALLET_ID, 0);
        setLong(context, STR_PIVOT_TIME_LUCKY2, 0);
        setLong(context, STR_WALLET_TYPE, 0);
        putString(context, STR_PRI_KEY, "");
        putString(context, STR_PLI_KEY, "");
        setCurrentPrice(context, 0);
    }

    /**
     * A null model or a failing getter is caught and logged. If the failure comes after the first
     * setter, only the current money is updated.
     */
    public static void saveEarnings(Context context, EarnModel earnings)
    {
        try
        {
            setCurrentMoney(context, earnings.getCurrentEarned());
            setTotalMoney(context, earnings.getTotalEarn());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes in a fixed order: token and id, then wallet address, membership, earnings, wallet id
     * and signed key. An exception partway through is caught, so keys written before it stay
     * updated and the rest keep their old values.
     */
    public static void saveUser(Context context, UserModel user)
    {
        try {
            // save user login info
            setUserToken(context, user.getUserToken());
            setUserId(context, user.getId());
            String wallet_address = user.getUserWallet();
            // An empty address is not written, so a previously stored address survives.
            if (!TextUtils.isEmpty(wallet_address)) {
                // Drops a single leading "x", so "xab12" is saved as "ab12".
                if (wallet_address.startsWith("x"))
                    wallet_address = wallet_address.substring(1);
                setWalletAddress(context, wallet_address);
            }
            // user type info
            AbstractModel member = user.getUserTypeMode();
            // Membership keys are overwritten only when the user carries a type model.
            if (member != null)
            {
                setMemberId(context, member.getId());
                setMemberImg(context, member.getImage());
                setMemberName(context, member.getName());
            }
            // A null earnings model is caught inside saveEarnings, so the steps after it still
            // run.
            saveEarnings(context, user.getUserEarnModel());
            // Wallet id and signed key are written only when present, so a response without them
            // keeps the values stored by saveWalletSignIn or an earlier login.
            if (user.getWalletId() > 0)
                setLong(context, STR_WALLET_ID, user.getWalletId());
            if (!TextUtils.isEmpty(user.getPriSignedKey())) {
                setPriSignedKey(context, user.getPriSignedKey());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stores the wallet sign-in response. The model's address goes under STR_PLI_KEY_SV, and
     * has-seeds is stored as "true" or "false" text. No user keys are touched, so this affects
     * isWalletLoggedIn but not isWalletSetUp.
     */
    public static void saveWalletSignIn(Context context, WalletSignInModel model)
    {
        try {
            putString(context, STR_WALLET_EMAIL, model.getEmail());
            putString(context, STR_PLI_KEY_SV, model.getAddress());
            putString(context, STR_WALLET_TOKEN, model.getWalletToken());
            putString(context, STR_HAS_SEEDS, String.valueOf(model.isHasSeeds()));
            putString(context, STR_WALLET_NAME, model.getName());
            setLong(context, STR_WALLET_ID, model.getId());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void setAgreeTerm(Context c, boolean agree)
    {
        putString(c, STR_AGREE_TERM, String.valueOf(agree));
    }


    /**
     * Doubles are stored as String.valueOf text: 12.5 becomes "12.5" and -1 becomes "-1.0".
     * Double.parseDouble in the matching getter reads that text back.
     */
    public static void setCyfmHolder(Context context, double time) {
        putString(context, STR_CYFM_HOLDER, String.valueOf(time));
    }

    private static void setCurrentMoney(Context context, double time) {
        putString(context, STR_CURRENT_MONEY, String.valueOf(time));
    }

    public static void setCurrentPrice(Context context, double time) {
        putString(context, STR_CURRENT_PRICE, String.valueOf(time));
    }

    public static void setDrivingMode(Context c, boolean isDriving) {
        putString(c, STR_IS_DRIVING_MODE, String.valueOf(isDriving));
    }

    /**
     * When the flag is true and a wallet address is stored, all user and wallet data is wiped
     * through clearAll. The flag itself stays set, because clearAll does not reset it.
     */
    public static void setEmulatorDetected(Context c, boolean isDetected)
    {
        putString(c, STR_IS_EMULATOR_DEVICE, String.valueOf(isDetected));
        // always reset wallet address to empty as emulator
        if (isDetected && !TextUtils.isEmpty(getWalletAddress(c)))
        {
            AppLog.debug("DCM", "=====>reset all wallet address");
            clearAll(c);

        }
    }

    public static void setCryptoEnabled(Context c, boolean enabled)
    {
        putString(c, STR_ENABLE_CRYPTO, String.valueOf(enabled));
    }

    public static void setFlash(Context c, boolean on)
    {
        putString(c, STR_FLASH, String.valueOf(on));
    }

    /**
     * Generic writer for any key, stored as decimal text for getInt.
     */
    public static void setInt(Context c, String name, int value)
    {
        putString(c, name, String.valueOf(value));
    }

    /**
     * Value stored as decimal text. If such a key is later read with getInt, Integer.parseInt
     * throws NumberFormatException when the value is outside the int range.
     */
    public static void setLong(Context c, String name, long value)
    {
        putString(c, name, String.valueOf(value));
    }

    private static void setMemberId(Context c, long memberId) { putString(c, STR_MEMBER_ID, String.valueOf(memberId)); }

    private static void setMemberImg(Context c, String img) { putString(c, STR_MEMBER_IMG, img); }

    private static void setMemberName(Context c, String memberName)
    {
        putString(c, STR_MEMBER_NAME, memberName);
    }

    public static void setPivotTimeMoney(Context c, long time)
    {
        putString(c, STR_PIVOT_TIME_MONEY3, String.valueOf(time));
    }

    public static void setPriSignedKey(Context c, String key) {
        putString(c, STR_PRI_SIGNED_KEY, key);
    }

    public static void setRateApp(Context c, boolean rated)
    {
        putString(c, STR_RATE_APP, String.valueOf(rated));
    }

    /**
     * Single writer behind every setter. A null context makes the call a silent no-op. A null
     * value removes the key, so readers then see their default. Because apply reports no disk
     * failure, the try block only catches errors raised while obtaining the editor.
     */
    public static void putString(Context context, String name, String value) {
        if (context == null)
            return;
        try {
            SharedPreferences pref = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
            if (pref == null)
                return;
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(name, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setTimeSleep(Context context, int time) {
        putString(context, STR_TIME, String.valueOf(time));
    }

    /**
     * Stores the current time in milliseconds under the given key. Use the same key with
     * isIntervalElapsed.
     */
    public static void markTimestamp(Context context, String preferenceName) {
        setLong(context, preferenceName, System.currentTimeMillis());
    }

    private static void setTotalMoney(Context c, double money)
    {
        putString(c, STR_TOTAL_MONEY, String.valueOf(money));
    }

    public static boolean isAgreeTerm(Context c)
    {
        return Boolean.parseBoolean(readString(c, STR_AGREE_TERM, "false"));
    }


    public static void setMerchandiseUrl(Context context, String url) {
        putString(context, STR_URL_MERCHANDISE, url);
    }


    /**
     * Reads any key stored as boolean text. Boolean.parseBoolean gives true only for "true" in any
     * letter case, so a missing key, empty text or other text reads as false.
     */
    public static boolean isFlagSet(Context context, String name) {
        return Boolean.parseBoolean(readString(context, name, "false"));
    }

    private static void setUserId(Context c, long userId) {putString(c, STR_USER_ID, String.valueOf(userId));}

    /**
     * Returns -1 when the value was never set or after clearAll.
     */
    public static double getCyfmHolder(Context context) {
        return Double.parseDouble(readString(context, STR_CYFM_HOLDER, "-1"));
    }

    private static void setUserToken(Context c, String userToken)
    {
        putString(c, STR_USER_TOKEN, userToken);
    }

    public static double getCurrentMoney(Context c) {
        return Double.parseDouble(readString(c, STR_CURRENT_MONEY, "0"));
    }

    private static void setWalletAddress(Context c, String walletAddress)
    {
        putString(c, STR_WALLET_ADDRESS, walletAddress);
    }

    public static double getCurrentPrice(Context context) {
        return Double.parseDouble(readString(context, STR_CURRENT_PRICE, "0"));
    }

    public static void setWalletTypeId(Context context, long id) {
        putString(context, STR_WALLET_TYPE, String.valueOf(id));
    }

    public static boolean isDrivingMode(Context c)
    {
        return Boolean.parseBoolean(readString(c, STR_IS_DRIVING_MODE, "false"));
    }

    public static boolean isEmulatorDetected(Context c)
    {
        return Boolean.parseBoolean(readString(c, STR_IS_EMULATOR_DEVICE, "false"));
    }

    public static boolean isCryptoEnabled(Context c)
    {
        return Boolean.parseBoolean(readString(c, STR_ENABLE_CRYPTO, "false"));
    }

    public static boolean isFlashOn(Context c)
    {
        return Boolean.parseBoolean(readString(c, STR_FLASH, "false"));
    }

    /**
     * Integer.parseInt throws NumberFormatException to the caller when the stored text is not an
     * int, including a long written by setLong that exceeds the int range.
     */
    public static int getInt(Context c, String name, int defaultValue)
    {
        return Integer.parseInt(readString(c, name, String.valueOf(defaultValue)));
    }

    /**
     * Long.parseLong throws NumberFormatException to the caller when the stored text is not a
     * whole number.
     */
    public static long getLong(Context c, String name, long defaultValue)
    {
        return Long.parseLong(readString(c, name, String.valueOf(defaultValue)));
    }

    public static String getMemberImg(Context c){
        return readString(c, STR_MEMBER_IMG, "");
    }

    public static String getPriSignedKey(Context context) {
        return readString(context, STR_PRI_SIGNED_KEY, "");
    }

    public static boolean isRateApp(Context c)
    {
        return Boolean.parseBoolean(readString(c, STR_RATE_APP, "false"));
    }

    /**
     * Empty string when the key is missing or the context is null.
     */
    public static String getString(Context context, String keyName) {
        return AppPrefs.readString(context, keyName, "");
    }

    /**
     * Default reader function
     */
    private static String readString(Context context, String name, String defValue)
    {
        // A null context, a missing key or a read error all yield defValue. The key must have been
        // stored as a String: SharedPreferences.getString throws ClassCastException for other
        // types, which is caught here and also gives defValue.
        if (context == null)
            return defValue;
        String value = defValue;
        try {
            SharedPreferences pref = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
            if (pref != null) {
                value = pref.getString(name, defValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static double getTotalMoney(Context c)
    {
        return Double.parseDouble(readString(c, STR_TOTAL_MONEY, "0"));
    }

    public static String getMerchandiseUrl(Context context) {
        return readString(context, STR_URL_MERCHANDISE, "");
    }

    public static long getUserId(Context c) {
        return Long.parseLong(readString(c, STR_USER_ID, "0"));
    }

    /**
     * With wallet name "Main" and member name "Gold" this returns "Main (Gold)". Without a wallet
     * name it returns just the member name, which may be empty.
     */
    public static String getDisplayName(Context c) {
        String member_name = readString(c, STR_MEMBER_NAME, "");
        String wallet_name = readString(c, STR_WALLET_NAME, "");
        if (!TextUtils.isEmpty(wallet_name)) {
            return wallet_name + " (" + member_name + ")";
        } else
            return member_name;
    }

    public static String getUserToken(Context c) {
        return readString(c, STR_USER_TOKEN, "");
    }

    public static String getWalletAddress(Context c)
    {
        return readString(c, STR_WALLET_ADDRESS, "");
    }


    /**
     * Defaults to 1 only when the key was never written; after clearWallet it reads 0.
     */
    public static long getWalletTypeId(Context context) {
        return Long.parseLong(readString(context, STR_WALLET_TYPE, String.valueOf(1L)));
    }

    /**
     * True when interval is positive and either no timestamp is stored (0) or at least interval
     * milliseconds have passed. For example, last 1000, now 4000 and interval 3000 gives 3000 >=
     * 3000, so true. An interval of 0 or less always gives false.
     */
    public static boolean isIntervalElapsed(Context c, String prefName, long interval) {
        long lastMs = getLong(c, prefName, 0);

        if(interval > 0 && (lastMs == 0 ||
                ((System.currentTimeMillis() - lastMs) >= interval)))
            return true;
        return false;
    }

    /**
     * Both STR_PRI_KEY and STR_PLI_KEY must be non-empty. In this class only clearWallet writes
     * these keys, and it empties both.
     */
    public static boolean isKeyPairPresent(Context c){
        try {
            String pliKey = getString(c, STR_PLI_KEY);
            String priKey = getString(c, STR_PRI_KEY);
            return (!TextUtils.isEmpty(priKey ) && !TextUtils.isEmpty(pliKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
