package unnamed;

import android.content.Context;
import android.os.storage.StorageManager;

/** Lists the device's storage volumes. */
public class StorageVolumeHelper {

    private final StorageManager storageManager;

    public StorageVolumeHelper(Context context) {
        storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
    }

    public Object[] getVolumeList() {
        // Callers always get an array: without the storage service it is empty.
        return storageManager == null ? new Object[0] : storageManager.getStorageVolumes().toArray();
    }
}
