/*
 * Checks the earnings, rewards and referral screens against the backend server Phone starts. setUp
 * opens the wallet gate for a fixed wallet, sets a token holding of 150 and stamps the lucky-wheel
 * time, so the wheel offer shows only in the test that resets it to 0. Earnings come from
 * backdating the main activity's private startTime and then pausing, which makes the app post a
 * session. Results are read both in the drawer header and from the server through CyberFMApi, and
 * links or shares the app sends outward are read from the end of phone.external.
 */
package com.landelor.cyberfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.google.android.material.navigation.NavigationView;
import com.landelor.cyberfm.dataMng.CyberFMApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import unnamed.AppPrefs;
import unnamed.PlayerManager;

@RunWith(RobolectricTestRunner.class)
public class RewardsJobsTest {

    /**
     * The wallet signed in for every test. The referral test signs a second wallet in on the
     * server directly.
     */
    private static final String WALLET = "0x1111111111111111111111111111111111111111";
    private Phone phone;
    private CyberFMMainActivity main;

    /**
     * The main screen is not opened here, because the lucky-wheel test must change a preference
     * before the main screen reads it.
     */
    @Before
    public void setUp() throws Exception {
        phone = new Phone();
        phone.openWalletGate(WALLET);
        AppPrefs.setCyfmHolder(phone.app, 150);
        AppPrefs.markTimestamp(phone.app, "piviot_time_lucky2");
    }

    @After
    public void tearDown() {
        phone.close();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private View drawer() {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
    }

    /**
     * Reads the "total" earning record straight from the server, blocking on the first emission,
     * so the check does not depend on what the drawer shows.
     */
    private double serverTotal() {
        return CyberFMApi.getEarningInfo(phone.app, "total").blockingFirst().firstModel().getTotalEarn();
    }

    /**
     * No scroll is needed, since row 0 is already bound once openMain returns.
     */
    private void playFirstChannel() {
        phone.list(20).mRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_radio).performClick();
        assertTrue(phone.runUntil(() -> PlayerManager.getInstance().isPlaying(), 10_000));
    }

    /** The listening session began this long ago. */
    private void listenedFor(long millis) {
        phone.run(500);
        ReflectionHelpers.setField(main, "startTime", System.currentTimeMillis() - millis);
    }

