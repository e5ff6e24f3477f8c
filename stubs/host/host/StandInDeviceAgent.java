// Host stand-in for the device-management agent, the other app on a managed device to which the
// device-management SDK binds (package com.lanrilor.androidagent, a service answering the action
// com.lanrilor.sdk.ILanriLorSDKService). It answers what the SDK asks of it here: its API version,
// taking the package name the SDK leaves with it, and the custom settings the device's management pushed,
// which the run hands to it (install). Any other call is refused with a RemoteException.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.lanrilor.sdk.ILanriLorSDKService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Proxy;

public class StandInDeviceAgent extends Service {
    static final String PACKAGE = "com.lanrilor.androidagent";
    static final String ACTION = "com.lanrilor.sdk.ILanriLorSDKService";

    private static volatile String customSettings;

    /** Installs the agent on the device with these custom settings (null: none pushed). */
    public static void install(String settings) {
        customSettings = settings;
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.installPackage(info);
        ComponentName service = new ComponentName(PACKAGE, StandInDeviceAgent.class.getName());
        packages.addServiceIfNotPresent(service);
        packages.addIntentFilterForService(service, new IntentFilter(ACTION));
        IBinder binder = Robolectric.setupService(StandInDeviceAgent.class).onBind(new Intent(ACTION));
        shadowOf(app).setComponentNameAndServiceForBindService(service, binder);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Binder binder = new Binder();
        ILanriLorSDKService service = (ILanriLorSDKService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ILanriLorSDKService.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "asBinder":
                            return binder;
                        case "getAPIVersion":
                            return 4;
                        case "saveSharedUIDPackageName":
                            return null;
                        case "getCustomSettings":
                            return customSettings;
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        case "toString":
                            return "StandInDeviceAgent";
                        default:
                            throw new RemoteException(method.getName() + " is not offered by this agent");
                    }
                });
        binder.attachInterface(service, ACTION);
        return binder;
    }
}
