/*
 * Wraps one of three tasks on a DetailSeriesEpisodesCarousel as a Runnable, chosen by the kind
 * given at construction, so the task can be posted and run later.
 */
package be.lorvonix.yelo4.detailpage;

public final class DetailCarouselRunnable implements Runnable {
    // Selects which carousel task is run.
    public final int kind;
    public final DetailSeriesEpisodesCarousel carousel;

    public DetailCarouselRunnable(DetailSeriesEpisodesCarousel detailSeriesEpisodesCarousel, int kind) {
        this.kind = kind;
        this.carousel = detailSeriesEpisodesCarousel;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                DetailSeriesEpisodesCarousel.refreshStickyHeadersAfterFilter(this.carousel);
                return;
            case 1:
                DetailSeriesEpisodesCarousel.runDeferredUpdate(this.carousel);
                return;
            // Kind 0 refreshes sticky headers and 1 runs the update; any other value, such as 2,
            // runs the deferred layout.
            default:
                DetailSeriesEpisodesCarousel.runDeferredLayout(this.carousel);
                return;
        }
    }
}
