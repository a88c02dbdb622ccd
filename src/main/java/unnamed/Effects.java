/*
 * Draws one ring of yellow dots over a frame. burst records the start time and shape, and paint,
 * called once per frame, spreads the dots outward until ms has passed. A new burst replaces the
 * running one.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class Effects
{

    static long start;

    private static int count, ms, x, y, spread;

    /**
     * count dots fly from x, y out to spread pixels over ms milliseconds.
     */
    public static void burst(int count, int ms, int a, int x, int y, int spread, int b)
    {
        Effects.start = System.currentTimeMillis();
        Effects.count = count;
        Effects.ms = ms;
        Effects.x = x;
        Effects.y = y;
        Effects.spread = spread;
    }

    /**
     * Draws the running burst over the frame.
     */
    static void paint(BufferedImage frame)
    {
        long t = System.currentTimeMillis() - start;
        if (t < ms)
        {
            Graphics2D g = frame.createGraphics();
            g.setColor(Color.YELLOW);
            for (int i = 0; i < count; i++)
            {
                // The dots are spaced evenly round a circle whose radius grows linearly. Example:
                // count 4, spread 40, halfway through gives dots 20 pixels out at 0, 90, 180 and
                // 270 degrees.
                double angle = 2 * Math.PI * i / count, r = (double) spread * t / ms;
                g.fillOval(x + (int) (r * Math.cos(angle)) - 2, y + (int) (r * Math.sin(angle)) - 2,
                    5, 5);
            }

            g.dispose();
        }
    }
}
