/*
 * Shows long multiplication, addition and subtraction worked step by step on a grid of TextViews,
 * advancing one step per button press. onCreate reads the operands, operator, text size and known
 * answer from the launching Intent, orders the operands, sizes the grid, draws the starting layout
 * and loads a banner ad. onStart(View) resets the counters and grid, NextStep advances one step
 * using state kept in fields, and onEnd calls NextStep until isFinished is set. The question line
 * and the multiplication answer row use the answer passed in, while intermediate digits are worked
 * out from grid cells. A menu changes cell text size or shares a PNG screenshot through a
 * FileProvider once storage permissions are granted.
 */
package com.fenranor.arithmeticstepscalculator;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class StepsActivity extends AppCompatActivity {

    TextView textQuestion, textCheat;
    Button btnNext, btnEnd, btnBack;
    TableLayout tableMain;
    /**
     * Grid cells indexed [row][column]; rows are added to tableMain in the same order, so these
     * indices match the on-screen layout.
     */
    TextView[][] cellText;
    Long partA=0L;
    Long partB=0L;
    String operator="";
    /**
     * The operands in display order: x is the top row and y the one below it. For "x" this is the
     * operand with more digits, and for "-" the larger value.
     */
    Long x=0L;
    Long y=0L;
    /**
     * xLen and yLen first hold the digit counts of partA and partB and are recomputed after x and
     * y are chosen. step counts steps within the current multiplication pass. cheatCount is the
     * number of passes (one per y digit), and cheatRowCount is the number of scratch rows each
     * pass fills.
     */
    Integer xLen=0, yLen=0, rowCount=0, columnCount=0, step=0, cheatCount=0, cheatRowCount=0;
    /**
     * Decimal digits of x and y, most significant first, so 305 becomes {3, 0, 5}.
     */
    Integer[] xChar, yChar;
    /**
     * Multiplication scratch digits as [y digit pass][scratch row][position], with position xLen
     * as the ones place. Entry [n][r][k] is always shown in cellText[r][xLen+yLen+1+k], so the two
     * stay aligned column for column.
     */
    Integer[][][] cheatItem;
    /**
     * cheatNum is the current y digit pass for "x", or the number of columns already done for "+"
     * and "-". cheatRow is the scratch row being filled, moveLeft is how many x digits have been
     * handled in this pass, and yPos and xPos index yChar and xChar, counting down from the right.
     */
    int cheatNum=0, cheatRow=0, moveLeft=0, yPos=0, xPos=0;
    Long answer=0L;
    Float answerD=0f;
    /**
     * Set once the final result is on screen; onEnd stops looping on it and onStart clears it.
     */
    boolean isFinished=false;

    /**
     * Cell text size in sp. Menu choices set 15, 20 or 25, and subtraction borrow markers use two
     * less.
     */
    float textSize=15;

    private AdView mAdView;

    /**
     * textShare holds the help text while takeScreenshot shows a temporary suffix, so the caller
     * can put the original text back.
     */
    String initialTextQuestion="", textShare="";

    /**
     * Set by saveBitmap and read by shareIt, so a save must come before each share.
     */
    File imagePath;

    /**
     * Builds the whole grid once; later methods only change cell text and colour, never the grid's
     * size.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_steps);

        MobileAds.initialize(this,
                "YOUR_ADMOB_APP_ID");

        mAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Start loading the ad
        mAdView.loadAd(adRequest);

        // The extras are read without a null check, so this screen expects to be started with
        // them.
        Bundle extras = getIntent().getExtras();

        operator=extras.getString("operator");
        // Bundle.getInt returns 0 for a missing key, so 0 is treated as no size given and falls
        // back to 15.
        if (extras.getInt("textSize")==0)
            textSize=15;
        else
            textSize=extras.getInt("textSize");

        partA=extras.getLong("partA");
        partB=extras.getLong("partB");
        // Only the ":" operator carries a float answer; every other operator reads a long answer.
        if (!":".equals(operator)) {
            answer=extras.getLong("answer");
        } else {
            answerD=extras.getFloat("answerD");
        }

        tableMain= findViewById(R.id.tableMain);
        textQuestion=findViewById(R.id.textQuestion);
        textCheat=findViewById(R.id.textCheat);
        textCheat.setTextColor(Color.BLUE);
        textCheat.setText("Help: \n- Click \">\" button to start.\n- You can change the text size by clicking the menu option on the top right of your screen");

        btnNext= findViewById(R.id.btnNext);
        btnEnd= findViewById(R.id.btnEnd);
        btnBack= findViewById(R.id.btnBack);

        xLen=Long.toString(partA).length();
        yLen=Long.toString(partB).length();

        if (operator.equals("x")) {
            // Operands with equal digit counts keep partA on top. For 5 x 123 the question shows
            // "5 x 123 = 123 x 5", and x becomes 123.
            if (xLen>=yLen) {
                initialTextQuestion = "Question: " + partA + " " + operator + " " + partB;
                textQuestion.setText(initialTextQuestion);
                x=partA;
                y=partB;
            } else {
                initialTextQuestion = "Question: " + partA + " " + operator + " " + partB + " = " + partB + " " + operator + " " + partA;
                textQuestion.setText(initialTextQuestion);
                x=partB;
                y=partA;
            }

            // Digit counts are recomputed because x and y may have been swapped.
            xLen=Long.toString(x).length();
            yLen=Long.toString(y).length();

            xChar = new Integer[xLen];
            for (int i = 0; i < xLen; i++) {
                xChar[i] = Integer.parseInt(x.toString().substring(i,i + 1));
            }

            yChar = new Integer[yLen];
            for (int i = 0; i < (yLen); i++) {
                yChar[i] = Integer.parseInt(y.toString().substring(i, i + 1));
            }

            // rowCount is the larger of yLen+5 and 2*xLen-1, plus one. The answer sits in row
            // yLen+5, and the scratch area needs 2*xLen-1 rows. For 12 x 3 that is max(6, 3)+1 = 7
            // rows.
            if (yLen+5>=(xLen*2)-1)
                rowCount=yLen+5+1;
            else
                rowCount=(xLen*2)-1+1;
            // Left block: xLen+yLen answer columns plus one operator column. The added xLen+1
            // columns form the scratch area on the right. For 12 x 3 this gives 4 + 3 = 7 columns,
            // with scratch in columns 4 to 6.
            columnCount=xLen+ yLen+1;
            //get next step
            columnCount=columnCount+(xLen+1);

            // One scratch pass per y digit. Each pass has one product row for the last x digit,
            // then a product row and a running-sum row for each remaining x digit, giving 2*xLen-1
            // rows.
            cheatCount=yLen;
            cheatRowCount=(xLen*2)-1;
            cheatItem=new Integer[cheatCount][cheatRowCount][xLen+1];

            // Passes start at the rightmost y digit, as in long multiplication.
            yPos=yLen-1;
        } else if (operator.equals("+")) {
            initialTextQuestion = "Question: " + partA + " " + operator + " " + partB;
            textQuestion.setText(initialTextQuestion);
            x=partA;
            y=partB;

            xLen=Long.toString(x).length();
            yLen=Long.toString(y).length();

            xChar = new Integer[xLen];
            for (int i = 0; i < xLen; i++) {
                xChar[i] = Integer.parseInt(x.toString().substring(i,i + 1));
            }

            yChar = new Integer[yLen];
            for (int i = 0; i < (yLen); i++) {
                yChar[i] = Integer.parseInt(y.toString().substring(i, i + 1));
            }

            // Five rows: row 0 for carries or borrows, rows 1 and 2 for the operands, row 3 for
            // the rule, row 4 for the result. The spare leading column takes a final carry, and
            // the last column holds the operator. For 58 + 67 that is 4 columns.
            rowCount=5;
            if (xLen>=yLen)
                columnCount=xLen+2;
            else
                columnCount=yLen+2;
        } else if (operator.equals("-")) {
            // Ordering by value keeps the top number at least as large as the bottom one, so the
            // column walk ends without an outstanding borrow. A negative result is shown by the
            // sign in the question text and by the minus that NextStep adds at the end.
            if (partA>=partB) {
                initialTextQuestion = "Question: " + partA + " " + operator + " " + partB;
                textQuestion.setText(initialTextQuestion);
                x=partA;
                y=partB;
            } else {
                initialTextQuestion = "Question: " + partA + " " + operator + " " + partB + " = - (" + partB + " " + operator + " " + partA + ")";
                textQuestion.setText(initialTextQuestion);
                x=partB;
                y=partA;
            }

            xLen=Long.toString(x).length();
            yLen=Long.toString(y).length();

            xChar = new Integer[xLen];
            for (int i = 0; i < xLen; i++) {
                xChar[i] = Integer.parseInt(x.toString().substring(i,i + 1));
            }

            yChar = new Integer[yLen];
            for (int i = 0; i < (yLen); i++) {
                yChar[i] = Integer.parseInt(y.toString().substring(i, i + 1));
            }

            rowCount=5;
            if (xLen>=yLen)
                columnCount=xLen+2;
            else
                columnCount=yLen+2;
        } else if (operator.equals(":")) {
            // For ":" no layout is set up, so rowCount and columnCount stay 0 and the loop below
            // adds no cells.
            Toast.makeText(this,"Belum tersedia",Toast.LENGTH_SHORT).show();
        }

        cellText=new TextView[rowCount][columnCount];

        // Digits use this asset font; rules and operator signs are switched back to the default
        // typeface below.
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/handwriting.ttf");

        for (int i=0;i<rowCount;i++) {
            // j2 counts digits already placed in this row. It restarts for each row, so the x row
            // and the y row each begin at their first digit.
            int j2=0;

            TableRow tableRow = new TableRow(this);

            for (int j=0;j<columnCount;j++){
                TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT);
                params.topMargin=2;
                params.rightMargin=2;

                cellText[i][j] = new TextView(this);
                cellText[i][j].setLayoutParams(params);

                cellText[i][j].setTextSize(textSize);
                cellText[i][j].setBackgroundColor(Color.WHITE);
                cellText[i][j].setPadding(5, 5, 5, 5);
                cellText[i][j].setTypeface(myTypeface);

                if (operator.equals("x")) {
                    // Multiplication layout right-aligns both operands to column xLen+yLen-1. For
                    // 12 x 3, row 0 gets 1 and 2 in columns 1 and 2, and row 1 gets 3 in column 2.
                    // Partial products later fill rows 4 to yLen+3.
                    if (i==0 && j>=yLen && j2<xChar.length) {
                        cellText[i][j].setText("" + xChar[j2]);
                        j2++;
                    } else if (i==1 && j>=xLen && j2<yChar.length) {
                        cellText[i][j].setText("" + yChar[j2]);
                        j2++;
                    } else if (i==2 && j<xLen + yLen) {
                        cellText[i][j].setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        cellText[i][j].setText("---");
                    } else if (i==2 && j==xLen + yLen) {
                        cellText[i][j].setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        cellText[i][j].setText(operator);
                    } else if (i==yLen+3+1 && j<xLen + yLen) {
                        cellText[i][j].setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        cellText[i][j].setText("---");
                    } else if (i==yLen+4 && j==xLen + yLen) {
                        cellText[i][j].setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        cellText[i][j].setText("+");
                    }
                } else if (operator.equals("+") || operator.equals("-")) {
                    // Addition and subtraction right-align both operands to column columnCount-2.
                    // Column 0 is kept free for a final carry or a minus sign, and the last column
                    // is kept for the operator in row 3.
                    if (i==1 && j>=columnCount-xLen-1 && j2<xChar.length) {
                        cellText[i][j].setText("" + xChar[j2]);
                        j2++;
                    } else if (i==2 && j>=columnCount-yLen-1 && j2<yChar.length) {
                        cellText[i][j].setText("" + yChar[j2]);
                        j2++;
                    } else if (i==3 && j<columnCount-1) {
                        cellText[i][j].setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        cellText[i][j].setText("---");
                    } else if (i==3 && j== columnCount-1) {
                        cellText[i][j].setText(operator);
                        cellText[i][j].setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        cellText[i][j].setTextColor(Color.BLUE);
                    }
                } else if (operator.equals(":")) {
                    Toast.makeText(this,"Belum tersedia",Toast.LENGTH_SHORT).show();
                }

                tableRow.addView(cellText[i][j]);
            }

            tableMain.addView(tableRow);
        }
    }

    /**
     * Click handler that takes a View, so it is separate from the lifecycle onStart(). It resets
     * every counter and repaints the grid exactly as onCreate drew it, so the next NextStep starts
     * from the first step again.
     */
    public void onStart(View view) {
        step=0;
        moveLeft=0;
        cheatRow=0;
        cheatNum=0;
        yPos=yLen-1;
        xPos=xLen-1;
        isFinished=false;

        textQuestion.setText(initialTextQuestion);
        textCheat.setText("Help: \n- Click \">\" button to start.\n- You can change the text size by clicking the menu option on the top right of your screen");

        for (int i=0;i<rowCount;i++) {
            int j2=0;
            for (int j=0;j<columnCount;j++){
                if (operator.equals("x")) {
                    if (i==0 && j>=yLen && j2<xChar.length) {
                        cellText[i][j].setText("" + xChar[j2]);
                        j2++;
                    } else if (i==1 && j>=xLen && j2<yChar.length) {
                        cellText[i][j].setText("" + yChar[j2]);
                        j2++;
                    } else if (i==2 && j<xLen + yLen) {
                        cellText[i][j].setText("---");
                    } else if (i==2 && j==xLen + yLen) {
                        cellText[i][j].setText(operator);
                    } else if (i==yLen+3+1 && j<xLen + yLen) {
                        cellText[i][j].setText("---");
                    } else if (i==yLen+4 && j==xLen + yLen) {
                        cellText[i][j].setText("+");
                    } else {
                        cellText[i][j].setText("");
                    }
                } else if (operator.equals("+") || operator.equals("-")) {
                    if (i==1 && j>=columnCount-xLen-1 && j2<xChar.length) {
                        cellText[i][j].setText("" + xChar[j2]);
                        j2++;
                    } else if (i==2 && j>=columnCount-yLen-1 && j2<yChar.length) {
                        cellText[i][j].setText("" + yChar[j2]);
                        j2++;
                    } else if (i==3 && j<columnCount-1) {
                        cellText[i][j].setText("---");
                    } else if (i==3 && j== columnCount-1) {
                        cellText[i][j].setText(operator);
                    } else {
                        cellText[i][j].setText("");
                    }
                    // Restores the size of every cell, because subtraction shrinks borrow markers
                    // to textSize-2.
                    cellText[i][j].setTextSize(textSize);
                } else if (operator.equals(":")) {
                    Toast.makeText(this,"Belum tersedia",Toast.LENGTH_SHORT).show();
                }

                // Greys every cell so no highlight from an earlier run is left.
                cellText[i][j].setTextColor(Color.GRAY);
            }
        }

    }

    /**
     * Runs NextStep repeatedly until the work is finished. A failure inside the loop is shown as a
     * toast instead of leaving the screen.
     */
    public void onEnd(View view) {
        try {
            if (operator.equals("x")) {
                // Each y digit takes 3*xLen-1 steps, plus one more call to write the answer. For
                // 12 x 3 that is (3*2-1)*1+1 = 6 calls.
                for (int i=0;i<(((xLen*3)-1)*cheatCount) +1;i++) {
                    if (!isFinished)
                        NextStep(view);
                    else
                        break;
                }
            } else if (operator.equals("+") || operator.equals("-")) {
                // Bound is one call per digit column, counting the carry column. For 58 + 67 that
                // is 3 calls.
                for (int i=0;i<columnCount-1;i++) {
                    if (!isFinished)
                        NextStep(view);
                    else
                        break;
                }
            }
        } catch (Exception ex) {
            Toast.makeText(this,"warning: " + ex.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    public void onBack(View view) {
        finish();
    }

    /**
     * Runs one step of the chosen operation. All progress lives in the step, cheatNum, cheatRow,
     * moveLeft, xPos and yPos fields, so calls must come in sequence after onCreate or
     * onStart(View).
     */
    public void NextStep(View view) {
        if (operator.equals("x")) {
            Integer jumlah=0;

            // A pass runs while y digits remain. Once all are done, the else branch writes the
            // final answer.
            if (cheatNum<cheatCount) {
                if (cheatRow<=cheatRowCount) {
                    // Steps 0 and 1 are tested before the modulo cases because 0%3==0 and 1%3==1
                    // would otherwise send them down the general paths. After the first two steps,
                    // the pass cycles through multiply (2), add carry (0) and move a digit (1).
                    if (step==0) {
                        // Clears the scratch columns the previous pass wrote, in rows 0 to
                        // 2*xLen-2.
                        for (int i = 0; i < xLen*2-1; i++) {
                            for (int j = 0; j < xLen+1; j++) {
                                if (cellText[i][xLen + yLen+1 + j]!=null) {
                                    cellText[i][xLen + yLen+1 + j].setText("");
                                    cellText[i][xLen + yLen+1 + j].setTextColor(Color.GRAY);
                                }
                            }
                        }
                        for (int i = 0; i < xLen; i++) {
                            cellText[0][yLen+i].setTextColor(Color.GRAY);
                        }
                        moveLeft=0;

                        try {
                            // The pass starts again from the rightmost x digit.
                            xPos=xLen-1;
                            cellText[0][yLen+xPos].setTextColor(Color.BLUE);
                            cellText[1][xLen+yPos].setTextColor(Color.BLUE);
                            cellText[2][xLen+yLen].setTextColor(Color.BLUE);

                            // A digit product lies between 0 and 81, so it has one or two
                            // characters. A one-character product gets a tens digit of 0: 3*2=6
                            // stores 0 and 6, while 7*8=56 stores 5 and 6, at positions xLen-1 and
                            // xLen of scratch row 0.
                            jumlah=yChar[yPos]*xChar[xPos];
                            textCheat.setText("Help: " + yChar[yPos] + " " + operator + " " + xChar[xPos] + " = " + jumlah.toString());
                            if (jumlah.toString().length()==1) {
                                cheatItem[cheatNum][cheatRow][xLen-1]=0; //result of 10th col
                                cheatItem[cheatNum][cheatRow][xLen]=Integer.parseInt(jumlah.toString().substring(0,1)); //result of 1st col
                            } else if (jumlah.toString().length()==2) {
                                cheatItem[cheatNum][cheatRow][xLen-1]=Integer.parseInt(jumlah.toString().substring(0,1)); //result of 10th col
                                cheatItem[cheatNum][cheatRow][xLen]=Integer.parseInt(jumlah.toString().substring(1,2)); //result of 1st col
                            }
                            cellText[cheatRow][xLen+ yLen+1 + xLen-1-moveLeft].setText(cheatItem[cheatNum][cheatRow][xLen-1].toString());
                            cellText[cheatRow][xLen+ yLen+1 + xLen-moveLeft].setText(cheatItem[cheatNum][cheatRow][xLen].toString());
                            cellText[cheatRow][xLen+ yLen+1 + xLen-1-moveLeft].setTextColor(Color.BLUE);
                            cellText[cheatRow][xLen+ yLen+1 + xLen-moveLeft].setTextColor(Color.BLUE);
                        } catch (Exception e_step0) {
                            Toast.makeText(this,"e:" + e_step0.toString(), Toast.LENGTH_SHORT).show();
                        }

                    } else if (step==1) {
                        // Step 1 treats the first product's ones digit as final and copies it into
                        // this pass's partial-product row, cheatNum+4. Its column is
                        // xLen+yLen-1-cheatNum, so each later pass shifts one column left. For 12
                        // x 3 the 6 goes to row 4, column 2.
                        cellText[cheatRow][xLen+ yLen+1 + xLen-moveLeft].setTextColor(Color.LTGRAY);

                        cellText[cheatNum + 3 + 1][xLen+ yLen-1 -cheatNum].setText(cheatItem[cheatNum][cheatRow][xLen].toString());

                        cellText[0][yLen+xPos].setTextColor(Color.rgb(0, 153, 0));
                        cellText[1][xLen+yPos].setTextColor(Color.GRAY);
                        cellText[2][xLen+yLen].setTextColor(Color.GRAY);

                        textCheat.setText("Help: Move " + cheatItem[cheatNum][cheatRow][xLen].toString());

                        // Moves to the next x digit, one place left, and to a new scratch row.
                        moveLeft++;
                        cheatRow++;
                        xPos--;
                    } else if (step%3==0) {
                        try {
                            cellText[0][yLen + xPos].setTextColor(Color.rgb(0, 153, 0));
                            cellText[1][xLen + yPos].setTextColor(Color.GRAY);
                            cellText[2][xLen + yLen].setTextColor(Color.GRAY);

                            cellText[cheatRow - 2][xLen + yLen + 1 + xLen - moveLeft].setTextColor(Color.BLUE);
                            cellText[cheatRow - 1][xLen + yLen + 1 + xLen - moveLeft].setTextColor(Color.BLUE);
                            cellText[cheatRow-1][xLen + yLen + 1 + xLen - moveLeft - 1].setTextColor(Color.BLUE);
                            // A "+" sign goes in the column right of the product row being added.
                            cellText[cheatRow-1][xLen + yLen + 1 + xLen - moveLeft+1].setText("+");
                            cellText[cheatRow-1][xLen + yLen + 1 + xLen - moveLeft+1].setTextColor(Color.BLUE);

                            // The help line reads the two-digit product as one number. For 12 x 3
                            // it shows "0 + 03 = 3".
                            textCheat.setText("Help: " +
                                    cellText[cheatRow - 2][xLen + yLen + 1 + xLen - moveLeft].getText() +
                                    " + " +
                                    cellText[cheatRow-1][xLen + yLen + 1 + xLen - moveLeft - 1].getText() +
                                    cellText[cheatRow-1][xLen + yLen + 1 + xLen - moveLeft].getText() +
                                    " = " +
                                    (Integer.parseInt(cellText[cheatRow-2][xLen + yLen + 1 + xLen - moveLeft].getText().toString())+
                                            Integer.parseInt(cellText[cheatRow-1][xLen + yLen + 1 + xLen - moveLeft-1].getText().toString() +
                                                cellText[cheatRow-1][xLen + yLen + 1 + xLen - moveLeft].getText().toString()))
                            );

                            // The new ones digit plus the previous tens digit is at most 9 + 9 =
                            // 18.
                            jumlah = cheatItem[cheatNum][cheatRow-1][xLen - moveLeft] + cheatItem[cheatNum][cheatRow-2][xLen - moveLeft];
                            if (jumlah>9) {
                                cheatItem[cheatNum][cheatRow][xLen - moveLeft] = Integer.parseInt(jumlah.toString().substring(1, 2));
                                cellText[cheatRow][xLen + yLen + 1 + xLen - moveLeft].setText("" + Integer.parseInt(jumlah.toString().substring(1, 2)));

                                // On overflow, the sum's tens digit replaces the older row's tens
                                // as a carry, marked amber. It is then added to the new product's
                                // tens digit, which is at most 8, so the result never exceeds 9.
                                // For 25 x 4: 8 + 2 = 10 gives 0 with carry 1, and the tens
                                // becomes 0 + 1 = 1.
                                cheatItem[cheatNum][cheatRow - 2][xLen - moveLeft -1] = Integer.parseInt(jumlah.toString().substring(0, 1));
                                cellText[cheatRow - 2][xLen + yLen + 1 + xLen - moveLeft - 1].setText("" + Integer.parseInt(jumlah.toString().substring(0, 1)));
                                cellText[cheatRow - 2][xLen + yLen + 1 + xLen - moveLeft - 1].setTextColor(Color.parseColor("#FFBF00"));

                                jumlah = cheatItem[cheatNum][cheatRow-1][xLen - moveLeft - 1] + cheatItem[cheatNum][cheatRow - 2][xLen - moveLeft -1];
                                cheatItem[cheatNum][cheatRow][xLen - moveLeft - 1] = jumlah;
                                cellText[cheatRow][xLen + yLen + 1 + xLen - moveLeft - 1].setText("" + jumlah);
                            } else {
                                // With no overflow, the new product's tens digit becomes the tens
                                // digit of the sum row unchanged.
                                cheatItem[cheatNum][cheatRow][xLen - moveLeft] = jumlah;
                                cellText[cheatRow][xLen + yLen + 1 + xLen - moveLeft].setText("" + jumlah);

                                jumlah = cheatItem[cheatNum][cheatRow-1][xLen - moveLeft - 1];
                                cheatItem[cheatNum][cheatRow][xLen - moveLeft-1] = jumlah;
                                cellText[cheatRow][xLen + yLen + 1 + xLen - moveLeft - 1].setText("" + jumlah);
                            }
                            cellText[cheatRow][xLen + yLen + 1 + xLen - moveLeft].setTextColor(Color.BLUE);
                            cellText[cheatRow][xLen + yLen + 1 + xLen - moveLeft-1].setTextColor(Color.BLUE);

                            // The next multiply step uses this decremented xPos.
                            xPos--;
                        } catch (Exception e_step4) {
                            Toast.makeText(this,"e:" + e_step4.toString(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (step%3==1) {
                        // Moves the finished ones digit of the sum row into the partial-product
                        // row, one column further left than the previous moved digit.
                        cellText[cheatRow][xLen+ yLen+1 + xLen-moveLeft].setTextColor(Color.LTGRAY);

                        cellText[cheatNum + 3 + 1][xLen+ yLen-moveLeft -1 -cheatNum].setText(cheatItem[cheatNum][cheatRow][xLen-moveLeft].toString());

                        cellText[cheatRow-2][xLen + yLen + 1 + xLen - moveLeft].setTextColor(Color.GRAY);
                        cellText[cheatRow-1][xLen + yLen + 1 + xLen - moveLeft].setTextColor(Color.GRAY);
                        cellText[cheatRow-1][xLen + yLen + 1 + xLen - moveLeft - 1].setTextColor(Color.GRAY);
                        cellText[cheatRow-1][xLen + yLen + 1 + xLen - moveLeft + 1].setText("+");
                        cellText[cheatRow-1][xLen + yLen + 1 + xLen - moveLeft + 1].setTextColor(Color.GRAY);

                        textCheat.setText("Help: Move " + cheatItem[cheatNum][cheatRow][xLen-moveLeft].toString());

                        moveLeft++;
                        cheatRow++;
                    } else if (step%3==2) {
                        // Multiplies the current y digit by the next x digit. The result is stored
                        // one position left of the previous product, so the shifted digits line up
                        // for the next add step.
                        jumlah = yChar[yPos] * xChar[xPos];

                        if (jumlah.toString().length()==1) {
                            cheatItem[cheatNum][cheatRow][xLen - moveLeft -1] = 0; //result of 10th col
                            cheatItem[cheatNum][cheatRow][xLen - moveLeft] = Integer.parseInt(jumlah.toString().substring(0, 1)); //result of 1st col
                            cellText[cheatRow][xLen+ yLen+1 + xLen-1-moveLeft].setText(cheatItem[cheatNum][cheatRow][xLen - moveLeft -1].toString());
                            cellText[cheatRow][xLen+ yLen+1 + xLen-moveLeft].setText(cheatItem[cheatNum][cheatRow][xLen - moveLeft].toString());
                        } else if (jumlah.toString().length()==2) {
                            cheatItem[cheatNum][cheatRow][xLen - moveLeft - 1] = Integer.parseInt(jumlah.toString().substring(0,1)); //result of 10th col
                            cheatItem[cheatNum][cheatRow][xLen - moveLeft] = Integer.parseInt(jumlah.toString().substring(1, 2)); //result of 1st col
                            cellText[cheatRow][xLen+ yLen+1 + xLen-1-moveLeft].setText(cheatItem[cheatNum][cheatRow][xLen - moveLeft - 1].toString());
                            cellText[cheatRow][xLen+ yLen+1 + xLen-moveLeft].setText(cheatItem[cheatNum][cheatRow][xLen - moveLeft].toString());
                        }

                        cellText[0][yLen+xPos].setTextColor(Color.BLUE);
                        cellText[1][xLen+yPos].setTextColor(Color.BLUE);
                        cellText[2][xLen+yLen].setTextColor(Color.BLUE);
                        cellText[cheatRow][xLen+ yLen+1 + xLen-1-moveLeft].setTextColor(Color.BLUE);
                        cellText[cheatRow][xLen+ yLen+1 + xLen-moveLeft].setTextColor(Color.BLUE);

                        textCheat.setText("Help: " + yChar[yPos] + " " + operator + " " + xChar[xPos]  + " = " + jumlah.toString());

                        // Only cheatRow advances; moveLeft stays the same so the following add
                        // step reads this row at the same offset.
                        cheatRow++;
                    }
                }
                // cheatRowCount is reached right after the last move. The remaining tens digit of
                // the final sum row then becomes the leftmost digit of the partial product, so for
                // 12 x 3 row 4 reads 0, 3, 6.
                if (cheatRow!=cheatRowCount) {
                    step++;
                } else {
                    cellText[cheatRow-1][xLen+ yLen+1 + xLen -moveLeft ].setTextColor(Color.LTGRAY);

                    cellText[cheatNum + 3 + 1][xLen+ yLen-moveLeft -1 -cheatNum].setText(cheatItem[cheatNum][cheatRow-1][xLen-moveLeft].toString());

                    // Joins the tens and ones digits of the last sum row, for example "Move 03".
                    textCheat.setText("Help: Move "+cheatItem[cheatNum][cheatRow-1][xLen-moveLeft].toString()+cheatItem[cheatNum][cheatRow-1][xLen-moveLeft+1].toString());

                    // Green marks this y digit as done before the counters reset for the next
                    // digit to its left.
                    cellText[1][xLen+yPos].setTextColor(Color.rgb(0, 153, 0));

                    step=0;
                    cheatRow=0;
                    cheatNum++;
                    yPos= yPos-1;
                }
            } else {
                // All digits of y are done. The product of an xLen-digit and a yLen-digit number
                // has xLen+yLen or xLen+yLen-1 digits, or just one when it is 0; a shorter form
                // starts at column 1. 12 x 3 = 36 fills columns 1 and 2, 47 x 3 = 141 fills
                // columns 0 to 2, and 47 x 0 = 0 fills column 1.
                try {
                    if (!isFinished) {
                        if (answer.toString().length()==xLen+yLen) {
                            for (int i = 0; i < xLen+ yLen; i++)
                                cellText[yLen + 5][i].setText("" + answer.toString().substring(i, i + 1));
                        } else {
                            for (int i = 1; i <= answer.toString().length(); i++)
                                cellText[yLen + 5][i].setText("" + answer.toString().substring(i - 1, i));
                        }
                        // Both the question line and the answer row use the answer from the
                        // Intent. The partial-product rows are not summed on screen.
                        textQuestion.setText(initialTextQuestion+" = "+answer);
                        textCheat.setText("Help: finished");
                        isFinished=true;
                    }
                }catch (Exception e) {
                    Toast.makeText(this,"exception: "+e.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        } else if (operator.equals("+")) {
            try {
                // Each call handles column columnCount-2-cheatNum, moving right to left. The empty
                // checks decide which of row 0 (carry), row 1 and row 2 to add, with an empty cell
                // counting as 0.
                if (cheatNum < columnCount-1) {
                    //carry the value to the empty hint place
                    if (!cellText[0][columnCount - 2 - cheatNum].getText().toString().equals("")) {
                        if (!cellText[1][columnCount - 2 - cheatNum].getText().toString().equals("")) {
                            if (!cellText[2][columnCount - 2 - cheatNum].getText().toString().equals("")) {

                                int a = Integer.parseInt(cellText[0][columnCount - 2 - cheatNum].getText().toString());
                                int b = Integer.parseInt(cellText[1][columnCount - 2 - cheatNum].getText().toString());
                                int c = Integer.parseInt(cellText[2][columnCount - 2 - cheatNum].getText().toString());
                                // Two digits and a carry total at most 19. For 8 + 7 = 15, row 4
                                // gets 5 and a 1 is carried into row 0 of the next column left.
                                Integer d = a + b + c;
                                if (d > 9) {
                                    cellText[4][columnCount - 2 - cheatNum].setText(d.toString().substring(1, 2));
                                    cellText[0][columnCount - 2 - cheatNum - 1].setText(d.toString().substring(0, 1));
                                } else {
                                    cellText[4][columnCount - 2 - cheatNum].setText("" + d);
                                }
                                textCheat.setText("Help: " + a + "+" + b + "+" + c + "=" + d);
                            } else {
                                int a = Integer.parseInt(cellText[0][columnCount - 2 - cheatNum].getText().toString());
                                int b = Integer.parseInt(cellText[1][columnCount - 2 - cheatNum].getText().toString());
                                Integer d = a + b;
                                if (d > 9) {
                                    cellText[4][columnCount - 2 - cheatNum].setText(d.toString().substring(1, 2));
                                    cellText[0][columnCount - 2 - cheatNum - 1].setText(d.toString().substring(0, 1));
                                } else {
                                    cellText[4][columnCount - 2 - cheatNum].setText("" + d);
                                }
                                textCheat.setText("Help: " + a + "+" + b + "=" + d);
                            }
                        } else {
                            if (!cellText[2][columnCount - 2 - cheatNum].getText().toString().equals("")) {
                                int a = Integer.parseInt(cellText[0][columnCount - 2 - cheatNum].getText().toString());
                                int b = Integer.parseInt(cellText[2][columnCount - 2 - cheatNum].getText().toString());
                                Integer d = a + b;
                                if (d > 9) {
                                    cellText[4][columnCount - 2 - cheatNum].setText(d.toString().substring(1, 2));
                                    cellText[0][columnCount - 2 - cheatNum - 1].setText(d.toString().substring(0, 1));
                                } else {
                                    cellText[4][columnCount - 2 - cheatNum].setText("" + d);
                                }
                                textCheat.setText("Help: " + a + "+" + b + "=" + d);
                            } else {
                                // Only a carry in this column, as in column 0 of 58 + 67, so it is
                                // copied down as the leading result digit.
                                cellText[4][columnCount - 2 - cheatNum].setText(cellText[0][columnCount - 2 - cheatNum].getText().toString());
                                textCheat.setText("Help: " + cellText[0][columnCount - 2 - cheatNum].getText().toString() + "+0=" + cellText[0][columnCount - 2 - cheatNum].getText().toString());
                            }
                        }
                    } else {
                        if (!cellText[1][columnCount - 2 - cheatNum].getText().toString().equals("")) {
                            if (!cellText[2][columnCount - 2 - cheatNum].getText().toString().equals("")) {
                                int b = Integer.parseInt(cellText[1][columnCount - 2 - cheatNum].getText().toString());
                                int c = Integer.parseInt(cellText[2][columnCount - 2 - cheatNum].getText().toString());
                                Integer d = b + c;
                                if (d > 9) {
                                    cellText[4][columnCount - 2 - cheatNum].setText(d.toString().substring(1, 2));
                                    cellText[0][columnCount - 2 - cheatNum - 1].setText(d.toString().substring(0, 1));
                                } else {
                                    cellText[4][columnCount - 2 - cheatNum].setText("" + d);
                                }
                                textCheat.setText("Help: " + b + "+" + c + "=" + d);
                            } else {
                                cellText[4][columnCount - 2 - cheatNum].setText(cellText[1][columnCount - 2 - cheatNum].getText().toString());
                                textCheat.setText("Help: " + cellText[1][columnCount - 2 - cheatNum].getText().toString() + "+0=" + cellText[1][columnCount - 2 - cheatNum].getText().toString());
                            }
                        } else {
                            cellText[4][columnCount - 2 - cheatNum].setText(cellText[2][columnCount - 2 - cheatNum].getText().toString());
                            textCheat.setText("Help: 0+" + cellText[2][columnCount - 2 - cheatNum].getText().toString() + "=" + cellText[2][columnCount - 2 - cheatNum].getText().toString());
                        }
                    }

                    // The current column turns blue and the column just finished turns green.
                    cellText[1][columnCount - 2 - cheatNum].setTextColor(Color.BLUE);
                    cellText[2][columnCount - 2 - cheatNum].setTextColor(Color.BLUE);

                    if (cheatNum>0) {
                        cellText[1][columnCount - 2 - cheatNum+1].setTextColor(Color.rgb(0,153,0));
                        cellText[2][columnCount - 2 - cheatNum+1].setTextColor(Color.rgb(0, 153, 0));
                    }
                    // A carry written into the next column is shown amber until that column is
                    // processed.
                    if (!cellText[0][columnCount - 2 - cheatNum - 1].getText().toString().equals("")) {
                        cellText[0][columnCount - 2 - cheatNum - 1].setTextColor(Color.parseColor("#FFBF00"));
                    }

                    cheatNum++;
                } else {
                    // Reached once every column is done; the question line then shows the answer
                    // passed in.
                    textCheat.setText("Help: finished");
                    textQuestion.setText(initialTextQuestion+" = "+answer);
                    isFinished=true;
                }
            } catch (Exception ex) {
                // Any exception during the column walk ends the run the same way as the normal
                // finish branch.
                textCheat.setText("Help: finished");
                textQuestion.setText(initialTextQuestion+" = "+answer);
                isFinished=true;
            }
        } else if (operator.equals("-")) {
                try {
                    // Same right-to-left column walk as addition, but row 0 holds a borrow of "-1"
                    // instead of a carry. Each column computes borrow plus top digit minus bottom
                    // digit.
                    if (cheatNum < columnCount - 1) {
                        //carry the value to the empty hint place
                        if (!cellText[0][columnCount - 2 - cheatNum].getText().toString().equals("")) {
                            if (!cellText[1][columnCount - 2 - cheatNum].getText().toString().equals("")) {
                                if (!cellText[2][columnCount - 2 - cheatNum].getText().toString().equals("")) {

                                    int a = Integer.parseInt(cellText[0][columnCount - 2 - cheatNum].getText().toString());
                                    int b = Integer.parseInt(cellText[1][columnCount - 2 - cheatNum].getText().toString());
                                    int c = Integer.parseInt(cellText[2][columnCount - 2 - cheatNum].getText().toString());
                                    // A negative column result borrows 10 and puts "-1" over the
                                    // next column left. For 52 - 17: 2 - 7 = -5 becomes 5, then
                                    // the tens column gives -1 + 5 - 1 = 3.
                                    Integer d = a + b - c;
                                    if (d < 0) {
                                        textCheat.setText("Help: (" + a + " + " + b + ") - " + c + " = " + d + " (negative), so we need to borrow 10: \n (" + a + " + " + (b+10) + ") - " + c + " = " + (d+10));
                                        d += 10;
                                        cellText[4][columnCount - 2 - cheatNum].setText("" + d);
                                        cellText[0][columnCount - 2 - cheatNum - 1].setText("-1");
                                        // The borrow marker is drawn smaller; onStart(View)
                                        // restores the full size.
                                        cellText[0][columnCount - 2 - cheatNum - 1].setTextSize(textSize-2);
                                    } else {
                                        cellText[4][columnCount - 2 - cheatNum].setText("" + d);
                                        textCheat.setText("Help: (" + a + " + " + b + ") - " + c + " = " + d);
                                    }
                                } else {
                                    int a = Integer.parseInt(cellText[0][columnCount - 2 - cheatNum].getText().toString());
                                    int b = Integer.parseInt(cellText[1][columnCount - 2 - cheatNum].getText().toString());
                                    // With no bottom digit, this can only go negative when a
                                    // borrow meets a top digit of 0. In 100 - 1, the tens column
                                    // gives -1 + 0 = -1, which becomes 9 and borrows again.
                                    Integer d = a + b;
                                    if (d < 0) {
                                        textCheat.setText("Help: (" + a + " + " + b + ") - 0 = " + d + " (negative), so we need to borrow 10: \n (" + a + " + " + (b+10) + ") - 0 = " + (d+10));
                                        d += 10;

                                        cellText[4][columnCount - 2 - cheatNum].setText(d.toString());
                                        cellText[0][columnCount - 2 - cheatNum - 1].setText("-1");
                                        cellText[0][columnCount - 2 - cheatNum - 1].setTextSize(textSize-2);
                                    } else {
                                        cellText[4][columnCount - 2 - cheatNum].setText(d.toString());
                                        textCheat.setText("Help: (" + a + " + " + b + ") - 0 = " + d);
                                    }
                                }
                            } else {
                                cellText[4][columnCount - 2 - cheatNum].setText(cellText[0][columnCount - 2 - cheatNum].getText().toString());
                                textCheat.setText("Help: (" + cellText[0][columnCount - 2 - cheatNum].getText().toString() + " + 0) - 0 = " + cellText[0][columnCount - 2 - cheatNum].getText().toString());
                            }
                            // The top digit turns amber here because a borrow was applied to it.
                            cellText[1][columnCount - 2 - cheatNum].setTextColor(Color.parseColor("#FFBF00"));
                        } else {
                            if (!cellText[1][columnCount - 2 - cheatNum].getText().toString().equals("")) {
                                if (!cellText[2][columnCount - 2 - cheatNum].getText().toString().equals("")) {
                                    int b = Integer.parseInt(cellText[1][columnCount - 2 - cheatNum].getText().toString());
                                    int c = Integer.parseInt(cellText[2][columnCount - 2 - cheatNum].getText().toString());
                                    Integer d = b - c;
                                    if (d < 0) {
                                        textCheat.setText("Help: " + b + " - " + c + " = " + d + " (negative), so we need to borrow 10: \n " + (b+10) + " - " + c + " = " + (d+10));
                                        d += 10;
                                        cellText[4][columnCount - 2 - cheatNum].setText(d.toString());
                                        cellText[0][columnCount - 2 - cheatNum - 1].setText("-1");
                                        cellText[0][columnCount - 2 - cheatNum - 1].setTextSize(textSize-2);
                                    } else {
                                        cellText[4][columnCount - 2 - cheatNum].setText("" + d);
                                        textCheat.setText("Help: " + b + " - " + c + " = " + d);
                                    }
                                } else {
                                    cellText[4][columnCount - 2 - cheatNum].setText(cellText[1][columnCount - 2 - cheatNum].getText().toString());
                                    textCheat.setText("Help: " + cellText[1][columnCount - 2 - cheatNum].getText().toString() + " - 0 = " + cellText[1][columnCount - 2 - cheatNum].getText().toString());
                                }
                            }
                            cellText[1][columnCount - 2 - cheatNum].setTextColor(Color.BLUE);
                        }

                        cellText[2][columnCount - 2 - cheatNum].setTextColor(Color.BLUE);

                        if (cheatNum>0) {
                            cellText[1][columnCount - 2 - cheatNum+1].setTextColor(Color.rgb(0,153,0));
                            cellText[2][columnCount - 2 - cheatNum+1].setTextColor(Color.rgb(0, 153, 0));
                        }

                        if (!cellText[0][columnCount - 2 - cheatNum - 1].getText().toString().equals("")) {
                            cellText[0][columnCount - 2 - cheatNum - 1].setTextColor(Color.parseColor("#FFBF00"));
                        }

                        cheatNum++;
                    } else {
                        textCheat.setText("Help: finished");
                        isFinished=true;

                        // Sets x and y again using the same order onCreate chose.
                        if (partA >= partB) {
                            textQuestion.setText(initialTextQuestion+" = "+answer);
                            x=partA;
                            y=partB;
                        } else {
                            textQuestion.setText(initialTextQuestion+" = "+answer);
                            x=partB;
                            y=partA;
                        }

                        // When partA is smaller, the answer is negative and the digits show partB
                        // minus partA. The minus sign goes red into the result row's free column
                        // 0.
                        if (answer<0) {
                            cellText[4][0].setText("-");
                            cellText[4][0].setTextColor(Color.RED);
                        }
                    }
                } catch (Exception ex) {
                    textCheat.setText("Help: finished");
                    isFinished=true;

                    if (partA >= partB) {
                        textQuestion.setText(initialTextQuestion+" = "+answer);
                        x=partA;
                        y=partB;
                    } else {
                        textQuestion.setText(initialTextQuestion+" = "+answer);
                        x=partB;
                        y=partA;
                    }

                    if (answer<0) {
                        cellText[4][0].setText("-");
                        cellText[4][0].setTextColor(Color.RED);
                    }
                }
        } else if (operator.equals(":")) {
            // Division has no steps; only a toast is shown.
            Toast.makeText(this, "Belum tersedia", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.steps_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each size option resizes every existing cell at once through updateTextSize.
        if (item.getItemId()==R.id.textSizeSmall) {
            textSize=15;
            updateTextSize();
        } else if (item.getItemId()==R.id.textSizeMedium) {
            textSize=20;
            updateTextSize();
        } else if (item.getItemId()==R.id.textSizeLarge) {
            textSize=25;
            updateTextSize();
        } else if (item.getItemId()==R.id.menuShare) {
            OnShare();
        } else if (item.getItemId()==R.id.myMenu) {

        }

        // The myMenu item has no action of its own here and, like every item, falls through to the
        // default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Needs cellText filled for rowCount by columnCount, as onCreate leaves it. With the ":"
     * operator both counts are 0, so nothing changes.
     */
    public void updateTextSize() {
        for (int i=0;i<rowCount;i++) {
            for (int j = 0; j < columnCount; j++) {
                cellText[i][j].setTextSize(textSize);
            }
        }
    }

    public void OnShare() {
        // Request code 1 must match the value onRequestPermissionsResult checks.
        int PERMISSION_ALL=1;

        try {
            String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};

            // If either storage permission is missing, the share is deferred until the user
            // answers, and onRequestPermissionsResult repeats these steps.
            if(!hasPermissions(this, PERMISSIONS)){
                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
            } else {
                Bitmap bitmap;
                bitmap = takeScreenshot();

                // Puts back the help text that takeScreenshot changed for the capture.
                textCheat.setText(textShare);
                textShare="";

                saveBitmap(bitmap);

                shareIt();
            }
        } catch (Exception ex) {
            Toast.makeText(this, "error1:" + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // Below API 23 permissions are granted at install time, so the method returns true. It
        // also returns true for a null context or a null permission list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only answers to OnShare's request code are handled here.
        if (requestCode==1 && permissions != null) {
            try {
                if (permissions.length > 0) {
                    // Only the first requested permission, write storage, is checked.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Bitmap bitmap;
                        bitmap = takeScreenshot();

                        textCheat.setText(textShare);
                        textShare="";

                        saveBitmap(bitmap);

                        shareIt();
                    } else {
                        Toast.makeText(this, "You don't allow access to your Storage, so you can't share the screenshot of this app", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception ex) {
                Toast.makeText(this, "error2: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public Bitmap takeScreenshot() {
        // The suffix is added only for the captured image; the caller restores the saved text
        // afterwards.
        textShare=textCheat.getText().toString();
        textCheat.setText(textShare+" - www.stepsolver.example");

        View rootView = findViewById(android.R.id.content).getRootView();
        // Turns on the root view's drawing cache and returns its bitmap; the cache is left enabled
        // afterwards.
        rootView.setDrawingCacheEnabled(true);
        return rootView.getDrawingCache();
    }

    public void saveBitmap(Bitmap bitmap) {
        // A fixed file name at the external storage root, so each share overwrites the previous
        // screenshot.
        imagePath = new File(Environment.getExternalStorageDirectory() + "/ArithmeticStepsCalculator_screenshot.png");

        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imagePath);
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();

        } catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
            // Rethrown unchecked so the caller's catch block shows the message in a toast.
            throw new RuntimeException(e.getMessage(), e);
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    private void shareIt() {
        // getUriForFile needs a FileProvider registered under this authority whose paths include
        // imagePath; otherwise it throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(
                this,
                "com.fenranor.arithmeticstepscalculator.provider",
                imagePath
        );
        // An ACTION_SEND intent with the image stream, subject and text; the chooser lets the user
        // pick the receiving app.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/*");
        String shareBody = "Check this cool \"Arithmetic Steps Calculator\", an app that can show you the detail step-by-step of various arithmetic operations(addition, substraction, and multiplicaton) and also a fun arithmetic game";
        String shareSubject = "Cool app: Arithmetic Steps Calculator";
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubject);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    /**
     * Calls finish after the default back handling, so this screen closes the same way as with
     * onBack.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
