/*
 * Checks that featured channels whose stream is a playlist resolve to the stream address the
 * playlist names. The tests run against a local backend server that is started once for the class,
 * with CyberFMApi's base URL pointed at it.
 */
package com.landelor.cyberfm.dataMng;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.landelor.cyberfm.model.ChannelModel;

import java.util.ArrayList;

import backend.BackendServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CatalogueApiTest {

    private static BackendServer backend;
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() throws Exception {
        // Port 0 lets the server choose a free port, so the URL is read back from it rather than
        // fixed.
        backend = BackendServer.start(0);
        CyberFMApi.baseUrl = backend.getBaseUrl();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    // Guards ChannelModel.getLinkRadio reading a downloaded .pls (split at its first '=') and .m3u;
    // the jobs tests play the resolved stream but never see its address.
    @Test
    public void playlistStreamsResolveToTheStreamTheyName() {
        ArrayList<ChannelModel> channels = CyberFMApi.getFeaturedChannels(context, 1, 2).blockingFirst().getListModels();
        ChannelModel pls = channels.get(0);
        // Moving each channel one stream on selects the playlist stream whose resolved address is
        // checked.
        pls.changeIndexURl(1);
        assertEquals(backend.getBaseUrl() + "stream/2.mp3?sid=2", pls.getLinkRadio(context));
        ChannelModel m3u = channels.get(1);
        m3u.changeIndexURl(1);
        assertEquals(backend.getBaseUrl() + "stream/3.mp3?sid=3", m3u.getLinkRadio(context));
    }
}
