package be.lorvonix.yelo.yeloappcommon;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import be.lorvonix.YeloCore.swipe.DispatchingRunnable;

/** Android implementation of EventLoop: every task runs on the main thread. */
public class AndroidEventLoop extends EventLoop {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void post(@Nullable Task task) {
        if (task != null) {
            mHandler.post(new DispatchingRunnable(task));
        }
    }

    public static void runTask(Task task) {
        task.run();
    }
}
