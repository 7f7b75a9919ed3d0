package art.rinagu.cardriver;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the device's display, which Robolectric does not have: the surface's holder locks
 * a Canvas over a screen-sized Bitmap, and {@link Holder#create()} tells the callbacks that the
 * surface is there, as a device does when it appears.
 */
@Implements(SurfaceView.class)
public class DisplayStandIn extends ShadowSurfaceView {
    /** How long each lock waits, as a slow device's display does. */
    public static volatile long lockMillis = 0;

    private final Holder holder = new Holder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    public static class Holder extends FakeSurfaceHolder {
        public final Bitmap screen = Bitmap.createBitmap(Resources.getSystem().getDisplayMetrics().widthPixels,
                Resources.getSystem().getDisplayMetrics().heightPixels, Bitmap.Config.ARGB_8888);

        public void create() {
            for (SurfaceHolder.Callback callback : getCallbacks()) callback.surfaceCreated(this);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            try {
                Thread.sleep(lockMillis);
            } catch (InterruptedException ignored) {}
            return new Canvas(screen);
        }
    }
}
