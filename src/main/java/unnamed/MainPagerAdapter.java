package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's pages, in the order given.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> contents = new ArrayList<Fragment>();

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setContents(List<Fragment> contents) {
        // The list is kept, not copied, so later changes to it show only after another
        // notifyDataSetChanged.
        this.contents = contents;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // position must be below getCount.
        return contents.get(position);
    }

    @Override
    public int getCount() {
        return contents.size();
    }
}
