/*
 * Runs a screen-by-screen flow as a state machine kept in GameState.state. enterState(id) draws
 * the screen for ids 0–3, 5, 7 and 8 into the shared buffer and then records id as the state;
 * updateState checks held key masks and either redraws in place, moves to another state or hands
 * control to Transition. Shared cells hold the two picked sides (0x2d, 0x2e), the selected stage
 * (0x2f), the two round results (0x31, 0x32) and eight per-stage win counters for each side
 * (0x33–0x3a and 0x3b–0x42). Building stage select (2) sets startTime, which states 3 and 5 later
 * use as the random seed. updateState ends with GameState.flush unless a branch returns after
 * Transition.exit.
 */
package unnamed;

public class GameFlow
    extends GameState
{

    /**
     * Running sum that addTotal adds into; Java int addition wraps silently past
     * Integer.MAX_VALUE.
     */
    public static int total;

    /**
     * Wall-clock milliseconds, taken each time stage select is built by enterState(2); states 3
     * and 5 both seed Buffer.random with it, so both sides' rounds started from one stage-select
     * visit use the same seed.
     */
    public static long startTime;

    /**
     * Set once a round has been started from the versus screens.
     */
    public static boolean seeded;

    public static void addTotal(int result)
    {
        GameFlow.total += result;
    }

    /**
     * Builds the screen for state id, then commits it: mode, cursor and phase are reset first, and
     * the trailing block sets mode to 67 again, runs layout, stores id in GameState.state and
     * clears Keys.repeat. Ids with no case, such as 4, 6 or 9, draw nothing but still become the
     * current state.
     */
    public static void enterState(int id)
    {
        GameState.mode = 67;
        GameState.cursor = 0;
        GameState.phase = 2;
        switch (id)
        {
            case 0:
                // Zeroes both sides' eight per-stage win counters (cells 51–58 and 59–66, that is
                // 0x33 + n and 0x3b + n), so a fresh pick starts with no recorded wins, which is
                // what sends state 1 on to stage select instead of the summary.
                for (int i = 0; i < 8; i++)
                {
                    GameState.cells[51 + i] = 0;
                    GameState.cells[59 + i] = 0;
                }

                Screen.showScreen(0x7, 166);
                break;
            case 1:
                // (1 << side) ^ -1 is the bitwise complement, so the side picked in state 0 is
                // cleared from the 0x7 mask; with cells[0x2d] = 1 the mask is 7 & ~2 = 5.
                Screen.showScreen(0x7 & ((1 << GameState.cells[0x0002d]) ^ -1), 167);
                break;
            case 2:
            {
                startTime = System.currentTimeMillis();
                Screen.setPalette(168, 89, 90);
                GameState.clearBoard();

                Canvas.select(0x001);

                // Lays out eight rows from y 60: each indexOf call takes the current y, and the
                // cell at offset 3 of the returned index plus 7 becomes the next row's y, so the
                // rows stack downward with a gap of 7.
                int y = 0x0003c;
                for (int n = 0; n < 0x008; n++)
                {
                    y = GameState.cells[Metrics.indexOf
                        (0x00032, y, 0x0008c, Canvas.size << 0x001, 0x00001, Canvas.size, 0x00001,
                            0x00037 + n) + 0x00003] + 0x00007;
                }

                // Marker height for stage 0: the midpoint of cells 0x4a and 0x4c plus 2, the same
                // formula updateState applies to entry + 1 and entry + 3 with entry = 0x49 + stage
                // * 14.
                y = (GameState.cells[0x0004a] + GameState.cells[0x0004c] >> 0x001) + 0x00002;

                // Two markers flank the stage-0 entry, 3 left of cells[0x49] and 3 right of
                // cells[0x4b]; updateState repeats this placement through cells 195/196 and
                // 207/208 when the stage changes.
                Sprite.draw(0x0000c, 0x00001, 0, false, GameState.cells[0x00049] - 0x00003, y);
                Sprite.draw(0x0000c, 0x00002, 0, false, GameState.cells[0x0004b] + 0x00003, y);

                // Selection restarts at stage 0, matching the markers just drawn.
                GameState.cells[0x0002f] = 0x00000;

                break;
            }
            case 3:
            case 5:
            {
                // Both confirm screens share this branch; id picks the palette entry, the side
                // cell (0x2d for 3, 0x2e for 5) and the prompt text (190 or 191).
                Screen.setPalette(0xffff8000, 88, id == 3 ? 90 : 87);
                // Drawing goes to GameState.buffer until Buffer.current is set back to null below.
                Buffer.current = GameState.buffer;

                int icon = 0x0003b +
                    GameState.cells[id == 3 ? 0x0002d : 0x0002e];
                Painter.measure(0x0000c, icon, 0, 0,
                    Buffer.bounds);
                // bounds holds left, top, right and bottom, so width and height are differences,
                // and left and top are subtracted later to move the icon's box to the wanted
                // origin.
                short left = Buffer.bounds[0x00000];
                short top = Buffer.bounds[0x00001];
                int height = Buffer.bounds[0x00003] - top;
                int width = Buffer.bounds[0x00002] - left;

                Canvas.select(0x00002);
                int titleHeight = Canvas.measure(186, 200, Canvas.size);
                int label = 0x00037 + GameState.cells[0x0002f];
                int labelHeight = Canvas.measure(label, 200, Canvas.size);
                int prompt = id == 3 ? 190 : 191;
                int promptHeight = Canvas.measure(prompt, 200, Canvas.size);

                // vertically centre title, stage name, icon and prompt
                int y = 315 - (titleHeight + labelHeight + height + promptHeight) >> 1;
                // Because - binds tighter than >>, y above is (315 - sum) / 2; heights 30, 30, 100
                // and 30 give (315 - 190) >> 1 = 62, and each later item starts where the one
                // before it ended.
                Canvas.fill(186, 20, y, 200, titleHeight, 1, Canvas.size);
                y += titleHeight;
                Canvas.fill(label, 20, y, 200, labelHeight, 1, Canvas.size);
                y += labelHeight + 5;
                // The icon is centred on x 120 by removing its own left edge and half its width,
                // and its top edge is moved to y; the prompt then sits 5 below the icon's height.
                Painter.paint(0x0000c, icon, 120 - left - (width >> 1), y - top);
                Canvas.fill(prompt, 20, y + (height + 5), 200, promptHeight, 1, Canvas.size);

                Buffer.current = null;
                GameState.clearBoard();
                break;
            }
            case 7:
            {
                Screen.setPalette(Transition.ids
                    [9][Transition.hotspots[9][0x0007a] +
                    GameState.cells[0x0002f]], 89, 87);

                Buffer.current = GameState.buffer;

                // resultA is the 0x2d side's round value and resultB the 0x2e side's, both stored
                // by updateState as GameState.clock / 100 in states 4 and 6.
                short resultA = GameState.cells[0x00031];

                short resultB = GameState.cells[0x00032];

                Canvas.select(0x00002);
                
                // Tie: text 188 above, both icons side by side at x 120 ± 50, the shared value
                // centred below, and no counter changes.
                if (resultA == resultB)
                {
                    Canvas.fill
                        (188, 0,
                            160 - (Canvas.size >> 0x001)
                            - 40, 240,
                            Canvas.size, 1, Canvas.size);
                    int iconA =
                        59 + GameState.cells[0x0002d];
                    Painter.measure(0x0000c, iconA, 0,
                        0, Buffer.bounds);

                    Painter.paint
                        (0x0000c, iconA,
                            120 - (Buffer.bounds[0x00000]
                            + Buffer.bounds[0x00002] >>
                            0x00001) - 50,
                            160 - (Buffer.bounds[0x00001]
                            + Buffer.bounds[0x00003] >>
                            0x001) + 10);
                    int iconB =
                        59 + GameState.cells[0x0002e];
                    Painter.measure(0x0000c, iconB, 0,
                        0, Buffer.bounds);

                    Painter.paint(0x0000c, iconB,
                        120 - ((Buffer
                        .bounds[0x0000]
                        + Buffer.bounds[0x0002]) >>
                        0x0001) + 50,
                        160 - (Buffer.bounds[0x0001] +
                        Buffer.bounds[0x0003] >> 1) + 10);

                    Canvas.drawLabel(resultA, 120,
                        160 - (Canvas.size >> 1) + 10, 0x0001);
                }
                else
                {
                    short sideA = GameState.cells[0x0002d];
                    short sideB = GameState.cells[0x0002e];

                    // The lower value wins. When resultA is higher, the values and sides are
                    // swapped so resultA and sideA describe the winner, and the 0x2e side's
                    // counter 0x3b + stage is incremented; otherwise the 0x2d side's counter 0x33
                    // + stage is. Results 120 and 95 swap, giving resultA 95 and one more win at
                    // 0x3b + stage.
                    if (resultA > resultB)
                    {
                        resultA = GameState.cells[0x00032];
                        resultB = GameState.cells[0x00031];
                        sideA = GameState.cells[0x0002e];
                        sideB = GameState.cells[0x0002d];
                        ++GameState.cells[0x0003b +
                            GameState.cells[0x0002f]];
                    }
                    else
                    {
                        ++GameState.cells[0x00033 +
                            GameState.cells[0x0002f]];
                    }

                    // The winner's icon is centred 50 above the middle row (y 120) and the loser's
                    // 50 below it (y 220), both shifted 30 left; text 0x8b + sideA spans the row
                    // between them.
                    int icon = 0x0003b + sideA;
                    Painter.measure(0x0000c, icon, 0, 0,
                        Buffer.bounds);

                    Painter.paint(0x0000c, icon,
                        120 - (Buffer.bounds[0x0000]
                        + Buffer.bounds[0x0002] >>
                        0x0001) - 30,
                        160 - (Buffer
                        .bounds[0x0001] +
                        Buffer.bounds[0x0003] >> 1) - 50 + 10);

                    Canvas.drawLabel(resultA, 130,
                        110 - (Canvas.size >> 1) + 10,	4);
                    Canvas.fill(0x0008b + sideA, 0,
                        160 - (Canvas.size >> 1) + 10,	240, Canvas.size,
                        0x00001, Canvas.size);


                    icon = 0x0003b + sideB;
                    Painter.measure(0x0000c, icon, 0,
                        0, Buffer.bounds);

                    Painter.paint(0x0000c, icon,
                        120 - (Buffer.bounds[0x0000]
                        + Buffer.bounds[0x0002] >>
                        0x0001) - 30,
                        160 - (Buffer.bounds[0x0001]
                        + Buffer.bounds[0x0003]
                        >> 1) + 50 + 10);

                    Canvas.drawLabel(resultB, 130,
                        210 - (Canvas.size >> 1) + 10, 4);
                }

                Buffer.current = null;

                GameState.clearBoard();

                // Only a decided result plays clip 0 and the burst effect, after the board has
                // been cleared.
                if (!(resultA == resultB))
                {
                    Sound.playClip(0);
                    Effects.burst
                        (5, 0x000003e8,
                            0, 120, 130, 100,
                            0);
                }

                break;
            }
            case 8:
            {
                Screen.setPalette(0xffff8000, 88, 87);

                int winsA = 0;
                int winsB = 0;
                Buffer.current = GameState.buffer;

                for (int n = 0x00000; n < 0x00008; n++)
                {
                    // winsA totals the 0x33 counters, shown at x 0x28 beside the 0x2d side. winsB
                    // totals the 0x3b counters, shown at x 0xc8 beside the 0x2e side.
                    winsA += GameState.cells[0x00033 + n];
                    winsB +=
                        GameState.cells[0x0003b + n];
                }

                int icon = 0x0003b +
                    GameState.cells[0x0002d];

                Painter.measure(0x0000c, icon, 0, 0,
                    Buffer.bounds);
                // cx and cy are the icon box's centre, subtracted so the icon's centre lands on
                // (43, 43); the 0x50 overlay reuses that offset so it lines up with the icon.
                int cx = (Buffer.bounds[0x00000] +
                    Buffer
                        .bounds[0x00002] >> 0x001),
                    cy = (Buffer
                        .bounds[0x00001] +
                        Buffer.bounds[0x00003] >>
                        0x001);

                Painter.paint(0x0000c, icon, 50 - 7 - cx,
                    50 - 7 - cy);

                // Only a strictly higher total gets the overlay, so a tie marks neither side.
                if (winsA > winsB)
                {
                    Painter.paint(0x0000c, 0x00050, 50 - 7 - cx,
                        50 - 7 -
                            cy);
                }

                icon = 0x0003b +
                    GameState.cells[0x0002e];

                Painter.measure(0x0000c, icon, 0, 0,
                    Buffer.bounds);

                cx = (Buffer.bounds[0x00000] +
                    Buffer
                        .bounds[0x00002] >> 0x001);
                cy = (Buffer
                    .bounds[0x00001] +
                    Buffer.bounds[0x00003] >>
                    0x001);

                Painter.paint(0x0000c, icon, 190 + 7 -
                    cx, 50 - 7 -
                    cy);

                if (winsB > winsA)
                {
                    Painter.paint(0x0000c, 0x00050, 190 + 7 -
                        cx,
                        50 - 7 -
                            cy);
                }

                Canvas.select(0x00002);
                Canvas.fill(0x000bd, 0, 50 - 7 -
                    (Canvas.size >> 1),
                    0x0000f0, Canvas.size, 0x001, Canvas.size);

                Painter.paint(0x00008, 0x00042, 0x00078,
                    50 - 7 + (Canvas.size >> 1) +
                        0x00004);
                Canvas.select(0x00001);

                // Stage rows start at 67 and each one moves top down by its measured height plus
                // 6.
                int top = 0x00040 + 0x00003;
                int totalA = 0;
                int totalB = 0;
                for (int n = 0x00000; n < 0x00008; n++)
                {
                    Canvas.fill(0x00037 + n, 0x00032, top,
                        0x0008c, Canvas.size << 0x001, 1, Canvas.size);
                    int height = Canvas.measure(0x00037 + n,
                        0x0008c, 0xffff8000);

                    // >> binds last, so y = (2*top + height - size) / 2, the row's centre less half
                    // a text line. With top 67, height 30 and size 16, y is 74.
                    int y = top + top + height - Canvas.size >>
                        0x001;
                    top += height + 0x00006;
                    int cur = GameState.cells[0x00033 + n];
                    totalA += cur;
                    // Counts for the 0x2d side go at x 40 and those for the 0x2e side at x 200;
                    // totalA and totalB end equal to winsA and winsB from the first loop.
                    Canvas.drawNumber(cur, 0x00028,
                        y, 1);
                    cur = GameState.cells[0x0003b + n];
                    totalB += cur;
                    Canvas.drawNumber(cur, 0x000c8,
                        y, 1);
                }

                Painter.paint(0x00008, 0x00043, 0x00078,
                    top);
                // Totals are drawn at a fixed y of 294, however far the rows reached.
                top = 0x00126;

                Canvas.fill(0x000b0, 0x00023, top, 0x000aa, 0x00028, 0x001, 0xa);
                Canvas.drawNumber(totalA, 0x00034, top, 0x001);
                Canvas.drawNumber(totalB, 0x000bc, top, 0x001);

                Buffer.current = null;
                GameState.clearBoard();

                GameState.queue(SceneBuilder.build
                    (0x000c0, 0, 88, 87));
                break;
            }
        }

        // Mode is set to 67 again after the drawing, so layout sees that value whatever the screen
        // code left in it.
        GameState.mode = 67;
        GameState.layout();
        GameState.state = id;
        Keys.repeat = 0;
    }

    /**
     * Refreshes the frame through beginFrame and endFrame except in states 4 and 6, which
     * updateState leaves on its next run by recording a result or returning to stage select.
     */
    public static void redraw()
    {
        if (!(GameState.state == 4) &&
            !(GameState.state == 6))
        {
            GameState.beginFrame();
            GameState.endFrame();
        }
    }

    /**
     * Dispatches on GameState.state and tests held-key masks in a fixed order, so where branches
     * overlap the 65536 mask is checked first. 0x1c020 is 65536 | 49184, and 98304 is 65536 |
     * 32768.
     */
    public static void updateState()
    {
        switch (GameState.state)
        {
            case 2:

                if (Keys.isHeld(65536))
                {
                    // Leaving stage select shows the summary when any counter is nonzero and exits
                    // otherwise; this branch does not return, so flush still runs.
                    int score = 0;
                    for (int n = 0x00000; n < 0x00008; n++)
                    {
                        score +=
                            GameState.cells
                                [0x00033 + n] +
                                GameState.cells
                                [0x0003b + n];
                    }

                    if (score > 0)
                    {
                        enterState(8);
                    }
                    else
                    {
                        Transition.exit();
                    }

                    Keys.repeat = 0;
                }
                else

                if (Keys.isHeld(49184))
                {
                    enterState(3);

                }
                else

                    if (Keys.isHeld(5120))
                {
                    // + binds before &, so the step wraps within 0–7: with the 1024 bit it adds 7,
                    // one step back mod 8 (0 goes to 7); otherwise it adds 1 (7 goes to 0).
                    int stage = (GameState.cells[0x0002f]
                        + ((Keys.isHeld(1024)) ?
                        7 : 1) & 7);
                    // Each stage entry spans 14 cells from 0x49; offsets 0 and 2 give the marker x
                    // positions, and offsets 1 and 3 feed the midpoint height, as in
                    // enterState(2).
                    final int entry = 0x00049 +
                        stage * 0xe;

                    int y = (GameState
                        .cells[entry + 1]
                        + GameState.cells
                        [entry + 3] >>
                        1) + 2;
                    // Cells 195/196 and 207/208 are offsets 10 and 11 of the entries prepared at
                    // 185 and 197, filled in before each drawEntry call.
                    GameState.prepare(185);
                    GameState.cells
                        [195] =
                        (short) (GameState.cells
                            [entry + 0] - 3);
                    GameState.cells[196] =
                        (short) y;
                    Sprite
                        .drawEntry(185,
                            0xc, 0x1,
                            0, false);
                    GameState.prepare(197);
                    GameState.cells
                        [207] =
                        (short) (GameState.cells
                            [entry + 2] + 3);
                    GameState.cells[208] =
                        (short) y;
                    Sprite
                        .drawEntry(197,
                            0xc, 0x2,
                            0, false);
                    // The stage is stored only after drawing, so the markers and the selection
                    // change together.
                    GameState.cells[0x0002f] =
                        (short) stage;
                    Keys.repeat = 0;
                }
                break;	
            case 3:
                if (Keys.isHeld(65536))
                {
                    enterState(2);
                }
                else

                    if (Keys.isHeld(49184))
                {
                    Keys.repeat = 0;
                    // seeded is raised before control passes to Transition; states 4 and 6 test it
                    // to decide whether to keep the round's result.
                    seeded = true;
                    // Cell 0x30 gets 4 here and 6 from state 5, the same numbers as the result
                    // states 4 and 6 handled below.
                    GameState.cells[0x00030] =
                        0x00004;
                    Buffer.random.setSeed(startTime);
                    Config.side =
                        (byte) GameState.cells[0x0002d];
                    Transition.start
                        (GameState.cells[0x0002f], 0);

                }
                break;	
            case 5:
                if (Keys.isHeld(65536))
                {
                    // Returning skips the flush at the end of updateState.
                    Transition.exit();
                    return;
                }
                else

                    if (Keys.isHeld(49184))
                {
                    Keys.repeat = 0;
                    seeded = true;
                    GameState.cells[0x00030] =
                        0x00006;
                    Buffer.random.setSeed(startTime);
                    Config.side =
                        (byte) GameState.cells[0x0002e];
                    Transition.start
                        (GameState.cells[0x0002f], 0);

                }
                break;

            case 0:

                // Any bit of 65536 or 49184 acts: 65536 exits, and the others store the value from
                // Screen.pickValue(67) as the first side.
                if (Keys.isHeld(0x1c020))
                {

                    if (Keys.isHeld(65536))
                    {
                        Transition.exit();
                        return;
                    }
                    else
                    {
                        GameState.cells[0x0002d] =
                            (short) Screen.pickValue
                                (67);
                        enterState(1);
                    }
                }

                break;
            case 1:
                if (Keys.isHeld(0x1c020))
                {
                    if (Keys.isHeld
                        (65536))
                    {
                        enterState(0);
                    }
                    else
                    {
                        // Second side: a zero counter sum goes on to stage select, and any
                        // recorded win goes to the summary.
                        GameState.cells[0x0002e] =
                            (short) Screen.pickValue
                                (67);

                        int sum = 0;
                        for (int n = 0x00000;
                             n < 0x00008; n++)
                        {
                            sum +=
                                GameState.cells
                                    [0x00033 + n] +
                                    GameState.cells
                                    [0x0003b + n];
                        }

                        enterState
                            ((sum == 0) ?
                             2 : 8);
                    }
                }
                break;
            case 6:
                // With seeded set, no result is stored and stage select is rebuilt; otherwise the
                // clock in hundreds becomes the 0x2e side's result and the comparison screen
                // follows.
                if (seeded)
                {
                    enterState(2);
                }
                else
                {
                    GameState.cells[0x00032] =
                        (short) (GameState.clock /
                        100);
                    enterState(7);
                }

                break;
            case 4:

                // Same check for the first side: its clock / 100 goes to 0x31, 0x30 is set to 6
                // and the second side's confirm screen is shown; integer division truncates, so a
                // clock of 12399 stores 123.
                if (seeded)
                {
                    enterState(2);
                }
                else
                {
                    GameState.cells[0x00031] =
                        (short) (GameState.clock /
                        100);
                    GameState.cells[0x00030] =
                        0x00006;
                    enterState(5);
                }

                break;
            case 7:
                if (Keys.isHeld
                    (65536))
                {
                    Transition.exit();
                    return;
                }
                else

                    if (Keys.isHeld(49184))
                {
                    enterState(8);
                }

                break;
            case 8:
                if (Keys.isHeld(65536))
                {
                    // State 9 is entered without enterState, so no screen is rebuilt: entry 0x49
                    // is hidden and prepared, and the state is set by hand.
                    GameState.hide
                        (0x49);
                    GameState.prepare(0x49);
                    GameState.state = 9;
                    Keys.repeat = 0;
                }
                else
                {
                    if (Keys.isHeld(49184))
                    {
                        enterState(2);
                    }
                }
                break;
            case 9:
                if (Keys.isHeld
                    (98304))
                {
                    // Inside the 98304 mask, the 65536 bit requeues entry 0x49 and returns to
                    // state 8; the remaining 32768 bit exits and returns before flush.
                    boolean resume = Keys.isHeld
                        (65536);
                    Keys.repeat = 0;

                    if (resume)
                    {
                        GameState.queue(0x49);
                        GameState.state =
                            8;
                    }
                    else
                    {
                        Transition.exit();
                        return;
                    }
                }

        }

        // Reached by every path that does not return early.
        GameState.flush();
    }
}
