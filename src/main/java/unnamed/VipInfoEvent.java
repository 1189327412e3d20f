package unnamed;

/**
 * App event, forwarded by LocalService to the remote service: the VIP info pref changed (updateVipInfo).
 */
public class VipInfoEvent {
}
