/*
 * Fetches the user's badge list from the server and pages through it in a ViewPager, with a row of
 * dot indicators below it. initViews sets up the toolbar and calls requestBadges.
 * requestWithProgress gets handleBadgeResponse for the response and handleBackNavigation as its
 * other callback. showBadges builds the adapter, the page listener and the dots, then opens on a
 * page chosen from the stored token balance. The Next button steps forward and closes the screen
 * on the last page, and Skip closes it at once.
 */
package com.landelor.cyberfm;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.landelor.cyberfm.adapter.BadgePagerAdapter;
import com.landelor.cyberfm.dataMng.CyberFMApi;
import com.landelor.cyberfm.model.BadgeModel;
import com.landelor.cyberfm.ypylibs.model.ApiResponse;

import java.util.ArrayList;

import unnamed.AppPrefs;
import unnamed.NetworkUtils;

public class CyberFMBadgeActivity extends CyberFMFragmentActivity implements View.OnClickListener {
    @BindView(R.id.layout_content)
    RelativeLayout mLayoutContent;
    @BindView(R.id.view_pager_help)
    ViewPager mViewPager;
    @BindView(R.id.tv_next)
    TextView mTvNext;
    @BindView(R.id.layout_page)
    LinearLayout mLayoutPage;

    private final Handler handler = new Handler();
    /**
     * Set from the server response in showBadges, read by the Next click handler (which treats
     * null as zero badges) and cleared in onDestroy.
     */
    private ArrayList<BadgeModel> badges;

    /**
     * A null response, or one without a list model, shows a toast and finishes the activity. The
     * toast uses the server message when it is non-empty and the generic server error otherwise.
     */
    private void handleBadgeResponse(ApiResponse response) {
        if (response == null){
            showToast(R.string.info_server_error);
            handleBackNavigation();
            return;
        }

        if(response.hasListModel())
            showBadges(response.getListModels());
        else{
            String msg = !TextUtils.isEmpty(response.getMsg()) ? response.getMsg() : getString(R.string.info_server_error);
            showToast(msg);
            handleBackNavigation();
        }
    }

    /**
     * Does nothing when the list is null or empty, so the content layout keeps the visibility the
     * layout file gives it.
     */
    private void showBadges(ArrayList<BadgeModel> badgesList) {
        badges = badgesList;
        if(badges != null && badges.size() >0){
            mLayoutContent.setVisibility(View.VISIBLE);
            BadgePagerAdapter adapter = new BadgePagerAdapter(this, badges);
            mViewPager.setAdapter(adapter);
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // The last page shows Done instead of Next; for example, with 4 badges,
                    // position 3 gives Done.
                    mTvNext.setText(position == badgesList.size() -1 ? R.string.title_done : R.string.title_next);

                    int count = mLayoutPage.getChildCount();
                    if(count> 0){
                        // Highlights only the dot at the selected position and greys all the
                        // others.
                        for (int i = 0; i<count; i++)
                            mLayoutPage.getChildAt(i).setBackgroundResource(i == position ? R.drawable.circle_accent : R.drawable.circle_grey);
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            //create indicator
            addPageIndicators(badges.size());

            // open on the last badge whose minimum the balance reaches
            double accBalance = AppPrefs.getCyfmHolder(this);
            // Badges are scanned in list order, and highest keeps the last index that passes, not
            // the one with the largest minimum. For example, minimums 0, 100, 500 with a balance
            // of 150 give index 1; if none pass, it stays 0.
            int highest = 0;
            int pos = 0;
            for (BadgeModel item : badges) {
                if(item.getTokenMin() <= accBalance)
                    highest = pos;

                pos++;
            }
            // Runs after addPageIndicators, so a resulting onPageSelected finds the dots it
            // recolors.
            mViewPager.setCurrentItem(highest);
        }
    }

    /**
     * Rebuilds one square dot per badge, sized by height_pager, with small_margin as left spacing
     * on every dot but the first. The first dot starts highlighted.
     */
    private void addPageIndicators(int total) {
        mLayoutPage.removeAllViews();

        int sizePage = getResources().getDimensionPixelOffset(R.dimen.height_pager);
        int margin = getResources().getDimensionPixelOffset(R.dimen.small_margin);
        for (int i = 0; i< total; i++){
            View empty = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sizePage, sizePage);
            empty.setLayoutParams(params);
            empty.setBackgroundResource(i == 0 ? R.drawable.circle_accent : R.drawable.circle_grey);
            params.leftMargin = i > 0 ? margin : 0;
            mLayoutPage.addView(empty);
        }
    }

    private void requestBadges() {
        // The offline check runs before any request, so the screen closes with a toast instead of
        // waiting on the network.
        if (!NetworkUtils.isOnline(this)) {
            showToast(R.string.info_lose_internet);
            handleBackNavigation();
            return;
        }

        requestWithProgress(CyberFMApi.getBadges(this), response -> handleBadgeResponse(response), () -> handleBackNavigation());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activiy_badge;
    }

    @Override
    public void initViews() {
        super.initViews();
        setupToolbarWithHome(0, true);
        setActionBarTitle(R.string.title_your_badge);

        requestBadges();
    }

    @Override
    public boolean handleBackNavigation() {
        finish();
        return true;
    }

    @Override
    @OnClick
    public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_skip:
                    handleBackNavigation();
                    break;
                case R.id.tv_next:{
                    // Null badges (before a response arrives or after onDestroy) count as zero, so
                    // Next then does nothing.
                    int badgeSize = badges != null ? badges.size() : 0;
                    if(badgeSize > 0){
                        int pos = mViewPager.getCurrentItem();
                        if(pos == badgeSize -1)
                            handleBackNavigation();
                        else{
                            int next = pos + 1;
                            // Animated scroll to the next page; onPageSelected then updates the
                            // label and the dots.
                            mViewPager.setCurrentItem(next < badgeSize ? next:0, true);
                        }
                    }
                    break;
                }
            }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending callbacks and messages on the handler before the list is cleared.
        handler.removeCallbacksAndMessages(null);
        if(badges != null){
            badges.clear();
            badges = null;
        }

        super.onDestroy();
    }
}
