/*
 * Starts the app's launcher activity under Robolectric with native graphics, prints the visible
 * texts and saves a PNG of the screen. start finds the launcher through the package manager and
 * runs it through setup. printTexts walks the decor view tree. draw paints the screen onto a new
 * white bitmap, then paints any showing dialog onto that same bitmap, so the screen pass must come
 * first.
 */
package com.zy.audio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here (not a test: it asserts nothing, and surefire
 * runs it only when asked, with -Dtest=StartApp). It opens the launcher as the host does, prints
 * the texts on screen and writes target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Null when the manifest declares no launcher activity, and the next line would then
        // throw.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs the tasks that setup posted to the main looper, so the texts and the drawing
        // include what they changed.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + launcher.getSimpleName());
        printTexts(screen);
        // Setup has already laid out the decor view, so its own size sets the size of the bitmap
        // and of the dialog pass.
        Bitmap bitmap = draw(screen, screen.getWidth(), screen.getHeight(), null);
        // Only the most recently created dialog is checked and drawn.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            System.out.println("== dialog");
            printTexts(dialogView);
            draw(dialogView, screen.getWidth(), screen.getHeight(), bitmap);
        }
        File out = new File("target/screenshots/start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // INVISIBLE and GONE subtrees are both skipped, together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Draws the view into the bitmap (a new one when null); a dialog sits at the bottom, dimmed. */
    private static Bitmap draw(View view, int width, int height, Bitmap onto) {
        Bitmap bitmap = onto != null ? onto : Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (onto == null) {
            canvas.drawColor(Color.WHITE);
        } else {
            // The dialog is measured against the screen: exactly the screen's width, and at most
            // its height, so it keeps the height of its content.
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            // Dims the whole screen under the dialog with black at alpha 0x99, which is 153 of
            // 255.
            canvas.drawColor(Color.argb(0x99, 0, 0, 0));
            // Centres the dialog horizontally and puts its bottom edge on the screen's bottom
            // edge. For example, a 1080x1920 screen and a 1080x600 dialog give a translate of (0,
            // 1320).
            canvas.translate((width - view.getWidth()) / 2f, height - view.getHeight());
        }
        view.draw(canvas);
        return bitmap;
    }
}
