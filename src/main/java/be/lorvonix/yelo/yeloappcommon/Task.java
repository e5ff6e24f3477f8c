package be.lorvonix.yelo.yeloappcommon;

/** A unit of work that the core hands to an EventLoop or a ThreadLauncher. */
public abstract class Task {
    public abstract void run();
}
