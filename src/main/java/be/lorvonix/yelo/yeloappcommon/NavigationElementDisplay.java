package be.lorvonix.yelo.yeloappcommon;

/** Tag describing the various possibilities for displaying the links. */
public enum NavigationElementDisplay {
    /** 'none': link should not be displayed. */
    TN_NONE,
    /** 'home': in home menu. */
    TN_HOME,
    /** 'tools': in tools menu. */
    TN_TOOLS,
    /** 'mainnav': in main menubar. */
    TN_MAIN_NAV,
    /** 'subnav': in sub menubar. */
    TN_SUB_NAV,
    /** In overflow menu. */
    TN_OVERFLOW,
    /** Navigation item displayed on the page. */
    TN_PAGE,
    /** Navigation item is only visible by the system itself. */
    TN_SYSTEM
}
