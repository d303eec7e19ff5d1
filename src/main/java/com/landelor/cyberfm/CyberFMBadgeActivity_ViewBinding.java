/*
 * Finds the badge screen's views in the source view and assigns them to the activity's fields.
 * Clicks on tv_next and tv_skip are routed to the activity's onClick through debouncing listeners.
 * unbind reverses this by clearing the fields and listeners and then calling the parent unbind; a
 * second call throws because target is already null.
 */
package com.landelor.cyberfm;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CyberFMBadgeActivity_ViewBinding extends CyberFMFragmentActivity_ViewBinding {
  private CyberFMBadgeActivity target;

  private View nextView;

  private View skipView;

  public CyberFMBadgeActivity_ViewBinding(CyberFMBadgeActivity target, View source) {
    super(target, source);
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager_help, "field 'mViewPager'", ViewPager.class);
    target.mLayoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'mLayoutContent'", RelativeLayout.class);
    View view;
    // tv_next is both a bound field and a click target, so it is found once and then cast; tv_skip
    // is only a click target and gets no field.
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'mTvNext' and method 'onClick'");
    target.mTvNext = Utils.castView(view, R.id.tv_next, "field 'mTvNext'", TextView.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLayoutPage = Utils.findRequiredViewAsType(source, R.id.layout_page, "field 'mLayoutPage'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_skip, "method 'onClick'");
    skipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CyberFMBadgeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mLayoutContent = null;
    target.mTvNext = null;
    target.mLayoutPage = null;

    // nextView and skipView are kept only so their listeners can be detached here.
    nextView.setOnClickListener(null);
    nextView = null;
    skipView.setOnClickListener(null);
    skipView = null;

    super.unbind();
  }
}
