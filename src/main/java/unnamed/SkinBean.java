package unnamed;

/**
 * One charging skin of the skin list; the file names are under the skin folder, the *Url fields
 * are where they are fetched from. An empty bean stands for the default skin.
 */
public class SkinBean {
    public String descEn;
    public String descCn;
    public String chargingSkin;
    public String chargingSkinUrl;
    /**
     * A null chargingBg is stored as the default skin choice.
     */
    public String chargingBg;
    public String chargingBgUrl;
    public String mainSkin;
    public String mainSkinUrl;
    public String mainBg;
    public String mainBgUrl;
    public String mainBottom;
    public String mainBottomUrl;
    /**
     * A null listIcon makes SkinAdapter show the default row.
     */
    public String listIcon;
    public boolean needLoginFb;
}
