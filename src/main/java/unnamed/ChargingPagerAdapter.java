package unnamed;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** The pages of a charging screen: unlock, charging panel, notifications. */
public class ChargingPagerAdapter extends FragmentPagerAdapter {

    /**
     * Pages in display order; getItem and getCount read this list directly.
     */
    private final List<Fragment> fragments;

    /**
     * The context is not kept; only the fragment manager and list are used.
     */
    public ChargingPagerAdapter(FragmentManager fm, List<Fragment> fragments, Context context) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The adapter never creates fragments, so position must be below getCount().
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
