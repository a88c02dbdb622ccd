/*
 * Gives every frame of every set the same 16x16 box. measure reports bounds 8 pixels each way from
 * the origin, and paint outlines the box through Canvas.graphics.
 */
package unnamed;

import java.awt.Graphics2D;

/**
 * Art. The game's art is not part of the project: every frame of every set is the same blank
 * placeholder, a 16x16 box outline centred on its origin.
 */
public class Painter
{

    /**
     * Fills out with the frame's left, top, right and bottom when its origin is at x, y.
     */
    public static void measure(int set, int frame, int x, int y, short[] out)
    {
        out[0] = (short) (x - 8);
        out[1] = (short) (y - 8);
        out[2] = (short) (x + 8);
        out[3] = (short) (y + 8);
    }

    public static void paint(int set, int frame, int x, int y)
    {
        Graphics2D g = Canvas.graphics();
        // A width of 15 covers x - 8 to x + 7, inside the exclusive bounds from measure, so
        // GameState.prepare erases all of it.
        g.drawRect(x - 8, y - 8, 15, 15);
        g.dispose();
    }
}
