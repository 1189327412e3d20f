package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Pager fragment base: onFragmentFirstVisible once, when the page is first shown with its view,
 * and onFragmentVisibleChange on every visibility flip after that.
 */
public class LazyFragment extends Fragment {
    /**
     * Never reset, so onFragmentFirstVisible runs once per fragment even if its view is recreated.
     */
    private boolean firstVisible = true;
    private boolean fragmentVisible;
    private View rootView;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists the hint is only stored; onViewCreated applies it.
        if (rootView != null) {
            changeVisibility(isVisibleToUser);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (rootView == null) {
            rootView = view;
            if (getUserVisibleHint()) {
                changeVisibility(true);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // Cleared so the first visible hint on a new view reports a visible change again.
        fragmentVisible = false;
    }

    private void changeVisibility(boolean visible) {
        if (visible && firstVisible) {
            firstVisible = false;
            onFragmentFirstVisible();
        }
        if (visible != fragmentVisible) {
            fragmentVisible = visible;
            onFragmentVisibleChange(visible);
        }
    }

    protected void onFragmentFirstVisible() {
    }

    protected void onFragmentVisibleChange(boolean isVisible) {
    }
}
