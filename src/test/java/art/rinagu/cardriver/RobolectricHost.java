package art.rinagu.cardriver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ConcurrentModificationException;
import java.util.function.BooleanSupplier;

/** Robolectric as the Android host: the display stand-in, and a media player that knows the raw sounds. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DisplayStandIn.class)
public abstract class RobolectricHost {
    @Before
    public void knowSounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Waits, with a deadline, for a state that the race's thread or the main looper brings. */
    static void waitFor(BooleanSupplier state) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!state.getAsBoolean()) {
            assertTrue("state not reached in time", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    /** Whether the pool played the sound; the game plays each sound on a thread of its own, so a look may meet one being added. */
    static boolean played(SoundPool sounds, int rawId) {
        try {
            return shadowOf(sounds).wasResourcePlayed(rawId);
        } catch (ConcurrentModificationException soundBeingAdded) {
            return false;
        }
    }

    static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(
                CommonFunc.PREF, Context.MODE_PRIVATE);
    }
}