    @Test
    public void listeningSessionsOfTwoMinutesAreCredited() {
        main = phone.openMain();
        // Starts from a total of 12.5. The label includes the current year, taken from Year.now().
        assertEquals("Total earned in " + java.time.Year.now() + ": 12.5000", text(drawer(), R.id.tv_nav_total_earn));
        Object ticker = ReflectionHelpers.getField(main, "priceTicker");
        playFirstChannel();
        listenedFor(60_000);
        main.findViewById(R.id.btn_small_play).performClick();
        phone.run(1000);
        // A 60 s session posts nothing. A 180 s session then raises the total from 12.5 to about
        // 12.68 and the current earning from 2.5 to 2.68, which is 0.06 per minute.
        assertEquals("a short session posts nothing", 12.5, serverTotal(), 1e-9);

        main.findViewById(R.id.btn_small_play).performClick();
        assertTrue(phone.runUntil(() -> PlayerManager.getInstance().isPlaying(), 5_000));
        listenedFor(180_000);
        main.findViewById(R.id.btn_small_play).performClick();
        assertTrue(phone.runUntil(() -> text(drawer(), R.id.tv_nav_total_earn).contains(": 12.68"), 5_000));
        assertTrue(text(drawer(), R.id.tv_nav_current_earn).startsWith("Current earning: 2.68"));
        // The price ticker captured before playing must be stopped once the drawer refresh
        // replaces it.
        assertFalse("the refresh stops the ticker it replaces", ReflectionHelpers.getField(ticker, "running"));
        assertEquals("three minutes at the stand-in's rate", 12.68, serverTotal(), 0.0015);

        // Logging out on the server makes the next session post fail. The app must then clear the
        // wallet setup and show the expiry toast.
        CyberFMApi.logOut(phone.app).blockingFirst();
        main.findViewById(R.id.btn_small_play).performClick();
        assertTrue(phone.runUntil(() -> PlayerManager.getInstance().isPlaying(), 5_000));
        listenedFor(180_000);
        main.findViewById(R.id.btn_small_play).performClick();
        assertTrue("a stale session clears the account", phone.runUntil(() -> !AppPrefs.isWalletSetUp(phone.app), 5_000));
        assertEquals("Your session has expired", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerShowsTheAccountAndOpensTheBadges() {
        main = phone.openMain();
        assertEquals("Listener", text(drawer(), R.id.tv_member));
        assertEquals("Current earning: 2.5000", text(drawer(), R.id.tv_nav_current_earn));
        // The price arrives later than the rest of the drawer, so it is awaited rather than read
        // at once.
        assertTrue(phone.runUntil(() -> text(drawer(), R.id.tv_nav_price).equals("Price: $0.012300"), 5_000));
        android.view.Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        assertEquals("Claim earnings", menu.findItem(R.id.action_claim_earning).getTitle().toString());
        // The claim item opens a link in another app, which Phone records in external. Tapping the
        // member label opens the badge screen.
        menu.performIdentifierAction(R.id.action_claim_earning, 0);
        phone.run(100);
        assertEquals("https://www.radio.example/claim.html", phone.external.get(phone.external.size() - 1).getDataString());
        drawer().findViewById(R.id.tv_member).performClick();
        assertTrue(phone.runUntil(() -> phone.current instanceof CyberFMBadgeActivity, 5_000));
    }

    @Test
    public void luckyWheelSpinsToTheGrantAndCreditsIt() {
        // Resetting the pivot time to 0 makes the wheel offer due when the main screen opens.
        AppPrefs.setLong(phone.app, "piviot_time_lucky2", 0);
        main = phone.openMain();
        assertTrue(phone.runUntil(() -> phone.dialog() != null && phone.describe().contains("[You have a spin of the lucky wheel!]"), 10_000));
        // Read before accepting: this preference holds the minutes the wheel will grant, which the
        // win dialog quotes.
        int minutes = AppPrefs.getInt(phone.app, "temp_lucky_rate", -1);
        ((MaterialDialog) phone.dialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(phone.runUntil(() -> phone.current instanceof CyberSpinWheelActivity, 5_000));
        phone.current.findViewById(R.id.btn_play).performClick();
        assertTrue(phone.runUntil(() -> phone.dialog() != null
                && phone.describe().contains("[You won " + minutes + " minutes of earning time]"), 20_000));
        ((MaterialDialog) phone.dialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(phone.runUntil(() -> phone.current instanceof CyberFMMainActivity, 10_000));
        // Each minute credits 0.06, so for example 5 minutes gives 12.5 + 0.30 = 12.8.
        assertEquals(12.5 + minutes * 0.06, serverTotal(), 1e-9);
        // The default of 0 tells an explicit -1, written after the credit, apart from a missing
        // key.
        assertEquals(-1, AppPrefs.getInt(phone.app, "temp_lucky_rate", 0));

        // With no spin left, the wheel shows a toast as soon as it is started and hands control
        // back to the main screen.
        phone.start(new Intent(phone.app, CyberSpinWheelActivity.class));
        assertEquals("No spin is left for now", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.runUntil(() -> phone.current instanceof CyberFMMainActivity, 5_000));
    }

    @Test
    public void reportShowsPricesAndTheChartAndLeadsToTheLeaderboard() {
        main = phone.openMain();
        playFirstChannel();
        listenedFor(180_000);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.action_report, 0);
        assertTrue(phone.runUntil(() -> phone.dialog() != null && phone.describe().contains("[Playback will stop. Continue?]"), 5_000));
        ((MaterialDialog) phone.dialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(phone.runUntil(() -> phone.current instanceof CyberFMReportActivity, 5_000));
        assertFalse(PlayerManager.getInstance().isPlayerActive());
        LinearLayout prices = phone.current.findViewById(R.id.layout_price);
        // The three price rows load asynchronously; the first row's trade button opens an outside
        // link.
        assertTrue(phone.runUntil(() -> prices.getChildCount() == 3 && phone.describe().contains("[$0.011900]"), 10_000));
        prices.getChildAt(0).findViewById(R.id.btn_trade).performClick();
        phone.run(200);
        assertEquals("https://swap.example/eth", phone.external.get(phone.external.size() - 1).getDataString());

        BarChart chart = phone.current.findViewById(R.id.bar_chart);
        assertTrue(phone.runUntil(() -> chart.getData() != null, 5_000));
        assertEquals("Paid", ((BarDataSet) chart.getData().dataSets.get(0)).label);
        assertEquals(10f, ((BarDataSet) chart.getData().dataSets.get(0)).entries.get(0).y, 0);
        assertEquals("to be paid, with the session just posted", 2.68f, ((BarDataSet) chart.getData().dataSets.get(1)).entries.get(0).y, 0.01);

        phone.current.findViewById(R.id.btn_select_wallet).performClick();
        phone.runUntil(() -> phone.dialog() != null, 5_000);
        MaterialDialog picker = (MaterialDialog) phone.dialog();
        // Choosing wallet index 1 shows BEP20 and an empty chart, with data present but no data
        // sets.
        picker.setSelectedIndex(1);
        picker.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(phone.runUntil(() -> "BEP20".equals(text(phone.current.getWindow().getDecorView(), R.id.tv_drop_down_wallet)) && chart.getData() != null
                && chart.getData().dataSets.isEmpty(), 5_000));

        phone.current.findViewById(R.id.btn_leader_board).performClick();
        assertTrue(phone.runUntil(() -> phone.current instanceof CyberFMLeaderBoardActivity, 5_000));
        RecyclerView board = phone.current.findViewById(R.id.recyclerView);
        assertTrue(phone.runUntil(() -> board.getAdapter() != null && board.getAdapter().getItemCount() == 2, 5_000));
        phone.run(300);
        // The leaderboard has two rows: 30.000000 first, then this wallet at 12.68.
        assertEquals("30.000000", text(board.findViewHolderForAdapterPosition(0).itemView, R.id.tv_name));
        assertTrue(text(board.findViewHolderForAdapterPosition(1).itemView, R.id.tv_name).startsWith("12.68"));
        // Posts a session directly to the server, 600 apart between start and end. The pull
        // refresh must then show this wallet's row at 13.28, which is 0.60 more.
        CyberFMApi.postListenTime(phone.app, 1_000_000, 1_000_600).blockingFirst();
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout refresh = phone.current.findViewById(R.id.swipe_refresh);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        assertTrue("a pull shows the new ranking", phone.runUntil(() -> board.findViewHolderForAdapterPosition(1) != null
                && text(board.findViewHolderForAdapterPosition(1).itemView, R.id.tv_name).startsWith("13.28"), 5_000));

        phone.current.findViewById(R.id.btn_select_wallet).performClick();
        phone.runUntil(() -> phone.dialog() != null, 5_000);
        MaterialDialog boardPicker = (MaterialDialog) phone.dialog();
        // Wallet index 2 has no one on the leaderboard, which the app reports with a toast.
        boardPicker.setSelectedIndex(2);
        boardPicker.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(phone.runUntil(() -> "No one is on the leaderboard yet".equals(ShadowToast.getTextOfLatestToast()), 5_000));

        phone.setOnline(false);
        // While offline, the report screen shows a toast and finishes during creation. That is
        // checked straight after start, without running the looper.
        phone.start(new Intent(phone.app, CyberFMReportActivity.class));
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.current.isFinishing());
    }

    @Test
    public void badgesMarkWhatTheBalanceEarnedAndPageOn() {
        main = phone.openMain();
        phone.start(new Intent(phone.app, CyberFMBadgeActivity.class));
        ViewPager pager = phone.current.findViewById(R.id.view_pager_help);
        assertTrue(phone.runUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3, 5_000));
        phone.run(300);
        // With the holding of 150 from setUp, the pager opens on badge 1, "Fan", which the user
        // has. Badge 2, "Patron", needs 850 more tokens, so its threshold is 1000.
        assertEquals("opens on the highest earned badge", 1, pager.getCurrentItem());
        android.view.ViewGroup dots = phone.current.findViewById(R.id.layout_page);
        // The checked values are three dots, each 8 wide, under a pager 360 high.
        assertEquals("a small dot per badge under a tall pager", "3 8 360", dots.getChildCount() + " "
                + dots.getChildAt(0).getLayoutParams().width + " " + pager.getLayoutParams().height);
        assertTrue(phone.describe().contains("[Fan] [You have this badge]"));
        phone.current.findViewById(R.id.tv_next).performClick();
        phone.run(300);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(phone.describe().contains("[Patron] [850 more tokens to get this badge]"));
        // On the last page, the next button reads "Done"; skip finishes the activity from any
        // page.
        assertEquals("Done", text(phone.current.getWindow().getDecorView(), R.id.tv_next));
        phone.current.findViewById(R.id.tv_skip).performClick();
        assertTrue(phone.current.isFinishing());
    }

    @Test
    public void referralCodeIsSharedCopiedAndCounted() {
        // The second wallet signs in with this wallet's code through the API, so the screen should
        // already count one referral when it opens.
        String code = CyberFMApi.getReferralCode(phone.app).blockingFirst().firstModel().getCode();
        CyberFMApi.signInUser(phone.app, "0x5555555555555555555555555555555555555555", code, "input", 0, 1).blockingFirst();
        main = phone.openMain();
        phone.start(new Intent(phone.app, CyberFMReferActivity.class));
        assertTrue(phone.runUntil(() -> code.equals(text(phone.current.getWindow().getDecorView(), R.id.tv_refer_code)), 5_000));
        assertEquals("You have 1 referral", text(phone.current.getWindow().getDecorView(), R.id.tv_your_reference));
        phone.current.findViewById(R.id.btn_copy_code).performClick();
        phone.run(200);
        assertEquals(code, ((ClipboardManager) phone.app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        phone.current.findViewById(R.id.btn_share).performClick();
        phone.run(200);
        // Share sends an intent whose EXTRA_INTENT carries the text containing the code. The code
        // is also saved to the invite_codes preference.
        Intent shared = phone.external.get(phone.external.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains(code));
        assertFalse(AppPrefs.getString(phone.app, "invite_codes").isEmpty());
    }
}
