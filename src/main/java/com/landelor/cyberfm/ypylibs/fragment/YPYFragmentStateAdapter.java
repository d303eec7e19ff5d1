/*
 * Pager adapter over a caller-owned list of fragments that also saves the view hierarchy state of
 * the ViewPager's child views. saveState writes that state into a new Bundle under the key
 * tagViews. restoreState reads it back into savedViewStates, which the next saveState adds to.
 */
package com.landelor.cyberfm.ypylibs.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class YPYFragmentStateAdapter extends FragmentStatePagerAdapter {

    private ViewPager viewPager;
    /**
     * Keyed by view id, as filled by View.saveHierarchyState, so views without an id are not
     * stored.
     */
    private SparseArray<Parcelable> savedViewStates = new SparseArray<>();
    private ArrayList<Fragment> fragments;

    public YPYFragmentStateAdapter(FragmentManager pFragmentManager,
                                   ArrayList<Fragment> pFragments,
                                   ViewPager pViewPager) {
        super(pFragmentManager);
        // The list is kept by reference, so later changes to it change getCount and getItem.
        fragments = pFragments;
        viewPager = pViewPager;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        try {
            ((ViewPager) container).removeView((View) object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        try {
            // The loader is set before reading so that the stored Parcelables can be unparcelled.
            // A state of another type throws ClassCastException, which is printed and leaves
            // savedViewStates unchanged.
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            SparseArray<Parcelable> viewStates = bundle.getSparseParcelableArray("tagViews");
            savedViewStates = viewStates;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Saves the view hierarchy state of the pager's children along with the adapter state.
    @Override
    public Parcelable saveState() {
        try {
            int count = viewPager.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = viewPager.getChildAt(i);
                // Children that opt out of saving from their parent are skipped. Entries from
                // earlier saves or from a restore stay in the array unless a view with the same id
                // writes over them.
                if (child.isSaveFromParentEnabled()) {
                    child.saveHierarchyState(savedViewStates);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putSparseParcelableArray("tagViews", savedViewStates);
        return bundle;
    }

    @Override
    public Fragment getItem(int position) {
        // position must lie between 0 and getCount() - 1, or get throws.
        return fragments.get(position);
    }
}
