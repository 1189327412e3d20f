package unnamed;

/**
 * The DAO of type 1, the default item table: the white list ("white_list"), which DatabaseHelper
 * creates first.
 */
public class DefaultItemDao extends WhiteListDao {
}
