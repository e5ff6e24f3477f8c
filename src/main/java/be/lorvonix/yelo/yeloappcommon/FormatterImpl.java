package be.lorvonix.yelo.yeloappcommon;

/** Java core behind {@link Formatter}: keeps the platform formatter the app hands it. */
final class FormatterImpl {
    private static volatile PalFormatter sPalFormatter;

    private FormatterImpl() {
    }

    static PalFormatter getPalFormatter() {
        return sPalFormatter;
    }

    static void init(PalFormatter palFormatter) {
        sPalFormatter = palFormatter;
    }
}
