package art.rinagu.cardriver;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Robolectric as the Android host: the display stand-in, and a media player that knows the raw sounds. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DisplayStandIn.class)
public abstract class RobolectricHost {
    @Before
    public void knowSounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(
                CommonFunc.PREF, Context.MODE_PRIVATE);
    }
}
