package unnamed;

import org.json.JSONObject;

/**
 * Parses the server configuration JSON.
 */
public class ServerConfigUtils {

    /** Never null: empty or malformed JSON gives a configuration with no parts. */
    public static ServerConfiguration getServerConfigration(String json) {
        try {
            return new ServerConfiguration(new JSONObject(json));
        } catch (Exception e) {
            // Any parse failure, a null json included, ends here, so callers never receive null.
            return new ServerConfiguration(new JSONObject());
        }
    }
}
