/*
 * Shared scratch state: the image that text and art draw into, the four-cell bounds array that
 * Painter.measure fills, and one random source.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.util.Random;

public class Buffer
{

    /**
     * The image drawn into, or null for the board.
     */
    public static BufferedImage current;

    /**
     * Left, top, right and bottom, as Painter.measure fills them.
     */
    public static final short[] bounds = new short[4];

    public static final Random random = new Random();
}
