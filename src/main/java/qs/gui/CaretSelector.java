package qs.gui;

/**
 * Selects a range of the editor's text. The text component is enabled
 * while the caret is moved and then gets its old state back.
 */
final class CaretSelector implements Runnable
{
    final EditorReporter owner;
    private final int start, end;

    CaretSelector(EditorReporter self, int start, int end)
    {
        owner = self; this.start = start; this.end = end;
    }

    public void run()
    {
        boolean flag = EditorReporter.editorOf(owner).isEnabled();
        EditorReporter.editorOf(owner).setEnabled(true);
        EditorReporter.editorOf(owner).setCaretPosition(start);
        EditorReporter.editorOf(owner).moveCaretPosition(end);
        EditorReporter.editorOf(owner).setEnabled(flag);
    }
}
