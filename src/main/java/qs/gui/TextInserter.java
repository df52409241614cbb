package qs.gui;

/**
 * Replaces the editor's selection with the given text.
 */
final class TextInserter implements Runnable
{
    final EditorReporter owner;
    private final String text;

    TextInserter(EditorReporter self, String text)
    {
        owner = self; this.text = text;
    }

    public void run()
    {
        EditorReporter.editorOf(owner).replaceSelection(text);
        EditorReporter.assignText(owner, null);
    }
}
