package unnamed;

/**
 * App event, forwarded by LocalService to the remote service: the server configuration JSON (updateServerConfigurations).
 */
public class ServerConfigurationsEvent {

    public String jsonString;

    /**
     * The no-argument constructor leaves jsonString null, so readers must allow for it.
     */
    public ServerConfigurationsEvent() {
    }

    public ServerConfigurationsEvent(String jsonString) {
        this.jsonString = jsonString;
    }
}
