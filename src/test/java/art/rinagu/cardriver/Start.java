package art.rinagu.cardriver;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as Robolectric, the Android host here, starts it: opens the menu, prints what it
 * shows and writes a picture of it to target/menu.png. Not a test; run it with -Dtest=Start.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends RobolectricHost {
    @Test
    public void start() throws Exception {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] names = {"Speed", "Car", "Mode", "Record low", "Record normal", "Record high", "Record super high"};
        int[] ids = {R.id.speedValue, R.id.colorValue, R.id.modeValue,
                R.id.recordText1, R.id.recordText2, R.id.recordText3, R.id.recordText4};
        for (int i = 0; i < ids.length; i++)
            System.out.println(names[i] + ": " + ((TextView) menu.findViewById(ids[i])).getText());
        View screen = menu.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/menu.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the menu: target/menu.png");
    }
}
