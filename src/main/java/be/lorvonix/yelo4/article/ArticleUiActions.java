/*
 * Builds a UI-action client event from type and source, titles it with the third argument and
 * submits it.
 */
package be.lorvonix.yelo4.article;

import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.UiActionUiControlType;

public final class ArticleUiActions {
    public static void submitUiAction(UiActionUiControlType type, String source, String tile) {
        ClientEvent.createUiAction(type, source).uiControlTitle(tile).submit();
    }
}
