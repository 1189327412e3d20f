package com.fentedex.batterypro2018.activity;

/**
 * Base of the main screen: the FragmentActivity base with language, skin, analytics and the page
 * path of QuickChargingBaseFragmentActivity. The main screen's path entries are named "HomePage",
 * the name Main2Activity.sendUserOpertorPathToServer looks for.
 */
public class BaseFragmentActivity extends QuickChargingBaseFragmentActivity {

    @Override
    protected String getPageName() {
        // Main2Activity.sendUserOpertorPathToServer looks for this exact string; renaming it
        // breaks that lookup.
        return "HomePage";
    }
}
