/*
 * Drives the intro only through its options menu, idling the main looper after each choice so the
 * page change and the rebuilt menu are in place before the checks. The page shown is found among
 * the ViewPager's children by its step title, and its text is compared with the string resource
 * after HTML parsing.
 */
package com.SolviFen.MyReadingEyes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Menu;
import android.widget.TextView;

import com.SolviFen.MyReadingEyes.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The three-page intro. */
@RunWith(RobolectricTestRunner.class)
public class ScreenSlideActivityTest {

    /** Chooses a menu item, then returns the menu rebuilt for the page it leads to. */
    static Menu choose(ScreenSlideActivity activity, int item) {
        shadowOf(activity).clickMenuItem(item);
        // Work posted by the selection runs here, so the menu returned belongs to the page it
        // leads to.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getOptionsMenu();
    }

    /** The title and text of the page showing. */
    static String page(ScreenSlideActivity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The pager also keeps neighbouring pages as children, so the page shown is the child
        // whose title starts with the current step's title; if none does, the result is null.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView title = (TextView) pager.getChildAt(i).findViewById(android.R.id.text1);
            if (title.getText().toString().startsWith(activity.getString(R.string.title_template_step, pager.getCurrentItem() + 1)))
                return title.getText() + " " + ((TextView) pager.getChildAt(i).findViewById(android.R.id.text2)).getText();
        }
        return null;
    }

    static String expected(ScreenSlideActivity activity, int step, int text) {
        // Assumes the step title reads "Step n/3"; Html.fromHtml turns the markup into a Spanned
        // whose text keeps no tags, which the no-'<' check relies on.
        return "Step " + step + "/3 " + Html.fromHtml(activity.getString(text));
    }

    @Test
    public void nextPagesThroughThreeStepsAndFinishOpensTheCameraScreen() {
        ScreenSlideActivity activity = Robolectric.buildActivity(ScreenSlideActivity.class).setup().get();
        // Previous on the first page stays there.
        Menu menu = choose(activity, R.id.action_previous);
        assertEquals(expected(activity, 1, R.string.intro_text1), page(activity));
        assertFalse(page(activity).contains("<"));
        assertFalse(menu.findItem(R.id.action_previous).isEnabled());
        assertEquals(activity.getString(R.string.action_next), menu.findItem(R.id.action_next).getTitle().toString());
        choose(activity, R.id.action_next);
        assertEquals(expected(activity, 2, R.string.intro_text2), page(activity));
        menu = choose(activity, R.id.action_next);
        assertEquals(expected(activity, 3, R.string.intro_text3), page(activity));
        assertTrue(menu.findItem(R.id.action_previous).isEnabled());
        assertEquals(activity.getString(R.string.action_finish), menu.findItem(R.id.action_next).getTitle().toString());
        // Reaching step 3 opens nothing; only Finish does.
        assertNull(shadowOf(activity).getNextStartedActivity());
        choose(activity, R.id.action_next);
        assertEquals(MainActivity.class.getName(), EntryActivityTest.nextScreen(activity));
        // The activity stays in place after Finish, and Previous still moves back one page.
        choose(activity, R.id.action_previous);
        assertEquals(expected(activity, 2, R.string.intro_text2), page(activity));
    }

    @Test
    public void upOpensTheCameraScreen() {
        ScreenSlideActivity activity = Robolectric.buildActivity(ScreenSlideActivity.class).setup().get();
        // android.R.id.home is the action bar's up item.
        choose(activity, android.R.id.home);
        assertEquals(MainActivity.class.getName(), EntryActivityTest.nextScreen(activity));
    }
}
