package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Android implementation of ThreadLauncher: each task gets a worker thread of its own. */
public class AndroidThreadLauncher extends ThreadLauncher {
    @Override
    public void startThread(@Nullable String name, @NonNull Task runFn) {
        Thread thread = new Thread(runFn::run);
        if (name != null) {
            thread.setName(name);
        }
        thread.start();
    }
}
