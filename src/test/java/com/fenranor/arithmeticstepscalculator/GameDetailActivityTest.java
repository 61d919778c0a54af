/*
 * Drives the quiz screen under Robolectric: it reads the question on screen, clicks choices, then
 * checks score, level label, icon rows, dialogs, toasts and started intents. The helpers recompute
 * the right answer from the shown operands and operator, so the tests work whatever numbers a
 * question holds. Progress, calculator helps and extra lives are read from the visible icons in
 * lineStage, lineCalculator and lineLife. Dialog buttons go through pressDialog, so their
 * listeners have run before the next assertion.
 */
package com.fenranor.arithmeticstepscalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GameDetailActivityTest {

    /**
     * Sends the same two extras MainActivity sends, and setup() runs create, start and resume;
     * difficulty 0 is Easy and type 0 is addition.
     */
    static GameDetailActivity open(int difficulty, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class)
                .putExtra("intDifficulty", difficulty).putExtra("intType", type);
        return Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
    }

    /**
     * A view without a plain integer throws NumberFormatException, which fails the test.
     */
    static int number(TextView view) {
        return Integer.parseInt(view.getText().toString());
    }

    /** The right answer, worked out from what the screen shows. */
    static int correct(GameDetailActivity activity) {
        int a = number(activity.textObjectPartA), b = number(activity.textObjectPartB);
        switch (activity.textObjectOperator.getText().toString()) {
            case "+":
                return a + b;
            case "-":
                return a - b;
            case "x":
                return a * b;
            default:
                // Division falls to default. Integer division is exact here because
                // questionForEachType checks that division questions divide evenly.
                return a / b;
        }
    }

    /**
     * The order is fixed as 1, 2, 3, which decides which wrong choice answer() clicks when two are
     * wrong.
     */
    static Button[] choices(GameDetailActivity activity) {
        return new Button[]{activity.buttonObjectChoice1, activity.buttonObjectChoice2, activity.buttonObjectChoice3};
    }

    static Button answer(GameDetailActivity activity, boolean right) {
        for (Button choice : choices(activity)) {
            // With right true this clicks the correct choice; with right false it clicks the first
            // wrong one.
            if ((number(choice) == correct(activity)) == right) {
                choice.performClick();
                return choice;
            }
        }
        // Reached only when no choice fits the request.
        throw new AssertionError("no such choice");
    }

    /**
     * Counts only visible children: the rows keep their slots and show as many as are needed, so a
     * slot index stays valid while the count changes.
     */
    static int visible(LinearLayout line) {
        int count = 0;
        for (int i = 0; i < line.getChildCount(); i++) {
            count += line.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return count;
    }

    /**
     * Gives the resource id the slot's drawable was made from, so a test can tell a single icon
     * from a ten-icon.
     */
    static int icon(LinearLayout line, int slot) {
        return shadowOf(((ImageView) line.getChildAt(slot)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Reads the message view of the dialog shown last; with no dialog shown in this test it throws
     * NullPointerException.
     */
    static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * A dialog button click reaches its listener through a main-looper message. Idling runs that
     * listener, and any activity it starts, before the caller asserts.
     */
    static void pressDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pops the next started intent, so each call uses one. With the text-size menu untouched, the
     * game is expected to pass 25.
     */
    static void assertStepsStarted(GameDetailActivity activity, String operator, long a, long b, long answer) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StepsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(operator, started.getStringExtra("operator"));
        assertEquals(a, started.getLongExtra("partA", 0));
        assertEquals(b, started.getLongExtra("partB", 0));
        assertEquals(answer, started.getLongExtra("answer", 0));
        assertEquals(25, started.getIntExtra("textSize", 0));
    }

    @Test
    public void questionForEachType() {
        // The index equals intType, so this table also fixes the operator order MainActivity
        // sends.
        String[] operators = {"+", "-", "x", ":"};
        for (int type = 0; type < 4; type++) {
            GameDetailActivity activity = open(0, type);
            assertEquals(operators[type], activity.textObjectOperator.getText().toString());
            assertEquals("Easy: 1-1", activity.textObjectLevel.getText().toString());
            assertEquals("Score: 0", activity.textObjectScore.getText().toString());
            Set<Integer> values = new HashSet<>();
            for (Button choice : choices(activity)) {
                values.add(number(choice));
            }
            assertTrue(values.contains(correct(activity)));
            // Three distinct values means the right answer plus two different wrong ones.
            assertEquals(3, values.size());
            // At the start only division hides the detail button.
            assertEquals(type == 3 ? View.INVISIBLE : View.VISIBLE, activity.buttonObjectDetail.getVisibility());
        }
        GameDetailActivity division = open(0, 3);
        // Division questions divide evenly, which correct() relies on.
        assertEquals(0, number(division.textObjectPartA) % number(division.textObjectPartB));
    }

    @Test
    public void fifthRightAnswerMovesToTheNextStage() {
        GameDetailActivity activity = open(0, 0);
        answer(activity, true);
        assertEquals("Score: 1", activity.textObjectScore.getText().toString());
        assertEquals("Easy: 1-2", activity.textObjectLevel.getText().toString());
        // Answers two to four stay in level 1, and no dialog appears before the fifth.
        for (int i = 0; i < 3; i++) {
            answer(activity, true);
        }
        assertNull(ShadowDialog.getLatestDialog());

        // The fifth right answer ends level 1. The score reads 6 after five Easy additions, one
        // more than five single points, and helps rise from 1 to 2.
        answer(activity, true);
        assertEquals("Score: 6", activity.textObjectScore.getText().toString());
        assertEquals("Easy: 2-1", activity.textObjectLevel.getText().toString());
        assertTrue(dialogMessage().startsWith("Congratulation, you've reached the next Level: 2."));
        assertEquals("Use Calculator Help (2)", activity.buttonObjectDetail.getText().toString());
        // Level 2 shows two stars, two calculator icons and no extra life yet.
        assertEquals(2, visible(activity.lineCalculator));
        assertEquals(2, visible(activity.lineStage));
        assertEquals(0, visible(activity.lineLife));
    }

    @Test
    public void wrongAnswerWithExtraLifeSpendsIt() {
        GameDetailActivity activity = open(0, 0);
        // Twenty right answers pass four levels of five questions each and reach level 5, which
        // brings the first extra life.
        for (int i = 0; i < 20; i++) {
            answer(activity, true);
        }
        assertEquals("Easy: 5-1", activity.textObjectLevel.getText().toString());
        assertEquals(1, visible(activity.lineLife));
        assertEquals(R.drawable.extra_life, icon(activity.lineLife, 0));

        // A wrong answer with a life spends it. The game goes on with the choices enabled, and the
        // helps stay at 5.
        answer(activity, false);
        assertEquals(0, visible(activity.lineLife));
        assertTrue(dialogMessage().startsWith("Your answer is not correct!\nFortunately, you have 1 extra life."));
        assertFalse(activity.isGameOver);
        assertTrue(activity.buttonObjectChoice1.isEnabled());
        assertEquals("Use Calculator Help (5)", activity.buttonObjectDetail.getText().toString());
    }

    @Test
    public void wrongAnswerWithoutLifeEndsTheGame() {
        GameDetailActivity activity = open(0, 1);
        // The operands are read before answering because both the dialog and the steps intent must
        // name this question.
        int a = number(activity.textObjectPartA), b = number(activity.textObjectPartB);
        Button pressed = answer(activity, false);

        assertEquals("Do you want to see the correct answer of: " + a + " - " + b + " ?", dialogMessage());
        assertEquals(Color.RED, pressed.getCurrentTextColor());
        for (Button choice : choices(activity)) {
            assertFalse(choice.isEnabled());
            // Only the pressed wrong choice turns red.
            assertEquals(choice == pressed, choice.getCurrentTextColor() == Color.RED);
        }
        assertEquals(View.VISIBLE, activity.imageButtonShare.getVisibility());
        assertEquals("Restart the game", activity.buttonObjectDetail.getText().toString());

        // Confirming opens the steps for the failed question: operator "-", the same operands, and
        // a - b as the answer.
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertStepsStarted(activity, "-", a, b, a - b);

        // Division starts with the detail button hidden. On game over it shows a toast and makes
        // that button visible as the restart.
        GameDetailActivity division = open(0, 3);
        answer(division, false);
        assertEquals("Game Over! \nSorry, your answer is not correct!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, division.buttonObjectDetail.getVisibility());
        assertEquals("Restart the game", division.buttonObjectDetail.getText().toString());
    }

    @Test
    public void calculatorHelpOpensStepsUntilNoneIsLeft() {
        GameDetailActivity activity = open(0, 2);
        int a = number(activity.textObjectPartA), b = number(activity.textObjectPartB);
        // The dialog states the help count, which starts at 1.
        activity.buttonObjectDetail.performClick();
        assertTrue(dialogMessage().contains("Currently, you have 1 \"Calculator Help(s).\""));

        pressDialog(DialogInterface.BUTTON_POSITIVE);
        // Confirming spends the help, empties the calculator row and opens the steps. a * b is
        // widened to long to match the long extra.
        assertEquals("Use Calculator Help (0)", activity.buttonObjectDetail.getText().toString());
        assertEquals(0, visible(activity.lineCalculator));
        assertStepsStarted(activity, "x", a, b, (long) a * b);

        // With no helps left, only a toast appears and no steps screen starts.
        activity.buttonObjectDetail.performClick();
        assertEquals("Sorry, you don't have any Calculator Help.\nEarn them by passing the current level",
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void restartAfterGameOverResetsEverything() {
        GameDetailActivity activity = open(0, 0);
        // A point and a spent help come first so the restart has something to reset. The wrong
        // answer at level 1 finds no life and ends the game.
        answer(activity, true);
        activity.buttonObjectDetail.performClick();
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        answer(activity, false);

        // After game over the detail button restarts the game and puts every counter and control
        // back in its start state.
        activity.buttonObjectDetail.performClick();
        assertEquals("Score: 0", activity.textObjectScore.getText().toString());
        assertEquals("Easy: 1-1", activity.textObjectLevel.getText().toString());
        assertEquals("Use Calculator Help (1)", activity.buttonObjectDetail.getText().toString());
        assertEquals(1, visible(activity.lineCalculator));
        assertEquals(View.INVISIBLE, activity.imageButtonShare.getVisibility());
        assertFalse(activity.isGameOver);
        for (Button choice : choices(activity)) {
            assertTrue(choice.isEnabled());
            assertEquals(Color.BLACK, choice.getCurrentTextColor());
        }
        // Scoring counts from zero again after the restart.
        answer(activity, true);
        assertEquals("Score: 1", activity.textObjectScore.getText().toString());
    }

    @Test
    public void textSizeMenuSetsTheGivenSizes() {
        GameDetailActivity activity = open(0, 0);
        int[] items = {R.id.textSizeSmall, R.id.textSizeMedium, R.id.textSizeLarge};
        // One row per menu item. The columns are the size of the operands and operator, then the
        // score, then the choices, then the detail button.
        float[][] sizes = {{20, 15, 15, 10}, {30, 20, 25, 13}, {40, 30, 35, 20}};
        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            assertEquals(sizes[i][0], activity.textObjectPartA.getTextSize(), 0.01);
            assertEquals(sizes[i][0], activity.textObjectOperator.getTextSize(), 0.01);
            assertEquals(sizes[i][1], activity.textObjectScore.getTextSize(), 0.01);
            assertEquals(sizes[i][2], activity.buttonObjectChoice3.getTextSize(), 0.01);
            assertEquals(sizes[i][3], activity.buttonObjectDetail.getTextSize(), 0.01);
        }
    }

    @Test
    public void backAsksBeforeClosingAndBackButtonFinishes() {
        GameDetailActivity activity = open(0, 0);
        // Back only asks; the activity finishes after the positive button.
        activity.onBackPressed();
        assertTrue(dialogMessage().startsWith("Do you want to close this game?"));
        assertFalse(activity.isFinishing());
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());

        GameDetailActivity other = open(0, 0);
        // The on-screen back button finishes without asking.
        other.findViewById(R.id.buttonBack).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void scoreFollowsTypeDifficultyAndStage() {
        // Each row holds difficulty, type and the score after one right answer: Medium subtraction
        // 4, Hard multiplication 9, Medium division 6.
        int[][] cases = {{1, 1, 4}, {2, 2, 9}, {1, 3, 6}};
        for (int[] c : cases) {
            GameDetailActivity activity = open(c[0], c[1]);
            answer(activity, true);
            assertEquals("Score: " + c[2], activity.textObjectScore.getText().toString());
        }
    }

    @Test
    public void iconsFoldAtTenAndUnfoldWhenAHelpIsSpent() {
        GameDetailActivity activity = open(0, 0);
        // Forty-five right answers pass nine levels and reach level 10. There ten stars and ten
        // helps each fold into one ten-icon, and a second life shows.
        for (int i = 0; i < 45; i++) {
            answer(activity, true);
        }
        assertEquals("Easy: 10-1", activity.textObjectLevel.getText().toString());
        assertEquals(1, visible(activity.lineStage));
        assertEquals(R.drawable.star_small_10, icon(activity.lineStage, 0));
        assertEquals(1, visible(activity.lineCalculator));
        assertEquals(R.drawable.calculator_small_10, icon(activity.lineCalculator, 0));
        assertEquals(2, visible(activity.lineLife));

        // Five more pass level 10. Eleven stars show as a ten-icon plus one star, and eleven helps
        // as two icons.
        for (int i = 0; i < 5; i++) {
            answer(activity, true);
        }
        assertEquals(2, visible(activity.lineStage));
        assertEquals(R.drawable.star_small, icon(activity.lineStage, 1));
        assertEquals(2, visible(activity.lineCalculator));

        // Spending one help leaves ten, folded back into one ten-icon.
        activity.buttonObjectDetail.performClick();
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, visible(activity.lineCalculator));
        assertEquals(R.drawable.calculator_small_10, icon(activity.lineCalculator, 0));

        // Spending another leaves nine, which unfold into nine single icons.
        activity.buttonObjectDetail.performClick();
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Use Calculator Help (9)", activity.buttonObjectDetail.getText().toString());
        assertEquals(9, visible(activity.lineCalculator));
        for (int slot = 0; slot < 9; slot++) {
            assertEquals(R.drawable.calculator_small, icon(activity.lineCalculator, slot));
        }
    }
}
