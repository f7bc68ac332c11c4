/*
 * Runs the app from its launcher screen and follows each activity it starts, one after another,
 * printing the visible texts of every screen and saving a PNG of it. An optional stored login and
 * the reminder flag are set before the first screen. An optional tap on the dialog's agree button
 * lets the flow continue past the dialog. show() draws the dialog's window while a dialog is up,
 * and otherwise the activity's window.
 */
package com.welvavio.wsalliance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvavio.wsalliance.activity.SplashActivity;
import com.welvavio.common.utils.MVUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start command (see README): starts the backend stand-in, launches the launcher activity, prints the
 * texts each screen shows and saves a PNG of it under target/. -Dlaunch.agree=true taps the privacy dialog's
 * agree button; -Dlaunch.phone/-Dlaunch.password store a login first, as an earlier login would have.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch extends AppTestBase {

    @Test
    public void launch() throws Exception {
        String phone = System.getProperty("launch.phone", "");
        if (!phone.isEmpty()) {
            loginAs(phone, System.getProperty("launch.password", ""));
            // Set only together with a login; without a phone the flag is left unset.
            MVUtils.put("kind_reminder", true);
        }
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A condition that is already true still idles the main looper once, delivering posted
        // work before the first screen is captured.
        await(() -> true);
        int screen = 1;
        show(activity, screen++);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Boolean.getBoolean reads the system property and is true only for the text "true",
        // ignoring case.
        if (dialog != null && dialog.isShowing() && Boolean.getBoolean("launch.agree")) {
            dialog.findViewById(R.id.tv_positive).performClick();
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null) {
            Activity nextActivity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // The real sleep gives io threads time to answer before the looper is idled and the
            // screen is drawn.
            Thread.sleep(1500);
            await(() -> true);
            show(nextActivity, screen++);
            next = shadowOf(nextActivity).getNextStartedActivity();
        }
    }

    private static void show(Activity activity, int screen) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog is drawn instead of the activity while it is still showing, and the
        // header then adds "(dialog)".
        View root = dialog != null && dialog.isShowing()
                ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        System.out.println("== screen " + screen + ": " + activity.getClass().getSimpleName()
                + (root != activity.getWindow().getDecorView() ? " (dialog)" : ""));
        printTexts(root);
        // Both sizes are at least 1 because createBitmap rejects a zero size, which a view that
        // was never laid out would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = "target/launch-" + screen + ".png";
        // The target/ directory must already exist, because FileOutputStream does not create
        // directories.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file);
    }

    private static void printTexts(View view) {
        // A view that is hidden or gone is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
