package com.landelor.cyberfm.dataMng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.landelor.cyberfm.R;
import com.landelor.cyberfm.itunes.model.rss.RssChannelModel;
import com.landelor.cyberfm.model.ChannelModel;
import com.landelor.cyberfm.model.PodCastModel;
import com.landelor.cyberfm.model.nft.NFTModel;
import com.landelor.cyberfm.ypylibs.model.ApiResponse;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.AppPrefs;
import unnamed.RemoteConfig;
import unnamed.RssFetcher;

@RunWith(RobolectricTestRunner.class)
public class CatalogueApiTest {

    private static BackendServer backend;
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start(0);
        CyberFMApi.baseUrl = backend.getBaseUrl();
        WalletApiHelper.itunesUrl = backend.getBaseUrl() + "itunes/";
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    private static ArrayList<Long> ids(ApiResponse<ChannelModel> response) {
        ArrayList<Long> ids = new ArrayList<>();
        for (ChannelModel model : response.getListModels()) ids.add(model.getId());
        return ids;
    }

    @Test
    public void featuredChannelsComePageByPage() {
        ApiResponse<ChannelModel> first = CyberFMApi.getFeaturedChannels2(context, 0, 4).blockingFirst();
        ApiResponse<ChannelModel> second = CyberFMApi.getFeaturedChannels2(context, 4, 4).blockingFirst();
        assertTrue(first.isResultOk());
        assertEquals("[1, 2, 3, 4]", ids(first).toString());
        assertEquals("[5, 6, 7, 8]", ids(second).toString());
        assertFalse(CyberFMApi.getFeaturedChannels2(context, 12, 4).blockingFirst().hasListModel());
        assertTrue(first.firstModel().getLinkRadio(context).endsWith("stream/1.mp3"));
    }

    @Test
    public void playlistStreamsResolveToTheStreamTheyName() {
        ArrayList<ChannelModel> channels = CyberFMApi.getFeaturedChannels2(context, 1, 2).blockingFirst().getListModels();
        ChannelModel pls = channels.get(0);
        pls.changeIndexURl(1);
        assertEquals(backend.getBaseUrl() + "stream/2.mp3?sid=2", pls.getLinkRadio(context));
        ChannelModel m3u = channels.get(1);
        m3u.changeIndexURl(1);
        assertEquals(backend.getBaseUrl() + "stream/3.mp3?sid=3", m3u.getLinkRadio(context));
    }

    @Test
    public void searchFindsByNameOrDescriptionAndFilters() {
        ApiResponse<ChannelModel> jazz = CyberFMApi.getChannels2(context, 0, 20, "jazz").blockingFirst();
        assertEquals("[2, 5]", ids(jazz).toString());
        assertFalse(CyberFMApi.getChannels2(context, 0, 20, "no such sound").blockingFirst().hasListModel());

        ApiResponse<PodCastModel> staff = CyberFMApi.getPodCasts2(context, 0, 20, "stories", 1, 0).blockingFirst();
        assertEquals(1, staff.getListModels().size());
        assertFalse(CyberFMApi.getPodCasts2(context, 0, 20, "stories", 0, 1).blockingFirst().hasListModel());
        assertEquals(4, CyberFMApi.getGenreChannels(context, 0, 20, 2).blockingFirst().getListModels().size());
    }

    @Test
    public void favouritesFollowTheSignedInUser() {
        AppPrefs.saveUser(context, CyberFMApi.signInUser(context, "0x9999999999999999999999999999999999999999", "", "input", 0, 1)
                .blockingFirst().firstModel());
        CyberFMApi.updateFavorite(context, 3, true).blockingFirst();
        ApiResponse<ChannelModel> favs = CyberFMApi.getFavChannels(context, 0, 20).blockingFirst();
        assertEquals("[3]", ids(favs).toString());
        assertEquals(1, favs.firstModel().getIsFavorite());
        assertEquals(1, CyberFMApi.getFeaturedChannels2(context, 2, 1).blockingFirst().firstModel().getIsFavorite());

        CyberFMApi.updateFavorite(context, 3, false).blockingFirst();
        assertFalse(CyberFMApi.getFavChannels(context, 0, 20).blockingFirst().hasListModel());

        AppPrefs.clearAll(context);
        assertEquals("no user, no favourites", 203, CyberFMApi.getFavChannels(context, 0, 20).blockingFirst().getStatus());
    }

    @Test
    public void podcastFeedGivesItsEpisodes() {
        PodCastModel podcast = CyberFMApi.getFeaturedPodCasts2(context, 0, 1).blockingFirst().firstModel();
        RssChannelModel channel = RssFetcher.fetch(podcast.getLinkRss()).getChannel();
        assertEquals(podcast.getName(), channel.getTitle());
        assertEquals(3, channel.getItemModels().size());
        ChannelModel episode = channel.getItemModels().get(0).convertToChannelModel(channel.getTitle(), channel.getITunesAuthor(), channel.getImage());
        assertTrue(episode.getLinkRadio(context).endsWith("episode/1/3.mp3"));

        PodCastModel lost = CyberFMApi.getPodCasts2(context, 0, 1, "lost feed", 0, 0).blockingFirst().firstModel();
        assertNull(RssFetcher.fetch(lost.getLinkRss()).getChannel());
    }

    @Test
    public void nftTagAndArtworkAreFoundForAKnownTrack() {
        NFTModel nft = NftApiProvider.getNftTags2(context, "Nova - Blue Sky").blockingFirst().firstModel();
        assertEquals("Blue Sky #1", nft.getName());
        assertNull(NftApiProvider.getNftTags2(context, "Ivy Rivers - Low Tide").blockingFirst().firstModel());

        assertTrue(WalletApiHelper.searchItunesPreview("Blue Sky", "Nova").endsWith("/600x600bb.jpg"));
        assertNull(WalletApiHelper.searchItunesPreview("Unknown Song", "Nobody"));
    }

    @Test
    public void remoteConfigFallsBackToItsDefaults() throws Exception {
        String running = CyberFMApi.baseUrl;
        BackendServer down = BackendServer.start(0);
        down.stop();
        AtomicReference<String> outcome = new AtomicReference<>();
        try {
            CyberFMApi.baseUrl = down.getBaseUrl();
            RemoteConfig config = new RemoteConfig(context, 0, R.xml.remote_config_defaults);
            config.fetch(() -> outcome.set("ok"), () -> outcome.set("failed"));
            waitFor(() -> outcome.get() != null);
            assertEquals("failed", outcome.get());
            assertEquals("https://radio-app.example/shop", config.getString("url_merchandise"));
        } finally {
            CyberFMApi.baseUrl = running;
        }
        outcome.set(null);
        RemoteConfig config = new RemoteConfig(context, 0, R.xml.remote_config_defaults);
        config.fetch(() -> outcome.set("ok"), () -> outcome.set("failed"));
        waitFor(() -> outcome.get() != null);
        assertEquals("ok", outcome.get());
        assertEquals("https://shop.radio-app.example/", config.getString("url_merchandise"));
    }

    @Test
    public void cacheKeepsListsByKeyAndFindsWalletTypes() {
        DataCacheManager cache = DataCacheManager.getInstance(context);
        assertNull(cache.getWalletType(context, 2));
        cache.saveCache(27, CyberFMApi.getWalletTypes2(context).blockingFirst().getListModels());
        assertEquals(3, cache.getCachedList(27).size());
        assertEquals("BEP20", cache.getWalletType(context, 2).getName());
        assertNull(cache.getWalletType(context, 9));
        cache.releaseData();
        assertNull(cache.getCachedList(27));
    }

    public static void waitFor(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
