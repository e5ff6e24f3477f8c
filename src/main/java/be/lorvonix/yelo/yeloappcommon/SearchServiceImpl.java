package be.lorvonix.yelo.yeloappcommon;

/** Java core behind {@link SearchService}. */
final class SearchServiceImpl {
    private SearchServiceImpl() {
    }

    static void getSearchResults(String searchTerm, SearchTaskDelegate delegate) {
        throw Core.notImplemented();
    }
}
