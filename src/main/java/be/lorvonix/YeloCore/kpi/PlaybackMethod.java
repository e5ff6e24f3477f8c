/*
 * Lists the ways playback can start for KPI reporting, each carrying its text label in
 * stringValue; UNKNOWN carries null, so readers of stringValue must handle a missing label.
 */
package be.lorvonix.YeloCore.kpi;

public enum PlaybackMethod {
    UNKNOWN(null),
    BACKTOLIVE_TAPPED("BackToLive_Tapped"),
    BINGE_AUTOMATIC("Binge_Automatic"),
    BINGE_MANUAL("Binge_Manual"),
    CONTINUEWATCHING_CARD_TAPPED("ContinueWatching_Card_Tapped"),
    DETAILPAGE_WATCHBUTTON("Detailpage_Watchbutton"),
    USERZAPPED("UserZapped"),
    WATCHTV_CARD_TAPPED("WatchTV_Card_Tapped"),
    BLACKOUT("BlackOut"),
    MINIFIED_PLAYER_CLOSED("Minified_player_closed");

    public final String stringValue;

    PlaybackMethod(String stringValue) {
        this.stringValue = stringValue;
    }
}
