/*
 * The start command: `mvn test -Dtest=Start -Dapp=<package> -Dscript=<file>` (README). Robolectric
 * has already created the app's Application from its manifest; this opens its launcher activity
 * and each activity that one starts (implicit intents resolved through the manifest), then plays
 * the script's lines as Unity and the user would, printing what happens:
 *   <method> <json>  a static MainActivity call, as Unity makes it
 *   tap <name>       click the view with that id name, or the view or link that shows that text
 *   key <KEYCODE>    press and release a key
 *   wait <ms>        let that much time pass
 *   allow / deny     answer the pending permission request
 *   start            open the app from its launcher again
 * Blank lines and lines that start with # are skipped. Tests drive the apps the same way.
 */
package com.unitybridge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * Runs under AppRunner so the app named by -Dapp is loaded. Tests also create a Start instance
 * directly and call play, printed, top and dialog.
 */
@RunWith(AppRunner.class)
public class Start {

    /**
     * This action and the two extras below belong to the platform's permission request intent.
     * Robolectric records that intent as a started activity, and follow and answer intercept it.
     */
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    private final Context app = RuntimeEnvironment.getApplication();
    /** Open activities, the top one last. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Controllers that have been stopped because another activity covered them. open and close
     * consult this set so each is stopped once and restarted once.
     */
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
    /**
     * Dialogs already printed, so each dialog is printed only the first time it shows.
     */
    private final Set<Dialog> seen = new HashSet<>();
    /** The system's permission screen while it asks, and the activity it asks for. */
    private Intent asking;
    /**
     * The controller whose permission request is pending. answer delivers the result to it only
     * while it is still on the stack.
     */
    private ActivityController<? extends Activity> askingFor;

