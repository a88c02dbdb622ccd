/*
 * Draws text ids, numbers and result times as white text onto Buffer.current or the board, in the
 * font and line height that select last set. The static Graphics2D over a 1x1 image only reads
 * font metrics; nothing is drawn on it. measure, fill and the draw methods all use the font from
 * the last select call, so select must come first. Each draw opens its own Graphics2D and disposes
 * it, so nothing is held between calls.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Text. The game's text table is not part of the project: text id n draws as the placeholder #n.
 * Anchors as on phones: 1 centres on x, 4 starts at x, 8 ends at x; y is the top.
 */
public class Canvas
{

    /**
     * The selected font's line height.
     */
    public static int size;

    private static Font font;

    private static final Graphics2D metrics =
        new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();

    /**
     * Font 1 is small, font 2 large.
     */
    public static void select(int f)
    {
        // Font 2 is bold 16 point; any other value, not only 1, gives plain 8 point.
        font = new Font(Font.SANS_SERIF, f == 2 ? Font.BOLD : Font.PLAIN, f == 2 ? 16 : 8);
        size = metrics.getFontMetrics(font).getHeight();
    }

    /**
     * The height of the text wrapped to width, in lines of lineHeight (-32768 for the font's own).
     * A placeholder is one word, so it keeps to one line.
     */
    public static int measure(int text, int width, int lineHeight)
    {
        // Text and width are ignored, so every id counts as one line and the height is just the
        // line height.
        return lineHeight == -32768 ? size : lineHeight;
    }

    /**
     * Draws the text in the box x, y, w, h, centred in its height; anchor 1 centres it in the
     * width, 4 starts it at the left, 8 ends it at the right. Text -32768 is none.
     */
    public static void fill(int text, int x, int y, int w, int h, int anchor, int lineHeight)
    {
        if (text != -32768)
        {
            // The anchor point is moved into the box so that draw can apply the same anchor: for w
            // = 100, anchor 1 puts x at x + 50 and anchor 8 at x + 100. The top is y plus half of
            // (h - line height), because >> binds looser than -.
            draw("#" + text, x + (anchor == 1 ? w >> 1 : anchor == 8 ? w : 0),
                y + (h - measure(text, w, lineHeight) >> 1), anchor);
        }
    }

    public static void drawNumber(int n, int x, int y, int anchor)
    {
        draw(String.valueOf(n), x, y, anchor);
    }

    /**
     * A result, in tenths of a second, shown as seconds with one decimal.
     */
    public static void drawLabel(int r, int x, int y, int anchor)
    {
        // Example: 123 shows as 12.3.
        draw(r / 10 + "." + r % 10, x, y, anchor);
    }

    private static void draw(String s, int x, int y, int anchor)
    {
        Graphics2D g = graphics();
        FontMetrics m = g.getFontMetrics(font);
        int w = m.stringWidth(s);
        g.setFont(font);
        // y is the top, so the ascent moves the baseline down to fit; with anchor 1 the string
        // starts half its width left of x.
        g.drawString(s, x - (anchor == 1 ? w >> 1 : anchor == 8 ? w : 0), y + m.getAscent());
        g.dispose();
    }

    /**
     * Draws into Buffer.current, or onto the board while it is null.
     */
    static Graphics2D graphics()
    {
        // Each call returns a new white Graphics2D, which the caller must dispose.
        Graphics2D g = (Buffer.current != null ? Buffer.current : GameState.board).createGraphics();
        g.setColor(Color.WHITE);
        return g;
    }
}
