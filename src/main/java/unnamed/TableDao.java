package unnamed;

/**
 * A DAO over one table of battery_usage.db, using the helper shared through BaseDao.
 */
public abstract class TableDao<E> extends BaseDao<E> {

    /**
     * Only a constructor lives here. All behaviour comes from BaseDao.
     */
    public TableDao() {
    }
}
