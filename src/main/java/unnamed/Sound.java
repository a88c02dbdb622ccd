/*
 * Every clip id sounds the same: the default toolkit's system beep.
 */
package unnamed;

import java.awt.Toolkit;

/**
 * Stand-in for the device's sound: every clip plays as the toolkit's beep.
 */
public class Sound
{

    public static void playClip(int clip)
    {
        Toolkit.getDefaultToolkit().beep();
    }
}
