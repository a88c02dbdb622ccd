/*
 * Tests the flow end to end by setting Keys.repeat and running GameState.step, the same pass the
 * timer makes. Each test starts again from state 0. Helpers press one key per pass, pick both
 * sides, and play a round by setting the clock just before Enter ends it. Assertions read
 * GameState.cells and compare pixels of board, buffer and frame over rectangles.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the flow through GameState.step, the loop's body, as the window does.
 */
class GameFlowTest
{

    /**
     * The same bits that the window's key listener sets.
     */
    static final int UP = 1024, DOWN = 4096, ENTER = 0x20, F1 = 0x8000, ESCAPE = 0x10000;

    /**
     * The same array as GameState.cells, so writes here change the game's store.
     */
    static final short[] cells = GameState.cells;

    static void press(int key)
    {
        // Assigning instead of ORing drops any bits left from earlier passes.
        Keys.repeat = key;
        GameState.step();
    }

    /**
     * Side A takes side 0, side B side 1, and the stage list opens.
     */
    static void pickSides()
    {
        press(ENTER);
        press(ENTER);
    }

    /**
     * Starts the round on the open start screen, plays it through in ms and lets the flow take it
     * back. Returns the first number the round's seed gives.
     */
    static int round(int ms)
    {
        press(ENTER);
        // The number is taken once the round has started, so two rounds that return equal numbers
        // started with the random source in the same state.
        int first = Buffer.random.nextInt();
        // tick first adds the real milliseconds since the previous tick, usually only a few, so
        // 12300 still comes out as 123 tenths.
        GameState.clock = ms;
        press(ENTER);
        // The extra pass lets the flow, now back in mode 67, act on the state the round returned
        // to.
        GameState.step();
        return first;
    }

    static boolean same(BufferedImage a, BufferedImage b, int left, int top, int right, int bottom)
    {
        for (int x = left; x < right; x++)
        {
            for (int y = top; y < bottom; y++)
            {
                if (a.getRGB(x, y) != b.getRGB(x, y))
                {
                    return false;
                }
            }
        }

        return true;
    }

    @BeforeEach
    void start()
    {
        // Statics persist between tests, so the store keeps values from earlier tests unless the
        // flow resets them.
        GameFlow.enterState(0);
    }

    @Test
    void escapeOnTheFirstPickerLeavesTheFlow()
    {
        press(ESCAPE);
        assertEquals(0, GameState.mode);
    }

    @Test
    void addTotalWrapsOnOverflow()
    {
        // Java int addition wraps, so MAX_VALUE plus 1 is MIN_VALUE.
        GameFlow.total = Integer.MAX_VALUE;
        GameFlow.addTotal(1);
        assertEquals(Integer.MIN_VALUE, GameFlow.total);
    }

    @Test
    void pickersWrapAndOfferBOnlyTheSidesALeft()
    {
        // The first picker has three rows, so Up from row 0 wraps to row 2.
        press(UP);
        assertEquals(2, GameState.cursor);
        press(DOWN);
        press(DOWN);
        press(ENTER);
        assertEquals(1, cells[0x2d]);
        assertEquals(1, GameState.state);
        // Once A has taken side 1, B's rows are sides 0 and 2, so one Down then Enter picks 2.
        press(DOWN);
        press(ENTER);
        assertEquals(2, cells[0x2e]);
        assertEquals(2, GameState.state);
    }

