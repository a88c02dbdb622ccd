/*
 * Adds sprite entries and updates them. draw hands out 12 cells holding the origin. drawEntry
 * fills in the set, frame and bounds, then shows the entry.
 */
package unnamed;

public class Sprite
{

    /**
     * Takes the next 12 cells as a sprite at x, y and shows the frame there.
     */
    public static void draw(int set, int frame, int layer, boolean flip, int x, int y)
    {
        drawEntry(GameState.entry(0, 0, 0, 0, 12, 0, 0, 0, 0, 0, x, y), set, frame, layer, flip);
    }

    /**
     * Records the frame of sprite e, sets its bounds from its x and y (cells +10 and +11) and the
     * frame's bounds, and shows it. The placeholder art looks the same flipped.
     */
    public static void drawEntry(int e, int set, int frame, int layer, boolean flip)
    {
        GameState.cells[e + 6] = (short) set;
        GameState.cells[e + 7] = (short) frame;
        Painter.measure(set, frame, GameState.cells[e + 10], GameState.cells[e + 11],
            Buffer.bounds);
        // The bounds go through Buffer.bounds into cells +0..+3, which prepare and flush read.
        // After cells +10 or +11 change, drawEntry must run again.
        System.arraycopy(Buffer.bounds, 0, GameState.cells, e, 4);
        GameState.queue(e);
    }
}
