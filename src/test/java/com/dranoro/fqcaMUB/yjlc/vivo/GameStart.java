/*
 * Drives MainActivity end to end and prints what a player would see. After every press step runs
 * the main looper, prints a toast only when the shown count has risen, and for named steps walks
 * the window's view tree to list visible button labels. screenshot lays the current root out at a
 * fixed 1280 by 720 and draws it to a PNG, choosing the latest dialog when there is one.
 */
package com.dranoro.fqcaMUB.yjlc.vivo;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ew.commonlogsdk.collector.EventCollector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The program's start here: MainActivity in Robolectric, its host, through the real lifecycle. It prints each
 * toast and dialog, the labels of the visible buttons, presses each button as a player would, writes screenshots
 * to target/, and ends by itself. The event collector stand-in runs beside it and prints each event it gets. Not part of the test run (README's start command runs it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {

    private MainActivity activity;
    /**
     * Toasts counted so far; if two toasts appear between steps only the latest one is printed,
     * since step reads just the newest text.
     */
    private int toasts;

    @Test
    public void start() throws Exception {
        // Started before the activity is built so it is already listening when setup runs.
        EventCollector collector = EventCollector.startFromSettings();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        step("start");
        screenshot("game-start.png");
        press(R.id.notification_background);
        // 5 s of looper time lets the delayed post-login step run, so the main buttons are visible
        // for the next step and screenshot.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        step("5 s later");
        screenshot("game-main.png");
        ((EditText) activity.findViewById(R.id.super_code_et)).setText("6");
        // The pay button among these reads the price entered just above, and each press runs step,
        // so toasts print in press order.
        int[] buttons = {R.id.fill, R.id.super_back_btn, R.id.end_padder,
                com.jbdfw.vivo.R.id.ew_game_main_bg, com.jbdfw.vivo.R.id.super_cp_account_et, R.id.right,
                R.id.super_content_title_tv, R.id.super_splash_root, R.id.super_ring_3};
        for (int id : buttons) {
            press(id);
        }
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Back goes through onKeyDown, as the tests do, to raise the exit dialog.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The exit dialog just raised; from now on screenshot draws this dialog's window instead
        // of the activity.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("[dialog] " + Shadows.shadowOf(dialog).getTitle() + ": "
                + Shadows.shadowOf(dialog).getMessage());
        screenshot("game-exit.png");
        // 取消 only: 确定 ends the process.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        step("exit dialog closed with 取消");
        // The event SDK posts from its own threads: give the collector time to print what the buttons sent.
        Thread.sleep(12000);
        collector.stop();
    }

    private void press(int id) {
        // Each id must belong to a Button; the generic findViewById makes any other view type fail
        // here with ClassCastException.
        Button button = activity.findViewById(id);
        System.out.println("[press] " + button.getText());
        button.performClick();
        step(null);
    }

    private void step(String name) {
        // Pending main-looper tasks run first, so a toast posted by the click is counted.
        ShadowLooper.idleMainLooper();
        // shownToastCount only grows, so comparing with toasts catches just the new ones.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast().replace('\n', ' '));
        }
        if (name != null) {
            StringBuilder labels = new StringBuilder();
            visibleButtons(activity.getWindow().getDecorView(), labels);
            System.out.println("[" + name + "] visible buttons:" + labels);
        }
    }

    private static void visibleButtons(View view, StringBuilder labels) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // whole.
        if (!view.isShown()) {
            return;
        }
        // A Button's own children are not walked, and views that are neither add nothing.
        if (view instanceof Button) {
            labels.append(" [").append(((Button) view).getText()).append(']');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleButtons(((ViewGroup) view).getChildAt(i), labels);
            }
        }
    }

    private void screenshot(String name) throws Exception {
        // The latest dialog is drawn when there is one, otherwise the activity's window.
        View root = ShadowAlertDialog.getLatestAlertDialog() != null
                ? ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()
                : activity.getWindow().getDecorView();
        int width = 1280;
        int height = 720;
        // Exact measure specs force a 1280 by 720 layout, so the drawing fills the bitmap created
        // below.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; the target folder must already exist, since
        // FileOutputStream does not create folders.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[screenshot] " + file.getAbsolutePath());
    }
}
