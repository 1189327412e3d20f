package com.fentedex.batterypro2018.util;

import java.io.File;

/**
 * Folder sizes for the junk estimate. {@link #mkillme()} stops a size walk still running, so a
 * screen that leaves does not keep the disk busy.
 */
public class AssistantUtil {

    private static final AssistantUtil instance = new AssistantUtil();

    private volatile boolean stopped;

    public static AssistantUtil getInstance() {
        return instance;
    }

    public long mgetpathsize(String path) {
        // Clearing the flag here means a stop from an earlier walk does not cut this one short. A
        // stop during the walk makes the remaining entries count as 0, so the total is partial.
        stopped = false;
        return sizeOf(new File(path));
    }

    public void mkillme() {
        stopped = true;
    }

    private long sizeOf(File file) {
        if (stopped) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        // listFiles gives null for an unreadable folder, so it adds nothing.
        for (int i = 0; files != null && i < files.length; i++) {
            size += sizeOf(files[i]);
        }
        return size;
    }
}
