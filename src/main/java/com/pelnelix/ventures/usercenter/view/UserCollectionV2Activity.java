/*
 * Hosts two collection tabs, types 1 and 2, each a UserCollectionFragment in a ViewPager kept in
 * step with a TabLayout in both directions. The title edit button toggles edit mode on the
 * fragment that is showing and labels itself from that fragment's state. Leaving a tab takes its
 * fragment out of edit mode, and selecting a tab resets the label. onCreate finds the views first,
 * then styles the tabs, then attaches the pager adapter.
 */
package com.pelnelix.ventures.usercenter.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class UserCollectionV2Activity extends UCBaseActivity {
    private TabLayout collectionTabLayout;
    private ViewPager collectionVp;
    /**
     * Position i in this list is both tab i and page i; instantiateItem swaps in restored
     * instances so the list always matches what the pager shows.
     */
    private List<Fragment> fragments;
    private TextView title_edit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_collection_v2);
        // Runs first because changeTabsFont needs the tab layout and initFragment needs the pager.
        initView();
        changeTabsFont();
        initFragment();
    }

    private void initView() {
        ImageView ivBack = findViewById(R.id.common_back_iv);
        ivBack.setOnClickListener(this);
        collectionTabLayout = findViewById(R.id.collection_tab_layout);
        collectionVp = findViewById(R.id.collection_vp);
        title_edit = findViewById(R.id.title_edit);
        title_edit.setOnClickListener(this);

        collectionTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The label is reset because the tab just left has taken its fragment out of edit
                // mode.
                title_edit.setText("编辑");
                collectionVp.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Exits edit mode on the tab being left. After a swipe the ViewPager already shows
                // the next page, so the page is taken from the tab and not from the pager.
                UserCollectionFragment left = (UserCollectionFragment) fragments.get(tab.getPosition());
                // changeEdit is a toggle, so it is called only when the fragment is actually in
                // edit mode.
                if (left.isEdit()) {
                    left.changeEdit();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // A swipe selects the tab of the page it shows.
        collectionVp.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(collectionTabLayout));
    }

    private void initFragment() {
        fragments = new ArrayList<>();
        // Positions 0 and 1 hold types 1 and 2.
        fragments.add(UserCollectionFragment.newInstance(1));
        fragments.add(UserCollectionFragment.newInstance(2));
        // With this behavior only the page in view reaches the resumed state.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // After a recreation the pager reuses the restored fragments, so the list takes them
                // in place of the new ones that getItem would have given.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                fragments.set(position, fragment);
                return fragment;
            }
        };
        collectionVp.setAdapter(adapter);
        // The limit equals the page count, so both pages stay alive and each fragment loads its
        // first page when created, not when first shown.
        collectionVp.setOffscreenPageLimit(fragments.size());
        collectionVp.setCurrentItem(0);
    }


    @Override
    protected void initTheme() {
        super.initTheme();
        // Normal and selected tab text use the same title color, as does the indicator.
        title_edit.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(this)));
        collectionTabLayout.setTabTextColors(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(mContext)), Color.parseColor(TMSharedPUtil.getTMTitleTextColor(mContext)));
        collectionTabLayout.setSelectedTabIndicatorColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(mContext)));
    }

    @Override
    public void onClick(View v) {
        AutoTrackerAgent.onViewClick(v);
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_back_iv) {
            finish();
        } else if (id == R.id.title_edit) {
            // The fragment is toggled first and then asked for its state, so the label follows
            // what really happened: on an empty tab changeEdit does nothing and the label stays
            // "编辑".
            getCurrentFragment().changeEdit();
            if (getCurrentFragment().isEdit()) {
                title_edit.setText("取消");
            } else {
                title_edit.setText("编辑");
            }
        }
    }

    private UserCollectionFragment getCurrentFragment() {
        // Relies on fragments matching pager positions.
        return (UserCollectionFragment) fragments.get(collectionVp.getCurrentItem());
    }

    private void changeTabsFont() {
        SharedPreferences sp = getSharedPreferences("Typeface", Context.MODE_PRIVATE);
        if (sp != null) {
            // Only the stored value 2 switches the tabs to a custom font; any other value leaves
            // the default tab views.
            int selected = sp.getInt("Typeface", 0);
            if (selected == 2) {
                try {
                    for (int i = 0; i < collectionTabLayout.getTabCount(); i++) {
                        // Each tab gets an inflated TextView with the asset font and title color;
                        // any exception is printed and stops the loop, so tabs after the failing
                        // one keep their default view.
                        TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
                        Typeface mTypeface = Typeface.createFromAsset(getAssets(), "Songti.ttc");
                        tv.setTypeface(mTypeface);
                        tv.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(this)));
                        collectionTabLayout.getTabAt(i).setCustomView(tv);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