    /**
     * Prints the created Application, opens the launcher, then plays every line of the file named
     * by the "script" property.
     */
    @Test
    public void script() throws Exception {
        System.out.println("[Android] " + app.getPackageName() + " application " + app.getClass().getName());
        play("start");
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            play(line);
        }
    }

    /** Plays script lines, each time letting the app run until it waits for the next one. */
    public void play(String... lines) throws Exception {
        for (String line : lines) {
            // Lines are trimmed first, so indented comments and blank lines are skipped too.
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                playLine(line.trim());
            }
        }
    }

    private void playLine(String line) throws Exception {
        System.out.println("\n> " + line);
        // The line splits at the first whitespace run only. "onLogin {\"a\": 1}" gives the method
        // onLogin and the whole JSON as its argument.
        String[] words = line.split("\\s+", 2);
        String arg = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "start":
                start();
                break;
            case "tap":
            case "key":
                // Tap and key need a window to act on, so they are only printed when no activity
                // is open.
                if (top() == null) {
                    System.out.println("[Android] no activity is open");
                } else if (words[0].equals("tap")) {
                    tap(arg);
                } else {
                    key(arg);
                }
                break;
            case "wait":
                // The real sleep lets real time pass, and idleFor then moves the main looper's
                // clock by the same amount. This runs tasks posted with delays up to that time,
                // such as a relogin two seconds later.
                Thread.sleep(Long.parseLong(arg));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(arg)));
                break;
            case "allow":
            case "deny":
                answer(words[0].equals("allow"));
                break;
            default:
                try {
                    // Any other first word names a public static MainActivity method taking one
                    // String. An exception thrown inside it is printed and play goes on, while a
                    // missing method still propagates.
                    Class.forName(app.getPackageName() + ".MainActivity").getMethod(words[0], String.class).invoke(null, arg);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    System.out.println("[Android] " + words[0] + " threw " + e.getCause());
                }
        }
        // Every line ends by letting the app settle, so the next line sees the activities and
        // dialogs it caused.
        follow();
    }

    /** Plays the lines and gives back what was printed meanwhile. */
    public String printed(String... lines) throws Exception {
        // System.out is swapped for a UTF-8 buffer so Chinese text survives. The finally block
        // restores it even when a line throws. The buffer is then echoed to the real output and
        // returned.
        PrintStream shown = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            play(lines);
        } finally {
            System.setOut(shown);
        }
        shown.print(out.toString("UTF-8"));
        return out.toString("UTF-8");
    }

    public ActivityController<? extends Activity> controller() {
        // The top controller, or null once every activity has finished or the process was killed.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    public Activity top() {
        return stack.isEmpty() ? null : controller().get();
    }

    /** The dialog showing over the top activity, if any. */
    public Dialog dialog() {
        // A dialog's context may wrap its activity, so wrappers are unwound to the Activity. Only
        // a showing dialog owned by the top activity counts, and one over a covered activity is
        // ignored.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && owner == top()) {
                return dialog;
            }
        }
        return null;
    }

    private void start() {
        // On an empty stack, start opens the launcher. Otherwise it cycles the top activity
        // through the background and back.
        if (stack.isEmpty()) {
            open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            return;
        }
        // Back to an app that is already open: it goes to the background and comes back.
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        top.pause().stop();
        top.restart().resume();
    }

    private void open(Intent intent) {
        // An implicit intent is resolved through the manifest into an explicit component. An
        // intent nothing answers is printed and dropped.
        if (intent.getComponent() == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (info == null) {
                System.out.println("[Android] no activity answers " + intent);
                return;
            }
            intent = new Intent(intent).setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        }
        System.out.println("[Android] start " + intent.getComponent().getClassName());
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // The activity below is paused before the new one is set up and stopped after it. A below
        // already stopped is neither paused nor stopped again.
        if (below != null && !stopped.contains(below)) {
            below.pause();
        }
        try {
            // setup creates, starts and resumes the new activity with the intent it was started
            // with.
            stack.add(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (below != null && stopped.add(below)) {
            below.stop();
        }
        print("shows", top().getWindow().getDecorView());
    }

    private void close(ActivityController<? extends Activity> closing) {
        System.out.println("[Android] finish " + closing.get().getClass().getName());
        boolean wasTop = closing.get() == top();
        // A stopped activity was already paused, so only a running one is paused here.
        if (!stopped.contains(closing)) {
            closing.pause();
        }
        stack.remove(closing);
        ActivityController<? extends Activity> revealed = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // The revealed activity is restarted only when the closing one covered it and it had been
        // stopped.
        if (wasTop && revealed != null && stopped.remove(revealed)) {
            revealed.restart().resume();
        }
        // remove both forgets the closing controller and tells whether it had been stopped, so
        // stop runs only when it had not.
        if (!stopped.remove(closing)) {
            closing.stop();
        }
        closing.destroy();
    }

    /** Runs what the app posted, opens what it started and closes what it finished, until all is still. */
    private void follow() {
        // Each pass runs posted tasks, opens each activity's next started intent and closes
        // finishing activities. Passes repeat until one opens or closes nothing. Copies of the
        // stack are iterated because open and close change it.
        for (boolean moved = true; moved; ) {
            moved = false;
            shadowOf(Looper.getMainLooper()).idle();
            for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
                Intent next = shadowOf(controller.get()).getNextStartedActivity();
                // A permission request is recorded, not opened, and does not count as movement.
                // Only the first pending request is kept until answer takes it.
                if (next != null && REQUEST_PERMISSIONS.equals(next.getAction())) {
                    if (asking == null) {
                        asking = next;
                        askingFor = controller;
                        System.out.println("[Android] asks for " + Arrays.toString(next.getStringArrayExtra(PERMISSION_NAMES)) + " (allow / deny)");
                    }
                } else if (next != null) {
                    open(next);
                    moved = true;
                }
            }
            for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
                if (controller.get().isFinishing()) {
                    close(controller);
                    moved = true;
                }
            }
        }
        // A killed process takes every activity with it, so the stack and stopped set are emptied
        // without finishing each activity.
        if (ShadowProcess.wasKilled(Process.myPid())) {
            System.out.println("[Android] process killed");
            ShadowProcess.clearKilledProcesses();
            stack.clear();
            stopped.clear();
        }
        // The dialog over the top activity is printed only the first time it is seen.
        Dialog dialog = dialog();
        if (dialog != null && seen.add(dialog)) {
            print("dialog", dialog.getWindow().getDecorView());
        }
    }

    /**
     * Does nothing when no request waits or its activity has closed. Every requested permission
     * gets the same answer, and granting also gives the permissions to the application.
     */
    private void answer(boolean granted) {
        if (asking == null || !stack.contains(askingFor)) {
            System.out.println("[Android] no permission request is waiting");
            return;
        }
        String[] names = asking.getStringArrayExtra(PERMISSION_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        // The permission screen covered the activity while it asked; its answer comes back as a result.
        Intent request = asking;
        asking = null;
        // Pausing, delivering the result and resuming lets the app check the answer on resume and
        // ask again, for example after a deny.
        askingFor.pause();
        shadowOf(askingFor.get()).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS, results));
        askingFor.resume();
    }

    /**
     * A dialog over the top activity takes the tap before the activity does.
     */
    private void tap(String name) {
        Dialog dialog = dialog();
        View root = dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
        // The name is looked up as an id in the app's package first, then among the platform's
        // ids, so a name such as "button1" can reach standard dialog buttons.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(name, "id", "android");
        }
        View view = id == 0 ? null : root.findViewById(id);
        if (view != null) {
            view.performClick();
            return;
        }
        // Failing an id, the first TextView whose whole text equals the name is clicked. Otherwise
        // the first ClickableSpan overlapping where the name appears in a TextView's styled text
        // is clicked. For example, "《隐私政策》" inside the gate's message opens the policy.
        for (TextView text : textViews(root, new ArrayList<>())) {
            CharSequence shown = text.getText();
            int at = shown.toString().indexOf(name);
            if (shown.toString().equals(name)) {
                text.performClick();
                return;
            }
            if (at >= 0 && shown instanceof Spanned) {
                for (ClickableSpan link : ((Spanned) shown).getSpans(at, at + name.length(), ClickableSpan.class)) {
                    link.onClick(text);
                    return;
                }
            }
        }
        System.out.println("[Android] nothing to tap shows " + name);
    }

    private void key(String name) {
        // KEYCODE_BACK becomes its key code, and a down then an up event go to the showing dialog,
        // or else to the top activity.
        int code = KeyEvent.keyCodeFromString(name);
        Dialog dialog = dialog();
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(action, code);
            if (dialog != null) {
                dialog.dispatchKeyEvent(event);
            } else {
                top().dispatchKeyEvent(event);
            }
        }
    }

    /**
     * Collects TextViews depth-first in parent-before-child order, appending to found and
     * returning it.
     */
    private static List<TextView> textViews(View view, List<TextView> found) {
        if (view instanceof TextView) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                textViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /**
     * Prints the text of every non-empty TextView under root, each on its own line tagged with
     * what.
     */
    private static void print(String what, View root) {
        for (TextView text : textViews(root, new ArrayList<>())) {
            if (text.getText().length() > 0) {
                System.out.println("[Android] " + what + ": " + text.getText());
            }
        }
    }
}
