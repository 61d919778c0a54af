/*
 * Reads this screen's inputs and passes them to the other two screens as intent extras. A game
 * button sends the checked difficulty index and an operator index (0 add, 1 subtract, 2 multiply,
 * 3 divide) to GameDetailActivity. A steps button parses both fields as longs, works out the
 * answer here, and sends it with the operands and an operator sign to StepsActivity. The click
 * handlers rely on onCreate having bound the views.
 */
package com.fenranor.arithmeticstepscalculator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

/**
 * Launcher screen. It starts the quiz game with a difficulty and an operator, or the steps screen
 * with two whole numbers and their computed answer.
 */
public class MainActivity extends AppCompatActivity {
    RadioGroup radioDifficulty;
    EditText editPartA, editPartB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        radioDifficulty = findViewById(R.id.radioDifficulty);
        editPartA = findViewById(R.id.editPartA);
        editPartB = findViewById(R.id.editPartB);
    }

    /**
     * Every game button is bound to this handler, and the pressed view's id picks the operator
     * index.
     */
    public void onGameClick(View v) {
        // The radio buttons stand in the order Easy, Medium, Hard, which is intDifficulty 0..2.
        int intDifficulty = radioDifficulty.indexOfChild(findViewById(radioDifficulty.getCheckedRadioButtonId()));
        // Zero is addition; the add button and any other id reach default and keep it.
        int intType = 0;
        switch (v.getId()) {
            case R.id.buttonGameSubtract:
                intType = 1;
                break;
            case R.id.buttonGameMultiply:
                intType = 2;
                break;
            case R.id.buttonGameDivide:
                intType = 3;
                break;
            default:
                break;
        }
        Intent iObj = new Intent(this, GameDetailActivity.class);
        iObj.putExtra("intDifficulty", intDifficulty);
        iObj.putExtra("intType", intType);
        startActivity(iObj);
    }

    public void onStepsClick(View v) {
        // Only emptiness is checked, and the method returns before any intent exists, so nothing
        // is started.
        if (editPartA.getText().length() == 0 || editPartB.getText().length() == 0) {
            Toast.makeText(this, "Please enter both numbers", Toast.LENGTH_SHORT).show();
            return;
        }
        long partA = Long.parseLong(editPartA.getText().toString());
        long partB = Long.parseLong(editPartB.getText().toString());
        Intent iObj = new Intent(this, StepsActivity.class);
        switch (v.getId()) {
            case R.id.buttonStepsAdd:
                iObj.putExtra("operator", "+");
                iObj.putExtra("answer", partA + partB);
                break;
            case R.id.buttonStepsSubtract:
                iObj.putExtra("operator", "-");
                iObj.putExtra("answer", partA - partB);
                break;
            case R.id.buttonStepsMultiply:
                iObj.putExtra("operator", "x");
                iObj.putExtra("answer", partA * partB);
                break;
            case R.id.buttonStepsDivide:
                iObj.putExtra("operator", ":");
                // Division alone sends a float under answerD instead of a long under answer. The
                // cast turns partA into a float first, so 47 and 3 give about 15.67, not 15.
                iObj.putExtra("answerD", (float) partA / partB);
                break;
            default:
                break;
        }
        // The operands are set after the switch, so they go out on every path. No textSize extra
        // is set, so the steps screen reads its default.
        iObj.putExtra("partA", partA);
        iObj.putExtra("partB", partB);
        startActivity(iObj);
    }
}
