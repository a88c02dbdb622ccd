/*
 * Holds pressed-key bits until the code that acts on them clears repeat.
 */
package unnamed;

public class Keys
{

    /**
     * The key bits pressed and not yet acted on.
     */
    public static int repeat;

    public static boolean isHeld(int mask)
    {
        return (repeat & mask) != 0;
    }
}
