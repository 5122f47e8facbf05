/*
 * Hands ViewPager one fragment per page. instantiateItem reuses or creates a page's fragment,
 * destroyItem saves its state and removes it, and both queue their work on one transaction that
 * finishUpdate commits at once. setPrimaryItem moves menu visibility and the user-visible hint to
 * the page in front.
 */
package org.evnotia.prospect.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A pager adapter that keeps one fragment per page while it is near the current one and only
 * the saved state of the others. Its lists are open to subclasses, which may move their entries
 * when pages come and go: mFragments[i] and mSavedState[i] belong to page i.
 */
public abstract class FragmentStatePagerAdapter extends PagerAdapter {

    private final FragmentManager mFragmentManager;
    /**
     * Opened on demand by instantiateItem or destroyItem and set back to null in finishUpdate, so
     * one pass of the pager gives one commit.
     */
    private FragmentTransaction mCurTransaction = null;

    protected ArrayList<Fragment.SavedState> mSavedState = new ArrayList<>();
    protected ArrayList<Fragment> mFragments = new ArrayList<>();
    protected Fragment mCurrentPrimaryItem = null;

    public FragmentStatePagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    /**
     * A new fragment for the page at position.
     */
    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (position < mFragments.size() && mFragments.get(position) != null)
            return mFragments.get(position);

        if (mCurTransaction == null)
            mCurTransaction = mFragmentManager.beginTransaction();

        Fragment fragment = getItem(position);
        // The saved state must be set before the fragment is added, so it rebuilds from the state
        // its page had at its last destroyItem.
        if (position < mSavedState.size() && mSavedState.get(position) != null)
            fragment.setInitialSavedState(mSavedState.get(position));

        // Pads with nulls so set() can reach the position: with 2 entries and position 4, entries
        // 2, 3 and 4 are added.
        while (mFragments.size() <= position)
            mFragments.add(null);
        // Every new page starts hidden; setPrimaryItem shows the one in front.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        mFragments.set(position, fragment);
        mCurTransaction.add(container.getId(), fragment);

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;

        if (mCurTransaction == null)
            mCurTransaction = mFragmentManager.beginTransaction();

        while (mSavedState.size() <= position)
            mSavedState.add(null);
        // A fragment that was never added has no state to save, so null is stored and the next
        // instantiateItem starts that page afresh.
        mSavedState.set(position, fragment.isAdded() ? mFragmentManager.saveFragmentInstanceState(fragment) : null);
        if (position < mFragments.size())
            mFragments.set(position, null);

        mCurTransaction.remove(fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // Committed now so the fragments' views exist when the pager next calls
            // isViewFromObject; allowing state loss lets the commit run after the activity has
            // saved its state.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
