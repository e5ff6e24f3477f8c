package be.lorvonix.yelo.yeloappcommon;

/** Prepares the OpenID sign-in: hands the authorize URI to the delegate on the main thread. */
final class PrepareOpenidExecutorImpl extends PrepareOpenidExecutor {
    private final PrepareOpenidDelegate delegate;
    private volatile boolean cancelled;

    PrepareOpenidExecutorImpl(PrepareOpenidDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute() {
        final String uri = PrepareOpenidImpl.authorizeUri();
        Core.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && delegate != null) delegate.onPrepareSuccess(PrepareOpenidExecutorImpl.this, uri);
            }
        });
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
