/*
 * A horizontal row of numbered tabs bound to a ViewPager. initialize gives the pager an adapter
 * over the fragment list and builds one tab per fragment, each jumping to its page when clicked. A
 * page-change listener keeps the current page's tab marked.
 */
package com.jaldedex.spacenavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class SpaceTabLayout extends LinearLayout {

    public SpaceTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void initialize(final ViewPager viewPager, FragmentManager fragmentManager, final List<Fragment> fragments) {
        // With this behaviour only the current fragment is resumed. getItem and getCount read the
        // given list directly.
        viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        // Clears the tabs from any earlier call so they do not pile up.
        removeAllViews();
        for (int i = 0; i < fragments.size(); i++) {
            // A final copy for the click listener to capture. Tab i opens page i and is labelled i
            // + 1.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(String.valueOf(i + 1));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Marks the starting page, since onPageSelected does not fire for the page already shown.
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Only the tab at position is selected and fully opaque; the rest drop to half alpha.
            getChildAt(i).setSelected(i == position);
            getChildAt(i).setAlpha(i == position ? 1f : 0.5f);
        }
    }
}
