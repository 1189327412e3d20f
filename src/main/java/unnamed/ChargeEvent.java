package unnamed;

/** Charging-state event; the charging views subscribe to it. */
public class ChargeEvent {
}
