/*
 * Robolectric tests that launch the app with a link and check which channel or episode ends up
 * current in PlayerManager. setUp stores the terms agreement so that no dialog stops the launch.
 */
package com.landelor.cyberfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.landelor.cyberfm.model.ChannelModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import unnamed.AppPrefs;
import unnamed.EpisodeFormatter;
import unnamed.PlayerManager;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkJobsTest {

    private Phone phone;

    @Before
    public void setUp() throws Exception {
        phone = new Phone();
        AppPrefs.setAgreeTerm(phone.app, true);
    }

    @After
    public void tearDown() {
        phone.close();
    }

    private String playing() {
        // Null when nothing is current, so a wait on a name keeps polling until playback starts.
        ChannelModel model = PlayerManager.getInstance().getCurrentModel();
        return model != null ? model.getName() : null;
    }

    @Test
    public void channelLinkPlaysTheNamedChannel() {
        phone.launch("https://webplayer.radio.example/#Smooth%20Jazz%20Radio");
        assertTrue(phone.runUntil(() -> "Smooth Jazz Radio".equals(playing()), 20_000));
    }

    @Test
    public void podcastLinkOpensTheDetailAndPlaysItsEpisode() {
        phone.launch("https://webplayer.example/podcast/#Tech%20Weekly/ep/2");
        // A podcast link must also open that podcast's detail, which the bar title shows.
        assertTrue(phone.runUntil(() -> "Tech Weekly, episode 2".equals(playing()), 20_000));
        assertEquals("Tech Weekly", String.valueOf(((CyberFMMainActivity) phone.current).getSupportActionBar().getTitle()));
    }

    @Test
    public void dynamicLinkIsResolvedFirst() {
        // The wrapper link carries the real link, encoded, in its link parameter. The expected
        // current item is episode 3, not the ep/1 that the encoded link names.
        phone.launch("https://direct.station.example/a123/?link="
                + EpisodeFormatter.encode("https://webplayer.radio.example/insta-tunes/#Staff%20Picks%3A%20Vinyl/ep/1"));
        assertTrue(phone.runUntil(() -> "Staff Picks: Vinyl, episode 3".equals(playing()), 20_000));
    }

    @Test
    public void offlineLinkOnlyToasts() {
        ConnectivityManager manager = (ConnectivityManager) phone.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the launch must reach the main screen and toast instead of
        // playing.
        shadowOf(manager).setActiveNetworkInfo(null);
        phone.launch("https://webplayer.radio.example/#Smooth%20Jazz%20Radio");
        assertTrue(phone.runUntil(() -> phone.current instanceof CyberFMMainActivity
                && "No internet connection".equals(ShadowToast.getTextOfLatestToast()), 20_000));
        // One more second of running gives any late playback a chance to start before the test
        // asserts that nothing is current.
        phone.run(1000);
        assertNull(playing());
    }
}
