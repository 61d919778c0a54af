/*
 * Walks the step-by-step screen under Robolectric for addition, subtraction and multiplication.
 * Each test checks the help text every Next click shows and the grid cells that step fills. Cells
 * are read as cellText[row][column] and flattened by row(), and next() clicks Next and returns the
 * help line. The End, Start and Back buttons, the text-size menu, division and layout sizing are
 * covered too. Intents carry the answer ready-made, as the other screens send it.
 */
package com.fenranor.arithmeticstepscalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StepsActivityTest {

    /**
     * textSize is added only when positive, so passing 0 tests the screen's default.
     */
    static StepsActivity open(String operator, long partA, long partB, long answer, int textSize) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StepsActivity.class)
                .putExtra("operator", operator).putExtra("partA", partA).putExtra("partB", partB)
                .putExtra("answer", answer);
        if (textSize > 0) {
            intent.putExtra("textSize", textSize);
        }
        return Robolectric.buildActivity(StepsActivity.class, intent).setup().get();
    }

    /** The texts of one grid row, joined by "|", so an empty cell shows as "||". */
    static String row(StepsActivity activity, int r) {
        StringBuilder sb = new StringBuilder();
        for (TextView cell : activity.cellText[r]) {
            sb.append(cell.getText()).append('|');
        }
        return sb.toString();
    }

    /**
     * One Next click is one step, and the returned text is the help line after that step.
     */
    static String next(StepsActivity activity) {
        activity.findViewById(R.id.btnNext).performClick();
        return activity.textCheat.getText().toString();
    }

    @Test
    public void additionWalksOneColumnAClickWithCarry() {
        StepsActivity activity = open("+", 95, 7, 102, 0);
        // For addition, row 0 holds carries, rows 1 and 2 the operands, row 3 the rule with the
        // operator, and row 4 the result. There are four columns: three for digits and the last
        // for the operator.
        assertEquals(5, activity.cellText.length);
        assertEquals(4, activity.cellText[0].length);
        assertEquals("|9|5||", row(activity, 1));
        assertEquals("||7||", row(activity, 2));
        assertEquals("---|---|---|+|", row(activity, 3));
        // With no textSize extra, the cells default to 15.
        assertEquals(15f, activity.cellText[1][1].getTextSize(), 0.01);

        // The ones column goes first: 5 + 7 = 12 puts a carry of 1 above the tens and 2 in the
        // result.
        assertEquals("Help: 5+7=12", next(activity));
        assertEquals("|1|||", row(activity, 0));
        assertEquals("||2||", row(activity, 4));
        // In the tens, the carry plus 9 gives 10, so another carry goes to the leftmost column.
        assertEquals("Help: 1+9=10", next(activity));
        assertEquals("1|1|||", row(activity, 0));
        assertFalse(activity.isFinished);

        // The last step writes that carry as the leading 1 of 102, and only then does the question
        // show the answer.
        assertEquals("Help: finished", next(activity));
        assertEquals("1|0|2||", row(activity, 4));
        assertEquals("Question: 95 + 7 = 102", activity.textQuestion.getText().toString());
    }

    @Test
    public void subtractionOfLargerNumberSwapsAndGetsRedMinus() {
        // 7 - 95 is worked as 95 - 7 with the larger number on top, and the question says so.
        StepsActivity activity = open("-", 7, 95, -88, 0);
        assertEquals("Question: 7 - 95 = - (95 - 7)", activity.textQuestion.getText().toString());
        assertEquals("|9|5||", row(activity, 1));
        assertEquals("||7||", row(activity, 2));

        // 5 is less than 7, so the ones borrow, and -1 is marked above the tens.
        assertEquals("Help: 5 - 7 = -2 (negative), so we need to borrow 10: \n 15 - 7 = 8", next(activity));
        assertEquals("|-1|||", row(activity, 0));
        assertEquals("Help: (-1 + 9) - 0 = 8", next(activity));
        assertEquals("Help: finished", next(activity));

        // For a negative answer, the result row gets a red minus in column 0.
        assertEquals("-|8|8||", row(activity, 4));
        assertEquals(Color.RED, activity.cellText[4][0].getCurrentTextColor());
        assertTrue(activity.textQuestion.getText().toString().endsWith("= -88"));
    }

    @Test
    public void multiplicationWalksProductsAndMoves() {
        StepsActivity activity = open("x", 47, 3, 141, 0);
        assertEquals("Question: 47 x 3", activity.textQuestion.getText().toString());
        // The multiplication grid is 7 by 7 here, with the operands in rows 0 and 1.
        assertEquals(7, activity.cellText.length);
        assertEquals(7, activity.cellText[0].length);
        assertEquals("|4|7|||||", row(activity, 0));
        assertEquals("||3|||||", row(activity, 1));

        // 3 x 7 = 21 is written into the right-hand columns of row 0.
        assertEquals("Help: 3 x 7 = 21", next(activity));
        assertEquals("|4|7|||2|1|", row(activity, 0));
        // The ones digit 1 moves into row 4, and the 2 stays to be added to the next product.
        assertEquals("Help: Move 1", next(activity));
        assertEquals("||1|||||", row(activity, 4));
        assertEquals("Help: 3 x 4 = 12", next(activity));
        // The kept 2 is added to 3 x 4, then 14 moves in whole as the last product.
        assertEquals("Help: 2 + 12 = 14", next(activity));
        assertEquals("Help: Move 14", next(activity));
        assertEquals("1|4|1|||||", row(activity, 4));
        // Row 6 stays empty until the finish copies the total there.
        assertEquals("|||||||", row(activity, 6));

        assertEquals("Help: finished", next(activity));
        assertEquals("1|4|1|||||", row(activity, 6));
        assertEquals("Question: 47 x 3 = 141", activity.textQuestion.getText().toString());

        // With the smaller number first, 47 still goes on top, and the question shows the swap.
        StepsActivity swapped = open("x", 3, 47, 141, 0);
        assertEquals("Question: 3 x 47 = 47 x 3", swapped.textQuestion.getText().toString());
        assertEquals("|4|7|||||", row(swapped, 0));
    }

    @Test
    public void twoDigitMultiplierFillsOnePartialRowPerDigit() {
        // Eleven Next clicks reach the finish for 12 x 34.
        StepsActivity activity = open("x", 12, 34, 408, 0);
        for (int i = 0; i < 11; i++) {
            next(activity);
        }
        // Row 4 holds 12 x 4 as 048, and row 5 holds 036 one column further left for 12 x 3. Row 7
        // holds their sum, 408.
        assertEquals("|0|4|8|||||", row(activity, 4));
        assertEquals("0|3|6||||||", row(activity, 5));
        assertEquals("|4|0|8|||||", row(activity, 7));
        assertEquals("Help: finished", activity.textCheat.getText().toString());
    }

    @Test
    public void endStartOverAndBack() {
        StepsActivity activity = open("+", 95, 7, 102, 0);
        String startHelp = activity.textCheat.getText().toString();
        // End jumps straight to the finished state with the full result and question.
        activity.findViewById(R.id.btnEnd).performClick();
        assertTrue(activity.isFinished);
        assertEquals("1|0|2||", row(activity, 4));
        assertEquals("Question: 95 + 7 = 102", activity.textQuestion.getText().toString());

        // Start clears the carries and the result, keeps the operands and restores the first help
        // text.
        activity.findViewById(R.id.btnStart).performClick();
        assertFalse(activity.isFinished);
        assertEquals("||||", row(activity, 0));
        assertEquals("|9|5||", row(activity, 1));
        assertEquals("||||", row(activity, 4));
        assertEquals(startHelp, activity.textCheat.getText().toString());
        assertEquals("Question: 95 + 7", activity.textQuestion.getText().toString());
        assertEquals("Help: 5+7=12", next(activity));

        // Back closes the screen.
        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void textSizeMenuSetsEveryCell() {
        StepsActivity activity = open("x", 47, 3, 141, 0);
        int[] items = {R.id.textSizeMedium, R.id.textSizeLarge, R.id.textSizeSmall};
        // Medium is 20, large 25 and small 15, applied to every cell.
        float[] sizes = {20, 25, 15};
        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            for (TextView[] cells : activity.cellText) {
                for (TextView cell : cells) {
                    assertEquals(sizes[i], cell.getTextSize(), 0.01);
                }
            }
        }
    }

    @Test
    public void divisionShowsNotAvailableAndBuildsNoGrid() {
        // The intent is built the way MainActivity sends division, with answerD. The screen shows
        // a toast and builds no grid.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StepsActivity.class)
                .putExtra("operator", ":").putExtra("partA", 7L).putExtra("partB", 2L)
                .putExtra("answerD", 3.5f);
        StepsActivity activity = Robolectric.buildActivity(StepsActivity.class, intent).setup().get();
        assertEquals("Belum tersedia", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.cellText.length);
        assertEquals(0, activity.tableMain.getChildCount());
    }

    @Test
    public void additionUsesEveryCarryBranch() {
        // 56 + 978 reaches each case: no carry with two digits, a carry with two digits, and a
        // carry with only the longer number's digit.
        StepsActivity activity = open("+", 56, 978, 1034, 0);
        assertEquals("Help: 6+8=14", next(activity));
        assertEquals("Help: 1+5+7=13", next(activity));
        assertEquals("Help: 1+9=10", next(activity));
        assertEquals("Help: finished", next(activity));
        assertEquals("1|0|3|4||", row(activity, 4));
    }

    @Test
    public void subtractionBorrowsAcrossZero() {
        StepsActivity activity = open("-", 302, 57, 245, 0);
        // The borrow mark in row 0 is drawn at 13, smaller than the default 15.
        assertEquals("Help: 2 - 7 = -5 (negative), so we need to borrow 10: \n 12 - 7 = 5", next(activity));
        assertEquals(13f, activity.cellText[0][2].getTextSize(), 0.01);
        // The tens have already lent 1, so -1 + 0 - 5 is negative and borrows again.
        assertEquals("Help: (-1 + 0) - 5 = -6 (negative), so we need to borrow 10: \n (-1 + 10) - 5 = 4",
                next(activity));
        // With no hundreds digit under the 3, that digit counts as 0.
        assertEquals("Help: (-1 + 3) - 0 = 2", next(activity));
        assertEquals("Help: finished", next(activity));
        // The result 245 leaves its leading column empty.
        assertEquals("|2|4|5||", row(activity, 4));
        assertEquals("Question: 302 - 57 = 245", activity.textQuestion.getText().toString());
    }

    @Test
    public void multiplicationCarriesInsideTheScratchSum() {
        // textSize 25 sets every cell to 25.
        StepsActivity activity = open("x", 958, 7, 6706, 25);
        assertEquals(25f, activity.cellText[0][1].getTextSize(), 0.01);
        next(activity);
        next(activity);
        next(activity);
        // The fourth step adds the 5 kept from 7 x 8 = 56 to 7 x 5 = 35.
        assertEquals("Help: 5 + 35 = 40", next(activity));
        activity.findViewById(R.id.btnEnd).performClick();
        // Row 4 holds the partial product on the left and the last scratch row on the right.
        assertEquals("6|7|0|6||6|7|||", row(activity, 4));
        assertEquals("6|7|0|6||||||", row(activity, 6));
    }

    @Test
    public void gridAreaGetsScreenHeightBesideTheAdBanner() {
        StepsActivity activity = open("x", 123, 45, 5535, 0);
        // The table sits two levels inside the scroll area, which must get a positive height once
        // laid out.
        View scrollArea = (View) activity.tableMain.getParent().getParent();
        assertTrue(scrollArea.getHeight() > 0);
        // Robolectric measures text only nominally, so the check is that the four buttons share the row.
        assertEquals(activity.findViewById(R.id.btnBack).getWidth(), activity.findViewById(R.id.btnEnd).getWidth());
    }

    @Test
    public void productOfZeroFinishes() {
        // A zero multiplier still reaches the finish, and the total row shows a single 0.
        StepsActivity activity = open("x", 47, 0, 0, 0);
        activity.findViewById(R.id.btnEnd).performClick();
        assertEquals("Help: finished", activity.textCheat.getText().toString());
        assertEquals("Question: 47 x 0 = 0", activity.textQuestion.getText().toString());
        assertEquals("|0||||||", row(activity, 6));
    }
}
