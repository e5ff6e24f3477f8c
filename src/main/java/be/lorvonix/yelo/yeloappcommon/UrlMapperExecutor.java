package be.lorvonix.yelo.yeloappcommon;

/** Runs one URL mapping; the result reaches the MapUrlDelegate given to UrlMapper.create. */
public abstract class UrlMapperExecutor {
    public abstract void execute();
}
