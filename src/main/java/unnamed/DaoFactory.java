package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out DAOs by numeric type through one process-wide instance.
 */
public final class DaoFactory {

    private static DaoFactory instance = new DaoFactory();

    private Map<Integer, BaseDao> daoCache = null;


    private DaoFactory() {
        this.daoCache = new HashMap<>();
    }

    public static DaoFactory getInstance() {
        return instance;
    }

    public final ItemDao createItemDao(int type) {

        // Nothing ever puts into daoCache, so every call builds a new DAO.
        ItemDao itemDao = this.daoCache.get(type);

        if (itemDao != null) {

            return itemDao;

        } else {

            // Only type 1 is known. Any other type returns null.
            switch (type) {

                case 1:
                    itemDao = new DefaultItemDao() {
                    };
                    break;
            }
        }
        return itemDao;
    }
}
