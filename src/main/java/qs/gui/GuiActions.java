package qs.gui;

/** Steps of the editor window's reload and normalization actions. */
final class GuiActions
{
    /** Nothing to prepare before a reload. */
    static void prepareReload() {
    }

    /** True when the given file type is a known one. */
    static boolean isValidResult(int fileType) {
        return fileType != FileTypes.TYPE_UNKNOWN;
    }
}
