package unnamed;

import com.fentedex.batterypro2018.R;

/**
 * Resource ids of the popup library, grouped as its code names them. Every constant is the app's
 * own R value.
 */
public final class AppResources {

    /**
     * The groups overlap: one resource can sit in several groups under the same name. Renaming or
     * deleting a resource means editing every group that holds it. AnimationIds holds all five
     * animations.
     */
    public static final class AnimationIds {
        public static final int battery_lightning_0_1 = R.anim.battery_lightning_0_1;
        public static final int battery_lightning_1_0 = R.anim.battery_lightning_1_0;
        public static final int battery_lightning_1_05 = R.anim.battery_lightning_1_05;
        public static final int battery_pro_1_0 = R.anim.battery_pro_1_0;
        public static final int save_rotate_anim = R.anim.save_rotate_anim;
    }

    /**
     * Holds only save_rotate_anim, which is also in AnimationIds and anim.
     */
    public static final class Anims {
        public static final int save_rotate_anim = R.anim.save_rotate_anim;
    }

    /**
     * Same five animations as AnimationIds, under the lower-case group name.
     */
    public static final class anim {
        public static final int battery_lightning_0_1 = R.anim.battery_lightning_0_1;
        public static final int battery_lightning_1_0 = R.anim.battery_lightning_1_0;
        public static final int battery_lightning_1_05 = R.anim.battery_lightning_1_05;
        public static final int battery_pro_1_0 = R.anim.battery_pro_1_0;
        public static final int save_rotate_anim = R.anim.save_rotate_anim;
    }

    /**
     * Same two colours as Colors.
     */
    public static final class ColorIds {
        public static final int color_FF6FC394 = R.color.color_FF6FC394;
        public static final int color_FF9AA7B0 = R.color.color_FF9AA7B0;
    }

    /**
     * Same two colours as ColorIds. Both groups must change together.
     */
    public static final class Colors {
        public static final int color_FF6FC394 = R.color.color_FF6FC394;
        public static final int color_FF9AA7B0 = R.color.color_FF9AA7B0;
    }

    /**
     * The battery-done icon and the five neck movement icons. The neck icons are also in
     * Drawables.
     */
    public static final class DrawableIds {
        public static final int ico_battery_done = R.drawable.ico_battery_done;
        public static final int ico_neck_close = R.drawable.ico_neck_close;
        public static final int ico_neck_movement_pause = R.drawable.ico_neck_movement_pause;
        public static final int ico_neck_movement_play = R.drawable.ico_neck_movement_play;
        public static final int ico_neck_open = R.drawable.ico_neck_open;
        public static final int ico_neck_reset = R.drawable.ico_neck_reset;
    }

    /**
     * The three charge-page icons appear only here. The neck icons are shared with DrawableIds;
     * clean-done and speed-test are shared with drawable.
     */
    public static final class Drawables {
        public static final int ico_charge_page_standby = R.drawable.ico_charge_page_standby;
        public static final int ico_charge_page_video = R.drawable.ico_charge_page_video;
        public static final int ico_charge_page_wifi = R.drawable.ico_charge_page_wifi;
        public static final int ico_clean_done = R.drawable.ico_clean_done;
        public static final int ico_neck_close = R.drawable.ico_neck_close;
        public static final int ico_neck_movement_pause = R.drawable.ico_neck_movement_pause;
        public static final int ico_neck_movement_play = R.drawable.ico_neck_movement_play;
        public static final int ico_neck_open = R.drawable.ico_neck_open;
        public static final int ico_neck_reset = R.drawable.ico_neck_reset;
        public static final int ico_speed_test = R.drawable.ico_speed_test;
    }

    /**
     * The three result icons, each also found in DrawableIds or Drawables.
     */
    public static final class drawable {
        public static final int ico_battery_done = R.drawable.ico_battery_done;
        public static final int ico_clean_done = R.drawable.ico_clean_done;
        public static final int ico_speed_test = R.drawable.ico_speed_test;
    }

