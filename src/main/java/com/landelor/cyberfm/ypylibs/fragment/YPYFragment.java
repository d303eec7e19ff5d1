/*
 * Base fragment that calls a subclass's loadContent at controlled points and keeps its identity
 * (id, tag name and screen title) across recreation. Identity comes from the arguments on a fresh
 * start or from the saved bundle. Both are read by restoreArguments, using the keys that
 * onSaveInstanceState writes. The first onActivityCreated always loads. After that, onStart and
 * later onActivityCreated calls reload only if setAsCurrentTab marked the fragment as visible.
 */
package com.landelor.cyberfm.ypylibs.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.landelor.cyberfm.ypylibs.activity.YPYFragmentActivity;

public abstract class YPYFragment extends Fragment {

    /**
     * Set only when the first onActivityCreated receives a saved bundle; otherwise it stays null.
     */
    public Bundle savedInstanceState;

    /**
     * Set by setAsCurrentTab. It gates reloads in onStart and in repeated onActivityCreated calls.
     */
    private boolean userVisible;
    /**
     * Makes the argument or bundle restore in onActivityCreated happen once per instance.
     */
    private boolean initialized;
    /**
     * Set at the end of onActivityCreated. onStart loads only after that.
     */
    private boolean viewReady;

    private boolean showToolbar;
    private boolean showNavigation;

    public String screenName;
    public View rootView;

    public String fragmentName;
    public int fragmentId;

    private Unbinder unbinder;

    public void attachToActivity(YPYFragmentActivity pActivity) {
        attachToActivity(pActivity, true);
    }

    // Removes this fragment and shows the one found by id or tag, optionally taking over its title.
    public void attachToActivity(YPYFragmentActivity pActivity, boolean pChangeTitle) {
        try {
            FragmentTransaction pTransaction = pActivity.getSupportFragmentManager().beginTransaction();
            pTransaction.remove(this);
            Fragment pFragment = findExistingFragment(pActivity);
            if (pFragment != null) {
                if (pChangeTitle) {
                    // The cast requires the found fragment to be a YPYFragment. Otherwise the
                    // exception is caught below before commit, so nothing is removed or shown.
                    String pScreenName = ((YPYFragment) pFragment).getScreenName();
                    if (!TextUtils.isEmpty(pScreenName)) {
                        pActivity.setActionBarTitle(pScreenName);
                    }
                }
                pTransaction.show(pFragment);
            }
            // If no fragment was found, the commit still removes this one.
            pTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The id takes precedence. fragmentId 5 looks up by id even when fragmentName is set, while
     * fragmentId 0 with an empty name returns null.
     */
    public Fragment findExistingFragment(FragmentActivity pActivity) {
        return fragmentId > 0
                ? pActivity.getSupportFragmentManager().findFragmentById(fragmentId)
                : !TextUtils.isEmpty(fragmentName) ? pActivity.getSupportFragmentManager().findFragmentByTag(fragmentName) : null;
    }

    public String getScreenName() {
        return screenName;
    }

    public boolean isShowNavigation() {
        return showNavigation;
    }

    public boolean isShowToolbar() {
        return showToolbar;
    }

    public boolean shouldInterceptBack() {
        return false;
    }

    public abstract void loadContent();

    @Override
    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState) {
        // If the subclass returns no view, ButterKnife is not bound and onDestroy skips the
        // unbind.
        View view = createContentView(pInflater, pContainer, pSavedInstanceState);
        rootView = view;
        if (view != null) {
            unbinder = ButterKnife.bind(this, view);
        }
        return rootView;
    }

    public abstract View createContentView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState);

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) unbinder.unbind();
    }

    /**
     * Empty hooks for subclasses. Nothing in this class calls them.
     */
    public void onScreenHidden() {

    }

    public void onScreenShown() {

    }

    public void onPageChanged(int pPosition) {

    }

    /**
     * The keys must match those in onSaveInstanceState. A missing id_fragment reads as 0, so
     * findExistingFragment then looks up by name.
     */
    public void restoreArguments(Bundle pBundle) {
        if (pBundle != null) {
            fragmentName = pBundle.getString("name_fragment");
            fragmentId = pBundle.getInt("id_fragment");
            screenName = pBundle.getString("name_screen");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle pBundle) {
        super.onSaveInstanceState(pBundle);
        try {
            // Written so that restoreArguments can rebuild the fragment's identity when it is
            // recreated from this bundle.
            pBundle.putInt("id_fragment", fragmentId);
            pBundle.putString("name_fragment", fragmentName);
            pBundle.putString("name_screen", screenName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Example: once the first onActivityCreated has set viewReady, a fragment marked with
        // setAsCurrentTab(true) reloads each time it starts again, and an unmarked one does not.
        if (userVisible && viewReady) loadContent();
    }

    /**
     * Marks this fragment as the tab the user sees, so it reloads its content when it starts again.
     */
    public void setAsCurrentTab(boolean pUserVisible) {
        userVisible = pUserVisible;
    }

    public void setShowNavigation(boolean pShowNavigation) {
        showNavigation = pShowNavigation;
    }

    public void setShowToolbar(boolean pShowToolbar) {
        showToolbar = pShowToolbar;
    }

    @Override
    public void onActivityCreated(Bundle pSavedInstanceState) {
        super.onActivityCreated(pSavedInstanceState);
        // On the first call, state comes from getArguments() on a fresh start or from the saved bundle
        // otherwise, and content always loads. Later calls reload only when userVisible.
        if (!initialized) {
            initialized = true;
            if (pSavedInstanceState == null) {
                // getArguments can be null, and restoreArguments then leaves the identity fields
                // unchanged.
                restoreArguments(getArguments());
            } else {
                savedInstanceState = pSavedInstanceState;
                restoreArguments(pSavedInstanceState);
            }
            loadContent();
        } else {
            if (userVisible) loadContent();
        }
        // viewReady is set only after this pass, so onStart cannot load content before onActivityCreated has run.
        viewReady = true;
    }
}
