package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.activity.ChargeShowActivity2;
import com.fentedex.batterypro2018.bean.LockShowBean;

import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The charge-show grid. A tap on a locked show unlocks it (the rewarded ad that may have stood
 * here is not part of this build); a tap on an unlocked show downloads its file when needed and
 * makes it the current show (local-stat charge_show_id_version_1 / charge_show_type_version_1).
 */
public class LockShowAdapter extends RecyclerView.Adapter<LockShowAdapter.Holder> {

    private final Context context;
    private final ArrayList<LockShowBean> shows;
    /**
     * Ids the user has unlocked, mirrored in local-stat charge_show_unlock_ids as a JSON array.
     */
    private final Set<Integer> unlockedIds = new HashSet<Integer>();
    /**
     * Ids being downloaded; cover downloads use the key -id - 1000000, so show 5's cover is
     * -1000005 and does not block its file download.
     */
    private final Set<Integer> downloading = new HashSet<Integer>();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * -100 is the default show's id and also the value when nothing was chosen.
     */
    private int currentId = -100;

    public LockShowAdapter(Context context, ArrayList<LockShowBean> shows) {
        this.context = context;
        this.shows = shows;
        // Loaded before the first bind so lock and current marks are right from the start.
        notifyLockData();
    }

    /** Re-reads the unlocked ids and the current show. */
    public void notifyLockData() {
        SharedPreferences prefs = SharedPrefsUtils.getLocalStatShared(context);
        // Cleared first; a stored array that fails to parse keeps only the ids read before the
        // failure.
        unlockedIds.clear();
        try {
            JSONArray ids = new JSONArray(prefs.getString("charge_show_unlock_ids", "[]"));
            for (int i = 0; i < ids.length(); i++) {
                unlockedIds.add(ids.getInt(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        currentId = prefs.getInt("charge_show_id_version_1", -100);
    }

    public boolean isUnlocked(int id) {
        return unlockedIds.contains(id);
    }

    public void unlock(int id) {
        // Only a new id rewrites the stored array, written whole in HashSet order.
        if (unlockedIds.add(id)) {
            JSONArray ids = new JSONArray();
            for (Integer u : unlockedIds) {
                ids.put(u);
            }
            SharedPrefsUtils.getLocalStatShared(context).edit().putString("charge_show_unlock_ids", ids.toString()).commit();
        }
    }

    /** Makes the show current, here and in the remote service, whose monitors open its screen. */
    public void choose(LockShowBean bean) {
        // Set before the rebind at the end so this row is already marked current.
        currentId = bean.id;
        SharedPrefsUtils.getLocalStatShared(context).edit().putInt("charge_show_id_version_1", bean.id)
                .putString("charge_show_type_version_1", bean.type).commit();
        // The cast needs a ChargeShowActivity2 context; any failure here is logged and the local
        // choice still stands.
        try {
            ((ChargeShowActivity2) context).service.setChargeShowData(bean.id, bean.type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    public void doDownloadCover(final int position) {
        if (position < 0 || position >= shows.size()) {
            return;
        }
        final LockShowBean bean = shows.get(position);
        final String path = ChargeShowFileUtil.getCoverPath(context, bean.id);
        // Skipped when there is no cover URL, the file already exists, or this cover is already
        // downloading.
        if (TextUtils.isEmpty(bean.coverUrl) || new File(path).exists() || !downloading.add(-bean.id - 1000000)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = ChargeShowFileUtil.download(bean.coverUrl, path);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The set is touched only on the main thread, since HashSet is not
                        // synchronized.
                        downloading.remove(-bean.id - 1000000);
                        if (ok) {
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }).start();
    }

    void onShowClicked(final LockShowBean bean) {
        // The first tap on a locked show only unlocks it; a later tap chooses or downloads.
        if (!isUnlocked(bean.id)) {
            unlock(bean.id);
            notifyDataSetChanged();
            return;
        }
        // The default show needs no file.
        if ("default".equals(bean.type) || ChargeShowFileUtil.isDownloaded(context, bean.id)) {
            choose(bean);
            return;
        }
        // No file URL, or a download already running for this id, makes the tap do nothing.
        if (TextUtils.isEmpty(bean.fileUrl) || !downloading.add(bean.id)) {
            return;
        }
        // Rebinds so the row shows its downloading state before the fetch starts.
        notifyDataSetChanged();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = ChargeShowFileUtil.download(bean.fileUrl, ChargeShowFileUtil.getLocalFilePath(context, bean.id));
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        downloading.remove(bean.id);
                        if (ok) {
                            // A successful download makes the show current without a further tap;
                            // a failed one only clears the downloading label.
                            choose(bean);
                        } else {
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lock_show, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final LockShowBean bean = shows.get(position);
        // Ad rows keep their positions in the list but are hidden and inert.
        if ("ad".equals(bean.type)) {
            // no ads in this build
            holder.itemView.setVisibility(View.GONE);
            // Cleared because the holder may be recycled from a clickable row.
            holder.itemView.setOnClickListener(null);
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);
        String cover = ChargeShowFileUtil.getCoverPath(context, bean.id);
        // A bundled icon wins over a downloaded cover; with neither, the image is cleared so a
        // recycled holder shows no stale cover.
        if (bean.iconResId != 0) {
            holder.cover.setImageResource(bean.iconResId);
        } else if (new File(cover).exists()) {
            holder.cover.setImageBitmap(BitmapFactory.decodeFile(cover));
        } else {
            holder.cover.setImageDrawable(null);
        }
        holder.cover.setBackgroundColor(bean.id == currentId ? Color.rgb(46, 125, 50) : Color.DKGRAY);
        holder.name.setText(bean.id == -100 ? context.getString(R.string.charge_show_default)
                : context.getString(R.string.charge_show_name, bean.type, bean.id));
        // Current outranks locked, and locked outranks downloading; an unlocked idle show gets
        // empty text.
        int state = bean.id == currentId ? R.string.charge_show_current
                : !isUnlocked(bean.id) ? R.string.charge_show_locked
                : downloading.contains(bean.id) ? R.string.charge_show_downloading : 0;
        holder.state.setText(state == 0 ? "" : context.getString(state));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowClicked(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shows.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final TextView state;

        Holder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_show_cover);
            name = (TextView) itemView.findViewById(R.id.tv_show_name);
            state = (TextView) itemView.findViewById(R.id.tv_show_state);
        }
    }
}