    /**
     * Wifi and neck movement view ids. Many of them are repeated in ViewIds or id.
     */
    public static final class Ids {
        public static final int internet_speed = R.id.internet_speed;
        public static final int iv_neck_movement_close = R.id.iv_neck_movement_close;
        public static final int iv_neck_movement_control = R.id.iv_neck_movement_control;
        public static final int iv_neck_movement_control_back = R.id.iv_neck_movement_control_back;
        public static final int iv_neck_movement_preview = R.id.iv_neck_movement_preview;
        public static final int iv_neck_voice_switch = R.id.iv_neck_voice_switch;
        public static final int iv_wifi_identifier = R.id.iv_wifi_identifier;
        public static final int iv_wifi_line = R.id.iv_wifi_line;
        public static final int layout_menu_neck_disable = R.id.layout_menu_neck_disable;
        public static final int layout_menu_wifi_disable = R.id.layout_menu_wifi_disable;
        public static final int layout_neck_more = R.id.layout_neck_more;
        public static final int layout_root_view = R.id.layout_root_view;
        public static final int layout_wifi_more = R.id.layout_wifi_more;
        public static final int rl_neck_switch = R.id.rl_neck_switch;
        public static final int rl_wifi_close = R.id.rl_wifi_close;
        public static final int tv_menu_quick_charging_disable = R.id.tv_menu_quick_charging_disable;
        public static final int tv_neck_all = R.id.tv_neck_all;
        public static final int tv_neck_branch = R.id.tv_neck_branch;
        public static final int tv_wifi_internet_speed = R.id.tv_wifi_internet_speed;
        public static final int v_neck_movement_control_stop = R.id.v_neck_movement_control_stop;
        public static final int vv_neck_movement = R.id.vv_neck_movement;
        public static final int wifi_gone_speed = R.id.wifi_gone_speed;
        public static final int wifi_safe_listview = R.id.wifi_safe_listview;
    }

    /**
     * The largest view group. The auto boost ids, iv_line1 to iv_line5, layout_ad_root,
     * layout_boost_more, rl_speed and textView2 appear only here.
     */
    public static final class ViewIds {
        public static final int iv_auto_close = R.id.iv_auto_close;
        public static final int iv_auto_end_speed = R.id.iv_auto_end_speed;
        public static final int iv_auto_speed = R.id.iv_auto_speed;
        public static final int iv_drink_close = R.id.iv_drink_close;
        public static final int iv_line1 = R.id.iv_line1;
        public static final int iv_line2 = R.id.iv_line2;
        public static final int iv_line3 = R.id.iv_line3;
        public static final int iv_line4 = R.id.iv_line4;
        public static final int iv_line5 = R.id.iv_line5;
        public static final int iv_neck_movement_close = R.id.iv_neck_movement_close;
        public static final int iv_neck_movement_control = R.id.iv_neck_movement_control;
        public static final int iv_neck_movement_control_back = R.id.iv_neck_movement_control_back;
        public static final int iv_neck_movement_preview = R.id.iv_neck_movement_preview;
        public static final int iv_neck_voice_switch = R.id.iv_neck_voice_switch;
        public static final int iv_save_lightning = R.id.iv_save_lightning;
        public static final int iv_save_line = R.id.iv_save_line;
        public static final int layout_ad_root = R.id.layout_ad_root;
        public static final int layout_boost_more = R.id.layout_boost_more;
        public static final int layout_charging_more = R.id.layout_charging_more;
        public static final int layout_close = R.id.layout_close;
        public static final int layout_drink_more = R.id.layout_drink_more;
        public static final int layout_menu_boost_disable = R.id.layout_menu_boost_disable;
        public static final int layout_menu_charging_disable = R.id.layout_menu_charging_disable;
        public static final int layout_menu_drink_disable = R.id.layout_menu_drink_disable;
        public static final int layout_menu_neck_disable = R.id.layout_menu_neck_disable;
        public static final int layout_menu_save_disable = R.id.layout_menu_save_disable;
        public static final int layout_neck_more = R.id.layout_neck_more;
        public static final int layout_rl_root = R.id.layout_rl_root;
        public static final int layout_root_view = R.id.layout_root_view;
        public static final int layout_save = R.id.layout_save;
        public static final int layout_save_close = R.id.layout_save_close;
        public static final int layout_save_more = R.id.layout_save_more;
        public static final int ll_auto_boost = R.id.ll_auto_boost;
        public static final int ll_charging_switch = R.id.ll_charging_switch;
        public static final int ll_drink_switch = R.id.ll_drink_switch;
        public static final int rl_neck_switch = R.id.rl_neck_switch;
        public static final int rl_speed = R.id.rl_speed;
        public static final int textView2 = R.id.textView2;
        public static final int tv_charg_time = R.id.tv_charg_time;
        public static final int tv_charging = R.id.tv_charging;
        public static final int tv_charging_temperature = R.id.tv_charging_temperature;
        public static final int tv_drink_content = R.id.tv_drink_content;
        public static final int tv_menu_quick_charging_disable = R.id.tv_menu_quick_charging_disable;
        public static final int tv_neck_all = R.id.tv_neck_all;
        public static final int tv_neck_branch = R.id.tv_neck_branch;
        public static final int tv_save_electricity = R.id.tv_save_electricity;
        public static final int tv_save_electricity_omit = R.id.tv_save_electricity_omit;
        public static final int v_neck_movement_control_stop = R.id.v_neck_movement_control_stop;
        public static final int vv_neck_movement = R.id.vv_neck_movement;
    }

