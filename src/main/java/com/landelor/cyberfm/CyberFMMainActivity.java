/*
 * Runs the app's main screen: a tab pager of channel and podcast lists, a navigation drawer with
 * account and earnings details, and a bottom sheet that shows a small player bar when collapsed
 * and the FragmentDragDrop player when expanded. Player events arrive through onPlayerAction and
 * drive the play button, the now-playing text, the cover art and the timing of listening sessions.
 * User actions go out as stream actions through startStreamAction. A session's length is measured
 * from startTime and reported by postListeningTimeAt, which always resets startTime to 0. The
 * favorites tab, earnings, lucky wheel and stop confirmation appear only when isSafeEnvironment()
 * holds, and the bottom sheet is built on the first window focus.
 */
package com.landelor.cyberfm;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.behavior.model.FixAppBarLayoutBehavior;
import com.behavior.model.YPYBottomSheetBehavior;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.landelor.cyberfm.dataMng.CyberFMApi;
import com.landelor.cyberfm.dataMng.NftApiProvider;
import com.landelor.cyberfm.fragment.FragmentDetailChannel;
import com.landelor.cyberfm.fragment.FragmentDetailPodCast;
import com.landelor.cyberfm.fragment.FragmentDragDrop;
import com.landelor.cyberfm.fragment.FragmentPodCast;
import com.landelor.cyberfm.fragment.FragmentTabChannel;
import com.landelor.cyberfm.model.ChannelModel;
import com.landelor.cyberfm.model.DeepLinkModel;
import com.landelor.cyberfm.model.EarnModel;
import com.landelor.cyberfm.model.GenreModel;
import com.landelor.cyberfm.model.LuckyModel;
import com.landelor.cyberfm.model.PodCastModel;
import com.landelor.cyberfm.model.nft.NFTModel;
import com.landelor.cyberfm.ypylibs.fragment.YPYFragment;
import com.landelor.cyberfm.ypylibs.fragment.YPYFragmentStateAdapter;
import com.landelor.cyberfm.ypylibs.imageloader.GlideImageLoader;
import com.landelor.cyberfm.ypylibs.model.AbstractModel;
import com.landelor.cyberfm.ypylibs.model.ApiResponse;
import com.landelor.cyberfm.ypylibs.view.CircularProgressBar;
import com.landelor.cyberfm.ypylibs.view.HeartBeatImageView;
import com.landelor.cyberfm.ypylibs.view.YPYViewPager;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.AppLog;
import unnamed.AppPrefs;
import unnamed.Callback;
import unnamed.DateFormatter;
import unnamed.ExternalLinkOpener;
import unnamed.ListUtils;
import unnamed.LocationPermissions;
import unnamed.NetworkUtils;
import unnamed.PlayerManager;
import unnamed.PlaybackEngine;
import unnamed.PriceTicker;
import unnamed.SearchListener;
import androidx.core.view.ViewCompat;

