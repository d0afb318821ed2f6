/*
 * Turns a position and a total duration into a whole percentage.
 */
package apps.skoutapp.skoutbox.utils;

public class TimUtil {

    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        // Dividing as double keeps the fraction until the end: 15000 of 30000 gives 0.5 × 100 =
        // 50, and the cast then drops any decimals.
        return (int) ((double) currentDuration / totalDuration * 100);
    }
}
