package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Page 0 of the charging pagers: an empty page; swiping onto it unlocks. */
public class BatteryInfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty view: only the swipe onto this page matters.
        return new View(inflater.getContext());
    }
}
