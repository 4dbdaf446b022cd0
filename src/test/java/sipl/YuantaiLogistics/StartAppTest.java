package sipl.YuantaiLogistics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import sipl.YuantaiLogistics.base.MainActivity;

/**
 * The app's start as its host does it: the launcher activity (the login screen) is created and
 * a picture of the screen is saved to the file in the "shot.file" property (target/shot.png).
 * The server address comes from the "yuantai.server" property.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void startShowsTheLoginScreen() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks posted to the main thread during setup, so the screen is complete before
        // it is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView().getRootView();
        // A view that was never measured or laid out has zero size and draws nothing. This fixes
        // the screen at 480x800, the same size as the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("shot.file", "target/shot.png"));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // compress returns false when the PNG cannot be written, so a failed save fails the
            // test.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream));
        }
        // isShown is true only when the button and every view above it are visible.
        assertTrue(activity.findViewById(R.id.btnLogin).isShown());
        System.out.println("Screen saved to " + out.getAbsolutePath());
    }
}