    /**
     * Charging, drink, save and wifi view ids, largely shared with Ids and ViewIds.
     */
    public static final class id {
        public static final int internet_speed = R.id.internet_speed;
        public static final int iv_drink_close = R.id.iv_drink_close;
        public static final int iv_save_lightning = R.id.iv_save_lightning;
        public static final int iv_save_line = R.id.iv_save_line;
        public static final int iv_wifi_identifier = R.id.iv_wifi_identifier;
        public static final int iv_wifi_line = R.id.iv_wifi_line;
        public static final int layout_charging_more = R.id.layout_charging_more;
        public static final int layout_close = R.id.layout_close;
        public static final int layout_drink_more = R.id.layout_drink_more;
        public static final int layout_menu_charging_disable = R.id.layout_menu_charging_disable;
        public static final int layout_menu_drink_disable = R.id.layout_menu_drink_disable;
        public static final int layout_menu_save_disable = R.id.layout_menu_save_disable;
        public static final int layout_menu_wifi_disable = R.id.layout_menu_wifi_disable;
        public static final int layout_rl_root = R.id.layout_rl_root;
        public static final int layout_root_view = R.id.layout_root_view;
        public static final int layout_save = R.id.layout_save;
        public static final int layout_save_close = R.id.layout_save_close;
        public static final int layout_save_more = R.id.layout_save_more;
        public static final int layout_wifi_more = R.id.layout_wifi_more;
        public static final int ll_charging_switch = R.id.ll_charging_switch;
        public static final int ll_drink_switch = R.id.ll_drink_switch;
        /**
         * ll_wifi_layout appears in no other group.
         */
        public static final int ll_wifi_layout = R.id.ll_wifi_layout;
        public static final int rl_wifi_close = R.id.rl_wifi_close;
        public static final int tv_charg_time = R.id.tv_charg_time;
        public static final int tv_charging = R.id.tv_charging;
        public static final int tv_charging_temperature = R.id.tv_charging_temperature;
        public static final int tv_drink_content = R.id.tv_drink_content;
        public static final int tv_menu_quick_charging_disable = R.id.tv_menu_quick_charging_disable;
        public static final int tv_save_electricity = R.id.tv_save_electricity;
        public static final int tv_save_electricity_omit = R.id.tv_save_electricity_omit;
        public static final int tv_wifi_internet_speed = R.id.tv_wifi_internet_speed;
        public static final int wifi_gone_speed = R.id.wifi_gone_speed;
        public static final int wifi_safe_listview = R.id.wifi_safe_listview;
    }

