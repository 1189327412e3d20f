package unnamed;

/**
 * App event, forwarded by LocalService to the remote service: the chosen language code (updateLanguage).
 */
public class LanguageEvent {

    /**
     * Null when built with the no-argument constructor.
     */
    public String lang;

    public LanguageEvent() {
    }

    public LanguageEvent(String lang) {
        this.lang = lang;
    }
}
