/*
 * Runs the free calculator's launcher activity under Robolectric on a fixed 411×820 dp xhdpi
 * screen with native graphics. It enters 1/2 + 1/3 = on the activity's buttons and renders the
 * whole window into a bitmap. It then paints the drawing surface's frame over the surface's own
 * rectangle and saves the bitmap as a PNG.
 */
package andrei.brusentcov.fractioncalculator;

import andrei.brusentcov.fractioncalculator.free.MainActivityF;
import andrei.brusentcov.schoolcalculator.views.DrawingSurfaceViewV2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command of the README (not one of the tests): launches MainActivityF as Android
 * would, types 1/2 + 1/3 = on its own buttons and writes the screen to a PNG. Under Robolectric a
 * SurfaceView has no Surface, so the surface's frame is drawn in its place.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start and resume. The decor view is therefore
        // laid out with a real width and height when it is measured below.
        MainActivityF activity = Robolectric.buildActivity(MainActivityF.class, launcher).setup().get();
        // The numerator field is active at start. txtBrackets selects the denominator before its
        // digits, which gives 1 over 2, plus, 1 over 3, then go.
        int[] keys = {R.id.btn1, R.id.txtBrackets, R.id.btn2, R.id.btnPlus, R.id.btn1, R.id.txtBrackets, R.id.btn3, R.id.btn_go};
        for (int key : keys)
            activity.findViewById(key).performClick();
        // Clicks can post work to the main looper. Idling runs that work so the solved rows exist
        // before anything is drawn.
        ShadowLooper.idleMainLooper();

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        DrawingSurfaceViewV2 surface = activity.findViewById(R.id.drawingSurfaceView);
        int[] location = new int[2];
        surface.getLocationInWindow(location);
        // The clip keeps the frame inside the surface's window rectangle. The translate puts the
        // frame's (0, 0) at the surface's top-left corner. Window coordinates match the bitmap
        // because the bitmap is the decor view's size.
        canvas.clipRect(location[0], location[1], location[0] + surface.getWidth(), location[1] + surface.getHeight());
        canvas.translate(location[0], location[1]);
        surface.drawFrame(canvas);

        // The relative path resolves against the working directory, and mkdirs creates the folder
        // when it is missing. The quality of 100 does not matter for PNG, which is lossless.
        File png = new File("target/screenshots/calculator.png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }
}
