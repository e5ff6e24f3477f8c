/*
 * Base fragment factory for drawer sections, whose default build makes no fragment.
 */
package be.lorvonix.yelo4.drawer;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class DrawerSectionBuilder {

    @Nullable
    public Fragment build() {
        return null;
    }

}
