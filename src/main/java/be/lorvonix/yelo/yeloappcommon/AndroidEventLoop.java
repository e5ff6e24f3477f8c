package be.lorvonix.yelo.yeloappcommon;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

/** Android implementation of EventLoop: every task runs on the main thread. */
public class AndroidEventLoop extends EventLoop {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void post(@Nullable Task task) {
        if (task != null) {
            mHandler.post(task::run);
        }
    }
}
