package unnamed;

/**
 * Told when AdManager's offers have loaded or failed.
 */
public interface AdListener {
    void onAdLoaded();

    /**
     * Only a text message is passed; no code or exception comes with it.
     */
    void onAdError(String error);
}
