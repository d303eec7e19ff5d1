/*
 * Pins down rules of the model classes without a backend. It covers how ChannelModel steps through
 * and resolves its streams, whether channel and podcast fields survive a Parcel round trip, how
 * ApiServiceModel builds a URL, how WalletTypeModel reads a result along a path, and which market
 * price PriceTotalModel picks for each wallet type. Robolectric supplies Parcel and the
 * application Context.
 */
package com.landelor.cyberfm.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.landelor.cyberfm.model.price.PriceTotalModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    private final Gson gson = new Gson();

    @Test
    public void channelStreamsSkipEmptyOnesAndResolvePlaylists() {
        ChannelModel channel = new ChannelModel(1, "Radio", "img.png");
        channel.setStream1("http://host/live.m3u8");
        channel.setStream2("");
        channel.setStream3("http://host/listen.pls?sid=1");
        android.content.Context context = RuntimeEnvironment.getApplication();

        assertEquals("http://host/live.m3u8", channel.getLinkRadio(context));
        channel.changeIndexURl(1);
        assertEquals("http://host/", channel.getLinkRadio(context));
        channel.changeIndexURl(1);
        assertEquals("wraps past the last stream", "http://host/live.m3u8", channel.getLinkRadio(context));
        channel.changeIndexURl(-1);
        assertEquals("http://host/", channel.getLinkRadio(context));
        channel.changeIndexURl(0);
        assertEquals("http://host/live.m3u8", channel.getLinkRadio(context));
    }

    @Test
    public void channelAndPodcastSurviveAParcel() {
        ChannelModel channel = new ChannelModel(7, "Jazz", "jazz.png");
        channel.setStream1("http://a");
        channel.setStream4("http://d");
        channel.setDesc("desc");
        channel.setPodCast(true);
        channel.setIsFavorite(1);
        channel.setUrlDynamicLink("http://short");
        Parcel parcel = Parcel.obtain();
        channel.writeToParcel(parcel, 0);
        // The parcel must be rewound before reading, or createFromParcel would start at the end of
        // what was written.
        parcel.setDataPosition(0);
        ChannelModel copy = ChannelModel.CREATOR.createFromParcel(parcel);
        assertEquals(channel, copy);
        assertEquals("Jazz", copy.getName());
        assertEquals("jazz.png", copy.getImage());
        assertEquals("desc", copy.getDesc());
        assertTrue(copy.isPodCast());
        assertEquals(1, copy.getIsFavorite());
        assertEquals("http://short", copy.getUrlDynamicLink());
        channel.changeIndexURl(1);
        copy.changeIndexURl(1);
        assertEquals("http://d", copy.getLinkRadio(null));

        // The JSON keys link_rss and des land in the link and description fields; staff pick is
        // set after parsing, and government is never set, so it reads false.
        PodCastModel podcast = gson.fromJson("{\"id\":3,\"name\":\"Talk\",\"image\":\"t.png\",\"link_rss\":\"http://rss\",\"des\":\"d\"}", PodCastModel.class);
        podcast.setStaffPick(true);
        parcel = Parcel.obtain();
        podcast.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        PodCastModel podCopy = PodCastModel.CREATOR.createFromParcel(parcel);
        assertEquals(3, podCopy.getId());
        assertEquals("http://rss", podCopy.getLinkRss());
        assertEquals("d", podCopy.getDesc());
        assertTrue(podCopy.isStaffPick());
        assertFalse(podCopy.isGovernment());
    }

    @Test
    public void serviceUrlJoinsItsParams() {
        ApiServiceModel service = gson.fromJson("{\"url_endpoint\":\"http://h/api?\",\"method\":\"GET\","
                + "\"params\":[{\"key\":\"module\",\"value\":\"account\"},{\"key\":\"address\",\"value\":\"%s\"},{\"value\":\"tail\"}]}",
                ApiServiceModel.class);
        assertEquals("http://h/api?module=account&address=%stail", service.buildFullApi());
        assertTrue(service.getListParams().get(1).isFormatParam());
    }

    @Test
    public void walletResultIsReadAlongItsPath() {
        WalletTypeModel type = new WalletTypeModel(1, "ETH", "");
        // The path is walked one segment at a time: "items[]" looks into the array, where the
        // first element has no balance and the second gives 2500.
        WalletModel model = type.parseResult("{\"status\":\"1\",\"data\":{\"items\":[{\"x\":1},{\"balance\":\"2500\"}]}}",
                "data/items[]/balance");
        assertTrue(model.isResultOk());
        assertEquals(2500, model.getCyfmToken(), 0);

        // A result that is plain digits is used as the token directly, so the path given is not
        // read.
        WalletModel direct = type.parseResult("{\"success\":true,\"result\":\"42\"}", "ignored/path");
        assertEquals("a digit result is kept without a walk", 42, direct.getCyfmToken(), 0);
        // With status "0" and no "none" key under data, the result stays null.
        assertNull("a path that fails leaves no token", type.parseResult("{\"status\":\"0\",\"data\":{}}", "data/none").getResult());
    }

    @Test
    public void priceFollowsTheWalletTypeMarket() {
        PriceTotalModel prices = gson.fromJson("{\"cyberfm\":{\"usd\":0.5},\"tickers\":["
                + "{\"market\":{\"identifier\":\"uniswap\"},\"converted_last\":{\"usd\":9}},"
                + "{\"market\":{\"identifier\":\"PancakeSwap\"},\"converted_last\":{\"usd\":0.7}},"
                + "{\"market\":{\"identifier\":\"justswap\"},\"converted_last\":{\"usd\":0.3}}]}", PriceTotalModel.class);
        // The ETH type reads the top-level cyberfm usd price (0.5), not the uniswap ticker's 9.
        // BEF reads PancakeSwap (0.7) and TRC reads justswap (0.3); an unknown type such as 4
        // gives 0.
        assertEquals(0.5, prices.getPrice(PriceTotalModel.ETH_WALLET_TYPE), 0);
        assertEquals(0.7, prices.getPrice(PriceTotalModel.BEF_WALLET_TYPE), 0);
        assertEquals(0.3, prices.getPrice(PriceTotalModel.TRC_WALLET_TYPE), 0);
        assertEquals(0, prices.getPrice(4), 0);
    }
}
