/*
 * Runs the program: main shows frame in a window, turns keys into bits in Keys.repeat and calls
 * step every 50 ms until mode becomes 0. Drawing uses three layers. A screen paints its background
 * into buffer, clearBoard copies that onto board and empties the entry list, and flush draws the
 * shown entries onto board. Each pass then copies board into frame and adds the burst. prepare
 * undoes one entry's pixels by copying buffer back over its bounds.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * The shared store, the board and the start. From cell 0x49 on, cells hold the entries drawn on
 * the board: +0..+3 are left, top, right and bottom, +4 is the kind, which is the entry's length in
 * cells (14 a text row, 12 a sprite, 10 a message box), and +5 is 1 while the entry is shown.
 */
public class GameState
{

    /**
     * 256 shorts; the low cells hold flow values that the flow and the tests read, and entries
     * start at 0x49. Values are narrowed to short when stored.
     */
    public static final short[] cells = new short[0x100];

    /**
     * The screen's background, the board drawn over it, and the frame the window shows.
     */
    public static final BufferedImage buffer = image(), board = image(), frame = image();

    /**
     * mode picks what step runs: 67 the flow, Transition.ROUND a round, and 0 closes the window.
     * clock is the round's time in milliseconds.
     */
    public static int state, mode, cursor, phase, clock;

    /**
     * The first cell of the next entry to hand out.
     */
    public static int next = 0x49;

    private static JLabel view;

    private static BufferedImage image()
    {
        return new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
    }

    /**
     * Hands out the next entry: values go to its cells from +0 on, and values[4], the kind, is its
     * length.
     */
    static int entry(int... values)
    {
        // At least five values are needed, because values[4] is read. Writing past cell 255 throws
        // ArrayIndexOutOfBoundsException. Cells between the last value and the length keep their
        // old contents.
        int e = next;
        for (int i = 0; i < values.length; i++)
        {
            cells[e + i] = (short) values[i];
        }

        next += values[4];
        return e;
    }

    private static void copy(BufferedImage from, BufferedImage to, int left, int top, int right,
        int bottom)
    {
        Graphics2D g = to.createGraphics();
        // Clipping to the rectangle and drawing the whole source at 0, 0 copies just that region,
        // since both images are 240x320; right and bottom are exclusive.
        g.clipRect(left, top, right - left, bottom - top);
        g.drawImage(from, 0, 0, null);
        g.dispose();
    }

    public static void clearBoard()
    {
        copy(buffer, board, 0, 0, 240, 320);
        // Resetting next drops every entry, so flush no longer walks the previous screen's
        // entries.
        next = 0x49;
    }

    public static void queue(int e)
    {
        // Only the flag changes; the pixels follow on the next flush or prepare.
        cells[e + 5] = 1;
    }

    public static void hide(int e)
    {
        cells[e + 5] = 0;
    }

    /**
     * Wipes entry e off the board by copying the buffer back over its bounds.
     */
    public static void prepare(int e)
    {
        // The entry stays in the list with its flag unchanged, so a later flush draws it again
        // unless it is hidden.
        copy(buffer, board, cells[e], cells[e + 1], cells[e + 2], cells[e + 3]);
    }

