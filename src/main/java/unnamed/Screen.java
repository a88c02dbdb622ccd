/*
 * Starts screens and runs the side picker. setPalette paints the background into buffer and
 * records the header for GameState.layout. showScreen clears the board and lists one icon and name
 * per set bit of mask. scroll moves the cursor over those rows, and pickValue turns the cursor row
 * back into its bit. The marker is the sprite entry handed out right after the rows, so its first
 * cell is kept and the marker can be moved in place.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;

public class Screen
{

    /**
     * What setPalette recorded for GameState.layout(): the title (-32768 for none) and the two
     * soft-key labels.
     */
    public static int title, left, right;

    /**
     * The side picker's mask, its number of rows and its marker's entry.
     */
    static int mask, rows, marker;

    /**
     * Starts a screen: fills the buffer with the background colour and records title and labels.
     */
    public static void setPalette(int title, int left, int right)
    {
        Graphics2D g = GameState.buffer.createGraphics();
        g.setColor(new Color(0x203050));
        g.fillRect(0, 0, 240, 320);
        g.dispose();
        Screen.title = title;
        Screen.left = left;
        Screen.right = right;
    }

    /**
     * The side picker: one row per set bit b of mask, icon frame 0x3b+b of set 0xc and name
     * 0x8b+b, with a marker on the row under GameState.cursor.
     */
    public static void showScreen(int mask, int title)
    {
        setPalette(title, 89, 90);
        GameState.clearBoard();
        Canvas.select(2);
        Screen.mask = mask;
        rows = 0;
        // Mask 0 gives no rows.
        for (int b = 0; mask >> b != 0; b++)
        {
            if ((mask >> b & 1) != 0)
            {
                // Rows are 50 pixels apart from y 100: mask 0b1011 gives bits 0, 1 and 3 at y 100,
                // 150 and 200.
                int y = 100 + 50 * rows++;
                Sprite.draw(0xc, 0x3b + b, 0, false, 70, y);
                Metrics.indexOf(90, y - 16, 130, 32, 4, Canvas.size, 2, 0x8b + b);
            }
        }

        // next is read before Sprite.draw takes the marker's cells, so marker is that sprite's
        // first cell.
        marker = GameState.next;
        Sprite.draw(0xc, 1, 0, false, 40, 100 + 50 * GameState.cursor);
    }

    /**
     * Up and Down move the cursor and its marker over the picker's rows, wrapping.
     */
    public static void scroll()
    {
        if (Keys.isHeld(5120))
        {
            // Adding rows - 1 instead of subtracting 1 keeps the remainder non-negative: with 3
            // rows, Up from 0 gives 2. 5120 is the Up and Down bits together.
            GameState.cursor = (GameState.cursor + (Keys.isHeld(1024) ? rows - 1 : 1)) % rows;
            // The old marker is wiped first, because prepare uses the bounds stored before y
            // changes.
            GameState.prepare(marker);
            GameState.cells[marker + 11] = (short) (100 + 50 * GameState.cursor);
            Sprite.drawEntry(marker, 0xc, 1, 0, false);
            // This clears every pending key, not only Up or Down.
            Keys.repeat = 0;
        }
    }

    /**
     * The bit of the picker's row under the cursor.
     */
    public static int pickValue(int mode)
    {
        int row = GameState.cursor;
        // Counts set bits until the cursor row is reached. Example: mask 0b1011 with cursor 2
        // skips bits 0 and 1 and returns 3.
        for (int b = 0; ; b++)
        {
            if ((mask >> b & 1) != 0 && row-- == 0)
            {
                return b;
            }
        }
    }
}
