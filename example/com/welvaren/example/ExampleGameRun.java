/*
 * Drives one Robolectric run of GameActivity through the SDK's account dialogs: register, log out,
 * log back in, reopen login, log out, enter as guest, then bind the guest by email. playLogin
 * clicks and types into whichever dialog ShadowDialog reports as latest. After each action, await
 * waits on the activity's answer field, which the SDK callback fills. idle steps the main looper
 * and also sleeps, and each wait loop is capped at 150 idle calls. The view helpers walk the whole
 * tree, but describe and all look only at views that are shown.
 */
package com.welvaren.example;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Plays the user on the game's screens: registers, logs out and in, comes back, plays as guest and binds the guest. Started by ExampleMain. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleGameRun {

    /**
     * Each step waits for a fresh SDK answer before the next one starts, so a step that never
     * answers fails the run at the assertion in await.
     */
    @Test
    public void playLogin() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Dialog dialog = null;
        // Polls for up to 150 idle calls and stops once the latest dialog is showing; the
        // assertion below only needs some dialog to exist, whether showing or not.
        for (int i = 0; i < 150 && (dialog == null || !dialog.isShowing()); i++) {
            idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        assertNotNull("the login screen did not open", dialog);
        View root = dialog.getWindow().getDecorView();
        System.out.println("Login screen open. Visible:" + describe(root));
        screenshot(root, "example-login.png");

        // Walks views without a visibility check, so every checkbox, hidden ones too, gets
        // checked, and inputs holds every EditText in tree order; index 0 and 1 are the first two
        // fields found.
        List<EditText> inputs = new ArrayList<>();
        for (View v : views(root)) {
            if (v instanceof CheckBox) {
                ((CheckBox) v).setChecked(true);
            } else if (v instanceof EditText) {
                inputs.add((EditText) v);
            }
        }
        for (View v : views(root)) {
            // Clicks every text view whose text equals this exact label; with no match nothing is
            // clicked and the steps below still run.
            if (v instanceof TextView && "會員註冊".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
        // Lets the click take effect on the dialog before the fields are typed into.
        idle();
        // The current millisecond clock in the address makes it differ from one run to the next.
        String email = "player" + System.currentTimeMillis() + "@example.com";
        inputs.get(0).setText(email);
        inputs.get(1).setText("secret123");
        System.out.println("Register tab, typed " + email + " / secret123. Visible:" + describe(root));
        screenshot(root, "example-register.png");

        // The view with id 10103 is clicked after typing here, again after the login fields and
        // again after the bind fields.
        root.findViewById(10103).performClick();
        await(game);

        // The game's menu: log out, log in again with the account, come back, play as guest, bind the guest.
        game.openLogout();
        // The assignment inside the call makes root the newly opened dialog for the next line.
        System.out.println("Logout screen:" + describe(root = dialogRoot()));
        // last throws IndexOutOfBoundsException when the dialog shows no ImageView, which ends the
        // run.
        last(root, ImageView.class).performClick();
        await(game);
        game.openLogin();
        // Fields are taken from the new dialog, and this time only the shown ones.
        inputs = all(root = dialogRoot(), EditText.class);
        inputs.get(0).setText(email);
        inputs.get(1).setText("secret123");
        root.findViewById(10103).performClick();
        await(game);
        game.openLogin();
        System.out.println("Welcome back screen:" + describe(root = dialogRoot()));
        screenshot(root, "example-welback.png");
        // Clicks the last shown image of the screen printed as the welcome back screen.
        last(root, ImageView.class).performClick();
        await(game);
        game.openLogout();
        last(dialogRoot(), ImageView.class).performClick();
        await(game);
        game.openLogin();
        // The run treats the last shown image on this login dialog as the guest entry, as the
        // print below says.
        last(dialogRoot(), ImageView.class).performClick();
        System.out.println("Guest button pressed");
        await(game);
        game.openBind();
        System.out.println("Bind screen:" + describe(root = dialogRoot()));
        ((ViewGroup) root.findViewById(10207)).getChildAt(0).performClick();
        idle();
        String bindEmail = "guest" + System.currentTimeMillis() + "@example.com";
        // The dialog is read again after that click, because the fields must come from whatever
        // dialog is latest now.
        inputs = all(root = dialogRoot(), EditText.class);
        inputs.get(0).setText(bindEmail);
        inputs.get(1).setText("secret123");
        System.out.println("Bind by email, typed " + bindEmail + ":" + describe(root));
        root.findViewById(10103).performClick();
        await(game);
    }

    /**
     * Clears answer first so an answer left from an earlier step cannot end the wait; 150 rounds
     * add up to about 15 seconds of real sleep.
     */
    private static void await(GameActivity game) throws InterruptedException {
        game.answer = null;
        for (int i = 0; i < 150 && game.answer == null; i++) {
            idle();
        }
        assertNotNull("no answer from the SDK", game.answer);
    }

    /**
     * One idle lets a just opened dialog appear; this assumes some dialog has been shown, since
     * getLatestDialog has nothing to give otherwise.
     */
    private static View dialogRoot() throws InterruptedException {
        idle();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (View v : views(root)) {
            if (type.isInstance(v) && v.isShown()) {
                out.add(type.cast(v));
            }
        }
        return out;
    }

    /**
     * The last of the shown views of that type in depth-first tree order.
     */
    private static <T extends View> T last(View root, Class<T> type) {
        List<T> shown = all(root, type);
        return shown.get(shown.size() - 1);
    }

    private static void idle() throws InterruptedException {
        // Advances the looper clock by 100 ms, running whatever became due; the real sleep gives
        // work on other threads time that the looper clock does not drive.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(100);
    }

    /**
     * Depth-first and root first, each child's subtree in child order; hidden views are included.
     */
    private static List<View> views(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    private static String describe(View root) {
        StringBuilder sb = new StringBuilder();
        for (View v : views(root)) {
            if (!v.isShown()) {
                continue;
            }
            // EditText and CheckBox are both TextView subclasses, so they are tested first;
            // otherwise they would print as plain text.
            if (v instanceof EditText) {
                sb.append(" [input: ").append(((EditText) v).getHint()).append(']');
            } else if (v instanceof CheckBox) {
                sb.append(" [checkbox ").append(((CheckBox) v).isChecked() ? "on]" : "off]");
            } else if (v instanceof TextView && ((TextView) v).length() > 0) {
                sb.append(" [").append(((TextView) v).getText()).append(']');
            } else if (v instanceof ImageView) {
                // Prints the image's id only when one is set.
                sb.append(" [image").append(v.getId() == View.NO_ID ? "" : " " + v.getId()).append(']');
            }
        }
        return sb.toString();
    }

    private static void screenshot(View v, String name) throws Exception {
        // Uses the view's laid out size, so a zero width or height makes createBitmap throw; the
        // file goes into target under the working directory, which must already exist.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File f = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + f.getAbsolutePath());
    }
}
