/*
 * Application class on MultiDex whose onCreate only calls the superclass.
 */
package be.lorvonix.yelo4.data;

import androidx.multidex.MultiDexApplication;

public class YeloDataApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
