/*
 * Runs the app the way a home-screen tap would and prints the resulting login screen as text: it
 * starts the servers in the stubs package, builds JQuoteMain from a MAIN/LAUNCHER intent, builds
 * JMain from the intent JQuoteMain started, and prints that screen's shown views.
 */
package com.allerel;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The start command (`mvn -q -B test -Dtest=Launcher`): starts the stand-in servers, launches the app
 * from its launcher activity as the home screen would, follows it to the login screen and prints what
 * that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() {
        stubs.StandIn.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.allerel", JQuoteMain.class.getName());
        JQuoteMain main = Robolectric.buildActivity(JQuoteMain.class, launch).setup().get();
        // This is the intent JQuoteMain passed to startActivity, and JMain is built from that same
        // intent so it receives whatever JQuoteMain put in it.
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        // visible() attaches the window, which is what lets isShown() in print report true for
        // displayed views.
        JMain login = Robolectric.buildActivity(JMain.class, next).setup().visible().get();
        System.out.println(main.getClass().getSimpleName() + " -> " + next.getComponent().getShortClassName());
        print(login.getWindow().getDecorView());
    }

    /**
     * Depth-first walk that prints one line per shown leaf; a hidden view skips its whole subtree,
     * since isShown() is false for it and for every descendant.
     */
    private static void print(View v) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        } else if (v instanceof CheckBox) {
            System.out.println((((CheckBox) v).isChecked() ? "[x] " : "[ ] ") + ((CheckBox) v).getText());
        } else if (v instanceof EditText) {
            System.out.println("[" + ((EditText) v).getText() + "]");
        } else if (v instanceof TextView && ((TextView) v).length() > 0) {
            System.out.println((v.isClickable() ? "<" + ((TextView) v).getText() + ">" : ((TextView) v).getText()));
        }
    }
}
