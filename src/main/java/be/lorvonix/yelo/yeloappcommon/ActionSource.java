package be.lorvonix.yelo.yeloappcommon;

/** source on action type */
public enum ActionSource {
    TN_DISCOVER,
    /** tv guide */
    TN_TV_GUIDE,
    /** watch tv screen */
    TN_WATCH_TV,
    /** search screen */
    TN_SEARCH,
    /** player screen */
    TN_PLAYER,
    /** url launch */
    TN_URL,
    TN_RECOMMENDATION,

    TN_MYLIST,
}
