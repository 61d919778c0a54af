/*
 * Checks the launcher screen under Robolectric. The manifest must make MainActivity the only
 * launcher entry, and its buttons must start the game and steps screens with the extras those
 * screens read. getNextStartedActivity removes each intent from the recorded queue as it returns
 * it, so consecutive clicks are checked in order.
 */
package com.fenranor.arithmeticstepscalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup() runs create, start and resume, so the views MainActivity binds in onCreate exist
     * before any click.
     */
    private MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the app as the host does: the MAIN/LAUNCHER intent of this package. */
    @Test
    public void launcherIntentOpensMainActivity() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolves against the manifest Robolectric loads. Exactly one match means no other
        // activity claims the launcher.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        assertEquals(1, found.size());
        String name = found.get(0).activityInfo.name;
        assertEquals(MainActivity.class.getName(), name);

        // asSubclass turns the resolved name into a typed class. It fails with ClassCastException
        // if that class is not a MainActivity.
        MainActivity activity = (MainActivity) Robolectric
                .buildActivity(Class.forName(name).asSubclass(MainActivity.class), launcher).setup().get();
        assertNotNull(activity.findViewById(R.id.buttonGameAdd));
        assertNotNull(activity.findViewById(R.id.buttonStepsAdd));
        // Console output only; the assertions above decide the result.
        System.out.println("Started " + name + ": the first screen is open");
    }

    @Test
    public void gameButtonStartsGameWithDifficultyAndType() {
        MainActivity activity = open();
        // Hard is the third radio button, so its index is 2; Multiply is type 2.
        activity.findViewById(R.id.radioHard).performClick();
        activity.findViewById(R.id.buttonGameMultiply).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("intDifficulty", -1));
        assertEquals(2, started.getIntExtra("intType", -1));
    }

    @Test
    public void stepsButtonsStartStepsWithOperandsAndAnswer() {
        MainActivity activity = open();
        ((EditText) activity.findViewById(R.id.editPartA)).setText("47");
        ((EditText) activity.findViewById(R.id.editPartB)).setText("3");
        int[] buttons = {R.id.buttonStepsAdd, R.id.buttonStepsSubtract, R.id.buttonStepsMultiply};
        String[] operators = {"+", "-", "x"};
        // The expected answers are 47 + 3, 47 - 3 and 47 x 3.
        long[] answers = {50, 44, 141};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(StepsActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(operators[i], started.getStringExtra("operator"));
            assertEquals(47, started.getLongExtra("partA", 0));
            assertEquals(3, started.getLongExtra("partB", 0));
            assertEquals(answers[i], started.getLongExtra("answer", 0));
            // MainActivity sets no textSize, so the default 0 comes back.
            assertEquals(0, started.getIntExtra("textSize", 0));
        }
        activity.findViewById(R.id.buttonStepsDivide).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(":", started.getStringExtra("operator"));
        // Division carries a float under answerD, compared within a small tolerance.
        assertEquals(47f / 3, started.getFloatExtra("answerD", 0), 0.0001);
    }

    @Test
    public void emptyFieldShowsToastAndStartsNothing() {
        MainActivity activity = open();
        ((EditText) activity.findViewById(R.id.editPartA)).setText("12");
        activity.findViewById(R.id.buttonStepsAdd).performClick();

        assertEquals("Please enter both numbers", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
