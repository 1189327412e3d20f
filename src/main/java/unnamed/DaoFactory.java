/*
 * An eagerly created singleton that maps integer type codes to DAO objects. It builds each DAO on
 * the first request and caches it in a HashMap, so later calls with the same code return the same
 * object. DatabaseHelper and DatabaseManager both get their DAOs through it.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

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

        // DAOs hold no state, so each type is built once and cached.
        ItemDao itemDao = this.daoCache.get(type);

        if (itemDao != null) {

            return itemDao;

        } else {

            // An unknown type returns null.
            switch (type) {

                // Code 1 yields an anonymous DefaultItemDao subclass, while the other cases use
                // each DAO class's own TYPE constant.
                case 1:
                    itemDao = new DefaultItemDao() {
                    };
                    break;
                case ScheduleTimeDao.TYPE:
                    itemDao = new ScheduleTimeDao();
                    break;
                case SaverModeDao.TYPE:
                    itemDao = new SaverModeDao();
                    break;
                case BatteryBeanDao.TYPE:
                    itemDao = new BatteryBeanDao();
                    break;
                case BatterySaverResultDao.TYPE:
                    itemDao = new BatterySaverResultDao();
                    break;
                case BatteryPowerDao.TYPE:
                    itemDao = new BatteryPowerDao();
                    break;
                case ChargeRecordDao.TYPE:
                    itemDao = new ChargeRecordDao();
                    break;
            }
            if (itemDao != null) {
                // The cast requires every DAO built here to be a BaseDao. A null result for an
                // unknown code is not cached, so that code is looked up again on every call.
                this.daoCache.put(type, (BaseDao) itemDao);
            }
        }
        return itemDao;
    }
}
