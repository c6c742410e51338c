package com.bratenex.metalcalculator;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * What a user does on the screens, for the tests: start, tap, type, press back.
 */
final class Ui {

    private Ui() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    /**
     * A finger down and up on the view.
     */
    static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Clicks a view of the calculator shown, not the header's view of the same id.
     */
    static void clickInCalculator(MainActivity activity, int id) {
        activity.findViewById(R.id.fragCntrView).findViewById(id).performClick();
        idle();
    }

    /**
     * Touches row position of the list, scrolling it into view first.
     */
    static void touchRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " shown", holder);
        touch(holder.itemView);
    }

    /**
     * Taps item position of the sections grid and returns the fragment it shows.
     */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T openSection(MainActivity activity, int position) {
        touchRow(activity.findViewById(R.id.rv_section), position);
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.fragCntrView);
    }

    static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.requestFocus();
        // Robolectric keeps the activity's current focus apart from the views' own.
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
        idle();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * A back press at the given event time, in milliseconds since boot. Times are chosen so that
     * no two presses on the grid come within two seconds: that would exit the process.
     */
    static void back(Activity activity, long time) {
        activity.dispatchKeyEvent(new KeyEvent(time, time, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        idle();
    }

    /**
     * Starts the activity that the given one asked for last, as the system would.
     */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * The calculator screen comes back to the front after another activity closed.
     */
    static void returnTo(ActivityController<MainActivity> controller) {
        controller.pause().stop().restart().resume();
        idle();
    }

    static String lastToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message)).getText().toString();
    }
}