public class CyberFMMainActivity extends CyberFMFragmentActivity implements
    View.OnClickListener,
    NavigationView.OnNavigationItemSelectedListener {

  /**
   * A new ticker is created each time the earnings UI is refreshed in the safe environment, after
   * the previous one is stopped. The last one is stopped in onDestroy.
   */
  private PriceTicker priceTicker;
  /**
   * Set when a permission is denied while the radio is active. While it is set and the device is
   * offline, playback actions are blocked with a toast. A later permission grant clears it and
   * toggles playback back on.
   */
  public boolean connectionLost;
  /**
   * Guards startSpinWheel, so the spin screen is launched once even if both the menu item and its
   * beating action view are tapped.
   */
  private boolean spinStarted;
  /**
   * Set by stopPlaybackAndRun after the user confirms stopping. onExit then releases the player
   * instead of sending a stop, and onPostTimeResult resets the pivot money instead of saving
   * earnings.
   */
  private boolean allowDestroy;
  /**
   * True while the sleep-mode continue dialog is open, so repeated sleep updates with no time left
   * show the dialog only once.
   */
  private boolean sleepDialogShowing;
  /**
   * Set in onDestroy, so a lucky-wheel response that arrives later skips the dialog and the menu
   * changes.
   */
  private boolean isDestroyed;
  /**
   * Epoch milliseconds at which the current listening session began; 0 means no session. It is
   * saved across recreation when positive.
   */
  private long startTime;
  /**
   * Loaded in initViews before initHomeScreen, because setDrawerLocked shows it as the home
   * indicator whenever the drawer is unlocked.
   */
  private Drawable menuIcon;
  private TextView memberInfoText, memberNameText;
  private ImageView memberImage;
  private TextView currentEarnText, totalEarnText, priceText;
  private FragmentPodCast governmentFragment;
  private FragmentPodCast podCastTabFragment;
  private FragmentPodCast staffPickFragment;
  private FragmentTabChannel topChannelFragment;
  private FragmentTabChannel favoriteTabFragment;
  private HeartBeatImageView spinActionView;
  private Menu optionsMenu;
  /**
   * Makes onWindowFocusChanged run initAfterFocus only on the first focus.
   */
  private boolean initialized;
  /**
   * Records whether the last completed item was a podcast. While it is true, ACTION_PLAY keeps the
   * existing startTime, so consecutive episodes count as one session until postListeningTimeAt
   * clears it.
   */
  private boolean isPodCastPlaying;
  private FragmentDragDrop dragDropFragment;

  /**
   * Pager pages in tab order. Tab position N maps to tabFragments.get(N), so tabs and fragments
   * must be added in the same sequence.
   */
  private final ArrayList<Fragment> tabFragments = new ArrayList<>();
  /**
   * Page to show first; restored from saved state under "view_pager_index".
   */
  private int viewPagerIndex = 0;
  /**
   * Collapsed sheet height in pixels. It is also the bottom padding of the pager and the container
   * while the sheet is shown, so their last rows stay above the small player bar.
   */
  private int peekHeight;

  @BindView(R.id.drawer_layout) DrawerLayout mDrawerLayout;
  @BindView(R.id.app_bar) AppBarLayout mAppBarLayout;
  @BindView(R.id.layout_small_control) RelativeLayout mLayoutSmallControl;
  @BindView(R.id.layout_total_drag_drop) View mLayoutTotalDragDrop;
  @BindView(R.id.tab_layout) TabLayout mTabLayout;
  @BindView(R.id.view_pager) YPYViewPager mViewpager;
  @BindView(R.id.img_song) ImageView mImgSmallSong;
  @BindView(R.id.btn_small_play) ImageView mBtnSmallPlay;
  @BindView(R.id.btn_small_prev) ImageView mBtnSmallPrev;
  @BindView(R.id.btn_small_next) ImageView mBtnSmallNext;
  @BindView(R.id.img_status_loading) CircularProgressBar mProgressBar;
  @BindView(R.id.tv_radio_name) TextView mTvRadioName;
  @BindView(R.id.tv_info) TextView mTvSmallInfo;
  @BindView(R.id.nav_view) NavigationView mNavigationView;
  @BindView(R.id.container) FrameLayout mLayoutContainer;
  @BindView(R.id.drag_drop_container) FrameLayout mLayoutDragDropContainer;
  private ActionBarDrawerToggle drawerToggle;
  /**
   * Assigned only in setupBottomSheet, which runs on the first window focus; the bottom-sheet
   * methods read it without a null check.
   */
  private YPYBottomSheetBehavior<View> bottomSheetBehavior;

  /**
   * Sets up the action bar for the tab screen: toolbar color, no elevation, the home title, a home
   * button without a logo, and an unlocked drawer showing the menu icon.
   */
  private void initHomeScreen() {
    setupToolbarColor(0);
    clearActionBarElevation();
    setActionBarTitle(R.string.title_home_screen);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
      getSupportActionBar().setDisplayUseLogoEnabled(false);
      getSupportActionBar().setDisplayShowHomeEnabled(false);
    }

    setDrawerLocked(false);
  }

  /**
   * Opens the lucky-wheel screen. The menu item is hidden and the beating icon stopped first.
   */
  private void startSpinWheel() {
    if (spinStarted) {
      return;
    }

    // Set before the launch, so a second tap during the transition stops at the guard above.
    spinStarted = true;
    if (spinActionView != null) {
      spinActionView.stopBeating();
    }

    if (optionsMenu != null && optionsMenu.findItem(R.id.action_spin) != null) {
      optionsMenu.findItem(R.id.action_spin).setVisible(false);
    }

    // NEW_TASK with CLEAR_TOP, followed by finish(), replaces this screen with the spin screen
    // instead of stacking it on top.
    Intent intent = new Intent(this, CyberSpinWheelActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    finish();
  }

  /**
   * Restores the player UI on the first focus. It builds the bottom sheet and, only if the player
   * is active, shows the sheet and syncs the loading state, play icon, now-playing text and cover
   * art from PlayerManager.
   */
  private void initAfterFocus() {
    setupBottomSheet();
    // isPlayerActive rather than isPlaying: a paused but active player still gets the sheet, and
    // isPlaying then picks the play or pause icon.
    boolean isPlaying = isRadioPlaying();
    setDragDropVisible(isPlaying);
    if (isPlaying) {
      boolean isPlaybackRequested = PlayerManager.getInstance().isPlaying();
      setSmallPlayLoading(PlayerManager.getInstance().isLoading());
      setPlaying(isPlaybackRequested);
      updateNowPlayingInfo();

      PlaybackEngine.TrackInfo trackInfo = PlayerManager.getInstance().getTrackInfo();
      // A null URL makes onCoverArtUpdated fall back to the current model's artwork.
      onCoverArtUpdated(trackInfo != null ? trackInfo.artworkUrl : null);
    }
  }

  /**
   * Opens the badge screen only when the member info line is visible. updateAccountUi makes it
   * visible only in the safe environment, so otherwise taps on the header do nothing.
   */
  private void openBadgeScreen() {
    if (memberInfoText != null && memberInfoText.getVisibility() == View.VISIBLE) {
      closeDrawer();
      Intent intent = new Intent(this, CyberFMBadgeActivity.class);
      startActivity(intent);
    }
  }

  private void setupBottomSheet() {
    // The fake-touch view consumes every touch, so touches on it never reach the views underneath.
    findViewById(R.id.img_fake_touch).setOnTouchListener((view, event) -> true);
    peekHeight = getResources().getDimensionPixelOffset(R.dimen.size_img_big);
    mLayoutSmallControl.setOnClickListener(this::onSmallControlClick);
    // The cast requires the layout to attach a YPYBottomSheetBehavior to the sheet view; any other
    // behavior throws ClassCastException here.
    bottomSheetBehavior = (YPYBottomSheetBehavior<View>) BottomSheetBehavior.from(mLayoutTotalDragDrop);
    bottomSheetBehavior.setPeekHeight(peekHeight);
    // The sheet starts collapsed, and setDragDropVisible(false) at the end hides it entirely until
    // something plays.
    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
      // Offset from the previous slide callback. It starts at 0, so the very first callback can
      // never collapse the app bar.
      float lastOffset;
      // Makes the app bar collapse once per upward drag. It is reset only when the sheet settles
      // collapsed again.
      boolean expandTriggered;

      @Override
      public void onSlide(View bottomSheet, float newOffset) {
        try {
          // Only an upward slide after the sheet has already left the collapsed offset collapses
          // the app bar. For example, offsets 0.2 then 0.3 trigger it, while 0.3 then 0.2 do not.
          if (lastOffset > 0.0f && newOffset > lastOffset && !expandTriggered) {
            setAppBarExpanded(false);
            expandTriggered = true;
          }
          lastOffset = newOffset;
          mLayoutSmallControl.setVisibility(View.VISIBLE);
          mLayoutDragDropContainer.setVisibility(View.VISIBLE);
          // Cross-fades the two layers. At offset 0.25 the small bar is 75% opaque and the player
          // container 25%; at 1.0 only the player shows.
          mLayoutSmallControl.setAlpha(1 - newOffset);
          mLayoutDragDropContainer.setAlpha(newOffset);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onStateChanged(View bottomSheet, int newState) {
        try {
          if (newState == BottomSheetBehavior.STATE_EXPANDED) {
            // setSmallControlVisible(true) hides the small bar and shows the player container.
            // Dragging stays off while expanded, so the sheet is closed through
            // collapseBottomSheet, for example on back.
            setAppBarExpanded(false);
            setSmallControlVisible(true);
            setDragDropDraggable(false);
          } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
            expandTriggered = false;
            setAppBarExpanded(true);
            setDragDropDraggable(true);
            setSmallControlVisible(false);
            // After a collapse with no active player, the sheet is removed along with its padding.
            if (!isRadioPlaying()) {
              setDragDropVisible(false);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
    setDragDropVisible(false);
  }

  /**
   * isPlayerActive stays true while paused, unlike PlayerManager.isPlaying, so the sheet remains
   * available for a paused stream.
   */
  private boolean isRadioPlaying() {
    return PlayerManager.getInstance().isPlayerActive();
  }

  /**
   * Wires the toolbar toggle to the drawer and fills the drawer header. The toggle's own indicator
   * is disabled, so the home icon comes from setDrawerLocked.
   */
  private void setupNavigationDrawer() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
    drawerToggle =
        new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.navigation_drawer_open,
            R.string.navigation_drawer_close);
    mDrawerLayout.addDrawerListener(drawerToggle);
    drawerToggle.syncState();
    // Because the indicator is disabled, toolbar navigation clicks go to onNavigationIconClick,
    // which either opens the drawer or acts as back.
    drawerToggle.setToolbarNavigationClickListener(this::onNavigationIconClick);

    mNavigationView.setNavigationItemSelectedListener(this);
    drawerToggle.setDrawerIndicatorEnabled(false);
    // The header image, name and info line all open the badge screen when clicked.
    memberImage = mNavigationView.getHeaderView(0).findViewById(R.id.img_member);
    memberNameText = mNavigationView.getHeaderView(0).findViewById(R.id.tv_member);
    memberInfoText = mNavigationView.getHeaderView(0).findViewById(R.id.tv_info_member);
    memberImage.setOnClickListener(this::onMemberImageClick);
    memberNameText.setOnClickListener(this::onMemberNameClick);
    memberInfoText.setOnClickListener(this::onMemberInfoClick);

    currentEarnText = mNavigationView.getHeaderView(0).findViewById(R.id.tv_nav_current_earn);
    totalEarnText = mNavigationView.getHeaderView(0).findViewById(R.id.tv_nav_total_earn);
    priceText = mNavigationView.getHeaderView(0).findViewById(R.id.tv_nav_price);

    // The version label is filled from the format_app_version string and the installed version
    // name.
    String pkgName = String.format(getString(R.string.format_app_version), NetworkUtils.getVersionName(this));
    TextView appVersionLabel = mNavigationView.getHeaderView(0).findViewById(R.id.tv_app_version);
    appVersionLabel.setText(pkgName);
    // Fills the header from stored preferences; both calls branch on isSafeEnvironment().
    updateAccountUi();
    updateEarningsUi();
  }

  /**
   * Builds four fixed tabs, plus a favorites tab in the safe environment. Each tab gets a fragment
   * from the fragment factory with a Bundle of list options. "type" picks the list; the flags turn
   * on cache reads, load more, refresh, and caching when no data arrives.
   */
  private void setupTabs() {
    mTabLayout.setTabTextColors(getResources().getColor(R.color.tab_text_normal_color),
        getResources().getColor(R.color.tab_text_focus_color));
    mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    mTabLayout.setTabRippleColor(null);
    mTabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
    ViewCompat.setElevation(mTabLayout, 0.0F);
    mViewpager.setPagingEnabled(true);
    // Tabs are added in this order: top channels, government, top podcasts, staff pick. The
    // fragments below are appended in the same order, so a tab position indexes tabFragments
    // directly.
    mTabLayout.addTab(mTabLayout.newTab().setText(R.string.title_tab_top_channel));
    mTabLayout.addTab(mTabLayout.newTab().setText(R.string.title_tab_government));
    mTabLayout.addTab(mTabLayout.newTab().setText(R.string.title_tab_top_podcasts));
    mTabLayout.addTab(mTabLayout.newTab().setText(R.string.title_tab_staff_pick));
    mViewpager.setPagingEnabled(true);

    Bundle topChannelBundle = new Bundle();
    topChannelBundle.putInt("type", 20);
    topChannelBundle.putBoolean("is_tab", true);
    topChannelBundle.putBoolean("read_cache", true);
    topChannelBundle.putBoolean("allow_more", true);
    topChannelBundle.putBoolean("allow_refresh", true);
    topChannelBundle.putBoolean("cache_when_no_data", true);

    topChannelFragment =
        (FragmentTabChannel) getSupportFragmentManager().getFragmentFactory()
            .instantiate(getClassLoader(), FragmentTabChannel.class.getName());
    topChannelFragment.setArguments(topChannelBundle);
    tabFragments.add(topChannelFragment);

    Bundle govBundle = new Bundle();
    govBundle.putInt("type", 26);
    govBundle.putBoolean("is_tab", true);
    govBundle.putBoolean("read_cache", true);
    govBundle.putBoolean("allow_more", true);
    govBundle.putBoolean("allow_refresh", true);
    govBundle.putBoolean("cache_when_no_data", true);

    governmentFragment =
        (FragmentPodCast) getSupportFragmentManager().getFragmentFactory()
            .instantiate(getClassLoader(), FragmentPodCast.class.getName());
    governmentFragment.setArguments(govBundle);
    tabFragments.add(governmentFragment);

    Bundle podCastBundle = new Bundle();
    podCastBundle.putInt("type", 21);
    podCastBundle.putBoolean("is_tab", true);
    podCastBundle.putBoolean("read_cache", true);
    podCastBundle.putBoolean("allow_more", true);
    podCastBundle.putBoolean("allow_refresh", true);
    podCastBundle.putBoolean("cache_when_no_data", true);

    podCastTabFragment =
        (FragmentPodCast) getSupportFragmentManager().getFragmentFactory()
            .instantiate(getClassLoader(), FragmentPodCast.class.getName());
    podCastTabFragment.setArguments(podCastBundle);
    tabFragments.add(podCastTabFragment);

    Bundle staffPickBundle = new Bundle();
    staffPickBundle.putInt("type", 25);
    staffPickBundle.putBoolean("is_tab", true);
    staffPickBundle.putBoolean("read_cache", true);
    staffPickBundle.putBoolean("allow_more", true);
    staffPickBundle.putBoolean("allow_refresh", true);
    staffPickBundle.putBoolean("cache_when_no_data", true);

    staffPickFragment =
        (FragmentPodCast) getSupportFragmentManager().getFragmentFactory()
            .instantiate(getClassLoader(), FragmentPodCast.class.getName());
    staffPickFragment.setArguments(staffPickBundle);
    tabFragments.add(staffPickFragment);
    // Favorites comes last, at index 4, and only in the safe environment. Elsewhere indexOf on a
    // fragment that was never added returns -1 and matches no page.
    if (isSafeEnvironment()) {
      mTabLayout.addTab(mTabLayout.newTab().setText(R.string.title_tab_favorites));
      Bundle favoriteBundle = new Bundle();
      favoriteBundle.putInt("type", 23);
      favoriteBundle.putBoolean("is_tab", true);
      favoriteBundle.putBoolean("read_cache", true);
      favoriteBundle.putBoolean("allow_more", true);
      favoriteBundle.putBoolean("allow_refresh", true);
      favoriteBundle.putBoolean("cache_when_no_data", true);

      favoriteTabFragment =
          (FragmentTabChannel) getSupportFragmentManager().getFragmentFactory()
              .instantiate(getClassLoader(), FragmentTabChannel.class.getName());
      favoriteTabFragment.setArguments(favoriteBundle);
      tabFragments.add(favoriteTabFragment);
    }

    ((YPYFragment) tabFragments.get(viewPagerIndex)).setAsCurrentTab(true);
    // The adapter is given the same tabFragments list, so page positions equal tab positions.
    YPYFragmentStateAdapter viewpagerAdapter =
        new YPYFragmentStateAdapter(getSupportFragmentManager(), tabFragments, mViewpager);
    mViewpager.setAdapter(viewpagerAdapter);
    // The offscreen limit equals the page count, so every tab fragment stays alive while
    // switching; that is 5 pages in the safe environment and 4 otherwise.
    mViewpager.setOffscreenPageLimit(tabFragments.size());
    // TabLayoutOnPageChangeListener moves the tab indicator when the pager is swiped; the override
    // only calls super.
    mViewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout) {
      @Override public void onPageSelected(int position) {
        super.onPageSelected(position);
      }
    });
    mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override public void onTabReselected(TabLayout.Tab tab) {
      }

      // Selecting a tab closes any open search, re-expands the app bar and moves the pager to the
      // tab's position.
      @Override public void onTabSelected(TabLayout.Tab tab) {
        closeSearchView();
        int pos = tab.getPosition();
        mAppBarLayout.setExpanded(true);
        mViewpager.setCurrentItem(pos);
        ((YPYFragment) tabFragments.get(pos)).onScreenHidden();
      }

      @Override public void onTabUnselected(TabLayout.Tab tab) {
      }
    });
    // viewPagerIndex is 0 unless initViews restored another index from saved state.
    mViewpager.setCurrentItem(viewPagerIndex);
  }

  /**
   * onExit stops or releases the player and the API clients before the activity finishes.
   */
  private void exitApp() {
    onExit();
    finish();
  }

  /**
   * The flag works opposite to the method's name for the small bar. true hides the small bar
   * (GONE) and shows the drag-drop container. false shows the bar and makes the container
   * INVISIBLE, so it keeps its layout space.
   */
  private void setSmallControlVisible(boolean isVisible) {
    mLayoutSmallControl.setVisibility(!isVisible ? View.VISIBLE : View.GONE);
    mLayoutDragDropContainer.setVisibility(!isVisible ? View.INVISIBLE : View.VISIBLE);
  }

  /**
   * Does nothing when the options menu has not been created yet or lacks the item.
   */
  private void setMenuItemVisible(int itemId, boolean isVisible) {
    if (optionsMenu != null && optionsMenu.findItem(itemId) != null) {
      optionsMenu.findItem(itemId).setVisible(isVisible);
    }
  }

  /**
   * Stores the lucky-wheel state fetched by checkLuckyWheel. On success it offers the spin and
   * shows the beating spin item. Any exception is caught and printed.
   */
  private void handleLuckyModel(ApiResponse response) {
    try {
      // Status 413 stores the fetch time with a rate of -1, so checkLuckyWheel keeps the spin item
      // hidden until the interval passes again.
      if (response.getStatus() == 413) {
        AppPrefs.markTimestamp(this, "piviot_time_lucky2");
        AppPrefs.setInt(this, "temp_lucky_rate", -1);
        return;
      }

      // When there is no model, nothing is stored, so the next checkLuckyWheel call while online
      // fetches again.
      LuckyModel model = (LuckyModel) response.firstModel();
      if (model != null) {
        AppPrefs.setInt(this, "temp_lucky_rate", model.getMin());
        AppPrefs.markTimestamp(this, "piviot_time_lucky2");
        // The preferences are written before this check, so the result is kept even if the screen
        // is gone or the menu is not inflated yet.
        if (isDestroyed || optionsMenu == null) {
          return;
        }

        showConfirmDialog(R.string.title_info, getString(R.string.info_got_lucky_wheel),
            R.string.title_spin_now, R.string.title_cancel, this::startSpinWheel);
        optionsMenu.findItem(R.id.action_spin).setVisible(true);
        setupSpinActionView();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * A hide request is ignored while bottomSheetBehavior.getState() equals STATE_EXPANDED. Show requests
   * always apply.
   */
  private void setDragDropVisible(boolean isVisible) {
    if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED && !isVisible) {
      return;
    }

    // A shown sheet reserves peekHeight at the bottom of both the pager and the container; a
    // hidden one removes that padding. For example, a padding of 0 becomes size_img_big pixels
    // when the sheet appears.
    mLayoutTotalDragDrop.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    mViewpager.setPadding(0, 0, 0, isVisible ? peekHeight : 0);
    mLayoutContainer.setPadding(0, 0, 0, isVisible ? peekHeight : 0);
    if (!isVisible) {
      // Reset to collapsed, so the next time the sheet is shown it starts at peek height.
      bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }
  }

  /**
   * Runs when the stop confirmation dialog is accepted. It sends a stop, marks allowDestroy so
   * onExit and onPostTimeResult treat the session as ended, then runs the pending action.
   */
  private void stopPlaybackAndRun(Callback callback) {
    startStreamAction(".action.ACTION_STOP");
    allowDestroy = true;
    if (callback != null) {
      callback.run();
    }
  }

  /**
   * Turns the spin menu item's action view into a beating icon with duration 150 and a click
   * handler that opens the spin screen. Any exception is caught and printed, leaving the item as
   * inflated.
   */
  private void setupSpinActionView() {
    try {
      spinActionView = (HeartBeatImageView) optionsMenu.findItem(R.id.action_spin).getActionView();
      if (spinActionView != null) {
        spinActionView.setImageResource(R.drawable.ic_spin_white_24dp);
        spinActionView.setDuration(150);
        spinActionView.startBeating();
        spinActionView.setOnClickListener(this::onSpinClick);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Reports listening time before the superclass opens the report screen.
   */
  private void handleSerializableAction(Serializable data) {
    postListeningTime();
    super.openReport(data);
  }

  /**
   * Settings replaces this screen. Listening time is posted first because finish() ends the
   * activity, and startTime would otherwise go unreported.
   */
  private void openSettings() {
    postListeningTime();
    Intent intent = new Intent(this, CyberFMSettingActivity.class);
    startActivity(intent);
    finish();
  }

  private void onSleepContinueClicked(MaterialDialog dialog, DialogAction action) {
    sleepDialogShowing = false;
  }

  /**
   * In the safe environment it shows the stored display name, and a remote image only when the
   * stored URL starts with "http" (otherwise the launcher icon), and it reveals the claim, refer
   * and report drawer items. Outside it, the app name and icon return and those items are hidden.
   */
  private void updateAccountUi() {
    try {
      if (isSafeEnvironment()) {
        String userName = AppPrefs.getDisplayName(this);
        String imageUrl = AppPrefs.getMemberImg(this);
        memberInfoText.setVisibility(View.VISIBLE);
        memberNameText.setText(userName);
        if (!TextUtils.isEmpty(imageUrl) && imageUrl.startsWith("http")) {
          GlideImageLoader.displayImage(this, memberImage, imageUrl,
              R.drawable.background_transparent);
        } else {
          memberImage.setImageResource(R.mipmap.ic_launcher);
        }
        mNavigationView.getMenu().findItem(R.id.action_claim_earning).setVisible(true);
        mNavigationView.getMenu().findItem(R.id.action_refer_friend).setVisible(true);
        mNavigationView.getMenu().findItem(R.id.action_report).setVisible(true);
        return;
      }

      memberInfoText.setVisibility(View.GONE);
      memberNameText.setText(R.string.app_name);
      memberImage.setImageResource(R.mipmap.ic_launcher);
      mNavigationView.getMenu().findItem(R.id.action_claim_earning).setVisible(false);
      mNavigationView.getMenu().findItem(R.id.action_refer_friend).setVisible(false);
      mNavigationView.getMenu().findItem(R.id.action_report).setVisible(false);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Refreshes the small bar and the player from PlayerManager's current model; nothing changes
   * when that model is null.
   */
  private void updateNowPlayingInfo() {
    ChannelModel model = PlayerManager.getInstance().getCurrentModel();
    showChannelInfo(model);
  }

  private void onSleepDialogDismissed(DialogInterface dialog) {
    sleepDialogShowing = false;
  }

  /**
   * Shows the sheet and fills the small bar for the model. A null model leaves everything
   * unchanged.
   */
  private void showChannelInfo(ChannelModel model) {
    if (model != null) {
      try {
        setDragDropVisible(true);
        // The name passes through Html.fromHtml, so HTML entities and markup in channel names
        // render as text.
        mTvRadioName.setText(Html.fromHtml(model.getName()));
        String metaData = model.getMetaData();
        // The info line falls back from the metadata, to the description, to the "unknown" string.
        // For example, empty metadata with the description "Jazz" shows "Jazz".
        if (TextUtils.isEmpty(metaData)) {
          metaData = model.getDesc();
          if (TextUtils.isEmpty(metaData)) {
            metaData = getString(R.string.title_unknown);
          }
        }

        mTvSmallInfo.setText(metaData);
        // The selected state is what starts a marquee on a TextView configured to scroll.
        mTvSmallInfo.setSelected(true);
        String imageUrl = model.getArtWork("https://radio.example/admin1/");
        GlideImageLoader.displayImage(this, mImgSmallSong, imageUrl, R.drawable.ic_rect_img_default);
        if (dragDropFragment != null) {
          // Keeps the expanded player's text in step with the small bar.
          dragDropFragment.updateTrackInfo();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * In the safe environment it shows the stored current and total earnings and restarts the price
   * ticker from the stored wallet type and price. Otherwise it hides all three texts. The
   * drag-drop fragment is told which case applied.
   */
  private void updateEarningsUi() {
    try {
      boolean safe = isSafeEnvironment();
      if (safe) {
        double totalEarnValue = AppPrefs.getTotalMoney(this);
        double currentEarnValue = AppPrefs.getCurrentMoney(this);
        long walletId = AppPrefs.getWalletTypeId(this);
        double initialPrice = AppPrefs.getCurrentPrice(this);
        currentEarnText.setVisibility(View.VISIBLE);
        totalEarnText.setVisibility(View.VISIBLE);
        currentEarnText.setText(
            String.format(getString(R.string.format_current_earned), currentEarnValue));
        // The total label is formatted with the current calendar year taken from the device clock.
        String pivotYearText = DateFormatter.format(System.currentTimeMillis(), "yyyy");
        String totalEarned = String.format(getString(R.string.format_total_earned), pivotYearText,
            totalEarnValue);
        totalEarnText.setText(totalEarned);
        // The previous ticker is stopped before it is replaced, so only one ticker updates
        // priceText.
        if (priceTicker != null) {
          priceTicker.stop();
        }
        priceTicker =
            new PriceTicker(this, priceText, walletId, initialPrice, R.string.format_current_price);
        priceTicker.start();

        // The fragment receives the same safe flag used to pick this branch.
        if (dragDropFragment != null) {
          dragDropFragment.updateEarnings(safe);
        }
        return;
      }

      currentEarnText.setVisibility(View.GONE);
      totalEarnText.setVisibility(View.GONE);
      priceText.setVisibility(View.GONE);
      if (dragDropFragment != null) {
        dragDropFragment.updateEarnings(false);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Handles radio deep links: the first channel returned is played, with the full result used as
   * the playlist.
   */
  private void onLuckyChannelLoaded(ApiResponse response) {
    ChannelModel model = (ChannelModel) response.firstModel();
    if (model != null) {
      onChannelSelected(model, response.getListModels());
    }
  }

  /**
   * The deep link index is shifted down by one. An index of 3 gives episode position 2, while 0
   * gives -1, which openPodCastDetail leaves out of the bundle.
   */
  private void onPodCastDeepLinkLoaded(DeepLinkModel deepLinkModel, ApiResponse response) {
    PodCastModel podCastModel = (PodCastModel) response.firstModel();
    if (podCastModel != null) {
      openPodCastDetail(podCastModel, deepLinkModel.getIndex() - 1);
    }
  }

  private void onSmallControlClick(View v) {
    expandDragDrop();
  }

  /**
   * Opens the drawer only on the tab screen, with no pushed fragments and the drawer closed; every
   * other case is handled as back navigation.
   */
  private void onNavigationIconClick(View v) {
    if (fragments != null && fragments.size() == 0 && mDrawerLayout != null &&
        !mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
      mDrawerLayout.openDrawer(GravityCompat.START);
    } else {
      handleBackNavigation();
    }
  }

  private void onMemberImageClick(View view) {
    openBadgeScreen();
  }

  private void onMemberNameClick(View view) {
    openBadgeScreen();
  }

  private void onMemberInfoClick(View view) {
    openBadgeScreen();
  }

  private void onSpinClick(View view) {
    startSpinWheel();
  }

  /**
   * Given to handleErrorStatus as the callback after a failed listening-time post.
   */
  private void refreshAccountAndEarnings() {
    updateAccountUi();
    updateEarningsUi();
  }

  /**
   * Shows or hides the spin item from the cached lucky rate, or refetches it when online and the
   * stored fetch time has expired. Outside the safe environment the menu is left untouched.
   */
  private void checkLuckyWheel() {
    if (!isSafeEnvironment()) {
      return;
    }

    // -1 means no spin is available, and it is also the default when nothing has been stored.
    int tempLuckyRate = AppPrefs.getInt(this, "temp_lucky_rate", -1);
    // the lucky wheel state is fetched again at most every 16 hours
    boolean expired = AppPrefs.isIntervalElapsed(this, "piviot_time_lucky2", 57600000L);
    AppLog.debug("DCM", "=========>tempLuckyRate=" + tempLuckyRate + "==>isCacheExpired=" + expired);
    // A fetch returns here, and handleLuckyModel updates the menu when the response arrives.
    if (NetworkUtils.isOnline(this) && expired) {
      request(CyberFMApi.getLuckyInfo(this), response -> handleLuckyModel(response), null);
      return;
    }

    // This also runs from onResumed, when the menu may not exist yet; onCreateOptionsMenu calls it
    // again after inflating.
    if (optionsMenu != null) {
      optionsMenu.findItem(R.id.action_spin).setVisible(tempLuckyRate > -1);
      if (tempLuckyRate > -1) {
        setupSpinActionView();
      }
    }
  }

  /**
   * Returns true when it handled the request. It either shows a confirmation dialog whose OK runs
   * stopPlaybackAndRun, or, with forceStop, stops and runs the callback at once. With forceStop
   * false and no dialog it returns false without running the callback.
   */
  private boolean confirmStopThen(Callback callback, boolean forceStop) {
    try {
      if (isSafeEnvironment()) {
        long sessionTime = System.currentTimeMillis() - startTime;
        // The dialog needs the safe environment, active playback, a set startTime, and a session
        // of at least 120000 ms (two minutes). For example, playback started 3 minutes ago asks
        // first; 1 minute ago skips the dialog.
        if (PlayerManager.getInstance().isPlaying()
            && sessionTime >= 120000L
            && startTime > 0) {
          showConfirmDialog(R.string.title_confirm, getString(R.string.info_stop_music),
              R.string.title_ok, R.string.title_cancel, () -> stopPlaybackAndRun(callback));
          return true;
        }
      }

      if (forceStop) {
        if (isRadioPlaying()) {
          startStreamAction(".action.ACTION_STOP");
        }

        if (callback != null) {
          callback.run();
        }
        return true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Handles the listening-time post made by postListeningTimeAt. A successful response with data
   * updates or resets earnings; a failure goes to handleErrorStatus unless the screen is ending.
   */
  private void onPostTimeResult(ApiResponse response) {
    try {
      AppLog.debug("DCM", "=============>post time result=" + response.getStatus() + "==>isAllowDestroy="
          + allowDestroy);
      if (response.isResultOk()) {
        if (response.hasListModel()) {
          // After a confirmed stop, earnings are not saved; the pivot money is reset to 0 instead.
          if (allowDestroy) {
            AppPrefs.setPivotTimeMoney(this, 0L);
          } else {
            // The first list item is read as the earnings record.
            AppPrefs.saveEarnings(this, (EarnModel) response.getListModels().get(0));
            if (!isFinishing()) {
              updateEarningsUi();
            }
          }
        }
        return;
      }

      // Errors are ignored once destroy is allowed or the activity is finishing, so no dialog
      // appears over a closing screen.
      if (!allowDestroy && !isFinishing()) {
        handleErrorStatus(response, true, this::refreshAccountAndEarnings);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Applies a favorite change to the model and to both channel tabs, then confirms it with a
   * toast. The caller's callback runs before the tabs are updated.
   */
  private void onFavoriteResult(ChannelModel model, boolean isFavorite, Callback callback,
      ApiResponse response) {
    model.setIsFavorite(isFavorite ? 1 : 0);
    if (callback != null) {
      callback.run();
    }

    if (favoriteTabFragment != null) {
      favoriteTabFragment.updateFavorite(model, isFavorite);
    }

    if (topChannelFragment != null) {
      topChannelFragment.updateFavorite(model, isFavorite);
    }

    showLongToast(
        isFavorite ? R.string.info_added_fav_success : R.string.info_removed_fav_success);
  }

  /**
   * Does nothing if bottomSheetBehavior.getState() already equals STATE_EXPANDED, so onExpanded is not
   * repeated.
   */
  private void expandDragDrop() {
    if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
      bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
      if (dragDropFragment != null) {
        // The player's volume bar is refreshed on every expand, since the volume may have changed
        // while the sheet was collapsed.
        dragDropFragment.updateVolumeSeekBar();
      }
      setDragDropDraggable(false);
    }
  }

  /**
   * A radio stream that ends shows the ended text, clears the cover art and reports listening
   * time. A podcast end changes nothing here but sets isPodCastPlaying, so the next ACTION_PLAY
   * keeps the running session.
   */
  private void onPlaybackComplete() {
    ChannelModel model = PlayerManager.getInstance().getCurrentModel();
    boolean isPodCast = model != null && model.isPodCast();
    AppLog.debug("DCM", "========>isPodCast=" + isPodCast);
    if (!isPodCast) {
      setPlaying(false);
      mTvSmallInfo.setText(R.string.info_radio_ended_title);
      if (dragDropFragment != null) {
        dragDropFragment.updateRadioInfo();
        dragDropFragment.loadCoverArt(null);
      }
      postListeningTime();
    }
    isPodCastPlaying = isPodCast;
  }

  /**
   * Picks the search hint from the current page position. With no pager the position is 0, top
   * channels, which gives the live radio hint. Page 3 gives the staff pick hint, and page 4
   * (favorites) also falls through to live radio.
   */
  private int getSearchHintRes() {
    int currentItem = mViewpager != null ? mViewpager.getCurrentItem() : 0;
    return currentItem == tabFragments.indexOf(podCastTabFragment) ? R.string.title_search_podcast :
        currentItem == tabFragments.indexOf(staffPickFragment) ? R.string.title_search_staff_pick :
            (currentItem == tabFragments.indexOf(governmentFragment))
                ? R.string.title_search_government : R.string.title_search_live_radio;
  }

  /**
   * Marks the player as stopped, shows the connection-lost text, clears the cover art and reports
   * the session so far.
   */
  private void onConnectionLost() {
    setPlaying(false);
    mTvSmallInfo.setText(R.string.info_connection_lost);
    if (dragDropFragment != null) {
      dragDropFragment.updateRadioInfo();
      dragDropFragment.loadCoverArt(null);
    }
    postListeningTime();
  }

  /**
   * When the sleep timer reaches zero or below, it reports listening time and shows a continue
   * dialog once. Both the positive button and dismissal clear sleepDialogShowing.
   */
  private void onSleepModeUpdate(long remainMillis) {
    try {
      if (remainMillis <= 0 && !sleepDialogShowing) {
        sleepDialogShowing = true;
        postListeningTime();
        MaterialDialog.Builder builder = createDialogBuilder(R.string.title_confirm, R.string.title_ok, 0);
        builder.content(R.string.info_continue_listen);
        builder.onPositive(this::onSleepContinueClicked);
        builder.dismissListener(dialog -> onSleepDialogDismissed(dialog));
        builder.show();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Handles both STOP and ERROR. If the sheet is expanded, setDragDropVisible(false) returns early
   * and collapseBottomSheet collapses it; the collapsed-state callback then hides the sheet when
   * no player is active.
   */
  private void onPlaybackError(String action) {
    setPlaying(false);
    setDragDropVisible(false);
    if (dragDropFragment != null) {
      dragDropFragment.updatePlayState(false);
    }
    collapseBottomSheet();

    // Only ERROR shows a toast, chosen by connectivity; STOP reports listening time instead.
    if (action.equalsIgnoreCase(".action.ACTION_ERROR")) {
      showToast(
          NetworkUtils.isOnline(this) ? R.string.info_play_error : R.string.info_connect_to_play);
    } else {
      postListeningTime();
    }
  }

  /**
   * Shows the channel, loads its cover, and starts playback through updatePlayButton when a
   * playlist is given.
   */
  private void playChannel(ChannelModel model, ArrayList<ChannelModel> models) {
    AbstractModel abstractModel = PlayerManager.getInstance().getCurrentModel();
    // Choosing the channel that is already current does nothing, so playback is not restarted.
    if (abstractModel != null && abstractModel.equals(model)) {
      return;
    }

    showChannelInfo(model);
    String imageUrl = model != null ? model.getArtWork("https://radio.example/admin1/") : null;
    if (dragDropFragment != null) {
      dragDropFragment.loadCoverArt(imageUrl);
    }

    // With a null or empty list only the info and cover are updated, and no play is started.
    if (models != null && models.size() > 0) {
      ArrayList<ChannelModel> currentList = PlayerManager.getInstance().getListModels();
      // The list is copied only when it differs, so PlayerManager holds its own ArrayList instance
      // rather than the caller's.
      if (currentList == null || !ListUtils.isSameList(currentList, models)) {
        @SuppressWarnings("unchecked")
        ArrayList<ChannelModel> radioList = (ArrayList<ChannelModel>) models.clone();
        PlayerManager.getInstance().setListModels(radioList);
      }
      updatePlayButton(model);
    }
  }

  /**
   * Runs a non-empty query. An open search screen is reused; otherwise a search fragment is pushed
   * into the container with type 3 and flags for the current tab.
   */
  private void performSearch(String searchData) {
    if (!TextUtils.isEmpty(searchData)) {
      closeSearchView();
      // An open search screen receives the new query instead of having another screen stacked on
      // it.
      Fragment fragment = getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_DETAIL_SEARCH");
      if (fragment instanceof FragmentDetailChannel) {
        ((FragmentDetailChannel) fragment).search(searchData);
        return;
      }

      if (fragment instanceof FragmentPodCast) {
        ((FragmentPodCast) fragment).search(searchData);
        return;
      }

      int currentItem = mViewpager != null ? mViewpager.getCurrentItem() : 0;
      int podIndex = tabFragments.indexOf(podCastTabFragment);
      int staffPickIndex = tabFragments.indexOf(staffPickFragment);
      int govIndex = tabFragments.indexOf(governmentFragment);

      int searchHintRes = getSearchHintRes();
      String title = getString(searchHintRes);
      boolean fromStaffPick = currentItem == staffPickIndex;
      boolean fromGov = currentItem == govIndex;

      setActionBarTitle(title);
      setContainerMode(true);

      // On the podcast, staff pick or government page a query opens FragmentPodCast. On top
      // channels or favorites it opens FragmentDetailChannel.
      String fragmentName =
          (currentItem == podIndex || currentItem == staffPickIndex || currentItem == govIndex)
              ? FragmentPodCast.class.getName() : FragmentDetailChannel.class.getName();
      Bundle bundle = new Bundle();
      bundle.putInt("type", 3);
      bundle.putBoolean("allow_more", true);
      bundle.putString("search_data", searchData);
      // The staff pick and government flags are passed as ints, 1 or 0, derived from the current
      // page.
      bundle.putInt("staff_pick", fromStaffPick ? 1 : 0);
      bundle.putInt("is_government", fromGov ? 1 : 0);
      bundle.putBoolean("read_cache", false);
      bundle.putBoolean("allow_refresh", false);
      bundle.putString("name_screen", title);
      replaceFragment("TAG_FRAGMENT_DETAIL_SEARCH", R.id.container, fragmentName, 0,
          bundle);
    }
  }

  /**
   * Plays or opens the content named by a deep link. A missing type or keyword does nothing, and
   * offline it only shows a toast.
   */
  private void handleDeepLink(DeepLinkModel dlModel) {
    String keyword = null;
    String type = dlModel != null ? dlModel.getType() : null;
    if (dlModel != null) {
      keyword = dlModel.getKeyword();
    }

    if (type == null || TextUtils.isEmpty(type) || TextUtils.isEmpty(keyword)) {
      return;
    }

    if (!NetworkUtils.isOnline(this)) {
      showToast(R.string.info_lose_internet);
      return;
    }

    // "radio" requests channels with arguments 0 and 1 and the keyword, then plays the first
    // result. Types are compared ignoring case.
    if (type.equalsIgnoreCase("radio")) {
      requestWithProgress(CyberFMApi.getChannels(this, 0, 1, keyword),
          response -> onLuckyChannelLoaded(response));
    } else if (type.equalsIgnoreCase("/podcast/") ||
        type.equalsIgnoreCase("/insta-tunes/") ||
        type.equalsIgnoreCase("/news/")) {
      // "/insta-tunes/" sets the first flag to 1, "/news/" the second, and "/podcast/" leaves both
      // 0. Any other type is ignored.
      requestWithProgress(CyberFMApi.getPodCasts(this, 0, 1, keyword,
          type.equalsIgnoreCase("/insta-tunes/") ? 1 : 0,
          type.equalsIgnoreCase("/news/") ? 1 : 0),
          response -> onPodCastDeepLinkLoaded(dlModel, response));
    }
  }

  /**
   * Uses forceStop true, so settings open either after confirmation or at once.
   */
  public void openSettingsWithConfirm() {
    confirmStopThen(this::openSettings, true);
  }

  /**
   * An active player that was not stopped through confirmation gets a stop action; otherwise the
   * player is released. The API providers are released in both cases.
   */
  @Override public void onExit() {
    if (!allowDestroy && isRadioPlaying()) {
      startStreamAction(".action.ACTION_STOP");
    } else {
      PlayerManager.getInstance().release();
    }
    CyberFMApi.release();
    NftApiProvider.release();
    super.onExit();
  }

  /**
   * For right-to-left layouts the texts align to the end and the next and previous icons swap
   * images, while their click handlers stay the same.
   */
  @Override public void onRtlLayoutApplied() {
    super.onRtlLayoutApplied();
    try {
      mTvRadioName.setGravity(Gravity.END);
      mTvSmallInfo.setGravity(Gravity.END);
      mBtnSmallNext.setImageResource(R.drawable.ic_skip_previous_white_36dp);
      mBtnSmallPrev.setImageResource(R.drawable.ic_skip_next_white_36dp);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Blocks an action with a toast only while connectionLost is set and the device is offline;
   * returns true when blocked.
   */
  public boolean shouldBlockOffline() {
    if (connectionLost && !NetworkUtils.isOnline(this)) {
      showToast(R.string.info_connect_to_play);
      return true;
    }
    return false;
  }

  public void setAppBarExpanded(boolean isExpanded) {
    if (mAppBarLayout != null) {
      mAppBarLayout.setExpanded(isExpanded);
    }
  }

  /**
   * true shows the container, hides the pager and tabs, locks the drawer with the back icon and
   * expands the app bar. false returns to the tabs and restores the home title.
   */
  public void setContainerMode(boolean isContainerMode) {
    mLayoutContainer.setVisibility(isContainerMode ? View.VISIBLE : View.GONE);
    mViewpager.setVisibility(isContainerMode ? View.GONE : View.VISIBLE);
    mTabLayout.setVisibility(isContainerMode ? View.GONE : View.VISIBLE);
    setDrawerLocked(isContainerMode);
    if (isContainerMode) {
      mAppBarLayout.setExpanded(true);
    } else {
      setActionBarTitle(R.string.title_home_screen);
    }
  }

  /**
   * A spinner takes the place of the three small buttons while loading. INVISIBLE keeps their
   * space, so the bar does not shift.
   */
  public void setSmallPlayLoading(boolean isLoading) {
    mBtnSmallPlay.setVisibility(!isLoading ? View.VISIBLE : View.INVISIBLE);
    mBtnSmallNext.setVisibility(!isLoading ? View.VISIBLE : View.INVISIBLE);
    mBtnSmallPrev.setVisibility(!isLoading ? View.VISIBLE : View.INVISIBLE);
    mProgressBar.setVisibility(!isLoading ? View.GONE : View.VISIBLE);
  }

  /**
   * Builds the screen. The order of calls matters: saved state before setupTabs, and menuIcon
   * before initHomeScreen.
   */
  @Override public void initViews() {
    super.initViews();
    // Restored before setupTabs, which reads viewPagerIndex to choose the first page.
    if (savedBundle != null) {
      viewPagerIndex = savedBundle.getInt("view_pager_index", 0);
      startTime = savedBundle.getLong("start_time");
    }
    // This must happen before initHomeScreen, whose setDrawerLocked(false) shows this icon.
    menuIcon = ContextCompat.getDrawable(this, R.drawable.ic_menu_white_24dp);
    initHomeScreen();
    setupNavigationDrawer();
    ((CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams())
        .setBehavior(new FixAppBarLayoutBehavior());
    setDoubleBackExit(true);

    dragDropFragment = (FragmentDragDrop) getSupportFragmentManager().findFragmentById(R.id.fragment_drag_drop);
    // The touch view consumes every touch, so touches on it never reach the views behind it.
    findViewById(R.id.img_touch).setOnTouchListener((v, event) -> true);
    setupTabs();
    showRateDialog();
    registerPlayerReceiver();
    // Fragments restored from saved state bring back container mode, with the top fragment's
    // screen name as the title.
    if (fragments != null && fragments.size() > 0) {
      setContainerMode(true);
      YPYFragment fragment = (YPYFragment) (fragments.get(fragments.size() - 1));
      if (!TextUtils.isEmpty(fragment.getScreenName())) {
        setActionBarTitle(fragment.getScreenName());
      }
    }

    // The launch deep link is handled once and then cleared, so it does not run again.
    handleDeepLink(deepLinkModel);
    deepLinkModel = null;
  }

  /**
   * If the radio is active, it marks the connection as lost and tells the player through
   * ACTION_CONNECTION_LOST.
   */
  @Override public void onPermissionDenied() {
    super.onPermissionDenied();
    if (isRadioPlaying()) {
      connectionLost = true;
      startStreamAction(".action.ACTION_CONNECTION_LOST");
    }
  }

  /**
   * Shows the play icon, then makes the model current. When setCurrentModel returns true,
   * ACTION_PLAY is sent; when it returns false, the stream is left alone.
   */
  public void updatePlayButton(ChannelModel model) {
    boolean sameStream = true;
    try {
      mBtnSmallPlay.setImageResource(R.drawable.ic_play_arrow_white_36dp);
      if (PlayerManager.getInstance().setCurrentModel(model)) {
        sameStream = false;
      }
      if (!sameStream) {
        startStreamAction(".action.ACTION_PLAY");
      }
    } catch (Exception e) {
      e.printStackTrace();
      // On any exception the icon is reset to play and a stop is sent.
      mBtnSmallPlay.setImageResource(R.drawable.ic_play_arrow_white_36dp);
      startStreamAction(".action.ACTION_STOP");
    }
  }

  /**
   * A grant after a connection loss clears the flag and toggles playback back on.
   */
  @Override public void onPermissionGranted() {
    super.onPermissionGranted();
    if (isRadioPlaying() && connectionLost) {
      connectionLost = false;
      startStreamAction(".action.ACTION_TOGGLE_PLAYBACK");
    }
  }

  /**
   * Entry point for channel taps. Offline it shows a toast, and stops a loaded stream unless the
   * connection was already marked lost. In the safe environment a zero music volume also blocks
   * playback.
   */
  public void onChannelSelected(ChannelModel model, ArrayList<ChannelModel> models) {
    if (!NetworkUtils.isOnline(this)) {
      if (connectionLost) {
        showToast(R.string.info_connect_to_play);
        return;
      }

      if (PlayerManager.getInstance().hasStream()) {
        startStreamAction(".action.ACTION_STOP");
      }
      showToast(R.string.info_connect_to_play);
      return;
    }
    if (isSafeEnvironment()) {
      if (getMusicVolume() == 0) {
        showToast(R.string.info_volume_error);
        return;
      }

      // Driving mode with location off or no location permission only warns; playback still
      // proceeds.
      if (AppPrefs.isDrivingMode(this)) {
        if (!LocationPermissions.isLocationEnabled(this)
            || !LocationPermissions.hasLocationPermission(this)) {
          showLongToast(R.string.info_location_turn_off);
        }
      }
    }
    playChannel(model, models);
  }

  /**
   * Each resume rechecks the lucky wheel and rebuilds the earnings UI, which restarts the price
   * ticker.
   */
  @Override public void onResumed() {
    super.onResumed();
    checkLuckyWheel();
    updateEarningsUi();
  }

  /**
   * A timestamp of 0 makes the session end now.
   */
  public void postListeningTime() {
    postListeningTimeAt(0L);
  }

  /**
   * Dispatches player broadcasts, compared ignoring case. The first four checks are independent
   * ifs; the rest is one chain. value is used only by the sleep-mode update.
   */
  @Override public void onPlayerAction(String action, long value) {
    if (action.equalsIgnoreCase(".action.ACTION_LOADING")) {
      setSmallPlayLoading(true);
      updateNowPlayingInfo();
      if (dragDropFragment != null) {
        dragDropFragment.showLoading(true);
        dragDropFragment.updateTrackInfo();
        ChannelModel model = PlayerManager.getInstance().getCurrentModel();
        String imageUrl = model != null ? model.getArtWork("https://radio.example/admin1/") : null;
        dragDropFragment.loadCoverArt(imageUrl);
      }
    }

    if (action.equalsIgnoreCase(".action.ACTION_DIMINISH_LOADING")) {
      setSmallPlayLoading(false);
      if (dragDropFragment != null) {
        dragDropFragment.showLoading(false);
        dragDropFragment.showContent();
      }
    }

    if (action.equalsIgnoreCase(".action.ACTION_RESET_INFO")) {
      if (dragDropFragment != null) {
        dragDropFragment.updateTrackInfo();
        dragDropFragment.loadCoverArt(null);
      }
    }

    if (action.equalsIgnoreCase(".action.ACTION_COMPLETE")) {
      onPlaybackComplete();
    }

    if (action.equalsIgnoreCase(".action.ACTION_CONNECTION_LOST")) {
      onConnectionLost();
    } else if (action.equalsIgnoreCase(".action.ACTION_PAUSE")) {
      setPlaying(false);
      postListeningTime();
    } else if (action.equalsIgnoreCase(".action.ACTION_PLAY")) {
      if (!isPodCastPlaying) {
        // A new session starts at play time unless a podcast episode just completed, in which case
        // the earlier startTime is kept.
        startTime = DateFormatter.now();
      }
      setPlaying(true);
    } else if (action.equalsIgnoreCase(".action.ACTION_STOP")
        || action.equalsIgnoreCase(".action.ACTION_ERROR")) {
      onPlaybackError(action);
    } else if (action.equalsIgnoreCase(".action.ACTION_UPDATE_INFO")) {
      updateNowPlayingInfo();
    } else if (action.equalsIgnoreCase(".action.ACTION_VOLUME_MUTED")) {
      // A mute event is handled as a volume of 0.
      handleVolumeKey(0);
    } else if (action.equalsIgnoreCase(".action.ACTION_UPDATE_SLEEP_MODE")) {
      onSleepModeUpdate(value);
    }
  }

  /**
   * A positive timestamp is an offset from startTime; 0 means now. For example, startTime
   * 1,000,000 ms and now 1,150,000 ms give a 150,000 ms session, which is posted as 1000 and 1150
   * seconds. A 60,000 ms session is only reset.
   */
  public void postListeningTimeAt(long timestamp) {
    try {
      long endTimePivot = timestamp > 0 ? (startTime + timestamp) : System.currentTimeMillis();
      boolean safe = isSafeEnvironment();
      AppLog.debug("DCM",
          "====>startPostAPI endTimePivot=" + endTimePivot + "==>startTIme=" + startTime);

      // only sessions of at least two minutes are reported
      if (safe && startTime != 0 && startTime - endTimePivot <= 0
          && NetworkUtils.isOnline(this) && endTimePivot - startTime >= 120000L) {
        // Both ends are converted from milliseconds to seconds before posting.
        long pivotTime = startTime / 1000;
        endTimePivot /= 1000;
        AppLog.debug("DCM", "=============>startPostAPI pivot=" + pivotTime + "==>endTimePivot="
            + endTimePivot);
        if (pivotTime > 0 && endTimePivot > 0) {
          request(CyberFMApi.postListenTime(this, pivotTime, endTimePivot),
              response -> onPostTimeResult(response), null);
        }
        // startTime is cleared whether or not a post was made, so a session is reported at most
        // once.
        startTime = 0;
        isPodCastPlaying = false;
      } else {
        startTime = 0;
        isPodCastPlaying = false;
      }
    } catch (Exception e) {
      e.printStackTrace();
      startTime = 0;
      isPodCastPlaying = false;
    }
  }

  /**
   * Forwards NFT changes to the player's NFT button after the superclass handles them.
   */
  @Override public void onNftUpdated(NFTModel nftModel) {
    super.onNftUpdated(nftModel);
    if (dragDropFragment != null) {
      dragDropFragment.updateNftButton(nftModel);
    }
  }

  /**
   * Offline it shows a toast and still runs the callback; online the result arrives in
   * onFavoriteResult.
   */
  public void favoriteChannel(ChannelModel model, boolean isFavorite, Callback callback) {
    if (!NetworkUtils.isOnline(this)) {
      showToast(R.string.info_lose_internet);
      if (callback != null) {
        callback.run();
      }
      return;
    }

    requestWithProgress(CyberFMApi.updateFavorite(this, model.getId(), isFavorite),
        response -> onFavoriteResult(model, isFavorite, callback, response));
  }

  /**
   * An empty URL falls back to the current model's artwork. The small bar image and the player
   * cover are both set to the same URL.
   */
  @Override public void onCoverArtUpdated(String imageUrl) {
    try {
      String url = imageUrl;
      if (TextUtils.isEmpty(url)) {
        url = PlayerManager.getInstance().getCurrentModel().getArtWork("https://radio.example/admin1/");
      }
      GlideImageLoader.displayImage(this, mImgSmallSong, url, R.drawable.ic_rect_img_default);
      if (dragDropFragment != null) {
        dragDropFragment.loadCoverArt(url);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Sets the play or pause icon in both the small bar and the player. On play it also passes the
   * current music volume to handleVolumeKey.
   */
  public void setPlaying(boolean isPlaying) {
    int btnIcon =
        isPlaying ? R.drawable.ic_pause_white_36dp : R.drawable.ic_play_arrow_white_36dp;
    mBtnSmallPlay.setImageResource(btnIcon);
    if (dragDropFragment != null) {
      dragDropFragment.updatePlayState(isPlaying);
    }
    if (isPlaying) {
      handleVolumeKey(getMusicVolume());
    }
  }

  /**
   * Returns false, so the NavigationView does not show the tapped item as selected. The drawer is
   * closed first for every item.
   */
  @Override public boolean onNavigationItemSelected(MenuItem item) {
    closeDrawer();
    int itemId = item.getItemId();
    if (itemId == R.id.action_rate_me) {
      ExternalLinkOpener.openUrl(this,
          String.format("https://play.google.com/store/apps/details?id=%1$s", getPackageName()));
      // Opening the store page also records that the app was rated.
      AppPrefs.setRateApp(this, true);
    } else if (itemId == R.id.action_refer_friend) {
      // Refer needs the safe environment; otherwise the user is asked to log in to the wallet
      // again.
      if (isSafeEnvironment()) {
        startActivity(new Intent(this, CyberFMReferActivity.class));
      } else {
        showToast(R.string.info_wallet_login_again);
      }
    } else if (itemId == R.id.action_report) {
      openReport(CyberFMMainActivity.class);
    } else if (itemId == R.id.action_contact_us) {
      ExternalLinkOpener.sendEmail(this, "staff@station.example",
          getString(R.string.title_contact_us) + " - " + getString(R.string.app_name), "");
    } else if (itemId == R.id.action_facebook) {
      ExternalLinkOpener.openUrl(this, "https://www.facebook.com/example/");
    } else if (itemId == R.id.action_website) {
      ExternalLinkOpener.openUrl(this, "https://www.station.example/");
    } else if (itemId == R.id.action_term_of_use) {
      ExternalLinkOpener.openUrl(this, "https://radio.example/terms_and_conditions.html");
    } else if (itemId == R.id.action_privacy_policy) {
      ExternalLinkOpener.openUrl(this, "https://radio.example/privacy_policy.html");
    } else if (itemId == R.id.action_ticket) {
      ExternalLinkOpener.openUrl(this, "https://helpdesk.example/support/tickets/new");
    } else if (itemId == R.id.action_faq) {
      ExternalLinkOpener.openUrl(this,
          "https://helpdesk.example/support/solutions/folders/44000995436");
    } else if (itemId == R.id.action_settings) {
      openSettingsWithConfirm();
    } else if (itemId == R.id.action_claim_earning) {
      ExternalLinkOpener.openUrl(this, "https://www.radio.example/claim.html");
    }
    return false;
  }

  /**
   * One back press does one thing, in this order: the superclass, collapsing the sheet, closing
   * the drawer, popping a fragment, then exiting after an optional stop confirmation.
   */
  @Override public boolean handleBackNavigation() {
    boolean handled = super.handleBackNavigation();
    // super runs first every time. The || short-circuits, so when the sheet collapses the drawer
    // is not closed in the same press.
    if (collapseBottomSheet() || closeDrawer() || handled) {
      return true;
    }

    // After a pop with fragments still stacked, search stays visible only if the search screen is
    // among them. When none remain, the tab screen returns.
    if (handleFragmentBack()) {
      setMenuItemVisible(R.id.action_refer_friend, false);
      if (fragments != null && fragments.size() > 0) {
        setMenuItemVisible(R.id.action_search,
            getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_DETAIL_SEARCH") != null);
        return true;
      }
      setMenuItemVisible(R.id.action_search, true);
      setContainerMode(false);
      return true;
    }
    // forceStop is false, so without a dialog this returns false and the press is reported as not
    // handled.
    return confirmStopThen(this::exitApp, false);
  }

  /**
   * Small bar buttons. Nothing happens while shouldBlockOffline holds; the current model decides
   * between podcast and radio actions.
   */
  @OnClick @Override public void onClick(View v) {
    if (shouldBlockOffline()) {
      return;
    }

    ChannelModel model = PlayerManager.getInstance().getCurrentModel();
    boolean isPodCast = model != null && model.isPodCast();
    int clickId = v.getId();
    if (clickId == R.id.btn_small_next) {
      prepareSkip(false);
      // Podcasts skip to the next or previous item, while radio fast-forwards or rewinds.
      // prepareSkip(false) first reports listening time whenever playback is active.
      startStreamAction(isPodCast ? ".action.ACTION_NEXT" : ".action.ACTION_FAST_FORWARD");
    } else if (clickId == R.id.btn_small_prev) {
      prepareSkip(false);
      startStreamAction(isPodCast ? ".action.ACTION_PREVIOUS" : ".action.ACTION_FAST_REWIND");
    } else if (clickId == R.id.btn_small_play) {
      startStreamAction(".action.ACTION_TOGGLE_PLAYBACK");
    }
  }

  /**
   * The drawer toggle is updated along with the configuration so its icon state stays in step.
   */
  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (drawerToggle != null) {
      drawerToggle.onConfigurationChanged(newConfig);
    }
  }

  /**
   * Inflates the menu, keeps it in optionsMenu, wires search to performSearch, and shows the
   * report and shop items only in the safe environment. Returns false if anything throws.
   */
  @Override public boolean onCreateOptionsMenu(Menu menu) {
    try {
      getMenuInflater().inflate(R.menu.menu_main, menu);
      optionsMenu = menu;
      setupSearchView(menu, R.id.action_search, new SearchListener() {
        @Override public void onSearchClosed() {
        }

        @Override public void onQueryChanged(String keyword) {
        }

        @Override public void onSearchOpened() {
          // podCastTabFragment is set in setupTabs, so the hint changes only after the tabs exist.
          if (podCastTabFragment != null) {
            int searchRes = getSearchHintRes();
            searchView.setQueryHint(getString(searchRes));
          }
        }

        @Override public void onQuerySubmitted(String query) {
          if (!TextUtils.isEmpty(query)) {
            // The query is set without submitting, so it is not sent a second time.
            searchView.setQuery(query, false);
            performSearch(query);
          }
        }
      });
      // The menu exists now, so the cached-rate branch can show the spin item.
      checkLuckyWheel();
      boolean isVisible = isSafeEnvironment();
      optionsMenu.findItem(R.id.action_top_report).setVisible(isVisible);
      String shop = AppPrefs.getMerchandiseUrl(this);
      // The shop item also needs a non-empty stored merchandise URL.
      optionsMenu.findItem(R.id.action_shop)
          .setVisible((isVisible && !TextUtils.isEmpty(shop)));
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Stops the price ticker and the spin animation, and marks the screen destroyed for late
   * lucky-wheel responses.
   */
  @Override protected void onDestroy() {
    isDestroyed = true;
    if (priceTicker != null) {
      priceTicker.stop();
    }

    if (spinActionView != null) {
      spinActionView.stopBeating();
    }
    super.onDestroy();
  }

  /**
   * While bottomSheetBehavior.getState() equals STATE_EXPANDED, both volume keys go to the drag-drop
   * fragment and are consumed. Otherwise only volume down can be consumed, by handleVolumeKey.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
      if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
        if (dragDropFragment != null) {
          dragDropFragment.volumeUp();
        }
        return true;
      }
    } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
      if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
        if (dragDropFragment != null) {
          dragDropFragment.volumeDown();
        }
        return true;
      }

      // Outside the expanded sheet, volume down is consumed only when handleVolumeKey returns true
      // for the current volume.
      if (handleVolumeKey(getMusicVolume())) {
        return true;
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Deep links that reach the running activity come as a DeepLinkModel in the "dl_model" extra.
   */
  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (intent != null) {
      handleDeepLink((DeepLinkModel) intent.getParcelableExtra("dl_model"));
    }
  }

  /**
   * Home acts like the toolbar navigation icon: it opens the drawer on the tab screen and
   * otherwise goes back.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      if (fragments != null && fragments.size() == 0 && mDrawerLayout != null &&
          !mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
        mDrawerLayout.openDrawer(GravityCompat.START);
        return true;
      }
      return handleBackNavigation();
    }
    if (item.getItemId() == R.id.action_menu_setting) {
      openSettingsWithConfirm();
      return true;
    }
    if (item.getItemId() == R.id.action_top_report) {
      openReport(CyberFMMainActivity.class);
      return true;
    }
    if (item.getItemId() == R.id.action_shop) {
      ExternalLinkOpener.openUrl(this, AppPrefs.getMerchandiseUrl(this));
      return true;
    }
    if (item.getItemId() == R.id.action_spin) {
      startSpinWheel();
      return true;
    }

    // On a podcast detail screen, which shows this item, it shares the podcast. It is consumed
    // even when no detail screen is found.
    if (item.getItemId() == R.id.action_refer_friend) {
      FragmentDetailPodCast fragmentDetailPodCast =
          (FragmentDetailPodCast) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_DETAIL_PODCAST");
      if (fragmentDetailPodCast != null) {
        fragmentDetailPodCast.sharePodCast();
      }
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Syncs the toggle after the restored state is applied.
   */
  @Override protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    if (drawerToggle != null) {
      drawerToggle.syncState();
    }
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // start_time is saved only when a session is running; initViews reads it back with the default
    // 0.
    if (mViewpager != null && mViewpager.getCurrentItem() >= 0) {
      outState.putInt("view_pager_index", mViewpager.getCurrentItem());
      if (startTime > 0) {
        outState.putLong("start_time", startTime);
      }
    }
  }

  /**
   * The one-time setup waits for window focus; exceptions are caught so focus changes keep
   * working.
   */
  @Override public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    try {
      if (!initialized) {
        initialized = true;
        initAfterFocus();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * forceStop is true, so the report opens after confirmation or at once, with listening time
   * posted first.
   */
  @Override public void openReport(Serializable data) {
    confirmStopThen(() -> handleSerializableAction(data), true);
  }

  /**
   * With isPrevious false, listening time is posted whenever playback is active. With true it is
   * posted only for a current non-podcast model.
   */
  public void prepareSkip(boolean isPrevious) {
    if (PlayerManager.getInstance().isPlaying()) {
      ChannelModel model = PlayerManager.getInstance().getCurrentModel();
      if (!isPrevious || (model != null && !model.isPodCast())) {
        postListeningTime();
      }
    }
  }

  /**
   * Returns true only if an open drawer was closed, which lets handleBackNavigation count it as
   * handled.
   */
  public boolean closeDrawer() {
    try {
      if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
        mDrawerLayout.closeDrawer(GravityCompat.START);
        return true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Any tab fragment that wants to intercept back wins; otherwise the superclass decides.
   */
  @Override public boolean canFragmentsHandleBack() {
    if (tabFragments != null && tabFragments.size() > 0) {
      for (Fragment fragment : tabFragments) {
        if (fragment instanceof YPYFragment && ((YPYFragment) fragment).shouldInterceptBack()) {
          return true;
        }
      }
    }

    return super.canFragmentsHandleBack();
  }

  /**
   * Returns true only when it collapsed an expanded sheet. The collapsed-state callback later
   * turns dragging back on.
   */
  public boolean collapseBottomSheet() {
    if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
      bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
      setDragDropDraggable(false);
      return true;
    }

    return false;
  }

  public void setDragDropDraggable(boolean isDraggable) {
    bottomSheetBehavior.setDraggable(isDraggable);
  }

  /**
   * Without an action bar, neither the lock mode nor the icon changes. A locked drawer shows
   * navigationIcon (back) instead of the menu icon.
   */
  public void setDrawerLocked(boolean isLocked) {
    if (getSupportActionBar() != null) {
      mDrawerLayout.setDrawerLockMode(isLocked ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED
          : DrawerLayout.LOCK_MODE_UNLOCKED);
      getSupportActionBar().setHomeAsUpIndicator(isLocked ? navigationIcon : menuIcon);
    }
  }

  /**
   * Pushes a type 7 channel list for the genre into the container, with search and refer hidden.
   */
  public void openGenre(GenreModel model) {
    if (model != null) {
      setActionBarTitle(model.getName());
      setContainerMode(true);
      setMenuItemVisible(R.id.action_search, false);
      setMenuItemVisible(R.id.action_refer_friend, false);
      Bundle bundle = new Bundle();
      bundle.putInt("type", 7);
      bundle.putBoolean("allow_more", true);
      bundle.putBoolean("read_cache", false);
      bundle.putBoolean("allow_refresh", true);
      bundle.putString("name_screen", model.getName());
      bundle.putLong("genre_id", model.getId());

      // With no first fragment tag, replaceFragment receives 0; otherwise it receives the tag.
      String fragmentTag = getFirstFragmentTag();
      if (TextUtils.isEmpty(fragmentTag)) {
        replaceFragment("TAG_FRAGMENT_DETAIL_GENRE", R.id.container,
            FragmentDetailChannel.class.getName(), 0, bundle);
        return;
      }

      replaceFragment("TAG_FRAGMENT_DETAIL_GENRE", R.id.container,
          FragmentDetailChannel.class.getName(), fragmentTag, bundle);
    }
  }

  public void openPodCast(PodCastModel podCastModel) {
    openPodCastDetail(podCastModel, -1);
  }

  /**
   * Pushes a podcast detail screen with the model, and the episode index when position is zero or
   * more. It shows refer, which onOptionsItemSelected uses as share.
   */
  public void openPodCastDetail(PodCastModel podCastModel, int position) {
    if (podCastModel != null) {
      setActionBarTitle(podCastModel.getName());
      setContainerMode(true);
      setMenuItemVisible(R.id.action_search, false);
      setMenuItemVisible(R.id.action_refer_friend, true);
      Bundle bundle = new Bundle();
      bundle.putInt("type", 24);
      bundle.putBoolean("allow_more", false);
      bundle.putBoolean("read_cache", false);
      bundle.putBoolean("allow_refresh", true);
      bundle.putString("name_screen", podCastModel.getName());
      bundle.putParcelable("model_data", podCastModel);
      if (position >= 0) {
        bundle.putInt("ep_index", position);
      }

      // Same overload choice as openGenre: 0 when there is no first fragment tag, otherwise the
      // tag.
      String fragmentTag = getFirstFragmentTag();
      if (TextUtils.isEmpty(fragmentTag)) {
        replaceFragment("TAG_FRAGMENT_DETAIL_PODCAST", R.id.container,
            FragmentDetailPodCast.class.getName(), 0, bundle);
        return;
      }

      replaceFragment("TAG_FRAGMENT_DETAIL_PODCAST", R.id.container,
          FragmentDetailPodCast.class.getName(), fragmentTag, bundle);
    }
  }

  @Override public int getLayoutId() {
    return R.layout.activity_main;
  }
}
