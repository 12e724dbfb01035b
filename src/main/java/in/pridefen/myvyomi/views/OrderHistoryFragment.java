/*
 * Order-history screen split into two swipeable tabs, each a TripStatusFragment built with a
 * different isOpen argument. onCreateView only inflates the layout; onActivityCreated then looks
 * up the tab strip and pager in that view and attaches an adapter. The TabLayout gets its tabs
 * from the adapter's page titles, so it has to be linked after the adapter is set.
 */
package in.pridefen.myvyomi.views;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.pridefen.myvyomi.R;

public class OrderHistoryFragment extends Fragment {

    private TabLayout orderHistoryTabLayout;
    private ViewPager orderHistoryViewPager;
    private FragmentStatePagerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_history, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView is the root returned by onCreateView, so the lookups here find views inside this
        // fragment's own layout.
        initLayout(getView());
        addTabs();
    }

    private void initLayout(View view) {
        orderHistoryTabLayout = (TabLayout) view.findViewById(R.id.orderHistoryTabLayout);
        orderHistoryViewPager = (ViewPager) view.findViewById(R.id.orderHistoryViewPager);
    }

    private void addTabs() {
        // The child fragment manager is used because the pages are nested inside this fragment; a
        // state pager adapter may destroy off-screen pages and later call getItem again to
        // recreate them.
        adapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment = null;
                Bundle args = null;
                // Position 0 gives the page with isOpen true and position 1 the page with isOpen
                // false; getCount limits positions to these two, so the null default is never
                // returned.
                switch (position) {
                    case 0:
                        args = new Bundle();
                        args.putBoolean("isOpen", true);
                        fragment = TripStatusFragment.newInstance(args);
                        break;
                    case 1:
                        args = new Bundle();
                        args.putBoolean("isOpen", false);
                        fragment = TripStatusFragment.newInstance(args);
                        break;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                String title = null;
                switch (position) {
                    case 0:
                        // Titles come from string resources and, by position, match the pages
                        // built in getItem.
                        title = OrderHistoryFragment.this.getString(R.string.tablayout_first_tab_title);
                        break;
                    case 1:
                        title = OrderHistoryFragment.this.getString(R.string.tablayout_second_tab_title);
                        break;
                }
                return title;
            }
        };
        orderHistoryViewPager.setAdapter(adapter);

        // Called after setAdapter so that one tab is created for each page, labelled by
        // getPageTitle, with tab selection and swipes kept in step.
        orderHistoryTabLayout.setupWithViewPager(orderHistoryViewPager);
    }
}
