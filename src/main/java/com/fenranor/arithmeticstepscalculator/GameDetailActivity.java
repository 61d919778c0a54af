/*
 * Runs a multiple-choice arithmetic quiz for one operation, chosen by the intType extra, at a
 * difficulty taken from the intDifficulty extra. setQuestion builds each question from the current
 * stage and level, then writes the operands and three shuffled choices to the screen. A choice
 * click goes through onBtnClick and updateScoreAndLevel into CorrectAnswer or WrongAnswer. Those
 * two methods change the shared stage, level, score, help and life counters, and CorrectAnswer
 * asks for the next question. Icon rows mirror the counters and merge each ten units into one
 * special icon. After a game over the detail button restarts play, and the screen can be saved as
 * a picture and shared.
 */
package com.fenranor.arithmeticstepscalculator;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * Game state lives in fields shared by the click handlers, the dialog listeners and setQuestion.
 * Each newly created instance starts at stage 1, level 1, with one calculator help and no extra
 * life.
 */
public class GameDetailActivity extends AppCompatActivity {
    TextView textObjectPartA, textObjectPartB, textObjectScore, textObjectOperator, textObjectLevel, textShare;
    /**
     * The icon arrays fill lazily. An ImageView is created and added to its row the first time its
     * index is needed. After that it is only hidden or shown, so a used index is reused rather
     * than added to the row twice.
     */
    ImageView[] stageIcon, calculatorIcon, extraLifeIcon;
    Button buttonObjectChoice1, buttonObjectChoice2, buttonObjectChoice3, buttonObjectDetail;
    LinearLayout lineStage, lineCalculator, lineLife;
    ImageButton imageButtonShare;
    /**
     * currentStage counts stages from 1, and currentLevel runs from 1 to 5 inside a stage.
     * currentStage10 counts the groups of ten stages already merged into one red star icon.
     */
    int currentStage = 1, currentStage10 = 0, currentLevel = 1, currentScore = 0, usersAnswer = 0;
    /**
     * calculatorHelp is the number of help uses left, and calculatorHelp10 is the number of
     * ten-help groups shown as one black calculator. extraLife counts the lives that absorb a
     * wrong answer.
     */
    int calculatorHelp = 1, calculatorHelp10 = 0, extraLife = 0;
    /**
     * partA and partB are the shown operands, and partC is the hidden quotient used to build exact
     * divisions. correctAnswer and the two wrong answers are the three values placed on the
     * buttons.
     */
    int partA, partB, partC, correctAnswer, wrongAnswer1, wrongAnswer2;
    /**
     * isRestart switches the detail button from calculator help to restart. isGameOver selects
     * which message the share intent carries.
     */
    boolean isRestart = false, isGameOver = false;
    /**
     * Holds the label of the last pressed choice, which WrongAnswer uses after a game over to find
     * that button and colour it red.
     */
    String userAnswerButton = "";
    private AdView mAdView;
    int textSize = 15;
    /**
     * setQuestion maps 0, 1 and 2 to difficulty 1, 2 and 3. That value scales both the random
     * operand spread and the points per correct answer.
     */
    int intDifficulty = 0;
    String textDiff = "";
    int difficulty = 1;
    /**
     * Selects the operation: 0 is addition, 1 subtraction, 2 multiplication and 3 division.
     */
    int intType = 3;
    private SoundPool sound;
    /**
     * Sample IDs returned by SoundPool.load and later passed to play.
     */
    int soundCorrect, soundWrong;
    /**
     * saveBitmap sets this and shareIt reads it, so a save has to run before each share.
     */
    File imagePath;

