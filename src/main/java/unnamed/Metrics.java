/*
 * Adds a text row entry that is already shown; its cell order is the one GameState.flush reads for
 * kind 14.
 */
package unnamed;

public class Metrics
{

    /**
     * Takes the next 14 cells as a shown text row in the box x, y, w, h and returns its first
     * cell.
     */
    public static int indexOf(int x, int y, int w, int h, int anchor, int lineHeight, int font,
        int text)
    {
        return GameState.entry(x, y, x + w, y + h, 14, 1, anchor, lineHeight, font, text);
    }
}
