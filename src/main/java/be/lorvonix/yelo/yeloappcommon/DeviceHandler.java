/*
 * Abstract API over the user's set-top boxes: stbs and stbWithId answer directly, while the
 * update, DRM, device count and free-space calls report through their delegates.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

/** The user's set-top boxes and this device's registration. Results reach their delegates. */
public abstract class DeviceHandler {

    @NonNull
    public abstract ArrayList<Stb> stbs();

    @Nullable
    public abstract Stb stbWithId(@NonNull String stbId);

    /**
     * The delegate is nullable, so a refresh can be started without listening for its result.
     */
    public abstract void updateStbs(@Nullable StbUpdateListDelegate delegate);

    public abstract void verifyDrm(@Nullable VerifyDrmDelegate delegate);

    public abstract void authorizedDeviceCount(@Nullable AuthorizedDeviceCountDelegate delegate);

    public abstract void getFreespaceForStb(@NonNull String stbId, @Nullable FreespaceDelegate delegate);
}
