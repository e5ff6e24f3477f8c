package be.lorvonix.yelo.yeloappcommon;

/**
 * Describes user location.
 */
public enum LocationClass {
    /** The user is at home. */
    INHOME,
    /** The user is on the provider's network. */
    ONNET,
    /** The user is off the provider's network, in Belgium. */
    OFFNET_BELGIUM,
    /** The user is off the provider's network, in Europe, not in Belgium. */
    OFFNET_EUROPE,
    /** The user is off the provider's network, outside Europe. */
    OFFNET_WORLD,
    /** The user location could not be determined. */
    NOWHERE
}
