/*
 * Drives the app's screens from the command line under Robolectric. controller holds the activity
 * on screen and backStack holds the activities it covered. open pushes a covered activity onto
 * backStack, and a "back" step pops one off. settle runs the looper, follows any activity start
 * and feeds back account picker results. root picks the dialog or activity view that steps, find
 * and printing work on. Each step is played, then settled, then printed and captured in turn.
 */
package com.elmevia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start: runs the app under Robolectric, its host here. It starts the manifest's
 * launcher activity (or the application alone while there is none), lets it talk to the API
 * server, then plays the steps of -Dstart.steps, separated by ";": a text taps the view that shows
 * it, "long:TEXT" long-presses it, "item:N" taps row N of the list,
 * "hold:N" long-presses it, "pick:TEXT" picks that choice in a spinner, "menu:TITLE" picks
 * a menu item, "type:TEXT" types into the focused field ("type:HINT=TEXT" into the field with that
 * hint), "drawer" opens the left drawer (as its button does), "back" goes back. An activity that a step starts becomes the screen. The text
 * on the screen is printed and a screenshot written after each step.
 * Run with: ./start.sh (it starts the stub API server first).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * The activity currently on screen; every step and screenshot reads from it.
     */
    private ActivityController<? extends Activity> controller;
    /**
     * Covered activities, most recent first, restored when "back" finishes the one on top.
     */
    private final java.util.ArrayDeque<ActivityController<? extends Activity>> backStack = new java.util.ArrayDeque<>();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("Started " + app.getClass().getName());
        // Without a launcher intent there is nothing to drive, so only the start line is printed.
        if (launch == null) {
            System.out.println("No launcher activity in the manifest: the application runs alone.");
            return;
        }
        device(app);
        open(launch);
        settle();
        String screenshot = System.getProperty("start.screenshot", "target/screen.png");
        // An empty property splits into one empty step, so the loop still settles and captures the
        // first screen once.
        String[] steps = System.getProperty("start.steps", "").split(";");
        int shot = 0;
        for (String step : steps) {
            // Blank steps are skipped but still settled and captured, so every entry between
            // separators yields one screenshot.
            if (step.trim().length() > 0) {
                System.out.println("> " + step.trim());
                play(step.trim());
            }
            settle();
            // With several steps the file names are numbered, e.g. "target/screen.png" becomes
            // screen-1.png, screen-2.png and so on; a single step writes the name as given.
            show(steps.length > 1 ? screenshot.replace(".png", "-" + (++shot) + ".png") : screenshot);
        }
    }

    /**
     * The device: location allowed, on, and last seen at -Dstart.location (Austin by default).
     */
    private static void device(Application app) {
        // Granting both location permissions lets the app's permission checks pass without a
        // prompt.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager manager =
                (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        // Expects "latitude,longitude"; a value without a comma fails when the second part is
        // read.
        String[] latLng = System.getProperty("start.location", "30.2672,-97.7431").split(",");
        android.location.Location location = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
        location.setLatitude(Double.parseDouble(latLng[0]));
        location.setLongitude(Double.parseDouble(latLng[1]));
        // Stamped with the current time so the fix is as fresh as the session.
        location.setTime(System.currentTimeMillis());
        // The provider is turned on before the fix is simulated.
        shadowOf(manager).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
    }

    /** Lets the app work for a while; an activity that it starts becomes the screen. */
    private void settle() throws ClassNotFoundException {
        // The wait lasts -Dstart.seconds, 4 by default, measured against the wall clock.
        long end = System.currentTimeMillis() + Long.getLong("start.seconds", 4) * 1000;
        while (System.currentTimeMillis() < end) {
            // Hands control to RobolectricHost.runFor in slices of 50 until the deadline passes.
            RobolectricHost.runFor(50);
            // Drawing frames lets scrolls and drawer slides that settle while drawing finish.
            View root = root();
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                // Draws into a throwaway bitmap only once the root has a size, since a bitmap
                // needs a width and height of at least 1.
                root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
        // Only one started activity is checked per settle, and only after the whole wait has
        // passed.
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        String app = RuntimeEnvironment.getApplication().getPackageName();
        if (started == null) {
            return;
        }
        // A start inside the app's own package becomes the screen and is settled in turn, so a
        // chain of starts is followed one by one.
        if (started.getComponent() != null && started.getComponent().getPackageName().equals(app)) {
            open(started);
            settle();
        } else if ("com.google.android.gms.common.account.CHOOSE_ACCOUNT".equals(started.getAction())) {
            // The account picker: the person picks -Dstart.account.
            String account = System.getProperty("start.account", "reader@example.com");
            System.out.println("  (account picker: " + account + ")");
            // Answers the account picker as if the user had picked the configured account,
            // returning RESULT_OK with the name under KEY_ACCOUNT_NAME.
            shadowOf(controller.get()).receiveResult(started, Activity.RESULT_OK,
                    new Intent().putExtra(android.accounts.AccountManager.KEY_ACCOUNT_NAME, account));
            settle();
        } else {
            // Intents for other packages are only printed; the current screen stays.
            System.out.println("  (opens outside the app: " + started + ")");
        }
    }

    private void open(Intent intent) throws ClassNotFoundException {
        // Needs an explicit component, because the activity class is loaded by name.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // A single-top intent for the activity already on screen goes to its onNewIntent rather
        // than stacking a new instance.
        if (controller != null && controller.get().getClass() == type
                && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            controller.newIntent(intent);
        } else {
            if (controller != null) {
                // The covered activity is paused and stopped before it is kept, as it would be
                // when another activity covers it.
                controller.pause().stop();
                backStack.push(controller);
            }
            // setup takes the new activity through create, start and resume until it is visible.
            controller = Robolectric.buildActivity(type, intent).setup();
        }
    }

    private void play(String step) {
        Activity activity = controller.get();
        if (step.equals("back")) {
            // When the activity finishes itself and something is stacked, it is destroyed and the
            // previous one restarted; with an empty stack the finishing activity stays on screen.
            activity.onBackPressed();
            if (activity.isFinishing() && !backStack.isEmpty()) {
                controller.pause().stop().destroy();
                controller = backStack.pop();
                controller.restart().resume();
            }
        } else if (step.equals("drawer")) {
            ((android.support.v4.widget.DrawerLayout) find(root(), v -> v instanceof android.support.v4.widget.DrawerLayout))
                    .openDrawer(android.view.Gravity.START);
        } else if (step.startsWith("menu:")) {
            // Titles must match exactly, and every matching item is clicked.
            Menu menu = shadowOf(activity).getOptionsMenu();
            for (int i = 0; i < menu.size(); i++) {
                if (step.substring(5).equals(String.valueOf(menu.getItem(i).getTitle()))) {
                    shadowOf(activity).clickMenuItem(menu.getItem(i).getItemId());
                }
            }
        } else if (step.startsWith("item:") || step.startsWith("hold:")) {
            // "item:" and "hold:" are both five characters long, so substring(5) reads the
            // position for either.
            boolean hold = step.startsWith("hold:");
            // The first list that takes taps (or long presses).
            AdapterView<?> list = (AdapterView<?>) find(root(), v -> v instanceof android.widget.AbsListView
                    && (hold ? ((AdapterView<?>) v).getOnItemLongClickListener() : ((AdapterView<?>) v).getOnItemClickListener()) != null);
            int position = Integer.parseInt(step.substring(5));
            // Children are indexed from the first visible row, e.g. position 7 with row 5 first
            // visible is child 2.
            View row = list.getChildAt(position - list.getFirstVisiblePosition());
            if (hold) {
                list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
            } else {
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
            }
        } else if (step.startsWith("pick:")) {
            String choice = step.substring(5);
            // Picks the first shown spinner that offers the choice; items are compared through
            // their String.valueOf text.
            android.widget.Spinner spinner = (android.widget.Spinner) find(root(), v -> v instanceof android.widget.Spinner
                    && position((android.widget.Spinner) v, choice) >= 0);
            spinner.setSelection(position(spinner, choice));
        } else if (step.startsWith("type:")) {
            String text = step.substring(5);
            View focus = activity.getWindow().getDecorView().findFocus();
            // Uses the focused field when it is an EditText, otherwise the first shown EditText.
            EditText field = focus instanceof EditText ? (EditText) focus : (EditText) find(root(), v -> v instanceof EditText);
            int named = text.indexOf('=');
            // Only an '=' after at least one character names a hint, e.g. "Email=abc" types "abc"
            // into the field hinted "Email"; "=abc" is typed as it stands.
            if (named > 0) {
                String hint = text.substring(0, named);
                field = (EditText) find(root(), v -> v instanceof EditText && hint.equals(String.valueOf(((EditText) v).getHint())));
                text = text.substring(named + 1);
            }
            // Focus is moved before setText, so the field the text goes into is also the focused
            // one.
            field.requestFocus();
            field.setText(text);
        } else {
            boolean longPress = step.startsWith("long:");
            // The text must match a TextView's whole text; the "long:" prefix is stripped first.
            View view = shows(root(), longPress ? step.substring(5) : step);
            if (view == null) {
                System.out.println("  (nothing shows \"" + step + "\")");
            } else {
                press(view, longPress);
            }
        }
    }

    /**
     * Returns the first index whose item text equals the choice, or -1 when there is none.
     */
    private static int position(android.widget.Spinner spinner, String choice) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (choice.equals(String.valueOf(spinner.getItemAtPosition(i)))) return i;
        }
        return -1;
    }

    private static android.content.Context activityOf(android.content.Context context) {
        // Unwraps ContextWrapper layers until an Activity or a plain context is reached, so a
        // dialog's wrapped context can be matched to its activity.
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /** The screen: a dialog that shows over the activity, else the activity. */
    private View root() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Only the most recent dialog is considered, and only while it is showing and belongs to
        // the current activity.
        if (dialog != null && dialog.isShowing() && activityOf(dialog.getContext()) == controller.get()) {
            return dialog.getWindow().getDecorView();
        }
        return controller.get().getWindow().getDecorView().getRootView();
    }

    /** Taps or long-presses the view, or the first of its parents that takes it, or its list row. */
    private static void press(View view, boolean longPress) {
        for (View v = view; v != null; ) {
            ViewParent parent = v.getParent();
            // A view inside an AdapterView is treated as a row of it: the list gets the item click
            // or long press, and the climb stops there.
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                if (longPress) {
                    list.getOnItemLongClickListener().onItemLongClick(list, v, position, list.getItemIdAtPosition(position));
                } else {
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                }
                return;
            }
            // A view takes the tap only if it has a click listener or is clickable and
            // performClick reports it handled; otherwise the climb moves to its parent.
            if (longPress ? v.isLongClickable() && v.performLongClick() : (v.hasOnClickListeners() || v.isClickable()) && v.performClick()) {
                return;
            }
            v = parent instanceof View ? (View) parent : null;
        }
    }

    /** The first shown view, depth first, that the test accepts. */
    private static View find(View view, java.util.function.Predicate<View> test) {
        // Views that are not VISIBLE are skipped together with their whole subtree; the search is
        // depth first and checks a parent before its children.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (test.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View shows(View root, String text) {
        // Matches the whole text of a TextView, so subclasses such as buttons and fields match
        // too.
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    private void show(String file) throws Exception {
        View root = root();
        // Each side is at least 1 pixel, because Bitmap.createBitmap rejects a zero width or
        // height before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        System.out.println("Screen of " + controller.get().getClass().getSimpleName() + ":");
        printText(root);
        // The PNG is written at quality 100, a setting that PNG compression ignores.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }

    private static void printText(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        // Prints the non-empty text of each shown TextView, indented, in the same depth-first
        // order that find uses.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
