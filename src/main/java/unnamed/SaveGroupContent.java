package unnamed;

import java.io.Serializable;

/**
 * Header of a save group: type 0 is the running apps, type 1 the phone settings.
 */
public class SaveGroupContent implements Serializable {
    /**
     * Only 0 and 1 are defined; renumbering changes the meaning of any serialised copy.
     */
    public int type;
}