    @Test
    void upMovesBothMarkersToTheLastRowAndLeavesNothingBehind()
    {
        pickSides();
        // The stage list takes 8 text rows from 0x49, so its two marker sprites start at 185 and
        // 197; cells 185 to 188 are the first marker's bounds before the move.
        short[] old = Arrays.copyOfRange(cells, 185, 189);
        press(UP);
        // Row 7's text entry: 0x49 + 7 * 14 = 171.
        int row = 0x49 + 7 * 14;
        assertEquals(7, cells[0x2f]);
        // Cell 195 is the first marker's x (+10), and 207 and 208 are the second marker's x and y.
        // The markers sit 3 pixels outside the row's ends, 2 pixels below its middle.
        assertEquals(cells[row] - 3, cells[195]);
        assertEquals(cells[row + 2] + 3, cells[207]);
        assertEquals((cells[row + 1] + cells[row + 3] >> 1) + 2, cells[208]);
        // Only background may show where the old marker was, which proves prepare wiped it.
        assertTrue(same(GameState.board, GameState.buffer, old[0], old[1], old[2], old[3]));
    }

    @Test
    void playedRoundsFromOneSeedCountTheFasterSide()
    {
        pickSides();
        // Three Downs move to row 3 of the stage list, whose counters the last assertions read at
        // 0x3b + 3 and 0x33 + 3.
        press(DOWN);
        press(DOWN);
        press(DOWN);
        press(ENTER);
        int seedA = round(12300);
        // 12300 ms is stored as 123 tenths in cell 0x31.
        assertEquals(123, cells[0x31]);
        assertEquals(5, GameState.state);
        // The second round starts with the same first random number as the first.
        assertEquals(seedA, round(4500));
        assertEquals(7, GameState.state);
        // The faster second round adds 1 at 0x3b + 3 and nothing at 0x33 + 3.
        assertEquals(1, cells[0x3b + 3]);
        assertEquals(0, cells[0x33 + 3]);
    }

    @Test
    void aGivenUpRoundReturnsToTheStageListRecordingNothing()
    {
        pickSides();
        // Zeroing cell 0x31 first lets the last check show that the given-up round stored nothing
        // there.
        cells[0x31] = 0;
        press(ENTER);
        press(ENTER);
        GameState.clock = 12300;
        press(ESCAPE);
        GameState.step();
        assertEquals(2, GameState.state);
        assertEquals(0, cells[0x31]);
    }

    @Test
    void aDecidedResultBurstsOverTheFrameAndATieNeither()
    {
        pickSides();
        press(ENTER);
        round(5000);
        round(3000);
        // Just after the deciding round the burst's dots are still close to where they start, so
        // the frame differs from the board in this square.
        assertFalse(same(GameState.frame, GameState.board, 115, 125, 125, 135));
        // Moving the start back a second ends the burst, so the next pass leaves the frame equal
        // to the board.
        Effects.start -= 1000;
        GameState.step();
        assertTrue(same(GameState.frame, GameState.board, 0, 0, 240, 320));

        press(ENTER);
        press(ENTER);
        press(ENTER);
        round(5000);
        round(5000);
        assertEquals(7, GameState.state);
        // The tie adds to neither counter, so the two together still hold only the earlier decided
        // result, and no burst is drawn.
        assertEquals(1, cells[0x3b] + cells[0x33]);
        assertTrue(same(GameState.frame, GameState.board, 0, 0, 240, 320));
    }

    @Test
    void theTotalsBoxHidesShowsAgainAndF1Leaves()
    {
        pickSides();
        press(ENTER);
        round(5000);
        round(3000);
        press(ENTER);
        // State 8 shows the totals box over 10,110 to 230,210, the area that SceneBuilder's box
        // covers.
        assertEquals(8, GameState.state);
        assertFalse(same(GameState.board, GameState.buffer, 10, 110, 230, 210));
        // Escape hides the box in state 9, leaving only background there; Escape again shows it.
        press(ESCAPE);
        assertEquals(9, GameState.state);
        assertTrue(same(GameState.board, GameState.buffer, 10, 110, 230, 210));
        press(ESCAPE);
        assertFalse(same(GameState.board, GameState.buffer, 10, 110, 230, 210));
        press(ENTER);
        press(ESCAPE);
        assertEquals(8, GameState.state);
        press(ESCAPE);
        // F1 ends with mode 0, the value that makes main close the window.
        press(F1);
        assertEquals(0, GameState.mode);
    }
}
