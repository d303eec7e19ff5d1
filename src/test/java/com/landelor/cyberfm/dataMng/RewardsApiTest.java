package com.landelor.cyberfm.dataMng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.landelor.cyberfm.R;
import com.landelor.cyberfm.model.EarnModel;
import com.landelor.cyberfm.model.SeedWordModel;
import com.landelor.cyberfm.model.UserModel;
import com.landelor.cyberfm.model.WalletAddressModel;
import com.landelor.cyberfm.model.WalletModel;
import com.landelor.cyberfm.model.WalletSignInModel;
import com.landelor.cyberfm.model.WalletTypeModel;
import com.landelor.cyberfm.model.report.ReportModel;
import com.landelor.cyberfm.ypylibs.model.ApiResponse;

import java.util.ArrayList;
import java.util.Arrays;

import backend.BackendServer;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.AppPrefs;
import unnamed.PlaybackView;
import unnamed.PriceTicker;

@RunWith(RobolectricTestRunner.class)
public class RewardsApiTest {

    private static BackendServer backend;
    private final Context context = RuntimeEnvironment.getApplication();
    private ArrayList<WalletTypeModel> types;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start(0);
        CyberFMApi.baseUrl = backend.getBaseUrl();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void loadTypes() {
        types = CyberFMApi.getWalletTypes2(context).blockingFirst().getListModels();
    }

    private UserModel signIn(String wallet, String invite) {
        ApiResponse<UserModel> response = CyberFMApi.signInUser(context, wallet, invite, "input", 0, 1).blockingFirst();
        if (response.isResultOk()) AppPrefs.saveUser(context, response.firstModel());
        return response.firstModel();
    }

    @Test
    public void balanceIsSummedOverTheTypesServicesAndNewAddressesComeWithKeys() {
        WalletModel eth = WalletApiHelper.getTotalCyfmBalance(types.get(0), "0x1111111111111111111111111111111111111111");
        assertTrue(eth.isResultOk());
        assertEquals("main and staked balances", 2500.5, Double.parseDouble(eth.getResult()) / types.get(0).getDecimals(), 1e-9);
        WalletModel bep = WalletApiHelper.getTotalCyfmBalance(types.get(1), "0x3333333333333333333333333333333333333333");
        assertEquals("2500000000000000000000", bep.getResult());
        assertFalse(WalletApiHelper.getTotalCyfmBalance(types.get(0), "nonsense").isResultOk());

        WalletAddressModel created = WalletApiHelper.createWallet(types.get(2));
        assertTrue(created.getAddress().startsWith("T"));
        assertEquals(64, created.getPrivateKey().length());
        assertEquals("0", WalletApiHelper.getTotalCyfmBalance(types.get(2), created.getAddress()).getResult());
    }

    @Test
    public void signInRewardsAGoodInviteCodeAndRefusesABadOne() {
        UserModel plain = signIn("0xaaaa000000000000000000000000000000000001", "");
        assertEquals(0, plain.getInvite());
        assertTrue(AppPrefs.isWalletSetUp(context));
        UserModel invited = signIn("0xaaaa000000000000000000000000000000000002", "SUNNY1");
        assertEquals(1, invited.getInvite());
        assertTrue(invited.getUserEarnModel().getTotalEarn() > 0);
        assertEquals(414, CyberFMApi.signInUser(context, "0xaaaa000000000000000000000000000000000003", "NOPE", "input", 0, 1)
                .blockingFirst().getStatus());
    }

