package unnamed;

import com.fentedex.batterypro2018.bean.JunkSizeBean;

/**
 * Junk scan: the final sizes of one scan.
 */
public class JunkSizeEvent {

    /**
     * Byte sizes per group, with totalSize as their sum.
     */
    public JunkSizeBean junkInfo;

    public JunkSizeEvent() {
    }

    public JunkSizeEvent(JunkSizeBean junkInfo) {
        this.junkInfo = junkInfo;
    }
}
