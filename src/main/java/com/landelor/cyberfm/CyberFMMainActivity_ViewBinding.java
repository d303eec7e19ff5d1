/*
 * Binds the main activity's layout views to its fields and connects the mini player's play, next
 * and previous buttons to the activity's onClick. The constructor calls the parent binding first
 * and then looks up each view by id under the source root. A view that is missing or of the wrong
 * type makes ButterKnife throw, so the layout must contain every id used here. unbind does the
 * reverse: it nulls each field on the activity, detaches the three button listeners, drops the
 * stored button views and finally lets the parent clear its own bindings.
 */
package com.landelor.cyberfm;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.landelor.cyberfm.ypylibs.view.CircularProgressBar;
import com.landelor.cyberfm.ypylibs.view.YPYViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CyberFMMainActivity_ViewBinding extends CyberFMFragmentActivity_ViewBinding {
    private CyberFMMainActivity target;

    /**
     * The three button views are kept here as well as on the activity, so unbind can still detach
     * their listeners after the activity's fields are nulled.
     */
    private View viewSmallPlay;

    private View viewSmallNext;

    private View viewSmallPrev;

    public CyberFMMainActivity_ViewBinding(CyberFMMainActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mAppBarLayout'", AppBarLayout.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
        target.mViewpager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewpager'", YPYViewPager.class);
        target.mLayoutContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mLayoutContainer'", FrameLayout.class);

        // One local is reused for each button. The view is found, cast into the activity's
        // ImageView field, saved for unbind and then given a listener.
        View view;
        view = Utils.findRequiredView(source, R.id.btn_small_play, "field 'mBtnSmallPlay' and method 'onClick'");
        // castView throws if the view with this id is not an ImageView, and the description string
        // names the field in that error.
        target.mBtnSmallPlay = Utils.castView(view, R.id.btn_small_play, "field 'mBtnSmallPlay'", ImageView.class);
        viewSmallPlay = view;
        // The debouncing listener ignores further clicks until the main looper runs again, so a
        // quick double tap calls onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_small_next, "field 'mBtnSmallNext' and method 'onClick'");
        target.mBtnSmallNext = Utils.castView(view, R.id.btn_small_next, "field 'mBtnSmallNext'", ImageView.class);
        viewSmallNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_small_prev, "field 'mBtnSmallPrev' and method 'onClick'");
        target.mBtnSmallPrev = Utils.castView(view, R.id.btn_small_prev, "field 'mBtnSmallPrev'", ImageView.class);
        viewSmallPrev = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        target.mImgSmallSong = Utils.findRequiredViewAsType(source, R.id.img_song, "field 'mImgSmallSong'", ImageView.class);
        target.mTvRadioName = Utils.findRequiredViewAsType(source, R.id.tv_radio_name, "field 'mTvRadioName'", TextView.class);
        target.mTvSmallInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'mTvSmallInfo'", TextView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.img_status_loading, "field 'mProgressBar'", CircularProgressBar.class);
        target.mLayoutSmallControl = Utils.findRequiredViewAsType(source, R.id.layout_small_control, "field 'mLayoutSmallControl'", RelativeLayout.class);
        target.mLayoutDragDropContainer = Utils.findRequiredViewAsType(source, R.id.drag_drop_container, "field 'mLayoutDragDropContainer'", FrameLayout.class);
        // This view is bound as a plain View, so any view type with this id is accepted.
        target.mLayoutTotalDragDrop = Utils.findRequiredView(source, R.id.layout_total_drag_drop, "field 'mLayoutTotalDragDrop'");
        target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'mNavigationView'", NavigationView.class);
        target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    }

    @Override
    public void unbind() {
        CyberFMMainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing target first means any later unbind call fails at the null check instead of
        // nulling the fields twice.
        this.target = null;

        target.mAppBarLayout = null;
        target.mTabLayout = null;
        target.mViewpager = null;
        target.mLayoutContainer = null;
        target.mBtnSmallPlay = null;
        target.mBtnSmallNext = null;
        target.mBtnSmallPrev = null;
        target.mImgSmallSong = null;
        target.mTvRadioName = null;
        target.mTvSmallInfo = null;
        target.mProgressBar = null;
        target.mLayoutSmallControl = null;
        target.mLayoutDragDropContainer = null;
        target.mLayoutTotalDragDrop = null;
        target.mNavigationView = null;
        target.mDrawerLayout = null;

        // Listeners are detached before the references are dropped, because afterward there is no
        // handle left to reach them.
        viewSmallPlay.setOnClickListener(null);

        viewSmallPlay = null;

        viewSmallNext.setOnClickListener(null);

        viewSmallNext = null;

        viewSmallPrev.setOnClickListener(null);

        viewSmallPrev = null;

        // The parent binding is cleared last, after every field and listener that belongs to this
        // subclass.
        super.unbind();
    }
}