    /**
     * Draws every shown entry onto the board by its kind.
     */
    public static void flush()
    {
        // The walk steps by each entry's kind, so a wrong kind would throw every later entry out
        // of line.
        for (int e = 0x49; e < next; e += cells[e + 4])
        {
            if (cells[e + 5] == 0)
            {
                continue;
            }

            int left = cells[e], top = cells[e + 1], right = cells[e + 2], bottom = cells[e + 3];

            switch (cells[e + 4])
            {
                case 14:
                    // Text row cells: +6 anchor, +7 line height, +8 font, +9 text id.
                    Canvas.select(cells[e + 8]);
                    Canvas.fill(cells[e + 9], left, top, right - left, bottom - top, cells[e + 6],
                        cells[e + 7]);
                    break;
                case 12:
                    // Sprite cells: +6 set, +7 frame, +10 and +11 the origin x and y.
                    Painter.paint(cells[e + 6], cells[e + 7], cells[e + 10], cells[e + 11]);
                    break;
                // Any other kind is drawn as a message box: +6 text, +7 and +8 the soft-key
                // labels.
                default:
                    // The message box: a white outline, black inside.
                    Graphics2D g = Canvas.graphics();
                    // Canvas.graphics starts in white, so this rectangle is left as a one-pixel
                    // outline once the inner black one covers the rest.
                    g.fillRect(left, top, right - left, bottom - top);
                    g.setColor(Color.BLACK);
                    g.fillRect(left + 1, top + 1, right - left - 2, bottom - top - 2);
                    g.dispose();
                    Canvas.select(2);
                    Canvas.fill(cells[e + 6], left, top, right - left, bottom - top, 1,
                        Canvas.size);
                    corners(cells[e + 7], cells[e + 8], left, right, bottom);
            }
        }
    }

    /**
     * Draws the title and the two soft-key labels that Screen.setPalette chose onto the board.
     */
    public static void layout()
    {
        Canvas.select(2);
        Canvas.fill(Screen.title, 0, 0, 240, 40, 1, Canvas.size);
        corners(Screen.left, Screen.right, 0, 240, 320);
    }

    private static void corners(int left, int right, int x0, int x1, int bottom)
    {
        Canvas.select(1);
        // The labels sit one line high, 4 pixels above bottom and inset 4 pixels from each side;
        // anchor 4 starts the left one at the box's left edge and anchor 8 ends the right one at
        // its right edge.
        int y = bottom - Canvas.size - 4;
        Canvas.fill(left, x0 + 4, y, x1 - x0 - 8, Canvas.size, 4, Canvas.size);
        Canvas.fill(right, x0 + 4, y, x1 - x0 - 8, Canvas.size, 8, Canvas.size);
    }

    public static void beginFrame()
    {
        // Each frame starts from a copy of the board, so the burst painted in endFrame never
        // reaches the board and is gone on the next pass.
        copy(board, frame, 0, 0, 240, 320);
    }

    public static void endFrame()
    {
        Effects.paint(frame);
        if (view != null)
        {
            view.repaint();
        }
    }

    /**
     * One pass of the loop, about 20 a second: the picker's Up/Down and the flow in mode 67, the
     * round's tick while a round runs, then the frame.
     */
    public static void step()
    {
        if (mode == 67)
        {
            // Up and Down act only in states 0 and 1, where the tests show the two side pickers.
            if (state < 2)
            {
                Screen.scroll();
            }

            GameFlow.updateState();
        }
        else if (mode == Transition.ROUND)
        {
            Transition.tick();
        }

        // redraw runs on every pass, whatever the mode.
        GameFlow.redraw();
    }

    public static void main(String[] args)
    {
        JFrame window = new JFrame();
        view = new JLabel(new ImageIcon(frame));
        window.add(view);
        window.setResizable(false);
        window.pack();
        window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        window.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent event)
            {
                // Each listed key ORs its bit into Keys.repeat, and the bits build up until code
                // acting on them clears repeat; other keys are ignored.
                int[] codes = {KeyEvent.VK_UP, KeyEvent.VK_DOWN, KeyEvent.VK_ENTER,
                    KeyEvent.VK_F1, KeyEvent.VK_ESCAPE};
                int[] bits = {1024, 4096, 0x20, 0x8000, 0x10000};
                for (int i = 0; i < codes.length; i++)
                {
                    if (event.getKeyCode() == codes[i])
                    {
                        Keys.repeat |= bits[i];
                    }
                }
            }
        });

        GameFlow.enterState(0);
        // Swing's Timer fires on the event thread, the same thread as the key listener, so step
        // and key handling never overlap.
        new Timer(50, event ->
        {
            step();
            if (mode == 0)
            {
                // A WINDOW_CLOSING event lets EXIT_ON_CLOSE end the program.
                window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
            }
        }).start();
        window.setVisible(true);
    }
}
