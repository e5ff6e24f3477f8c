/*
 * Contract for layout managers that pick a snap position for flings.
 */
package be.lorvonix.yelo4.customviews;

public interface ISnappyLayoutManager {
    int getPositionForVelocity(int velocityX, int velocityY);

    int getFixScrollPos();
}