    @Test
    public void seedsAreGeneratedRegisteredAndValidated() {
        WalletSignInModel account = CyberFMApi.signInWallet(context, "ada@mail.example", "h1", "Ada", "", 1).blockingFirst().firstModel();
        AppPrefs.saveWalletSignIn(context, account);
        assertFalse(account.isHasSeeds());
        ArrayList<SeedWordModel> words = CyberFMApi.getSeedWords2(context, 12).blockingFirst().getListModels();
        assertEquals(12, words.size());
        StringBuilder phrase = new StringBuilder();
        for (SeedWordModel word : words) phrase.append(phrase.length() > 0 ? " " : "").append(word.getName());

        String hash = CyberFMApi.addWalletAddress(context, phrase.toString()).blockingFirst().firstModel().getSeedHash();
        assertEquals(64, hash.length());
        assertEquals(hash, CyberFMApi.validateSeeds(context, phrase.toString()).blockingFirst().firstModel().getSeedHash());
        assertEquals(410, CyberFMApi.validateSeeds(context, "apple banana").blockingFirst().getStatus());
        assertTrue(CyberFMApi.signInWallet(context, "ada@mail.example", "h1", "Ada", "", 1).blockingFirst().firstModel().isHasSeeds());
    }

    @Test
    public void listeningTimeAndTheLuckySpinAreCredited() {
        signIn("0xaaaa000000000000000000000000000000000004", "");
        long start = System.currentTimeMillis() / 1000;
        EarnModel earned = CyberFMApi.postListenTime(context, start, start + 180).blockingFirst().firstModel();
        assertEquals(0.18, earned.getCurrentEarned(), 1e-9);
        assertEquals(0.18, CyberFMApi.getEarningInfo(context, "total").blockingFirst().firstModel().getTotalEarn(), 1e-9);

        int minutes = CyberFMApi.getLuckyInfo(context).blockingFirst().firstModel().getMin();
        assertTrue(Arrays.stream(PlaybackView.LUCKY_MINUTES).anyMatch(m -> m == minutes));
        assertEquals(413, CyberFMApi.getLuckyInfo(context).blockingFirst().getStatus());
        EarnModel won = CyberFMApi.startEarningTimer(context, start, start + minutes * 60L).blockingFirst().firstModel();
        assertEquals(0.18 + minutes * 0.06, won.getTotalEarn(), 1e-9);

        CyberFMApi.logOut(context).blockingFirst();
        assertEquals("a stale session", 203, CyberFMApi.getEarningInfo(context, "total").blockingFirst().getStatus());
    }

    @Test
    public void leaderboardIsRankedAndReferralsAreCounted() {
        ArrayList<ReportModel> rows = CyberFMApi.getLeaderBoards2(context, 1).blockingFirst().getListModels();
        assertEquals(30.0, rows.get(0).getTotalEarn(), 0);
        for (int i = 1; i < rows.size(); i++) assertTrue(rows.get(i - 1).getTotalEarn() >= rows.get(i).getTotalEarn());

        signIn("0xaaaa000000000000000000000000000000000005", "");
        String code = CyberFMApi.getReferralCode(context).blockingFirst().firstModel().getCode();
        assertEquals(0, CyberFMApi.getReferralCode(context).blockingFirst().firstModel().getInstallCount());
        UserModel referrer = CyberFMApi.signInUser(context, "0xaaaa000000000000000000000000000000000005", "", "input", 0, 1)
                .blockingFirst().firstModel();
        signIn("0xaaaa000000000000000000000000000000000006", code);
        AppPrefs.saveUser(context, referrer);
        assertEquals(1, CyberFMApi.getReferralCode(context).blockingFirst().firstModel().getInstallCount());
        assertEquals(3, CyberFMApi.getBadges(context).blockingFirst().getListModels().size());
    }

    @Test
    public void priceTickerWritesTheBackendPrice() {
        AppPrefs.setWalletTypeId(context, 2);
        TextView view = new TextView(context);
        PriceTicker ticker = new PriceTicker(context, view, 2, 0, R.string.format_price);
        assertEquals("$0.000000", view.getText().toString());
        ticker.start();
        CatalogueApiTest.waitFor(() -> !"$0.000000".equals(view.getText().toString()));
        ticker.stop();
        assertEquals("$0.011900", view.getText().toString());
        assertEquals(0.0119, AppPrefs.getCurrentPrice(context), 0);
    }
}
