package be.lorvonix.yelo.yeloappcommon;

/** Java core behind {@link Glossary}: the masterdata's "glossary" texts. */
final class GlossaryImpl {
    private GlossaryImpl() {
    }

    /** The text for key, or the key itself when the glossary has none. */
    static String localizedString(String key) {
        String text = Core.string(Core.section("glossary"), key);
        return text == null ? key : text;
    }
}
