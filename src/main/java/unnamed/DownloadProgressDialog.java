package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.fentedex.batterypro2018.R;

/**
 * Shows the download progress of an update, 0..100.
 */
public class DownloadProgressDialog extends Dialog {
    /**
     * Stored so a value set before onCreate is applied once the layout exists.
     */
    private int progress;

    public DownloadProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download_progress);
        setProgress(progress);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Null until onCreate has set the content view; until then only the field is updated.
        ProgressBar bar = (ProgressBar) findViewById(R.id.download_progress);
        if (bar != null) {
            bar.setProgress(progress);
        }
    }
}
