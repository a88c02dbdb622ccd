/*
 * Runs a round in mode ROUND and hands control back to the flow when a key ends it. start draws
 * the stage title, the side's icon and the side's name into buffer. Because of that, the
 * clearBoard on each tick keeps them, and only the header and clock are redrawn on top. The static
 * block sets table 9 entries 0 to 7 to 0x37 + n and leaves hotspots at zero. The results title for
 * a stage is therefore 0x37 + stage, the same title that start shows.
 */
package unnamed;

/**
 * Stand-in for the rounds: the gameplay is the rest of the game and not in this project. A round
 * shows the stage's title, the side playing and the running clock; Enter plays it through, Escape
 * gives it up. Also the game's tables, in their plainest form, and the way out of the flow.
 */
public class Transition
{

    /**
     * The mode while a round runs.
     */
    public static final int ROUND = 1;

    /**
     * Table 9 gives the results screen's title for a stage: ids[9][hotspots[9][0x7a] + stage].
     */
    public static final short[][] hotspots = new short[10][0x7b], ids = new short[10][8];

    private static long last;

    static
    {
        for (int n = 0; n < 8; n++)
        {
            ids[9][n] = (short) (0x37 + n);
        }
    }

    public static void start(int stage, int unused)
    {
        GameState.mode = ROUND;
        GameState.clock = 0;
        last = System.currentTimeMillis();
        Screen.setPalette(0x37 + stage, -32768, -32768);
        // Pointing Buffer.current at buffer makes Painter and Canvas draw into the background. It
        // must be set back to null afterwards so that later draws reach the board.
        Buffer.current = GameState.buffer;
        Painter.paint(0xc, 0x3b + Config.side, 120, 120);
        Canvas.select(2);
        Canvas.fill(0x8b + Config.side, 0, 140, 240, Canvas.size, 1, Canvas.size);
        Buffer.current = null;
    }

    /**
     * Adds the real milliseconds passed to the clock and shows it. Enter or Escape ends the round
     * and hands back to the flow at the state in cell 0x30.
     */
    public static void tick()
    {
        long now = System.currentTimeMillis();
        // The clock counts real milliseconds, and the label divides it down to tenths, so 12300
        // shows as 12.3.
        GameState.clock += (int) (now - last);
        last = now;
        if (Keys.isHeld(0x10020))
        {
            // Enter sets seeded to false and Escape leaves it as it is; both clear repeat and
            // return to the state stored in cell 0x30.
            if (Keys.isHeld(0x20))
            {
                GameFlow.seeded = false;
            }

            Keys.repeat = 0;
            GameState.mode = 67;
            GameState.state = GameState.cells[0x30];
            return;
        }

        GameState.clearBoard();
        GameState.layout();
        Canvas.select(2);
        Canvas.drawLabel(GameState.clock / 100, 120, 200, 1);
    }

    /**
     * Leaves the flow. The game's menu is not in this project, so the start then closes.
     */
    public static void exit()
    {
        GameState.mode = 0;
    }
}