    /**
     * magic_activity_ab appears in no other group.
     */
    public static final class LayoutIds {
        public static final int magic_activity_ab = R.layout.magic_activity_ab;
        public static final int magic_activity_bs = R.layout.magic_activity_bs;
        public static final int magic_activity_cs = R.layout.magic_activity_cs;
        public static final int magic_activity_dw = R.layout.magic_activity_dw;
        public static final int magic_activity_nm = R.layout.magic_activity_nm;
    }

    /**
     * magic_activity_nm is also in LayoutIds; magic_activity_ws is also in layout.
     */
    public static final class Layouts {
        public static final int magic_activity_nm = R.layout.magic_activity_nm;
        public static final int magic_activity_ws = R.layout.magic_activity_ws;
    }

    /**
     * Four of the magic_activity layouts, each shared with LayoutIds or Layouts.
     */
    public static final class layout {
        public static final int magic_activity_bs = R.layout.magic_activity_bs;
        public static final int magic_activity_cs = R.layout.magic_activity_cs;
        public static final int magic_activity_dw = R.layout.magic_activity_dw;
        public static final int magic_activity_ws = R.layout.magic_activity_ws;
    }

    /**
     * Every string of the library, including the file size units, which appear only here.
     */
    public static final class StringIds {
        public static final int arp_attack_scan_finish = R.string.arp_attack_scan_finish;
        public static final int arp_attack_scan_start = R.string.arp_attack_scan_start;
        public static final int battery_saving = R.string.battery_saving;
        public static final int battery_use_time = R.string.battery_use_time;
        public static final int boost_result = R.string.boost_result;
        public static final int byteShort = R.string.byteShort;
        public static final int disable = R.string.disable;
        public static final int dns_safe_scan_finish = R.string.dns_safe_scan_finish;
        public static final int dns_safe_scan_start = R.string.dns_safe_scan_start;
        public static final int enable = R.string.enable;
        public static final int fileSizeSuffix = R.string.fileSizeSuffix;
        public static final int free_memory = R.string.free_memory;
        public static final int gigabyteShort = R.string.gigabyteShort;
        public static final int kilobyteShort = R.string.kilobyteShort;
        public static final int megabyteShort = R.string.megabyteShort;
        public static final int neck_movement_centre = R.string.neck_movement_centre;
        public static final int neck_movement_left = R.string.neck_movement_left;
        public static final int neck_movement_right = R.string.neck_movement_right;
        public static final int page_charge_left_time_standby = R.string.page_charge_left_time_standby;
        public static final int page_charge_left_time_video = R.string.page_charge_left_time_video;
        public static final int page_charge_left_time_wifi = R.string.page_charge_left_time_wifi;
        public static final int petabyteShort = R.string.petabyteShort;
        public static final int terabyteShort = R.string.terabyteShort;
        public static final int uninstalled_app = R.string.uninstalled_app;
        public static final int wifi_encrypt_scan_finish = R.string.wifi_encrypt_scan_finish;
        public static final int wifi_encrypt_scan_start = R.string.wifi_encrypt_scan_start;
        public static final int your_network_security = R.string.your_network_security;
    }

    /**
     * A subset of StringIds. Each id here must stay equal to its entry there, since both point to
     * the same R value.
     */
    public static final class string {
        public static final int arp_attack_scan_finish = R.string.arp_attack_scan_finish;
        public static final int arp_attack_scan_start = R.string.arp_attack_scan_start;
        public static final int battery_saving = R.string.battery_saving;
        public static final int battery_use_time = R.string.battery_use_time;
        public static final int disable = R.string.disable;
        public static final int dns_safe_scan_finish = R.string.dns_safe_scan_finish;
        public static final int dns_safe_scan_start = R.string.dns_safe_scan_start;
        public static final int enable = R.string.enable;
        public static final int wifi_encrypt_scan_finish = R.string.wifi_encrypt_scan_finish;
        public static final int wifi_encrypt_scan_start = R.string.wifi_encrypt_scan_start;
        public static final int your_network_security = R.string.your_network_security;
    }
}
