/*
 * Adds a kind 10 message box entry at 10,110 to 230,210 with its flag at 0, so GameState.queue
 * must run before flush draws it.
 */
package unnamed;

public class SceneBuilder
{

    /**
     * A message box across the middle of the screen, the text inside and the two soft-key labels
     * in its bottom corners. Returns the entry, not yet shown.
     */
    public static int build(int text, int style, int left, int right)
    {
        return GameState.entry(10, 110, 230, 210, 10, 0, text, left, right);
    }
}
