/*
 * Holds shared string keys and two helpers: formatValue shortens a large count to a two-decimal
 * number plus a separate magnitude suffix, and dpToPx scales density-independent pixels to whole
 * pixels.
 */
package art.rinagu.cardriver;

import java.util.Locale;

public class CommonFunc {
    public final static String COLOR_VALUE = "color-value";
    public final static String SPEED_VALUE = "speed-value";
    public final static String MODE_VALUE = "mode-value";
    public final static String DAMAGE_VALUE = "damage-value";
    public final static String SCORE_VALUE = "score-value";
    public final static String HUNGRY_VALUE = "hungry-value";
    public final static String DISTANCE_MAX_LOW = "distance-max-low";
    public final static String DISTANCE_MAX_NORM = "distance-max-norm";
    public final static String DISTANCE_MAX_HIGH = "distance-max-high";
    public final static String DISTANCE_MAX_SUPERHIGH = "distance-max-superhigh";
    public final static String PREF = "art.rinagu.cardriver.PREFERENCE_FILE_KEY";
    public final static String USER_SOUND = "user-sound";
    public final static String USER_MUSIC = "user-music";

    public static String[] formatValue(long value) {
        String[] suffixes = {"", "K", "M", "B", "T", "P", "E"};
        int i = 0;
        float remainder = 0;
        // Each pass drops three digits and keeps only the last dropped digits as the fraction. For
        // example, 1234567 becomes 1234 (remainder 0.567), then 1 (remainder 0.234), returning
        // "1.23" and " M". Exactly 1000 stays "1000.00" because the test is strict.
        while (value > 1000 && i < 5) {
            // Дробная часть от отброшенных трёх разрядов
            remainder = (value % 1000) / 1000f;
            value /= 1000;
            i++;
        }
        // Возврат числа и суффикс
        return new String[] {String.format(Locale.getDefault(), "%.2f", value + remainder), String.format(Locale.getDefault(), " %s", suffixes[i])};
    }
    public static int dpToPx(int dp, float density) {
        // The cast truncates toward zero, so 10 dp at density 2.75 gives 27, not 28.
        return (int)(dp * density);
    }
}
