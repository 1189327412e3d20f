package unnamed;

/** Asks the charging screens to close. */
public class ChargingFinishEvent {
}
