package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Utility class for HDB related functions.
 */
@SuppressWarnings("unused")
public abstract class Hdb {
    
    /**
	 * <code>true</code> if the HDB related functionality should be displayed and enabled, <code>false</code> otherwise.
	 */
    public static boolean isEnabled() {
        // Every member delegates to a static method of the core, so none needs an Hdb instance.
        return HdbImpl.isEnabled();
    }

    /**
	 * The available qualities.
	 */
    @NonNull
    public static ArrayList<String> getQualities() {
        return HdbImpl.getQualities();
    }

    /**
	 * The selected quality on this device.
	 */
    @NonNull
    public static String getSelectedQuality() {
        return HdbImpl.getSelectedQuality();
    }

    /**
	 * Index of the selected quality. Can be used to select a quality from <code>getQualities</code>.
	 */
    public static int getSelectedQualityIndex() {
        // The index points into the list from getQualities. Read both together, because
        // setSelectedQuality can change which entry is selected.
        return HdbImpl.getSelectedQualityIndex();
    }

    /**
	 * Set the selected quality on this device.
	 */
    public static void setSelectedQuality(@NonNull final String quality) {
        // Changes what getSelectedQuality and getSelectedQualityIndex report afterwards. The
        // string goes to the core with no check here.
        HdbImpl.setSelectedQuality(quality);
    }

    /**
	 * Title to display on settings pane.
	 */
    @NonNull
    public static String getSettingsCellTitle() {
        return HdbImpl.getSettingsCellTitle();
    }

    /**
	 * Value to display on settings pane.
	 */
    @NonNull
    public static String getSettingsCellValue() {
        return CppProxy.getSettingsCellValue();
    }

    /**
	 * The HDB settings titles.
	 */
    @NonNull
    public static ArrayList<String> getSettingsTitles() {
        return HdbImpl.getSettingsTitles();
    }

    /**
	 * The title for the HDB settings.
	 */
    @NonNull
    public static String getSettingsTitle() {
        return HdbImpl.getSettingsTitle();
    }

    /**
	 * The footer text for the HDB settings.
	 */
    @NonNull
    public static String getSettingsFooter() {
        return HdbImpl.getSettingsFooter();
    }

    /**
     * Wraps a native handle that must be nonzero. The atomic flag keeps the native release to one
     * run across direct calls and finalize.
     */
    public static final class CppProxy extends Hdb
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        public static native boolean isEnabled();

        @NonNull
        public static native ArrayList<String> getQualities();

        @NonNull
        public static native String getSelectedQuality();

        public static native int getSelectedQualityIndex();

        public static native void setSelectedQuality(@NonNull String quality);

        @NonNull
        public static native String getSettingsCellTitle();

        @NonNull
        public static native String getSettingsCellValue();

        @NonNull
        public static native ArrayList<String> getSettingsTitles();

        @NonNull
        public static native String getSettingsTitle();

        @NonNull
        public static native String getSettingsFooter();
    }
}
