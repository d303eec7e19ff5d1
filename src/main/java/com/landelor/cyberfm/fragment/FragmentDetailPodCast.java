/*
 * Shows one podcast as a two-column episode list under a header built from the podcast model.
 * setupViews inflates the header once. loadList fetches the podcast's RSS feed, copies the feed
 * description and link into the shared mPodCast, and turns feed items into numbered ChannelModel
 * episodes. createAdapter fills the header's description, episode count and info button from that
 * model, then wraps the list and header in an EpisodeAdapter. The header shows feed data only if
 * loadList has already updated mPodCast. Clicking an episode or Play All hands the chosen item and
 * the whole list to the host's onChannelSelected.
 */
package com.landelor.cyberfm.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.landelor.cyberfm.R;
import com.landelor.cyberfm.adapter.EpisodeAdapter;
import com.landelor.cyberfm.itunes.model.rss.RssChannelModel;
import com.landelor.cyberfm.itunes.model.rss.RssFeedModel;
import com.landelor.cyberfm.itunes.model.rss.RssItemModel;
import com.landelor.cyberfm.model.ChannelModel;
import com.landelor.cyberfm.model.PodCastModel;
import com.landelor.cyberfm.ypylibs.activity.YPYFragmentActivity;
import com.landelor.cyberfm.ypylibs.imageloader.GlideImageLoader;
import com.landelor.cyberfm.ypylibs.model.ApiResponse;

import java.util.ArrayList;

import unnamed.AppLog;
import unnamed.BlurTransform;
import unnamed.ChannelListAdapter;
import unnamed.EpisodeFormatter;
import unnamed.ExternalLinkOpener;
import unnamed.NetworkUtils;
import unnamed.RssFetcher;

public class FragmentDetailPodCast extends CyberFMListFragment<ChannelModel> {

    // Properties
    private PodCastModel mPodCast;

    /**
     * Inflated in initHeader and given to the adapter in createAdapter. bindHeaderInfo also looks
     * up the info button on it, so initHeader must run before createAdapter.
     */
    private View headerView;

    /**
     * Kept as fields because initHeader finds these views but bindHeaderInfo fills them later,
     * once the episode count and fetched description are known.
     */
    private AppCompatTextView mNumberTrackText;
    private AppCompatTextView mDescText;


    /**
     * Hidden by bindHeaderInfo when the podcast has no info link.
     */
    private View mInfoLayout;

    /**
     * Zero-based position of an episode to open automatically; -1 means none. For example, 2 opens
     * the third episode, but only if the loaded list has at least 3 items.
     */
    private int mEpisodeIndex = -1;


    /**
     * Passes the full list with the chosen episode so the player has the rest of the podcast as
     * its queue.
     */
    private void onEpisodeSelected(ArrayList episodes, ChannelModel episode) {mContext.onChannelSelected(episode, episodes);

    }

    // Callback - OnPlayAll
    private void onPlayAllClick(View v) {
        ArrayList<ChannelModel> list = mListModels;
        // Does nothing when no episodes are loaded. Otherwise it starts from the first one, with
        // the whole list as the queue.
        if (list != null && list.size() > 0) {
            mContext.onChannelSelected(mListModels.get(0), mListModels);
        }
    }

    // Callback - OnInfoClick
    private void onInfoClick(String url, View v) {
        ExternalLinkOpener.openUrl(mContext, url);
    }

    // Init header view
    private void initHeader() {

        // Create blur transform
        BlurTransform blurTransform = new BlurTransform();

        // Inflate header view
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with no parent; it is handed to the EpisodeAdapter in createAdapter rather than
        // added to a layout here.
        headerView = inflater.inflate(R.layout.item_header_detail_podcast, null);

        // Ref views
        AppCompatImageView mImgHeader = headerView.findViewById(R.id.img_header_podcast);
        AppCompatImageView mImgHeaderBg = headerView.findViewById(R.id.img_header_bg);

        // Load artwork
        String artWorkUrl = mPodCast != null ? mPodCast.getArtWork("https://app-backend.example/admin/") : null;
        // Images load only for a non-empty URL. The same artwork is shown sharp in the header and
        // blurred in the background, each with its own placeholder.
        if (!TextUtils.isEmpty(artWorkUrl)) {
            GlideImageLoader.displayImage(mContext, mImgHeader, artWorkUrl, R.drawable.ic_rect_img_default);
            GlideImageLoader.displayImage(mContext, mImgHeaderBg, artWorkUrl, blurTransform, R.drawable.bg_default);
        }

        // Ref views
        AppCompatTextView mTvName = headerView.findViewById(R.id.tv_header_name);
        mNumberTrackText = headerView.findViewById(R.id.tv_header_number_track);
        mDescText = headerView.findViewById(R.id.tv_header_des);

        // Show info
        mTvName.setText( mPodCast != null ? mPodCast.getName() : null);

        // Set sub name
        AppCompatTextView mTvSubName = headerView.findViewById(R.id.tv_header_sub_name);
        String desc = mPodCast != null ? mPodCast.getDesc() : null;
        // Falls back to the app name when the podcast has no description, so the sub-name line is
        // never blank.
        mTvSubName.setText(TextUtils.isEmpty(desc) ? mContext.getString(R.string.app_name) : desc);

        // Bind events
        headerView.findViewById(R.id.btn_play_all).setOnClickListener(this::onPlayAllClick);

        // Ref views
        mInfoLayout = headerView.findViewById(R.id.layout_img_info);
    }

