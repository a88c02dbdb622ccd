/*
 * Holds the side that the next round plays, read by Transition.start.
 */
package unnamed;

public class Config
{

    /**
     * The side that plays the next round.
     */
    public static byte side;
}
