/*
 * Robolectric tests that drive the main screen against the test backend. They cover paging and
 * refresh of a channel list, tab and pager sync, search, podcast details, sharing links, the order
 * of the back key, drawer links and favourites behind the wallet gate. Each test starts from a
 * Phone with the main screen open and acts through views, menus and key events. It waits with
 * runUntil for asynchronous results, then checks lists, toasts, titles, the player state and the
 * external intents the phone records.
 */
package com.landelor.cyberfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.landelor.cyberfm.fragment.CyberFMNewListFragment;
import com.landelor.cyberfm.fragment.FragmentDetailPodCast;
import com.landelor.cyberfm.model.ChannelModel;
import com.landelor.cyberfm.model.PodCastModel;
import com.landelor.cyberfm.ypylibs.model.AbstractModel;
import com.landelor.cyberfm.stream.service.YPYStreamService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import unnamed.PlayerManager;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class BrowseJobsTest {

    private Phone phone;
    private CyberFMMainActivity main;

    @Before
    public void setUp() throws Exception {
        phone = new Phone();
        main = phone.openMain();
    }

    @After
    public void tearDown() {
        phone.close();
    }

    @Test
    public void topChannelsPageRefreshAndPlay() {
        CyberFMNewListFragment<?> top = phone.list(20);
        // The first page holds 10 channels; scrolling to the last of them, position 9, must load a
        // second page, here 2 more, for 12.
        assertEquals(10, top.mListModels.size());
        top.mRecyclerView.scrollToPosition(9);
        assertTrue(phone.runUntil(() -> top.mListModels.size() == 12, 10_000));

        SwipeRefreshLayout refresh = top.rootView.findViewById(R.id.swipe_refresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        // A refresh replaces the list with the first page again, so 12 drops back to 10.
        assertTrue(phone.runUntil(() -> top.mListModels.size() == 10, 10_000));

        RecyclerView.ViewHolder card = top.mRecyclerView.findViewHolderForAdapterPosition(1);
        // Position 1 holds the channel with id 2. Tapping its image must start the stream service
        // with that channel current and all 10 items as the queue.
        card.itemView.findViewById(R.id.img_radio).performClick();
        assertTrue(phone.runUntil(() -> phone.service(YPYStreamService.class) != null, 10_000));
        assertEquals(2, PlayerManager.getInstance().getCurrentModel().getId());
        assertEquals(10, PlayerManager.getInstance().getListModels().size());
    }

    private static String names(CyberFMNewListFragment<?> list) {
        // Each name is followed by ';', so two items give "A;B;".
        StringBuilder out = new StringBuilder();
        for (Object model : list.mListModels) out.append(((AbstractModel) model).getName()).append(';');
        return out.toString();
    }

    private <T extends Fragment> T pushed(String tag) {
        // The wait's result is ignored, so a fragment that never appears comes back as null and
        // the test fails where it is first used.
        phone.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null, 10_000);
        return (T) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private String title() {
        // String.valueOf turns a null title into the text "null" instead of throwing.
        return String.valueOf(main.getSupportActionBar().getTitle());
    }

    private String shared() {
        // Assumes the last recorded external intent is a chooser, and reads the text of the intent
        // it wraps.
        Intent chooser = phone.external.get(phone.external.size() - 1);
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void podcastTabsListTheirPodcastsAndSwitchByTapAndSwipe() {
        assertEquals("City Council Hour;Health Notes;", names(phone.list(26)));
        assertEquals("Staff Picks: Vinyl;Staff Picks: Stories;", names(phone.list(25)));
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        ViewPager pager = main.findViewById(R.id.view_pager);
        // Selecting tab 2 must move the pager to page 2, and moving the pager to page 3 must
        // select tab 3, so the two stay in step both ways.
        tabs.getTabAt(2).select();
        phone.run(200);
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(3);
        phone.run(200);
        assertEquals(3, tabs.getSelectedTabPosition());

        // Tapping the second podcast's image must push the detail fragment, load its 3 episodes
        // and put the podcast's name in the bar.
        phone.list(21).mRecyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_podcast).performClick();
        FragmentDetailPodCast detail = pushed("TAG_FRAGMENT_DETAIL_PODCAST");
        assertTrue(phone.runUntil(() -> detail.mListModels.size() == 3, 10_000));
        assertEquals("Tech Weekly", title());
    }

    @Test
    public void searchShowsMatchesReplacesThemAndGoesBack() {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).select();
        phone.run(200);
        // With tab 3 showing, the search follows that tab: the hint names staff picks, and
        // submitting pushes the search fragment.
        main.searchView.findViewById(R.id.search_button).performClick();
        assertEquals("Search staff picks", String.valueOf(main.searchView.getQueryHint()));
        main.searchView.setQuery("vinyl", true);
        CyberFMNewListFragment<?> results = pushed("TAG_FRAGMENT_DETAIL_SEARCH");
        assertTrue(phone.runUntil(() -> "Staff Picks: Vinyl;".equals(names(results)), 10_000));
        assertEquals("Search staff picks", title());

        // The same results fragment serves later queries, and each submit replaces its list
        // instead of adding to it.
        main.searchView.setQuery("stories", true);
        assertTrue(phone.runUntil(() -> "Staff Picks: Stories;".equals(names(results)), 10_000));
        main.searchView.setQuery("no such show", true);
        assertTrue(phone.runUntil(() -> results.rootView.findViewById(R.id.tv_no_result).getVisibility() == View.VISIBLE, 10_000));

        // Back from the results must pop them and bring back the home title and the pager.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        phone.run(500);
        assertEquals("Home", title());
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_pager).getVisibility());
    }

    @Test
    public void channelSearchFromAChannelTabFindsChannels() {
        main.searchView.findViewById(R.id.search_button).performClick();
        // On the default tab the hint is the radio one and the results are channels.
        assertEquals("Search radio", String.valueOf(main.searchView.getQueryHint()));
        main.searchView.setQuery("jazz", true);
        CyberFMNewListFragment<?> results = pushed("TAG_FRAGMENT_DETAIL_SEARCH");
        assertTrue(phone.runUntil(() -> "Smooth Jazz Radio;Blue Note Live;".equals(names(results)), 10_000));
    }

    @Test
    public void podcastDetailShowsTheFeedPlaysSharesAndLinks() {
        main.openPodCast((PodCastModel) phone.list(21).mListModels.get(0));
        FragmentDetailPodCast detail = pushed("TAG_FRAGMENT_DETAIL_PODCAST");
        assertTrue(phone.runUntil(() -> detail.mListModels.size() == 3, 10_000));
        View header = detail.rootView.findViewById(R.id.layout_header);
        assertEquals("Morning Talk", ((TextView) header.findViewById(R.id.tv_header_name)).getText().toString());
        // The header shows the podcast's name, its episode count and its description.
        assertEquals("3 episodes", ((TextView) header.findViewById(R.id.tv_header_number_track)).getText().toString());
        assertEquals("Talk to start the day.", ((TextView) header.findViewById(R.id.tv_header_des)).getText().toString());

        // Tapping the row at position 1 must make episode 2 current and put all 3 episodes in the
        // queue.
        detail.mRecyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout_root).performClick();
        phone.run(300);
        ChannelModel episode = PlayerManager.getInstance().getCurrentModel();
        assertEquals("Morning Talk, episode 2", episode.getName());
        assertEquals(3, PlayerManager.getInstance().getListModels().size());
        // Play all must then make episode 3 current.
        header.findViewById(R.id.btn_play_all).performClick();
        phone.run(300);
        assertEquals("Morning Talk, episode 3", PlayerManager.getInstance().getCurrentModel().getName());

        // The info button must open the podcast's own page as an external intent.
        header.findViewById(R.id.btn_info).performClick();
        phone.run(100);
        assertEquals("http://radio-app.example/podcast/1", phone.external.get(phone.external.size() - 1).getDataString());

        // Referring a friend shares a chooser whose text starts with the podcast's name, a newline
        // and a link under the backend's l/ path.
        main.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_refer_friend));
        assertTrue(phone.runUntil(() -> !phone.external.isEmpty() && Intent.ACTION_CHOOSER.equals(
                phone.external.get(phone.external.size() - 1).getAction()), 10_000));
        assertTrue(shared(), shared().startsWith("Morning Talk\n" + phone.backend.getBaseUrl() + "l/"));
    }

    @Test
    public void unreadableFeedShowsTheOfflineMessage() {
        // The podcast at position 4 has a feed that cannot be read, so the detail must toast and
        // stay empty.
        main.openPodCast((PodCastModel) phone.list(21).mListModels.get(4));
        FragmentDetailPodCast detail = pushed("TAG_FRAGMENT_DETAIL_PODCAST");
        assertTrue(phone.runUntil(() -> "This podcast cannot be loaded".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        assertEquals(0, detail.mListModels.size());
    }

    @Test
    public void sharingBuildsTheLinkOnceAndKeepsIt() {
        ChannelModel channel = (ChannelModel) phone.list(20).mListModels.get(0);
        // The first share must create the link, store it on the channel and send it in the chooser
        // text after the name.
        main.openModelLink(channel);
        assertTrue(phone.runUntil(() -> channel.getUrlDynamicLink() != null && !phone.external.isEmpty(), 10_000));
        String link = channel.getUrlDynamicLink();
        assertTrue(link, link.startsWith(phone.backend.getBaseUrl() + "l/"));
        assertTrue(shared().startsWith("Pop Hits FM\n" + link));
        // Clearing the recorded intents makes shared() read only the second chooser, and the link
        // must stay the same string.
        phone.external.clear();
        main.openModelLink(channel);
        phone.run(200);
        assertEquals(link, channel.getUrlDynamicLink());
        assertTrue(shared().startsWith("Pop Hits FM\n" + link));
    }

    @Test
    public void backClosesSearchThenDrawerThenAsksTwiceToExit() {
        main.searchView.findViewById(R.id.search_button).performClick();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back first goes to the open search view and iconifies it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.searchView.isIconified());

        androidx.drawerlayout.widget.DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(androidx.core.view.GravityCompat.START);
        phone.run(500);
        // With search closed, back closes an open drawer before anything else.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        phone.run(500);
        assertTrue(!drawer.isDrawerOpen(androidx.core.view.GravityCompat.START));

        // On the home screen the first back only toasts, and a second back finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void drawerLinksOpenTheirPages() {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Each drawer item must send an external intent for its page; the store link is checked
        // only by the app id at its end.
        nav.getMenu().performIdentifierAction(R.id.action_website, 0);
        phone.run(100);
        assertEquals("https://www.station.example/", phone.external.get(phone.external.size() - 1).getDataString());
        nav.getMenu().performIdentifierAction(R.id.action_contact_us, 0);
        phone.run(100);
        assertEquals("mailto:staff@station.example", phone.external.get(phone.external.size() - 1).getDataString());
        nav.getMenu().performIdentifierAction(R.id.action_rate_me, 0);
        phone.run(100);
        assertTrue(phone.external.get(phone.external.size() - 1).getDataString().endsWith("id=com.landelor.cyberfm"));
    }

    @Test
    public void heartAddsAndRemovesAFavouriteBehindTheWalletGate() throws Exception {
        // The phone from setUp is closed and replaced so that openWalletGate runs before openMain.
        phone.close();
        phone = new Phone();
        phone.openWalletGate("0x7777777777777777777777777777777777777777");
        main = phone.openMain();
        CyberFMNewListFragment<?> favourites = phone.list(23);
        // Before any heart is pressed, the favourites list shows its no-result view.
        assertTrue(phone.runUntil(() -> favourites.rootView.findViewById(R.id.tv_no_result).getVisibility() == View.VISIBLE, 10_000));

        View heart = phone.list(20).mRecyclerView.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_favourite);
        // The heart on position 2 must be visible; one press adds that channel and toasts, and the
        // next press removes it again.
        assertEquals(View.VISIBLE, heart.getVisibility());
        heart.performClick();
        assertTrue(phone.runUntil(() -> "City News 24;".equals(names(favourites)), 10_000));
        assertEquals("Added to your favorites", ShadowToast.getTextOfLatestToast());
        heart.performClick();
        assertTrue(phone.runUntil(() -> favourites.mListModels.isEmpty(), 10_000));
        assertEquals("Removed from your favorites", ShadowToast.getTextOfLatestToast());
    }
}
