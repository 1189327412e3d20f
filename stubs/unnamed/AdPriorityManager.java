/*
 * Stand-in for the ad-network priority service (ads are not part of this build): the order of
 * ad networks per placement, from the JSON object {placement: [network, ...]} cached in the local
 * stat key "ad_priority". Nothing fetches it, so every placement has an empty order.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.fentedex.batterypro2018.PBApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AdPriorityManager {
    private static AdPriorityManager instance;
    private JSONObject priorities = new JSONObject();

    public static synchronized AdPriorityManager initInstance(Context context, PBApplication application) {
        if (instance == null) {
            instance = new AdPriorityManager();
            instance.load(context);
        }
        return instance;
    }

    void load(Context context) {
        SharedPreferences prefs = SharedPrefsUtils.getLocalStatShared(context);
        try {
            priorities = new JSONObject(prefs.getString("ad_priority", "{}"));
        } catch (Exception e) {
            priorities = new JSONObject();
        }
    }

    public List<String> getPriorityList(Context context, String placement) {
        List<String> list = new ArrayList<>();
        JSONArray array = priorities.optJSONArray(placement);
        for (int i = 0; array != null && i < array.length(); i++) list.add(array.optString(i));
        return list;
    }
}