    // Bind header info
    private void bindHeaderInfo(int episodes) {
        // Without a podcast the header keeps whatever initHeader set.
        if (mPodCast == null) return;

        // Set description
        String desc = mPodCast.getDesc();
        if (!TextUtils.isEmpty(desc)) {
            // The description may contain HTML markup. Html.fromHtml turns it into plain text, and
            // trim drops the line breaks that block tags leave, so "<p>Hi</p>" shows as "Hi".
            mDescText.setText(Html.fromHtml(desc).toString().trim());
        }

        // Set count episode
        mNumberTrackText.setText(EpisodeFormatter.format(mContext, episodes, R.string.format_episode, R.string.format_episodes));

        // Show/Hide info
        String linkInfoString = mPodCast.getLinkInfo();
        mInfoLayout.setVisibility(TextUtils.isEmpty(linkInfoString) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(linkInfoString)) {
            String linkInfo = linkInfoString.startsWith("http") ? linkInfoString : "http://" + linkInfoString;
            headerView.findViewById(R.id.btn_info).setOnClickListener(v -> onInfoClick(linkInfo, v));
        }
    }


    @Override
    public void setupViews() {
        // Two columns, plus bottom padding so the last row is not flush with the screen edge. The
        // header must exist before createAdapter needs it.
        setColumnCount(2);
        mRecyclerView.setPadding(0, 0, 0, mContext.getResources().getDimensionPixelOffset(R.dimen.dialog_margin));
        initHeader();
    }


    public void sharePodCast() {
        if (mPodCast != null && mContext != null) {
            mContext.openModelLink(mPodCast);
        }
    }



    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        // Written under the same key that restoreArguments reads back.
        if (mPodCast != null) {
            bundle.putParcelable("model_data", mPodCast);
        }
    }

    @Override
    public void restoreArguments(Bundle savedInstanceState) {
        super.restoreArguments(savedInstanceState);

        if (savedInstanceState != null) {
            // Ref data
            mPodCast = savedInstanceState.getParcelable("model_data");
            // Defaults to -1, so no episode is auto-opened unless the bundle holds a position.
            mEpisodeIndex = savedInstanceState.getInt("ep_index", -1);


            // Set screen name
            if (rootView != null && getActivity() != null) {
                ((YPYFragmentActivity)getActivity()).setActionBarTitle( screenName);
            }
        }
    }

    @Override
    public ChannelListAdapter<ChannelModel> createAdapter(ArrayList<ChannelModel> list) {
        // The header is bound from the full list size before the adapter is built, so the count
        // matches the episodes shown.
        bindHeaderInfo(list.size());

        ChannelListAdapter<ChannelModel> adapter = new EpisodeAdapter(mContext, list, headerView);
        adapter.setOnItemClickListener(model -> onEpisodeSelected(list, model));

        // Open the saved episode if its index is valid
        if (mEpisodeIndex >= 0 && mEpisodeIndex < list.size()) {
            mContext.onChannelSelected(list.get(mEpisodeIndex), list);
        }

        return adapter;
    }

    @Override
    public ApiResponse<ChannelModel> loadList(int lastLoadedPage, int loadPage) {
        // Returns null when offline, when there is no podcast or RSS link, or when the feed has no
        // items. A feed that cannot be fetched or parsed gives code 203 with the offline message
        // instead.
        if (NetworkUtils.isOnline(mContext) && mPodCast != null) {
            String linkRss = mPodCast.getLinkRss();

            AppLog.debug("DCM", "=====>getListModelFromServer=" + linkRss);
            if (!TextUtils.isEmpty(linkRss)) {
                RssFeedModel rssFeedModel = RssFetcher.fetch(linkRss);
                RssChannelModel channelModel = rssFeedModel != null ? rssFeedModel.getChannel() : null;

                if (channelModel == null) {
                    return new ApiResponse<>(203, mContext.getString(R.string.info_podcast_offline));
                }

                // Update podcast
                mPodCast.setDesc(channelModel.getDescription());
                mPodCast.setLinkInfo(channelModel.getLink());

                // Load data
                ArrayList<RssItemModel> rssItems = channelModel.getItemModels();
                if (rssItems != null && rssItems.size() > 0) {
                    ArrayList<ChannelModel> list = new ArrayList<>();

                    // Podcast
                    String podcastName = channelModel.getTitle();
                    String podcastAuthor = channelModel.getITunesAuthor();
                    String podcastCoverArt = channelModel.getImage();

                    // count rises only for items that convert, so episode indices are 1-based with
                    // no gaps. For example, items A, B (null) and C become episodes 1 and 2.
                    int count = 0;

                    // Convert data
                    for (RssItemModel item : rssItems) {
                        ChannelModel channelItem = item.convertToChannelModel(podcastName, podcastAuthor, podcastCoverArt);

                        if (channelItem != null) {
                            count++;

                            // Podcast info
                            channelItem.setPodCast(true);
                            channelItem.setStaffPick(mPodCast.isStaffPick());
                            channelItem.setIndexPodCast(count);
                            channelItem.setPodCastName(mPodCast.getName());

                            list.add(channelItem);
                        }
                    }

                    // Add data
                    ApiResponse<ChannelModel> response = new ApiResponse<>(200, "");
                    response.setListModels(list);

                    return response;
                }
            }
        }

        return null;
    }

}
