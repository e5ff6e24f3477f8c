// Host stand-in (Robolectric shadow) for a fresh process: on a phone the Application installs the
// default EventBus once per process; under Robolectric the Application starts again for every test
// in the same JVM, so each start installs a new default EventBus, as a new process would.
package host;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(EventBusBuilder.class)
public class ShadowEventBusBuilder {

    @RealObject
    private EventBusBuilder realBuilder;

    @Implementation
    protected EventBus installDefaultEventBus() {
        EventBus eventBus = realBuilder.build();
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", eventBus);
        return eventBus;
    }
}
