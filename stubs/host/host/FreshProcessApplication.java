// Host stand-in: on a device every start of the app is a new process, so the Application meets
// no static state of an earlier start. Robolectric creates the Application again in the same JVM
// for every test, so the state a new process would not have is cleared first.
package host;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;

import be.lorvonix.yelo4.main.ApplicationContextProvider;

public class FreshProcessApplication extends ApplicationContextProvider {

    @Override
    public void onCreate() {
        try {
            Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
            defaultInstance.setAccessible(true);
            defaultInstance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