    /**
     * Builds the screen and starts the banner ad. It also creates the first star and calculator
     * icons for the starting stage and single help, loads both sounds and shows the first
     * question.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_detail);

        // Initialises the Mobile Ads SDK with the app ID before the banner makes its first
        // request.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        textObjectPartA = findViewById(R.id.textPartA);
        textObjectPartB = findViewById(R.id.textPartB);
        textObjectLevel = findViewById(R.id.textLevel);
        textObjectScore = findViewById(R.id.textScore);
        textObjectOperator = findViewById(R.id.textOperator);
        textShare = findViewById(R.id.textShare);
        buttonObjectChoice1 = findViewById(R.id.buttonChoice1);
        buttonObjectChoice2 = findViewById(R.id.buttonChoice2);
        buttonObjectChoice3 = findViewById(R.id.buttonChoice3);
        buttonObjectDetail = findViewById(R.id.buttonDetail);
        lineCalculator = findViewById(R.id.lineCalculator);
        lineStage = findViewById(R.id.lineStage);
        lineLife = findViewById(R.id.lineLife);
        imageButtonShare = findViewById(R.id.imageButtonShare);

        // Index 0 of the star row is created here because play starts at stage 1; CorrectAnswer
        // creates the later stars.
        stageIcon = new ImageView[40];
        stageIcon[0] = new ImageView(this);
        stageIcon[0].setPadding(2, 2, 0, 0);
        stageIcon[0].setImageResource(R.drawable.star_small);
        lineStage.addView(stageIcon[0]);

        // The player starts with one help, so its icon at index 0 exists from the start.
        calculatorIcon = new ImageView[40];
        calculatorIcon[0] = new ImageView(this);
        calculatorIcon[0].setPadding(2, 2, 0, 0);
        calculatorIcon[0].setImageResource(R.drawable.calculator_small);
        lineCalculator.addView(calculatorIcon[0]);

        // Life icons are only created when a life is earned on reaching a stage that is a multiple
        // of 5.
        extraLifeIcon = new ImageView[80];

        // The pool has to exist before load is called; the returned IDs are kept for CorrectAnswer
        // and WrongAnswer.
        createSoundPool();
        soundCorrect = sound.load(this, R.raw.correct, 1);
        soundWrong = sound.load(this, R.raw.wrong, 1);

        Bundle extras = getIntent().getExtras();
        // getInt returns 0 for a missing key, which means Easy and addition.
        intDifficulty = extras.getInt("intDifficulty");
        intType = extras.getInt("intType");

        // Division has no step view, so the help button starts hidden for it.
        if (intType == 3) {
            buttonObjectDetail.setVisibility(View.INVISIBLE);
        }
        setQuestion(intDifficulty, intType);
    }

    /**
     * Picks the construction path by API level, because SoundPool.Builder and AudioAttributes
     * exist only from Lollipop (API 21).
     */
    protected void createSoundPool() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            createNewSoundPool();
        } else {
            createOldSoundPool();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void createNewSoundPool() {
        // Describes the sounds as game sonification effects in the attributes handed to the
        // builder.
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        sound = new SoundPool.Builder()
                .setAudioAttributes(attributes)
                .build();
    }

    protected void createOldSoundPool() {
        // Uses the older constructor, allowing up to 5 streams at once on the music stream.
        sound = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the pool's native resources when the screen is destroyed.
        sound.release();
    }

    /**
     * Shared click handler for the three choices and the detail button. A choice parses its own
     * label, which setQuestion always fills with an integer string. It then stores the label for
     * game-over highlighting and grades the value. The detail button means calculator help during
     * play and restart once isRestart is set.
     */
    public void onBtnClick(View v) {
        int usersAnswer;
        switch (v.getId()) {
            case R.id.buttonChoice1:
                usersAnswer = Integer.parseInt("" + buttonObjectChoice1.getText());
                userAnswerButton = buttonObjectChoice1.getText().toString();
                updateScoreAndLevel(usersAnswer);
                break;

            case R.id.buttonChoice2:
                usersAnswer = Integer.parseInt("" + buttonObjectChoice2.getText());
                userAnswerButton = buttonObjectChoice2.getText().toString();
                updateScoreAndLevel(usersAnswer);
                break;

            case R.id.buttonChoice3:
                usersAnswer = Integer.parseInt("" + buttonObjectChoice3.getText());
                userAnswerButton = buttonObjectChoice3.getText().toString();
                updateScoreAndLevel(usersAnswer);
                break;

            case R.id.buttonDetail:
                // While a game runs, this branch spends a help; after a game over, the else branch
                // restarts.
                if (!isRestart) {
                    if (calculatorHelp > 0) {
                        if (intType != 3) {
                            // Asks before spending a help. The count only drops inside the YES
                            // handler, so NO costs nothing.
                            new AlertDialog.Builder(this)
                                    .setTitle("Calculator Help Use!")
                                    .setIcon(R.drawable.calculator_small)
                                    .setMessage("You will use one of your \"Calculator Help\".\nCurrently, you have " + calculatorHelp + " \"Calculator Help(s).\"\n" +
                                            "After using it, you will have " + (calculatorHelp - 1) + " of them.\n" +
                                            "Are you sure to use it?")
                                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // When the count is not a multiple of ten, the last
                                            // blue icon is hidden. Its index is the number of
                                            // black icons plus the blue remainder minus one. For
                                            // example, 12 helps with one black icon hides index 1
                                            // + 2 - 1 = 2.
                                            if (calculatorHelp % 10 != 0) {
                                                calculatorIcon[calculatorHelp10 + calculatorHelp % 10 - 1].setVisibility(View.INVISIBLE);
                                                calculatorIcon[calculatorHelp10 + calculatorHelp % 10 - 1].setImageResource(R.drawable.calculator_small);
                                            } else if (calculatorHelp % 10 == 0) {
                                                // At an exact multiple of ten, the last black icon
                                                // stands for ten helps and is broken back into blue
                                                // ones. With 10 helps and one black icon, indexes 0
                                                // to 8 become nine visible blue icons, matching the
                                                // 9 helps left, and the black count drops by one.
                                                for (int i = 0; i < 9; i++) {
                                                    calculatorIcon[calculatorHelp10 + calculatorHelp % 10 - 1 + i].setImageResource(R.drawable.calculator_small);
                                                    calculatorIcon[calculatorHelp10 + calculatorHelp % 10 - 1 + i].setVisibility(View.VISIBLE);
                                                }
                                                calculatorHelp10 = calculatorHelp10 - 1;
                                            }
                                            // The count is lowered only after the icons change,
                                            // because both index formulas above use the count from
                                            // before this use.
                                            calculatorHelp--;
                                            buttonObjectDetail.setText("Use Calculator Help (" + calculatorHelp + ")");

                                            // Operands and result go to StepsActivity as Long, and
                                            // the product is computed in long arithmetic rather
                                            // than int. Division never reaches this dialog, so its
                                            // default case leaves the answer at 0 with no
                                            // operator.
                                            Long answer = 0L;
                                            Long partALong = Long.valueOf(partA);
                                            Long partBLong = Long.valueOf(partB);
                                            Intent iObj = new Intent(getApplicationContext(), StepsActivity.class);
                                            switch (intType) {
                                                case 0:
                                                    iObj.putExtra("operator", "+");
                                                    answer = partALong + partBLong;
                                                    break;
                                                case 1:
                                                    iObj.putExtra("operator", "-");
                                                    answer = partALong - partBLong;
                                                    break;
                                                case 2:
                                                    iObj.putExtra("operator", "x");
                                                    answer = partALong * partBLong;
                                                    break;
                                                default:
                                                    break;
                                            }
                                            iObj.putExtra("partA", partALong);
                                            iObj.putExtra("partB", partBLong);
                                            iObj.putExtra("answer", answer);
                                            iObj.putExtra("textSize", 25);
                                            startActivity(iObj);
                                        }
                                    })
                                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                        }
                                    })
                                    .show();
                        } else if (intType == 3) {
                            Toast.makeText(this, "Sorry, currently answer details are not available for Division operation", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "Sorry, you don't have any Calculator Help.\nEarn them by passing the current level", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Restart: re-enables the choice buttons that the game over disabled and
                    // returns their text to black.
                    buttonObjectChoice1.setEnabled(true);
                    buttonObjectChoice2.setEnabled(true);
                    buttonObjectChoice3.setEnabled(true);
                    buttonObjectChoice1.setTextColor(Color.BLACK);
                    buttonObjectChoice2.setTextColor(Color.BLACK);
                    buttonObjectChoice3.setTextColor(Color.BLACK);
                    userAnswerButton = "";
                    int iLine;
                    // Hides every star and calculator icon past index 0. The visible count is the
                    // special icons plus the remainder modulo ten. For example, stage 23 with two
                    // red stars shows indexes 0 to 4, so indexes 1 to 4 are hidden.
                    for (iLine = 1; iLine < calculatorHelp10 + calculatorHelp % 10; iLine++) {
                        calculatorIcon[iLine].setVisibility(View.INVISIBLE);
                        calculatorIcon[iLine].setImageResource(R.drawable.calculator_small);
                    }
                    for (iLine = 1; iLine < currentStage10 + currentStage % 10; iLine++) {
                        stageIcon[iLine].setVisibility(View.INVISIBLE);
                        stageIcon[iLine].setImageResource(R.drawable.star_small);
                    }
                    // The counters return to their starting values. The icons at index 0 are reset
                    // to the single yellow star and blue calculator that this state needs.
                    currentScore = 0;
                    currentLevel = 1;
                    currentStage = 1;
                    calculatorHelp = 1;
                    currentStage10 = 0;
                    calculatorHelp10 = 0;
                    stageIcon[0].setImageResource(R.drawable.star_small);
                    calculatorIcon[0].setImageResource(R.drawable.calculator_small);
                    calculatorIcon[0].setVisibility(View.VISIBLE);
                    // Division shows the detail button only as a restart button, so it is hidden
                    // again here.
                    if (intType == 3) {
                        buttonObjectDetail.setVisibility(View.INVISIBLE);
                    }
                    buttonObjectDetail.setText("Use Calculator Help (" + calculatorHelp + ")");
                    // Clearing isRestart returns the detail button to help mode. Clearing the
                    // caption and hiding the share button undo the game-over screen.
                    isRestart = false;
                    textShare.setText("");
                    imageButtonShare.setVisibility(View.INVISIBLE);
                    isGameOver = false;
                    setQuestion(intDifficulty, intType);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds the next question from currentStage and currentLevel and writes the operand,
     * operator, level and score labels. It then places the correct answer and two wrong ones on
     * the buttons in random order. Grading does not read correctAnswer; updateScoreAndLevel
     * recomputes the result from the operands.
     */
    void setQuestion(int intDifficulty, int intType) {

        // Any other value leaves difficulty and the label unchanged; at first these are 1 and the
        // empty label.
        switch (intDifficulty) {
            case 0:
                difficulty = 1;
                textDiff = "Easy";
                break;
            case 1:
                difficulty = 2;
                textDiff = "Medium";
                break;
            case 2:
                difficulty = 3;
                textDiff = "Hard";
                break;
            default:
                break;
        }

        Random rand = new Random();
        //Determine the question:

        if (intType == 0 || intType == 1 || intType == 2) {
            // For subtraction the first operand's spread is difficulty*10 instead of difficulty*5,
            // so on Medium it runs from 0 to 19.
            if (intType == 1) {
                switch (rand.nextInt(2)) {
                    case 0:
                        partA = (currentStage - 1) * 5 + currentLevel + rand.nextInt(difficulty * 10);
                        partB = (currentStage - 1) * 2 + currentLevel + rand.nextInt(difficulty * 5);
                        break;
                    case 1:
                        partA = (currentStage - 1) * 2 + currentLevel + rand.nextInt(difficulty * 10);
                        partB = (currentStage - 1) * 5 + currentLevel + rand.nextInt(difficulty * 5);
                        break;
                    default:
                        break;
                }
            } else {
                switch (rand.nextInt(2)) {
                    case 0:
                        partA = (currentStage - 1) * 5 + currentLevel + rand.nextInt(difficulty * 5);
                        partB = (currentStage - 1) * 2 + currentLevel + rand.nextInt(difficulty * 5);
                        break;
                    case 1:
                        partA = (currentStage - 1) * 2 + currentLevel + rand.nextInt(difficulty * 5);
                        partB = (currentStage - 1) * 5 + currentLevel + rand.nextInt(difficulty * 5);
                        break;
                    default:
                        break;
                }
            }

            // Labels are written here, after CorrectAnswer has advanced the counters, so the new
            // question shows the updated stage, level and score.
            textObjectPartA.setText("" + partA);
            textObjectPartB.setText("" + partB);
            textObjectLevel.setText(textDiff + ": " + currentStage + "-" + currentLevel);
            textObjectScore.setText("Score: " + currentScore);

            switch (intType) {
                case 0:
                    correctAnswer = partA + partB;
                    textObjectOperator.setText("+");
                    break;
                case 1:
                    correctAnswer = partA - partB;
                    textObjectOperator.setText("-");
                    break;
                case 2:
                    correctAnswer = partA * partB;
                    textObjectOperator.setText("x");
                    break;
                default:
                    break;
            }

            // Wrong answers sit 10, 20 or 30 away from the correct one, and the last two cases add
            // another 10 or 20 step. For example, correct 47 in case 2 with draws 20 and 10 gives
            // 67 and 77.
            switch (rand.nextInt(4)) {
                case 0:
                    wrongAnswer1 = Math.abs(correctAnswer - ((rand.nextInt(3) + 1) * 10));
                    wrongAnswer2 = correctAnswer + ((rand.nextInt(3) + 1) * 10);
                    break;
                case 1:
                    wrongAnswer1 = correctAnswer + ((rand.nextInt(3) + 1) * 10);
                    wrongAnswer2 = Math.abs(correctAnswer - ((rand.nextInt(3) + 1) * 10));
                    break;
                case 2:
                    wrongAnswer1 = correctAnswer + ((rand.nextInt(3) + 1) * 10);
                    wrongAnswer2 = wrongAnswer1 + ((rand.nextInt(2) + 1) * 10);
                    break;
                case 3:
                    wrongAnswer1 = Math.abs(correctAnswer - ((rand.nextInt(3) + 1) * 10));
                    wrongAnswer2 = Math.abs(wrongAnswer1 - ((rand.nextInt(2) + 1) * 10));
                    break;
                default:
                    break;
            }
            // A clash is moved by 2. For example, correct 5 in case 0 with an offset of 10 gives
            // |5 - 10| = 5, which becomes 7.
            if (correctAnswer == wrongAnswer1) {
                wrongAnswer1 = wrongAnswer1 + 2;
            }
            if (correctAnswer == wrongAnswer2) {
                wrongAnswer2 = wrongAnswer2 + 2;
            }
            if (wrongAnswer1 == wrongAnswer2) {
                wrongAnswer2 = wrongAnswer2 + 2;
            }
        } else {
            // Division is built backwards: partC is the quotient and partA = partB * partC, so
            // partA / partB is exact. For example, stage 1, level 1 on Easy gives partB in 1..5
            // and partC in 2..6; partB 3 and partC 4 give 12 : 3 = 4.
            partB = (currentStage - 1) * 5 + currentLevel + rand.nextInt(difficulty * 5);
            partC = (currentStage - 1) * 2 + currentLevel + rand.nextInt(difficulty * 5);
            // The added 1 keeps the quotient at 2 or more, so partA is at least twice partB.
            partC += 1;
            partA = partB * partC;

            textObjectPartA.setText("" + partA);
            textObjectPartB.setText("" + partB);
            textObjectLevel.setText(textDiff + ": " + currentStage + "-" + currentLevel);
            textObjectScore.setText("Score: " + currentScore);

            // Equals partC, because partA is an exact multiple of partB.
            correctAnswer = partA / partB;
            textObjectOperator.setText(":");

            // Wrong quotients are 1 to 10 away from the correct one, instead of the tens steps
            // used for the other operations.
            switch (rand.nextInt(4)) {
                case 0:
                    wrongAnswer1 = Math.abs(correctAnswer - (rand.nextInt(10) + 1));
                    wrongAnswer2 = correctAnswer + (rand.nextInt(10) + 1);
                    break;
                case 1:
                    wrongAnswer1 = correctAnswer + (rand.nextInt(10) + 1);
                    wrongAnswer2 = Math.abs(correctAnswer - (rand.nextInt(10) + 1));
                    break;
                case 2:
                    wrongAnswer1 = correctAnswer + (rand.nextInt(10) + 1);
                    wrongAnswer2 = wrongAnswer1 + (rand.nextInt(10) + 1);
                    break;
                case 3:
                    wrongAnswer1 = Math.abs(correctAnswer - (rand.nextInt(10) + 1));
                    wrongAnswer2 = Math.abs(wrongAnswer1 - (rand.nextInt(10) + 1));
                    break;
                default:
                    break;
            }
            // Applies the same bump by 2 as the other operations.
            if (correctAnswer == wrongAnswer1) {
                wrongAnswer1 = wrongAnswer1 + 2;
            }
            if (correctAnswer == wrongAnswer2) {
                wrongAnswer2 = wrongAnswer2 + 2;
            }
            if (wrongAnswer1 == wrongAnswer2) {
                // Steps over the answer: beside 3, the wrong choices 1 and 1 become 1 and 5.
                wrongAnswer2 = wrongAnswer2 + (wrongAnswer2 + 2 == correctAnswer ? 4 : 2);
            }
        }

        //Place the answer choices on the buttons:
        switch (rand.nextInt(6)) {
            // The six cases are the six orderings of the three values over the three buttons, so
            // each button is equally likely to hold the correct answer.
            case 0:
                buttonObjectChoice1.setText("" + correctAnswer);
                buttonObjectChoice2.setText("" + wrongAnswer1);
                buttonObjectChoice3.setText("" + wrongAnswer2);
                break;
            case 1:
                buttonObjectChoice1.setText("" + correctAnswer);
                buttonObjectChoice3.setText("" + wrongAnswer1);
                buttonObjectChoice2.setText("" + wrongAnswer2);
                break;
            case 2:
                buttonObjectChoice2.setText("" + correctAnswer);
                buttonObjectChoice1.setText("" + wrongAnswer1);
                buttonObjectChoice3.setText("" + wrongAnswer2);
                break;
            case 3:
                buttonObjectChoice2.setText("" + correctAnswer);
                buttonObjectChoice3.setText("" + wrongAnswer1);
                buttonObjectChoice1.setText("" + wrongAnswer2);
                break;
            case 4:
                buttonObjectChoice3.setText("" + correctAnswer);
                buttonObjectChoice1.setText("" + wrongAnswer1);
                buttonObjectChoice2.setText("" + wrongAnswer2);
                break;
            case 5:
                buttonObjectChoice3.setText("" + correctAnswer);
                buttonObjectChoice2.setText("" + wrongAnswer1);
                buttonObjectChoice1.setText("" + wrongAnswer2);
                break;
            default:
                break;
        }
    }

    /**
     * Grades by recomputing the result from partA and partB. For division partA is an exact
     * multiple of partB, so the quotient matches the button value. The labels are refreshed
     * afterwards whichever branch ran.
     */
    void updateScoreAndLevel(int usersAnswer) {
        switch (intType) {
            case 0:
                if (usersAnswer == partA + partB) {
                    CorrectAnswer();
                } else {
                    WrongAnswer();
                }
                break;
            case 1:
                if (usersAnswer == partA - partB) {
                    CorrectAnswer();
                } else {
                    WrongAnswer();
                }
                break;
            case 2:
                if (usersAnswer == partA * partB) {
                    CorrectAnswer();
                } else {
                    WrongAnswer();
                }
                break;
            case 3:
                if (usersAnswer == partA / partB) {
                    CorrectAnswer();
                } else {
                    WrongAnswer();
                }
                break;
            default:
                break;
        }

        textObjectLevel.setText(textDiff + ": " + currentStage + "-" + currentLevel);
        textObjectScore.setText("Score: " + currentScore);
    }

    /**
     * Plays the correct sound and closes the stage when the answer came at level 5, then adds
     * points and moves to the next question. Closing a stage adds a star and a help. Reaching a
     * multiple of 5 also adds a life, and counts that hit a multiple of ten are merged into group
     * icons before a dialog lists the gains.
     */
    public void CorrectAnswer() {
        try {
            // Plays at full left and right volume, priority 1, with no loop and normal rate. A
            // failure only shows its message in a toast.
            sound.play(soundCorrect, 1, 1, 1, 0, 1f);
        } catch (Exception e) {
            Toast.makeText(this, "e:" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // Levels run from 1 to 5, and the answer at level 5 moves play to the next stage with one
        // more help.
        if (currentLevel % 5 == 0) {
            currentStage += 1;
            calculatorHelp += 1;
            String alertMessage = "";
            int alertIcon = 0;
            // The message depends on three things: whether the new stage earns a life (multiple of
            // 5), whether it merges ten stars (multiple of 10), and whether the help count merges
            // ten helps. For example, reaching stage 10 with 10 helps uses the first message.
            if (currentStage % 5 == 0) {
                if (currentStage % 10 == 0) {
                    if (calculatorHelp % 10 == 0) {
                        alertMessage = "Congratulation, you've reached the next Level: " + currentStage + ".\n\n" +
                                "You get one new \"Extra Life\", \"Yellow Star\", and \"Blue Calculator Help\"\n\n" +
                                "We convert 10 of your \"Yellow Stars\" into one \"Red Star\",\n" +
                                "and 10 of your \"Blue Calculator Helps\" into one \"Black Calculator Help\"";
                        alertIcon = R.drawable.extra_life;
                    } else {
                        alertMessage = "Congratulation, you've reached the next Level: " + currentStage + ".\n\n" +
                                "You get one new \"Extra Life\", \"Yellow Star\", and \"Blue Calculator Help\"\n\n" +
                                "We convert 10 of your \"Yellow Star\" into one \"Red Star\",\n";
                        alertIcon = R.drawable.extra_life;
                    }
                } else {
                    if (calculatorHelp % 10 == 0) {
                        alertMessage = "Congratulation, you've reached the next Level: " + currentStage + ".\n\n" +
                                "You get one new \"Extra Life\", \"Yellow Star\", and \"Blue Calculator Help\"\n\n" +
                                "We convert 10 of your \"Blue Calculator Helps\" into one \"Black Calculator Help\"";
                        alertIcon = R.drawable.extra_life;
                    } else {
                        alertMessage = "Congratulation, you've reached the next Level: " + currentStage + ".\n\n" +
                                "You get one new \"Extra Life\", \"Yellow Star\", and \"Blue Calculator Help\"\n\n";
                        alertIcon = R.drawable.extra_life;
                    }
                }
            } else if (currentStage % 5 != 0) {
                if (calculatorHelp % 10 == 0) {
                    alertMessage = "Congratulation, you've reached the next Level: " + currentStage + ".\n\n" +
                            "You get one new \"Yellow Star\" and \"Blue Calculator Help\"\n\n" +
                            "We convert 10 of your \"Blue Calculator Help\" into one \"Black Calculator Help\"";
                    alertIcon = R.drawable.calculator_small_10;
                } else {
                    alertMessage = "Congratulation, you've reached the next Level: " + currentStage + ".\n\n" +
                            "You get one new \"Yellow Star\" and \"Blue Calculator Help\"\n";
                    alertIcon = R.drawable.star_small;
                }
            }

            // A life icon sits at index extraLife - 1. Icons hidden by WrongAnswer stay in the row
            // and are shown again when that life is earned back.
            try {
                if (currentStage % 5 == 0) {
                    extraLife++;
                    if (extraLifeIcon[extraLife - 1] == null) {
                        extraLifeIcon[extraLife - 1] = new ImageView(this);
                        lineLife.addView(extraLifeIcon[extraLife - 1]);
                        extraLifeIcon[extraLife - 1].setImageResource(R.drawable.extra_life);
                        extraLifeIcon[extraLife - 1].setPadding(2, 2, 0, 0);
                    }
                    extraLifeIcon[extraLife - 1].setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Toast.makeText(this, "e:" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            // On every tenth stage, eight stars are hidden and the first star of the finished
            // group turns red. At stage 10, with currentStage10 now 1, indexes 8 down to 1 are
            // hidden and index 0 turns red. At stage 20, indexes 9 to 2 are hidden and index 1
            // turns red.
            if (currentStage % 10 == 0) {
                currentStage10 += 1;
                int iLine;
                for (iLine = 1; iLine < 10; iLine++) {
                    if (iLine != 9) {
                        stageIcon[currentStage - 1 - (currentStage10 - 1) * 10 + (currentStage10 - 1) - iLine].setVisibility(View.INVISIBLE);
                    } else if (iLine == 9) {
                        stageIcon[currentStage - 1 - (currentStage10 - 1) * 10 + (currentStage10 - 1) - iLine].setImageResource(R.drawable.star_small_10);
                    }
                }
            } else {
                // Otherwise the new yellow star goes at index stage - 1 - 9 * currentStage10, just
                // after the red stars. Stage 2 uses index 1, and stage 13 with one red star uses
                // index 3.
                if (stageIcon[currentStage - 1 - (currentStage10) * 10 + (currentStage10)] == null) {
                    stageIcon[currentStage - 1 - (currentStage10) * 10 + (currentStage10)] = new ImageView(this);
                    lineStage.addView(stageIcon[currentStage - 1 - (currentStage10) * 10 + (currentStage10)]);
                    stageIcon[currentStage - 1 - (currentStage10) * 10 + (currentStage10)].setImageResource(R.drawable.star_small);
                    stageIcon[currentStage - 1 - (currentStage10) * 10 + (currentStage10)].setPadding(2, 2, 0, 0);
                }
                stageIcon[currentStage - 1 - (currentStage10) * 10 + (currentStage10)].setVisibility(View.VISIBLE);
            }

            // Helps are grouped the same way. Reaching 10 helps hides indexes 8 to 1 and turns
            // index 0 into a black calculator; otherwise the new blue icon goes at help - 1 - 9 *
            // calculatorHelp10.
            if (calculatorHelp % 10 == 0) {
                calculatorHelp10 += 1;
                int iLine;
                for (iLine = 1; iLine < 10; iLine++) {
                    if (iLine != 9) {
                        calculatorIcon[calculatorHelp - 1 - (calculatorHelp10 - 1) * 10 + (calculatorHelp10 - 1) - iLine].setVisibility(View.INVISIBLE);
                    } else if (iLine == 9) {
                        calculatorIcon[calculatorHelp - 1 - (calculatorHelp10 - 1) * 10 + (calculatorHelp10 - 1) - iLine].setImageResource(R.drawable.calculator_small_10);
                    }
                }
            } else {
                if (calculatorIcon[calculatorHelp - 1 - (calculatorHelp10) * 10 + (calculatorHelp10)] == null) {
                    calculatorIcon[calculatorHelp - 1 - (calculatorHelp10) * 10 + (calculatorHelp10)] = new ImageView(this);
                    lineCalculator.addView(calculatorIcon[calculatorHelp - 1 - (calculatorHelp10) * 10 + (calculatorHelp10)]);
                    calculatorIcon[calculatorHelp - 1 - (calculatorHelp10) * 10 + (calculatorHelp10)].setImageResource(R.drawable.calculator_small);
                    calculatorIcon[calculatorHelp - 1 - (calculatorHelp10) * 10 + (calculatorHelp10)].setPadding(2, 2, 0, 0);
                }
                calculatorIcon[calculatorHelp - 1 - (calculatorHelp10) * 10 + (calculatorHelp10)].setVisibility(View.VISIBLE);
            }

            // Set to 0 so that the increment at the end of this method starts the new stage at
            // level 1.
            currentLevel = 0;
            buttonObjectDetail.setText("Use Calculator Help (" + calculatorHelp + ")");
            // The dialog only informs; its OK handler does nothing, and the method goes on to set
            // the next question.
            new AlertDialog.Builder(this)
                    .setTitle("Congratulation!")
                    .setIcon(alertIcon)
                    .setMessage(alertMessage)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    })
                    .show();
        }

        // Each correct answer scores the stage times the difficulty, doubled for subtraction and
        // tripled for multiplication and division. The stage used is the one after any advance.
        // For example, Medium subtraction at stage 3 adds 3 * 2 * 2 = 12.
        if (intType == 0) {
            currentScore += currentStage * difficulty;
        } else if (intType == 1) {
            currentScore += currentStage * difficulty * 2;
        } else if (intType == 2) {
            currentScore += currentStage * difficulty * 3;
        } else if (intType == 3) {
            currentScore += currentStage * difficulty * 3;
        }

        currentLevel += 1;
        setQuestion(intDifficulty, intType);
    }

    /**
     * Plays the wrong sound. With a life left it spends the life and keeps the same question on
     * screen; otherwise it ends the game.
     */
    public void WrongAnswer() {
        try {
            sound.play(soundWrong, 1, 1, 1, 0, 1f);
        } catch (Exception e) {
            Toast.makeText(this, "e: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // The last life icon is hidden and the count lowered before the dialog, so the message
        // adds 1 back to show the count before the life was used.
        if (extraLife > 0) {
            extraLifeIcon[extraLife - 1].setVisibility(View.INVISIBLE);
            extraLife -= 1;

            new AlertDialog.Builder(this)
                    .setTitle("Warning!")
                    .setIcon(R.drawable.extra_life)
                    .setMessage("Your answer is not correct!\nFortunately, you have " + (extraLife + 1) + " extra life. \nAfter using it, you will have " + (extraLife) + " extra life.\n" +
                            "Please answer it more carefully this time")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    })
                    .show();
        } else {
            // Game over turns the detail button into the restart button, visible even for
            // division, where it is otherwise hidden.
            isGameOver = true;
            if (intType == 3) {
                buttonObjectDetail.setVisibility(View.VISIBLE);
            }
            buttonObjectDetail.setText("Restart the game");
            isRestart = true;
            if (intType != 3) {
                // For operations that have a step view, the player can open the worked answer. The
                // dialog cannot be dismissed without picking YES or NO.
                new AlertDialog.Builder(this)
                        .setTitle("Game Over!")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage("Do you want to see the correct answer of: " + partA + " " + textObjectOperator.getText().toString() + " " + partB + " ?")
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Builds the same extras as the help path, from the question that
                                // was missed.
                                Long answer = 0L;
                                Long partALong = Long.valueOf(partA);
                                Long partBLong = Long.valueOf(partB);
                                Intent iObj = new Intent(getApplicationContext(), StepsActivity.class);
                                switch (intType) {
                                    case 0:
                                        iObj.putExtra("operator", "+");
                                        answer = partALong + partBLong;
                                        break;
                                    case 1:
                                        iObj.putExtra("operator", "-");
                                        answer = partALong - partBLong;
                                        break;
                                    case 2:
                                        iObj.putExtra("operator", "x");
                                        answer = partALong * partBLong;
                                        break;
                                    default:
                                        break;
                                }
                                iObj.putExtra("partA", partALong);
                                iObj.putExtra("partB", partBLong);
                                iObj.putExtra("answer", answer);
                                iObj.putExtra("textSize", 25);
                                startActivity(iObj);
                            }
                        })
                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .setCancelable(false)
                        .show();
            } else {
                Toast.makeText(this, "Game Over! \nSorry, your answer is not correct!", Toast.LENGTH_SHORT).show();
            }
            // Marks the pressed button red by matching its label to the saved text; the first
            // match wins.
            if (buttonObjectChoice1.getText().toString().equals(userAnswerButton)) {
                buttonObjectChoice1.setTextColor(Color.RED);
            } else if (buttonObjectChoice2.getText().toString().equals(userAnswerButton)) {
                buttonObjectChoice2.setTextColor(Color.RED);
            } else if (buttonObjectChoice3.getText().toString().equals(userAnswerButton)) {
                buttonObjectChoice3.setTextColor(Color.RED);
            }
            // The choices stay disabled until the restart branch of onBtnClick enables them again.
            buttonObjectChoice1.setEnabled(false);
            buttonObjectChoice2.setEnabled(false);
            buttonObjectChoice3.setEnabled(false);

            // The share button appears only after a game over.
            imageButtonShare.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Menu entry for sharing. If both storage permissions are granted, it captures the screen,
     * clears the caption, writes the PNG and opens the share chooser. Otherwise it requests them
     * with code 1, and onRequestPermissionsResult runs the same steps after a grant. Any exception
     * in these steps ends as a toast.
     */
    public void OnShare() {
        int PERMISSION_ALL = 1;
        try {
            String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

            if (!hasPermissions(this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
            } else {
                Bitmap bitmap = takeScreenshot();
                textShare.setText("");
                saveBitmap(bitmap);
                shareIt();
            }
        } catch (Exception e) {
            Toast.makeText(this, "error1:" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the same steps as OnShare, for a click on the on-screen share button.
     */
    public void OnButtonShare(View view) {
        int PERMISSION_ALL = 1;
        try {
            String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

            if (!hasPermissions(this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
            } else {
                Bitmap bitmap = takeScreenshot();
                textShare.setText("");
                saveBitmap(bitmap);
                shareIt();
            }
        } catch (Exception e) {
            Toast.makeText(this, "error1:" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Code 1 is the request code both share methods pass. A grant runs the same capture, save and
     * share sequence.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked.
        if (requestCode == 1) {
            if (permissions != null) {
                try {
                    if (permissions.length > 0) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            Bitmap bitmap = takeScreenshot();
                            textShare.setText("");
                            saveBitmap(bitmap);
                            shareIt();
                        } else {
                            Toast toast = Toast.makeText(this, "You don't allow access to your Storage, so you can't share the screenshot of this app", Toast.LENGTH_LONG);
                            toast.show();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(this, "error2: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Sets the caption text, turns on the drawing cache of the window's root view and returns that
     * cache's bitmap. Callers clear the caption right after the capture.
     */
    public Bitmap takeScreenshot() {
        textShare.setText("www.calcgames.example");
        View rootView = findViewById(android.R.id.content).getRootView();
        rootView.setDrawingCacheEnabled(true);
        return rootView.getDrawingCache();
    }

    /**
     * Writes the bitmap as a PNG with a fixed name at the root of external storage, replacing any
     * earlier file, and keeps the path for shareIt. PNG is lossless, so the quality value of 100
     * has no effect. I/O errors are logged and rethrown unchecked, and each caller turns them into
     * a toast.
     */
    public void saveBitmap(Bitmap bitmap) {
        imagePath = new File(Environment.getExternalStorageDirectory() + "/ArithmeticStepsCalculator_screenshot.png");
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imagePath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
            throw new RuntimeException(e.getMessage(), e);
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Wraps the saved file in a content URI from FileProvider. The authority has to match the
     * provider's declared authority, or getUriForFile throws. The subject and text describe the
     * score after a game over and the app otherwise.
     */
    private void shareIt() {
        Uri uri = FileProvider.getUriForFile(this, "com.fenranor.arithmeticstepscalculator.provider", imagePath);

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        // Uses a generic image type so any app that accepts images can be offered; the subject and
        // text go along for apps that use them.
        sharingIntent.setType("image/*");
        String shareBody, shareSubject;
        if (isGameOver) {
            shareBody = "My highest score in \"Arithmetic Fun Games\" of \"Arithmetic Steps Calculator\" app: " + currentScore + ", see the screenshot";
            shareSubject = "My Arithmetic Fun Game score";
        } else {
            shareBody = "Check this cool \"Arithmetic Steps Calculator\", an app that can show you the detail step-by-step of various arithmetic operations(addition, substraction, and multiplicaton) and also a fun arithmetic game";
            shareSubject = "Cool app: Arithmetic Steps Calculator & Game";
        }
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);

        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    /**
     * Returns false at the first permission not granted. Below API 23, or when either argument is
     * null, it returns true without checking, since runtime grants only exist from Marshmallow.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Back asks before leaving, because closing drops the level and score. The dialog cannot be
     * dismissed without a choice, and YES finishes the activity.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle("Arithmetic Fun Game")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage("Do you want to close this game?\nYour level and score will be reset")
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Finishes at once, without the confirmation used for the back key.
     */
    public void onBackClicked(View v) {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.steps_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Sizes are in sp, through the float overload of setTextSize. The share item runs OnShare, and
     * every branch still passes the item to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (item.getItemId() == (R.id.textSizeSmall)) {
            textObjectPartA.setTextSize(20);
            textObjectPartB.setTextSize(20);
            textObjectLevel.setTextSize(15);
            textObjectScore.setTextSize(15);
            textObjectOperator.setTextSize(20);
            buttonObjectChoice1.setTextSize(15);
            buttonObjectChoice2.setTextSize(15);
            buttonObjectChoice3.setTextSize(15);
            buttonObjectDetail.setTextSize(10);

        } else if (item.getItemId() == (R.id.textSizeMedium)) {
            textObjectPartA.setTextSize(30);
            textObjectPartB.setTextSize(30);
            textObjectLevel.setTextSize(20);
            textObjectScore.setTextSize(20);
            textObjectOperator.setTextSize(30);
            buttonObjectChoice1.setTextSize(25);
            buttonObjectChoice2.setTextSize(25);
            buttonObjectChoice3.setTextSize(25);
            buttonObjectDetail.setTextSize(13);

        } else if (item.getItemId() == (R.id.textSizeLarge)) {
            textObjectPartA.setTextSize(40);
            textObjectPartB.setTextSize(40);
            textObjectLevel.setTextSize(30);
            textObjectScore.setTextSize(30);
            textObjectOperator.setTextSize(40);
            buttonObjectChoice1.setTextSize(35);
            buttonObjectChoice2.setTextSize(35);
            buttonObjectChoice3.setTextSize(35);
            buttonObjectDetail.setTextSize(20);

        } else if (item.getItemId() == (R.id.menuShare)) {
            OnShare();

        } else if (item.getItemId() == (R.id.myMenu)) {
        }

        return super.onOptionsItemSelected(item);
    }
}
