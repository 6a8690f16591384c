/*
 * Runs MainActivity as the launcher would, up to visible, checks that the three menu buttons are
 * shown and enabled, and draws the whole window into a PNG under target/screenshots. Native
 * graphics mode lets the drawing produce real pixels. A second test checks that
 * LayoutIds.GRID_ITEM_LAYOUT matches R.layout.grid_item.
 */
package evdavik.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import app.res.LayoutIds;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: MainActivity as the launcher opens it. Also what the README's start command runs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityStartTest {

    @Test
    public void startShowsTheMenuAndWritesAScreenshot() throws Exception {
        // visible() attaches the window, so the decor view has a size to draw.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().get();
        // Five seconds let the menu's start animations finish before the checks and the
        // screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        for (int id : new int[] {R.id.btnMenu1, R.id.btnMenu2, R.id.btnMenu3}) {
            Button button = activity.findViewById(id);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertTrue(button.isEnabled());
        }

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory the tests run in.
        File file = new File("target/screenshots/main.png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }

    @Test
    public void gridItemKeepsItsPinnedId() {
        // The constant must match the generated resource id.
        assertEquals(LayoutIds.GRID_ITEM_LAYOUT, R.layout.grid_item);
    }
}
