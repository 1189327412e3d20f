package unnamed;

import android.graphics.drawable.Drawable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What one junk row stands for: its group category (1 cache, 2 ad cache, 3 residual), its kind
 * ({@code junkType}: 1 app cache, 2 empty folder, 3 thumbnail, 4 other files, 41 other folder, 5 log,
 * 6 temp), its files and their size. The icon is only held in memory.
 */
public class JunkContent {
    public int category;
    public int junkType;
    public String name;
    public String pkgName;
    public String apkPath;
    public List<String> filePaths = new ArrayList<>();
    public long size;
    public Drawable icon;

    /**
     * The icon is not written, so after fromJson it is null and must be loaded again.
     */
    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("category", category);
        json.put("junkType", junkType);
        json.put("name", name);
        json.put("pkgName", pkgName);
        json.put("apkPath", apkPath);
        json.put("filePaths", new JSONArray(filePaths));
        json.put("size", size);
        return json;
    }

    static JunkContent fromJson(JSONObject json) throws JSONException {
        JunkContent content = new JunkContent();
        // Missing codes read as 0, which none of the listed categories or types use.
        content.category = json.optInt("category");
        content.junkType = json.optInt("junkType");
        // Missing strings stay null, not empty.
        content.name = json.optString("name", null);
        content.pkgName = json.optString("pkgName", null);
        content.apkPath = json.optString("apkPath", null);
        JSONArray paths = json.optJSONArray("filePaths");
        // A missing filePaths array leaves the list empty, never null.
        for (int i = 0; paths != null && i < paths.length(); i++) {
            content.filePaths.add(paths.getString(i));
        }
        content.size = json.optLong("size");
        return content;
    }
}
