/*
 * Runs a 4x4 word-search board game in a single activity. onCreate chooses a layout by screen size
 * in dp, collects the sixteen letter tiles and forty-two connector images into arrays, restores
 * saved settings, and wires every button, radio button and the text watcher. Touching tiles pushes
 * their view ids onto letterStack and connector ids onto lineStack, and the touch listener
 * rebuilds the traced word in wordChecker, whose watcher looks it up in a space-delimited
 * dictionary string. Reset starts a reusable CountDownTimer; its onFinish scores enteredWords
 * through computeScore and addScoresToWords and swaps the list's adapter. All of these fields are
 * shared, mutable state that the listeners change, and gameMode records which screen is showing so
 * the back and menu keys can return to the menu.
 */
package com.velvalio.peter.boggle;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;
import java.util.Stack;

public class BoggleBoard extends AppCompatActivity {

    /**
     * True from the moment Reset starts the timer until the round ends through onFinish or Give
     * Up. Enter accepts words only while this flag or practiceMode is true.
     */
    Boolean timerIsOn=false;

    /**
     * Starts true, so words can be entered on the board before any timed round. The first press of
     * Reset sets it to false, and nothing in this class sets it back to true.
     */
    Boolean practiceMode=true;

    /**
     * Takes the values 0 for the menu, 1, 2 and 3 for the three mode buttons, and 4 for settings.
     * Mode 1 stops the text watcher from colouring the word, and any value other than 0 makes back
     * or menu return to the menu.
     */
    int gameMode=0;//determines which screen we are on.

    /**
     * onFinish sets this from computeScore. Clear sets it back to 0, so after a round it only
     * holds the result until the next Clear, Enter or Reset.
     */
    int totalScore=0;

    /**
     * An x coordinate that marks a connector image as unused. Clear and the touch listener park
     * images here, and setLines takes the first image whose x is at or beyond it.
     */
    final int offscreen=99999;

    /**
     * Stays empty until a saved preference or a radio click sets it. setLines swaps in the solid
     * drawables only when the value is "solid"; any other value leaves the current images as they
     * are.
     */
    String lineStyle="";

    /**
     * The watcher and onFinish use dict2 only when this equals "sowpods". Every other value,
     * including the empty default, means dict.
     */
    String dictInUse="";

    /**
     * Read only by setSides, so a change takes effect at the next deal, which happens at the next
     * Reset or the next launch.
     */
    Boolean classicMode=false;

    Boolean leftHandMode=false;

    /**
     * False when the small activity_main layout is kept. In that case setUpHandedness also moves
     * the gravity of ll_Reset.
     */
    Boolean bigLayout=true;

    /**
     * Backs the adapter created in onCreate. onFinish replaces this field with a new list of
     * scored strings and gives the list view a new adapter over that list, so later Reset and
     * Enter calls notify whichever adapter the list view currently holds.
     */
    ArrayList<String> enteredWords = new ArrayList<String>();

    /**
     * Holds view ids in selection order. The top entry is the last tile touched, and adjacency is
     * always checked against it.
     */
    Stack<Integer> letterStack = new Stack<Integer>();//keeping track of letters selected
    /**
     * Gets one entry for each link between two consecutive tiles, so while a word is traced it
     * holds one entry fewer than letterStack.
     */
    Stack<Integer> lineStack= new Stack<Integer>();//keeping track of lines drawn between selected letters

    // Held here so that onDestroy can stop the round and free the chime.
    MediaPlayer mp;

    /**
     * Built once in onCreate by makeTimer and reused for every round through cancel() and start().
     */
    CountDownTimer timer;


    /**
     * Builds the whole screen and all listeners in one pass, then clicks Clear at the end so the
     * tiles, connector images and text start in the reset state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // activity_main is set first and may be replaced by big_layout below. Every findViewById
        // that follows therefore resolves against the layout that was set last.
        setContentView(R.layout.activity_main);

        Display display = getWindowManager().getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics ();

        display.getMetrics(outMetrics);

        float density  = getResources().getDisplayMetrics().density;

        // Dividing pixels by density gives dp. For example, 1080x1920 px at density 3 gives
        // 360x640 dp; 640 is not greater than 640, so the test below fails and activity_main is
        // kept.
        float screenHeight = outMetrics.heightPixels / density;

        float screenWidth  = outMetrics.widthPixels / density;

        if (screenWidth > 320 && screenHeight > 640)

        {

            setContentView(R.layout.big_layout);

            bigLayout = Boolean.TRUE;

        } else

            {

            // Only the small layout hides the action bar.
            getSupportActionBar().hide();

            bigLayout = Boolean.FALSE;


        }

        //the sowpods dictionary is the base dictionary plus the extra words
        final String dict = getString(R.string.dictionary);

        // Lookups elsewhere search for the upper-cased word framed by single spaces. A word
        // therefore counts only where it sits between spaces in one of these strings.
        final String dict2 = getString(R.string.dictionary) + getString(R.string.extraWords);

        final ListView lsv = (ListView) findViewById(R.id.lsv);

        final Button btn_Reset = (Button) findViewById(R.id.btn_Reset);

        Button btn_Mode1 = (Button) findViewById(R.id.btn_Mode1);

        Button btn_Mode2 = (Button) findViewById(R.id.btn_Mode2);

        Button btn_Mode3 = (Button) findViewById(R.id.btn_Mode3);

        Button btn_Settings = (Button) findViewById(R.id.btn_Settings);

        final Button btn_Clear = (Button) findViewById(R.id.btn_Clear);

        final Button btn_Enter = (Button) findViewById(R.id.btn_Enter);

        final Button btn_GiveUp = (Button) findViewById(R.id.btn_GiveUp);

        final ImageView whiteout = (ImageView) findViewById(R.id.img_Whiteout);

        final ImageView grid = (ImageView) findViewById(R.id.img_Grid);

        final ImageView logo = (ImageView) findViewById(R.id.img_Logo);

        final ImageView backslash = (ImageView) findViewById(R.id.backslash);

        final ImageView backslash2 = (ImageView) findViewById(R.id.backslash2);

        final ImageView backslash3 = (ImageView) findViewById(R.id.backslash3);

        final ImageView backslash4 = (ImageView) findViewById(R.id.backslash4);

        final ImageView backslash5 = (ImageView) findViewById(R.id.backslash5);

        final ImageView backslash6 = (ImageView) findViewById(R.id.backslash6);

        final ImageView backslash7 = (ImageView) findViewById(R.id.backslash7);

        final ImageView backslash8 = (ImageView) findViewById(R.id.backslash8);

        final ImageView backslash9 = (ImageView) findViewById(R.id.backslash9);

        final ImageView forwslash = (ImageView) findViewById(R.id.forwslash);

        final ImageView forwslash2 = (ImageView) findViewById(R.id.forwslash2);

        final ImageView forwslash3 = (ImageView) findViewById(R.id.forwslash3);

        final ImageView forwslash4 = (ImageView) findViewById(R.id.forwslash4);

        final ImageView forwslash5 = (ImageView) findViewById(R.id.forwslash5);

        final ImageView forwslash6 = (ImageView) findViewById(R.id.forwslash6);

        final ImageView forwslash7 = (ImageView) findViewById(R.id.forwslash7);

        final ImageView forwslash8 = (ImageView) findViewById(R.id.forwslash8);

        final ImageView forwslash9 = (ImageView) findViewById(R.id.forwslash9);

        final ImageView updown = (ImageView) findViewById(R.id.updown);

        final ImageView updown2 = (ImageView) findViewById(R.id.updown2);

        final ImageView updown3 = (ImageView) findViewById(R.id.updown3);

        final ImageView updown4 = (ImageView) findViewById(R.id.updown4);

        final ImageView updown5 = (ImageView) findViewById(R.id.updown5);

        final ImageView updown6 = (ImageView) findViewById(R.id.updown6);

        final ImageView updown7 = (ImageView) findViewById(R.id.updown7);

        final ImageView updown8 = (ImageView) findViewById(R.id.updown8);

        final ImageView updown9 = (ImageView) findViewById(R.id.updown9);

        final ImageView updown10 = (ImageView) findViewById(R.id.updown10);

        final ImageView updown11 = (ImageView) findViewById(R.id.updown11);

        final ImageView updown12 = (ImageView) findViewById(R.id.updown12);

        final ImageView leftright = (ImageView) findViewById(R.id.leftright);

        final ImageView leftright2 = (ImageView) findViewById(R.id.leftright2);

        final ImageView leftright3 = (ImageView) findViewById(R.id.leftright3);

        final ImageView leftright4 = (ImageView) findViewById(R.id.leftright4);

        final ImageView leftright5 = (ImageView) findViewById(R.id.leftright5);

        final ImageView leftright6 = (ImageView) findViewById(R.id.leftright6);

        final ImageView leftright7 = (ImageView) findViewById(R.id.leftright7);

        final ImageView leftright8 = (ImageView) findViewById(R.id.leftright8);

        final ImageView leftright9 = (ImageView) findViewById(R.id.leftright9);

        final ImageView leftright10 = (ImageView) findViewById(R.id.leftright10);

        final ImageView leftright11 = (ImageView) findViewById(R.id.leftright11);

        final ImageView leftright12 = (ImageView) findViewById(R.id.leftright12);

        // One player instance is created here; onFinish plays it at the end of every round.
        mp=MediaPlayer.create(this, R.raw.electronic_chime);


        // Wraps the list object that enteredWords holds at this moment.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, enteredWords);

        // The timer captures the player, both dictionary strings, the list view and this activity,
        // so onFinish can score and display results without looking them up again.
        timer = makeTimer(mp, dict, dict2, lsv, BoggleBoard.this);

        final EditText wordChecker = (EditText) findViewById(R.id.wordChecker);

        final RadioGroup rad_group1 = (RadioGroup) findViewById(R.id.rad_group1);

        final RadioGroup rad_group2 = (RadioGroup) findViewById(R.id.rad_group2);

        final RadioGroup rad_group3 = (RadioGroup) findViewById(R.id.rad_group3);

        final RadioGroup rad_group4 = (RadioGroup) findViewById(R.id.rad_group4);

        final RadioButton rad_Dash = (RadioButton) findViewById(R.id.rad_Dash);

        final RadioButton rad_Solid = (RadioButton) findViewById(R.id.rad_Solid);

        final RadioButton rad_twl = (RadioButton) findViewById(R.id.rad_twl);

        final RadioButton rad_sowpods = (RadioButton) findViewById(R.id.rad_sowpods);

        final RadioButton rad_new = (RadioButton) findViewById(R.id.rad_new);

        final RadioButton rad_classic = (RadioButton) findViewById(R.id.rad_classic);

        final RadioButton rad_right = (RadioButton) findViewById(R.id.rad_right);

        final RadioButton rad_left = (RadioButton) findViewById(R.id.rad_left);

        final TextView wordValidity = (TextView) findViewById(R.id.wordValidity);

        final TextView countdownTimer = (TextView) findViewById(R.id.timer);

        final TextView score = (TextView) findViewById(R.id.totalScore);

        final TextView letter1 = (TextView) findViewById(R.id.text1);

        final TextView letter2 = (TextView) findViewById(R.id.text2);

        final TextView letter3 = (TextView) findViewById(R.id.text3);

        final TextView letter4 = (TextView) findViewById(R.id.text4);

        final TextView letter5 = (TextView) findViewById(R.id.text5);

        final TextView letter6 = (TextView) findViewById(R.id.text6);

        final TextView letter7 = (TextView) findViewById(R.id.text7);

        final TextView letter8 = (TextView) findViewById(R.id.text8);

        final TextView letter9 = (TextView) findViewById(R.id.text9);

        final TextView letter10 = (TextView) findViewById(R.id.text10);

        final TextView letter11 = (TextView) findViewById(R.id.text11);

        final TextView letter12 = (TextView) findViewById(R.id.text12);

        final TextView letter13 = (TextView) findViewById(R.id.text13);

        final TextView letter14 = (TextView) findViewById(R.id.text14);

        final TextView letter15 = (TextView) findViewById(R.id.text15);

        final TextView letter16 = (TextView) findViewById(R.id.text16);

        // Tile n sits at index n-1. Clear recolours the tiles through this array, and each tile
        // gets its touch listener through it.
        final TextView[] letters = new TextView[16];

        final LinearLayout ll_Modes = (LinearLayout) findViewById(R.id.ll_Modes);

        letters[0] = letter1;

        letters[1] = letter2;

        letters[2] = letter3;

        letters[3] = letter4;

        letters[4] = letter5;

        letters[5] = letter6;

        letters[6] = letter7;

        letters[7] = letter8;

        letters[8] = letter9;

        letters[9] = letter10;

        letters[10] = letter11;

        letters[11] = letter12;

        letters[12] = letter13;

        letters[13] = letter14;

        letters[14] = letter15;

        letters[15] = letter16;

        // The index ranges matter: 0-8 are backslashes, 9-17 forward slashes, 18-29 vertical and
        // 30-41 horizontal. The line-style radio handlers switch drawables by exactly these
        // ranges.
        final ImageView[] lines = new ImageView[42];

        lines[0] = backslash;

        lines[1] = backslash2;

        lines[2] = backslash3;

        lines[3] = backslash4;

        lines[4] = backslash5;

        lines[5] = backslash6;

        lines[6] = backslash7;

        lines[7] = backslash8;

        lines[8] = backslash9;

        lines[9] = forwslash;

        lines[10] = forwslash2;

        lines[11] = forwslash3;

        lines[12] = forwslash4;

        lines[13] = forwslash5;

        lines[14] = forwslash6;

        lines[15] = forwslash7;

        lines[16] = forwslash8;

        lines[17] = forwslash9;

        lines[18] = updown;

        lines[19] = updown2;

        lines[20] = updown3;

        lines[21] = updown4;

        lines[22] = updown5;

        lines[23] = updown6;

        lines[24] = updown7;

        lines[25] = updown8;

        lines[26] = updown9;

        lines[27] = updown10;

        lines[28] = updown11;

        lines[29] = updown12;

        lines[30] = leftright;

        lines[31] = leftright2;

        lines[32] = leftright3;

        lines[33] = leftright4;

        lines[34] = leftright5;

        lines[35] = leftright6;

        lines[36] = leftright7;

        lines[37] = leftright8;

        lines[38] = leftright9;

        lines[39] = leftright10;

        lines[40] = leftright11;

        lines[41] = leftright12;

        // The "prefs" file holds the keys dictionary, lineStyle, classicMode and leftHandMode,
        // which the radio handlers below write.
        SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);

        String dictPref = prefs.getString("dictionary", null);

        String linePref = prefs.getString("lineStyle", null);

        Boolean modePref = prefs.getBoolean("classicMode",false);

        Boolean handPref = prefs.getBoolean("leftHandMode", false);

        // Runs only when the key exists; otherwise dictInUse stays empty and dict is used.
        // setChecked only updates the radio state and does not run the click listeners below, so a
        // restored value acts through the field alone.
        if (dictPref != null) {

            dictInUse = prefs.getString("dictionary", "twl");

            if(dictInUse.equals("twl")) rad_twl.setChecked(true); else rad_sowpods.setChecked(true);

        }

        if(linePref != null) {

            lineStyle = prefs.getString("lineStyle", "dashed");

            if(lineStyle.equals("dashed"))rad_Dash.setChecked(true); else rad_Solid.setChecked(true);

        }

        // Only a stored true enters this branch. A stored false or a missing key leaves
        // classicMode at its default of false without checking either radio button.
        if(modePref != false){

            classicMode = prefs.getBoolean("classicMode",false);

            if(classicMode) rad_classic.setChecked(true); else rad_new.setChecked(true);

        }

        if(handPref != false){

            leftHandMode = prefs.getBoolean("leftHandMode", false);

            if(leftHandMode) rad_left.setChecked(true); else rad_right.setChecked(true);

        }

        // Places wordChecker and Enter for the restored hand before the first deal.
        setUpHandedness(leftHandMode);

        // Raises the mode-button container above the views that overlap it.
        ll_Modes.bringToFront();

        // Deals a board straight away so practice play works before any Reset. The returned array
        // is not kept, because setTVs has already written the letters to the tiles.
        initializeDice();

        // Keeps the keyboard hidden at start; only mode 3 enables typing into wordChecker.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        lsv.setAdapter(arrayAdapter);//sets the list as content for listview.

        for(int i=0; i<letters.length;i++){

            startListeners(letters[i], wordChecker);

        }

         // Starts a timed round: ends practice, restarts the countdown, deals a new board, and
         // empties the score and word list.
         btn_Reset.setOnClickListener(new OnClickListener() {

             @Override

             public void onClick(View v) {

                 practiceMode=false;

                 btn_Reset.setText(getString(R.string.s4));

                 // Cancelling first leaves only one countdown running when Reset is pressed in the
                 // middle of a round.
                 if (timerIsOn) {

                     timer.cancel();

                 }

                 // Each start() counts down again from the full 180999 ms passed in makeTimer.
                 timer.start();

                 timerIsOn = true;

                 initializeDice();

                 score.setText("");

                 enteredWords.clear();

                 ((ArrayAdapter<?>) lsv.getAdapter()).notifyDataSetChanged();

                 // Runs the Clear listener below, which drops any half-traced word and sets
                 // totalScore to 0.
                 btn_Clear.performClick();

             }

         });

        // Resets the selection. The touch listener treats blue text as selected, so turning every
        // tile dark grey deselects them all.
        btn_Clear.setOnClickListener(new OnClickListener() {

            @Override

            public void onClick(View v) {

                for(int i=0; i<letters.length;i++) {

                    letters[i].setTextColor(Color.DKGRAY);

                }

                letterStack.clear();

                lineStack.clear();

                // Setting the text fires the watcher, which clears wordValidity and turns the text
                // black.
                wordChecker.setText("");

                wordValidity.setText("");

                for(int i=0; i< lines.length;i++) {

                    // Parks each connector image so that setLines sees it as free.
                    lines[i].setX(offscreen);

                }

                totalScore=0;

            }

        });

        // Upper-cases the traced word and adds it if it has at least three letters, is not already
        // listed, and play is allowed. For example, "cat" is added as "CAT", while "at" or a
        // second "CAT" is dropped; the field is cleared in every case.
        btn_Enter.setOnClickListener(new OnClickListener() {

            @Override

            public void onClick(View v) {

                String s=wordChecker.getText().toString().toUpperCase();

                if(s.length()> 2 && !enteredWords.contains(s) && (timerIsOn || practiceMode)){

                       enteredWords.add(s);

                }

                // The list's own adapter: after a round ends it is the one onFinish set.
                ((ArrayAdapter<?>) lsv.getAdapter()).notifyDataSetChanged();

                // Scrolls the list to its last entry.
                lsv.setSelection(lsv.getCount()-1);

                btn_Clear.performClick();

            }

        });

        // Ends the round early. onFinish is called by hand to score at once, and cancel() then
        // stops the pending countdown so that no tick or second finish follows. The timerIsOn
        // check makes a second press do nothing.
        btn_GiveUp.setOnClickListener(new OnClickListener() {

            @Override

            public void onClick(View v) {

                if (timerIsOn) {

                    timer.onFinish();

                    timer.cancel();

                    timerIsOn = false;

                }

            }

        });

        // Mode 1 shows the full game with the word list, score and Enter, and hides wordValidity.
        // Together with the gameMode check in the watcher, this leaves a traced word with no
        // validity colour or message.
        btn_Mode1.setOnClickListener(new OnClickListener() {

            @Override

            public void onClick(View v) {

                View[] v1={whiteout, btn_Mode1, btn_Mode2, btn_Mode3, btn_Settings, logo, wordValidity, rad_group1, rad_group2, rad_group3, rad_group4};

                hideViews(v1);

                View[] v2={btn_Enter,btn_Reset, grid, score, lsv, countdownTimer, btn_GiveUp, wordChecker, btn_Clear};

                showViews(v2);

                showViews(letters);

                showViews(lines);

                // Disables wordChecker, so it shows only the letters traced on the tiles.
                wordChecker.setEnabled(false);

                RelativeLayout.LayoutParams paramsA1 = (RelativeLayout.LayoutParams) wordChecker.getLayoutParams();

                // The LayoutParams object is kept between mode switches, so the top-alignment rule
                // that mode 3 adds must be removed here.
                paramsA1.removeRule(RelativeLayout.ALIGN_PARENT_TOP);

                wordChecker.setLayoutParams(paramsA1);

                RelativeLayout.LayoutParams paramsA2 = (RelativeLayout.LayoutParams) btn_Clear.getLayoutParams();

                paramsA2.removeRule(RelativeLayout.ALIGN_PARENT_TOP);

                // Places Clear directly below Enter in this mode.
                paramsA2.addRule(RelativeLayout.BELOW, R.id.btn_Enter);

                btn_Clear.setLayoutParams(paramsA2);

                gameMode=1;

            }

        });

        // Mode 2 shows the board without Enter, the list or the score, but with wordValidity. Each
        // traced word is judged live by the watcher and is never collected.
        btn_Mode2.setOnClickListener(new OnClickListener() {

            @Override

            public void onClick(View v) {

                View[] v1={whiteout, btn_Mode1, btn_Mode2, btn_Mode3, btn_Settings, logo, btn_Enter, score, lsv, rad_group1, rad_group2, rad_group3, rad_group4};

                hideViews(v1);

                View[] v2={btn_Reset, grid, wordValidity, countdownTimer, btn_GiveUp, wordChecker, btn_Clear};

                showViews(v2);

                showViews(letters);

                showViews(lines);

                wordChecker.setEnabled(false);

                RelativeLayout.LayoutParams paramsB1 = (RelativeLayout.LayoutParams) wordChecker.getLayoutParams();

                paramsB1.removeRule(RelativeLayout.ALIGN_PARENT_TOP);

                wordChecker.setLayoutParams(paramsB1);

                RelativeLayout.LayoutParams paramsB2 = (RelativeLayout.LayoutParams) btn_Clear.getLayoutParams();

                paramsB2.removeRule(RelativeLayout.ALIGN_PARENT_TOP);

                btn_Clear.setLayoutParams(paramsB2);

                // Fetches the same LayoutParams object that was just set, then anchors Clear below
                // the grid and aligns it with Enter's start edge.
                RelativeLayout.LayoutParams paramsB3 = (RelativeLayout.LayoutParams) btn_Clear.getLayoutParams();

                paramsB3.addRule(RelativeLayout.BELOW, R.id.img_Grid);

                paramsB3.addRule(RelativeLayout.ALIGN_START, R.id.btn_Enter);

                btn_Clear.setLayoutParams(paramsB3);

                gameMode=2;

            }

        });

        // Mode 3 hides the board and all game controls and enables typing, making wordChecker a
        // plain dictionary lookup. The field and Clear are pinned to the top of the parent.
        btn_Mode3.setOnClickListener(new OnClickListener() {

            @Override

            public void onClick(View v) {

                View[] v1={whiteout, btn_Mode1, btn_Mode2, btn_Mode3, btn_Settings, logo, btn_Enter, btn_Reset, grid, score, lsv, countdownTimer, btn_GiveUp, rad_group1, rad_group2, rad_group3, rad_group4};

                hideViews(v1);

                hideViews(letters);

                hideViews(lines);

                View[] v2={wordValidity, wordChecker, btn_Clear};

                showViews(v2);

                wordChecker.setEnabled(true);

                RelativeLayout.LayoutParams paramsC1 = (RelativeLayout.LayoutParams) wordChecker.getLayoutParams();

                paramsC1.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                wordChecker.setLayoutParams(paramsC1);

                RelativeLayout.LayoutParams paramsC2 = (RelativeLayout.LayoutParams) btn_Clear.getLayoutParams();

                paramsC2.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                btn_Clear.setLayoutParams(paramsC2);

                gameMode=3;

            }

        });

        // Settings shows only the four radio groups; everything else, including the tiles and
        // connectors, is hidden.
        btn_Settings.setOnClickListener(new OnClickListener() {

            @Override

            public void onClick(View v) {

                View[] v1={whiteout, btn_Mode1, btn_Mode2, btn_Mode3, btn_Settings, logo, btn_Enter, btn_Reset, btn_Clear, grid, score, lsv, countdownTimer, btn_GiveUp, wordChecker, wordValidity};

                hideViews(v1);

                hideViews(letters);

                hideViews(lines);

                View[] v2={rad_group1, rad_group2, rad_group3, rad_group4};

                showViews(v2);

                gameMode=4;

            }

        });

        // Switches all 42 connector images to the dashed drawables by index range, then saves the
        // choice for the next launch.
        rad_Dash.setOnClickListener(new OnClickListener() {

            @Override

            public void onClick(View v) {

                lineStyle= "dashed";

                for(int i=0; i<lines.length;i++) {

                    if(i>=0 && i<=8) lines[i].setImageResource(R.drawable.backslash2);

                    if(i>=9 && i<=17) lines[i].setImageResource(R.drawable.forwslash2);

                    if(i>=18 && i<=29) lines[i].setImageResource(R.drawable.updown2);

                    if(i>=30 && i<=41) lines[i].setImageResource(R.drawable.leftright2);

                }

                SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);

                SharedPreferences.Editor editor = prefs.edit();

                editor.putString("lineStyle", "dashed");

                editor.apply();

            }

        });

        // The solid counterpart of the dashed handler. setLines also reapplies these drawables
        // whenever lineStyle is "solid".
        rad_Solid.setOnClickListener(new OnClickListener() {

            @Override

            public void onClick(View v) {

                lineStyle= "solid";

                for(int i=0; i<lines.length;i++) {

                    if(i>=0 && i<=8) lines[i].setImageResource(R.drawable.backslash);

                    if(i>=9 && i<=17) lines[i].setImageResource(R.drawable.forwslash);

                    if(i>=18 && i<=29) lines[i].setImageResource(R.drawable.updown);

                    if(i>=30 && i<=41) lines[i].setImageResource(R.drawable.leftright);

                }

                SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);

                SharedPreferences.Editor editor = prefs.edit();

                editor.putString("lineStyle", "solid");

                editor.apply();

            }

        });

        // Takes effect on the next lookup, and also for the round in progress, because onFinish
        // reads dictInUse only when the round ends.
        rad_twl.setOnClickListener(new OnClickListener() {

            @Override

            public void onClick(View v) {

                dictInUse= "twl";

                SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);

                SharedPreferences.Editor editor = prefs.edit();

                editor.putString("dictionary", "twl");

                editor.apply();

            }

        });

        rad_sowpods.setOnClickListener(new OnClickListener() {

            @Override

            public void onClick(View v) {

                dictInUse="sowpods";

                SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);

                SharedPreferences.Editor editor = prefs.edit();

                editor.putString("dictionary", "sowpods");

                editor.apply();

            }

        });

        // Affects only the next deal, because setSides is the only place that reads classicMode.
        rad_new.setOnClickListener(new OnClickListener() {

            @Override

            public void onClick(View v) {

                classicMode= false;

                SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);

                SharedPreferences.Editor editor = prefs.edit();

                editor.putBoolean("classicMode", false);

                editor.apply();

            }

        });

        rad_classic.setOnClickListener(new OnClickListener() {

            @Override

            public void onClick(View v) {

                classicMode= true;

                SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);

                SharedPreferences.Editor editor = prefs.edit();

                editor.putBoolean("classicMode", true);

                editor.apply();

            }

        });

        // Rearranges the layout immediately, as well as saving the choice.
        rad_right.setOnClickListener(new OnClickListener() {

            @Override

            public void onClick(View v) {

                leftHandMode= false;

                SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);

                SharedPreferences.Editor editor = prefs.edit();

                editor.putBoolean("leftHandMode", false);

                editor.apply();

                setUpHandedness(leftHandMode);

            }

        });

        rad_left.setOnClickListener(new OnClickListener() {

            @Override

            public void onClick(View v) {

                leftHandMode= true;

                SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);

                SharedPreferences.Editor editor = prefs.edit();

                editor.putBoolean("leftHandMode", true);

                editor.apply();

                setUpHandedness(leftHandMode);

            }

        });

            // Fires on every change to wordChecker, including the setText calls made by the touch
            // listener and Clear. Words of three or more characters are checked, and shorter text
            // clears the verdict.
            wordChecker.addTextChangedListener(new TextWatcher(){

            @Override

            public void beforeTextChanged(CharSequence s, int start, int count, int after){}

            @Override

            public void onTextChanged(CharSequence s, int start, int before, int count){

                String wordToCheck = wordChecker.getText().toString().toUpperCase();

                if (wordToCheck.length()>2) {

                    String temp = "";

                    if (dictInUse.equals("sowpods")) {

                        // Framing the word with spaces stops partial matches. For example, " CA "
                        // is not found inside " CAT ", while " CAT " is found only where CAT
                        // stands on its own between spaces.
                        if (dict2.contains(" " + wordToCheck + " ")) {

                            temp = wordToCheck + getString(R.string.s2);

                            // In mode 1 the text colour is left unchanged, so no green or red
                            // appears while tracing.
                            if(gameMode !=1) {

                                wordChecker.setTextColor(Color.parseColor("#32CD32"));
                            }
                            wordValidity.setText(temp);

                        } else if(!dict2.contains(" " + wordToCheck + " ")){

                            temp = wordToCheck + getString(R.string.s3);

                            if(gameMode !=1) {

                                wordChecker.setTextColor(Color.RED);
                            }
                            wordValidity.setText(temp);

                        }

                    } else {

                        if (dict.contains(" " + wordToCheck + " ")) {

                            temp = wordToCheck + getString(R.string.s2);

                            if(gameMode !=1) {

                                wordChecker.setTextColor(Color.parseColor("#32CD32"));

                            }

                            wordValidity.setText(temp);

                        } else if(!dict.contains(" " + wordToCheck + " ")){

                            temp = wordToCheck + getString(R.string.s3);

                            if(gameMode !=1) {

                                wordChecker.setTextColor(Color.RED);

                            }

                            wordValidity.setText(temp);

                        }

                    }

                } else {

                    // Below three characters any earlier verdict is cleared and the text goes back
                    // to black.
                    wordValidity.setText("");

                    wordChecker.setTextColor(Color.BLACK);

                }

            }

            @Override

            public void afterTextChanged(Editable s){}

            });

        // Runs the Clear listener so the first screen starts with no selection, parked connector
        // images and a zero score.
        btn_Clear.performClick();

        } // end of onCreate

    /**
     * Mirrors wordChecker and Enter around the grid: left-handed puts the field at the grid's end
     * edge with end-aligned text and Enter at the start edge, and right-handed does the reverse.
     * Each branch first removes the opposite rule, because the LayoutParams persist and would
     * otherwise hold both alignment rules at once.
     */
    public void setUpHandedness(Boolean leftHandMode){

        final EditText wordChecker = (EditText) findViewById(R.id.wordChecker);

        final Button btn_Enter = (Button) findViewById(R.id.btn_Enter);

        final LinearLayout ll_Reset = (LinearLayout) findViewById(R.id.ll_Reset);

        if(leftHandMode){

            //set up layout for left handed players:
            RelativeLayout.LayoutParams paramsE1 = (RelativeLayout.LayoutParams) wordChecker.getLayoutParams();

            paramsE1.removeRule(RelativeLayout.ALIGN_START);

            paramsE1.addRule(RelativeLayout.ALIGN_END, R.id.img_Grid);

            wordChecker.setLayoutParams(paramsE1);

            wordChecker.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);

            RelativeLayout.LayoutParams paramsE2 = (RelativeLayout.LayoutParams) btn_Enter.getLayoutParams();

            paramsE2.removeRule(RelativeLayout.ALIGN_END);

            paramsE2.addRule(RelativeLayout.ALIGN_START, R.id.img_Grid);

            btn_Enter.setLayoutParams(paramsE2);

            // BOTTOM and START share no bits, so adding them gives the same value as OR-ing them.
            if(bigLayout == false) ll_Reset.setGravity(Gravity.BOTTOM + Gravity.START);

        }else{

            //set up layout for right handed players:
            RelativeLayout.LayoutParams paramsE1 = (RelativeLayout.LayoutParams) wordChecker.getLayoutParams();

            paramsE1.removeRule(RelativeLayout.ALIGN_END);

            paramsE1.addRule(RelativeLayout.ALIGN_START, R.id.img_Grid);

            wordChecker.setLayoutParams(paramsE1);

            wordChecker.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

            RelativeLayout.LayoutParams paramsE2 = (RelativeLayout.LayoutParams) btn_Enter.getLayoutParams();

            paramsE2.removeRule(RelativeLayout.ALIGN_START);

            paramsE2.addRule(RelativeLayout.ALIGN_END, R.id.img_Grid);

            btn_Enter.setLayoutParams(paramsE2);

            if(bigLayout == false) ll_Reset.setGravity(Gravity.BOTTOM + Gravity.END);

        }


    }

    /**
     * Returns a value from 1 to n inclusive. n must be positive, or nextInt throws
     * IllegalArgumentException; a new Random is made on every call.
     */
    public int randomInt(int n){

        Random r = new Random();

        int diceRoll = r.nextInt(n)+1;

        return diceRoll;

    }

    /**
     * Picks a face from 1 to 6 and takes that single character, so only the first six characters
     * of sides can be chosen. For "ABJMOQu", face 6 gives "Q", which becomes "Qu", and the
     * trailing "u" is never drawn on its own.
     */
    public String getLetter(Die die){

        int side = randomInt(6);

        String letter = die.sides.substring(side-1, side);

        if(letter.equals("Q")) letter+="u";

        return letter;

    }

    /**
     * Gives the sixteen dice distinct values from 1 to 16 by drawing again until the value is
     * unused. The last die has only one of 16 values free, so it needs 16 draws on average.
     */
    public void setSpaces(Die[] dice){

        ArrayList<Integer> temp = new ArrayList<>();

        for(int i=0; i < 16; i++){

            int tempInt;

            do{

                tempInt = randomInt(16);

            } while(temp.contains(tempInt));

            dice[i].space = tempInt;

            temp.add(dice[i].space);

        }

    }

    /**
     * The order of these calls is required. setSides indexes dice by space, so spaces come first;
     * getLetter reads sides; and setTVs reads letter, so it runs last.
     */
    public Die[] initializeDice()

    {

        Die[] dice = new Die[16];

        for(int i = 0; i<16; i++) {

            dice[i] = new Die();

        }

        setSpaces(dice);

        setSides(dice);

        setLetters(dice);

        setTVs(dice);

        return dice;

    }

    /**
     * Because the spaces form a permutation of 1 to 16, space-1 covers indexes 0 to 15 exactly
     * once, and every die receives exactly one of the sixteen strings in a random arrangement. For
     * example, if dice[0].space is 5, dice[4] gets the first string. The Log.d call uses the mode
     * value as its tag.
     */
    public void setSides(Die[] dice){

        Log.d(classicMode +"", "classicMode");

        if(classicMode){

            dice[dice[0].space-1].sides="AACIOT";
            dice[dice[1].space-1].sides="ABILTY";
            dice[dice[2].space-1].sides="ABJMOQu";
            dice[dice[3].space-1].sides="ACDEMP";
            dice[dice[4].space-1].sides="ACELRS";
            dice[dice[5].space-1].sides="ADENVZ";
            dice[dice[6].space-1].sides="AHMORS";
            dice[dice[7].space-1].sides="BIFORX";
            dice[dice[8].space-1].sides="DENOSW";
            dice[dice[9].space-1].sides="DKNOTU";
            dice[dice[10].space-1].sides="EEFHIY";
            dice[dice[11].space-1].sides="EGKLUY";
            dice[dice[12].space-1].sides="EGINTV";
            dice[dice[13].space-1].sides="EHINPS";
            dice[dice[14].space-1].sides="ELPSTU";
            dice[dice[15].space-1].sides="GILRUW";

        } else {

            dice[dice[0].space-1].sides="AAEEGN";
            dice[dice[1].space-1].sides="ABBJOO";
            dice[dice[2].space-1].sides="ACHOPS";
            dice[dice[3].space-1].sides="AFFKPS";
            dice[dice[4].space-1].sides="AOOTTW";
            dice[dice[5].space-1].sides="CIMOTU";
            dice[dice[6].space-1].sides="DEILRX";
            dice[dice[7].space-1].sides="DELRVY";
            dice[dice[8].space-1].sides="DISTTY";
            dice[dice[9].space-1].sides="EEGHNW";
            dice[dice[10].space-1].sides="EEINSU";
            dice[dice[11].space-1].sides="EHRTVW";
            dice[dice[12].space-1].sides="EIOSST";
            dice[dice[13].space-1].sides="ELRTTY";
            dice[dice[14].space-1].sides="HIMNUQu";
            dice[dice[15].space-1].sides="HLNNRZ";

        }

    }

    /**
     * Writes dice[i].letter to tile text(i+1), which matches the index order of the letters array
     * in onCreate.
     */
    public void setTVs(Die[] dice){

        TextView tv1 = (TextView) findViewById(R.id.text1);

        tv1.setText(dice[0].letter);

        TextView tv2 = (TextView) findViewById(R.id.text2);

        tv2.setText(dice[1].letter);

        TextView tv3 = (TextView) findViewById(R.id.text3);

        tv3.setText(dice[2].letter);

        TextView tv4 = (TextView) findViewById(R.id.text4);

        tv4.setText(dice[3].letter);

        TextView tv5 = (TextView) findViewById(R.id.text5);

        tv5.setText(dice[4].letter);

        TextView tv6 = (TextView) findViewById(R.id.text6);

        tv6.setText(dice[5].letter);

        TextView tv7 = (TextView) findViewById(R.id.text7);

        tv7.setText(dice[6].letter);

        TextView tv8 = (TextView) findViewById(R.id.text8);

        tv8.setText(dice[7].letter);

        TextView tv9 = (TextView) findViewById(R.id.text9);

        tv9.setText(dice[8].letter);

        TextView tv10 = (TextView) findViewById(R.id.text10);

        tv10.setText(dice[9].letter);

        TextView tv11 = (TextView) findViewById(R.id.text11);

        tv11.setText(dice[10].letter);

        TextView tv12 = (TextView) findViewById(R.id.text12);

        tv12.setText(dice[11].letter);

        TextView tv13 = (TextView) findViewById(R.id.text13);

        tv13.setText(dice[12].letter);

        TextView tv14 = (TextView) findViewById(R.id.text14);

        tv14.setText(dice[13].letter);

        TextView tv15 = (TextView) findViewById(R.id.text15);

        tv15.setText(dice[14].letter);

        TextView tv16 = (TextView) findViewById(R.id.text16);

        tv16.setText(dice[15].letter);

    }

    /**
     * Rolls each die once; every call to initializeDice produces new faces.
     */
    public void setLetters(Die[] dice){

        for (int i=0; i < 16; i++) {

            dice[i].letter =  getLetter(dice[i]);

        }

    }

    /**
     * Builds the round timer: 180999 ms with 1-second ticks. The extra 999 ms makes the first tick
     * show 3:00 instead of 2:59, since 180999 / 1000 gives 180 seconds.
     */
    public CountDownTimer makeTimer(final MediaPlayer mp, final String dict, final String dict2, final ListView lsv, final BoggleBoard context){

        return new CountDownTimer(180999,1000) {

            // These views are looked up when the timer is created in onCreate, after the final
            // setContentView, so they belong to the active layout.
            TextView countdownTimer = (TextView) findViewById(R.id.timer);

            TextView score = (TextView) findViewById(R.id.totalScore);

            @Override

            public void onTick(long millisUntilFinished) {

                // Integer division truncates. For example, 65400 ms gives 65 seconds, so sec is 5,
                // min is 1 and the display shows "1:05".
                long seconds = millisUntilFinished / 1000;

                long sec = (millisUntilFinished / 1000) % 60;

                long min = seconds / 60;

                countdownTimer.setText("" + min + ":" + (sec < 10 ? "0" : "") + sec);

                // Turns red once fewer than 11 seconds remain; onFinish turns it dark grey again.
                if (millisUntilFinished < 11000) countdownTimer.setTextColor(Color.RED);

            }

            @Override

            public void onFinish() {

                countdownTimer.setText(getString(R.string.s1));

                countdownTimer.setTextColor(Color.DKGRAY);

                // Because onFinish is also called directly by Give Up, this is the single place
                // where a round ends.
                timerIsOn = false;

                // The dictionary in use when the round ends: sowpods is dict2, anything else dict.
                String dictInRound = dictInUse.equals("sowpods") ? dict2 : dict;

                // Must run before the next line, because computeScore reads the raw words from the
                // field, which is about to be replaced by strings carrying score suffixes.
                totalScore = computeScore(dictInRound);

                enteredWords = addScoresToWords(enteredWords, dictInRound);

                score.setText("Score: " + totalScore);

                // A new adapter is needed because enteredWords now points to a new list that the
                // earlier adapter does not wrap.
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, enteredWords);

                mp.start();

                lsv.setAdapter(arrayAdapter);

                lsv.setSelection(lsv.getCount() - 1);

                arrayAdapter.notifyDataSetChanged();

            }

        };

    }

    /**
     * Builds display strings: a found word of 3-4 letters gets " +1", 5 letters " +2", 6 letters "
     * +3", 7 letters " +4", and 8-16 letters " +11". A found word of 17 or more letters gets no
     * entry, and a word not found gets " -1". For example, "HOUSE" becomes "HOUSE +2".
     */
    public ArrayList<String> addScoresToWords(ArrayList<String> words, String dict){

        ArrayList<String> temp = new ArrayList<>();

        for(String s: words){

            if (dict.contains(" " + s + " ")) {

                if(s.length() < 4) temp.add(s + " +1"); else

                if (s.length() < 5) temp.add(s + " +1"); else

                if (s.length() < 6) temp.add(s + " +2"); else

                if (s.length() < 7) temp.add(s + " +3"); else

                if (s.length() < 8) temp.add(s + " +4"); else

                if (s.length() < 17) temp.add(s + " +11");

             } else {

                 temp.add(s + " -1");

            }

        }

        return temp;

    }

    /**
     * Sums the same length table over enteredWords: 1 point up to 4 letters, 2 for 5, 3 for 6, 4
     * for 7, and 11 for 8 to 98 letters, minus 1 for each word not found. For example, CAT and
     * HOUSE found and XQZ not found gives 1 + 2 - 1 = 2.
     */
    public int computeScore(String dict){

        int score = 0;

        for(String s: enteredWords){

            if (dict.contains(" " + s + " ")) {

                if(s.length() < 5) score+=1; else

                    if(s.length() < 6) score+=2; else

                        if(s.length() < 7) score+=3; else

                            if(s.length() < 8) score+=4; else

                                if(s.length() < 99) score+=11;

            } else score-=1;

        }

        return score;

    }

    /**
     * l is the touched tile's id and ll is the id of the last selected tile. The result is true
     * when l is one of ll's neighbours on the grid, numbered text1 to text16 in rows of four:
     * corners have 3 neighbours, edge tiles 5 and inner tiles 8. A tile is never its own
     * neighbour.
     */
    public Boolean determineProximity(int l, int ll){

       //So that logic below would work even when the first letter is selected.
       if(ll==0) return true;

       if (ll==R.id.text1 && (l==R.id.text2||l==R.id.text5||l==R.id.text6)) return true;

       if (ll==R.id.text2 && (l==R.id.text1||l==R.id.text3||l==R.id.text5||l==R.id.text6||l==R.id.text7)) return true;

       if (ll==R.id.text3 && (l==R.id.text2||l==R.id.text4||l==R.id.text6||l==R.id.text7||l==R.id.text8)) return true;

       if (ll==R.id.text4 && (l==R.id.text3||l==R.id.text7||l==R.id.text8)) return true;

       if (ll==R.id.text5 && (l==R.id.text1||l==R.id.text2||l==R.id.text6||l==R.id.text9||l==R.id.text10)) return true;

       if (ll==R.id.text6 && (l==R.id.text1||l==R.id.text2||l==R.id.text3||l==R.id.text5||l==R.id.text7||l==R.id.text9|| l==R.id.text10||l==R.id.text11)) return true;

       if (ll==R.id.text7 && (l==R.id.text2||l==R.id.text3||l==R.id.text4||l==R.id.text6||l==R.id.text8||l==R.id.text10|| l==R.id.text11||l==R.id.text12)) return true;

       if (ll==R.id.text8 && (l==R.id.text3||l==R.id.text4||l==R.id.text7||l==R.id.text11||l==R.id.text12)) return true;

       if (ll==R.id.text9 && (l==R.id.text5||l==R.id.text6||l==R.id.text10||l==R.id.text13||l==R.id.text14)) return true;

       if (ll==R.id.text10 && (l==R.id.text5||l==R.id.text6||l==R.id.text7||l==R.id.text9||l==R.id.text11||l==R.id.text13|| l==R.id.text14||l==R.id.text15)) return true;

       if (ll==R.id.text11 && (l==R.id.text6||l==R.id.text7||l==R.id.text8||l==R.id.text10||l==R.id.text12||l==R.id.text14|| l==R.id.text15||l==R.id.text16)) return true;

       if (ll==R.id.text12 && (l==R.id.text7||l==R.id.text8||l==R.id.text11||l==R.id.text15||l==R.id.text16)) return true;

       if (ll==R.id.text13 && (l==R.id.text9||l==R.id.text10||l==R.id.text14)) return true;

       if (ll==R.id.text14 && (l==R.id.text9||l==R.id.text10||l==R.id.text11||l==R.id.text13||l==R.id.text15)) return true;

       if (ll==R.id.text15 && (l==R.id.text10||l==R.id.text11||l==R.id.text12||l==R.id.text14||l==R.id.text16)) return true;

       if (ll==R.id.text16 && (l==R.id.text11||l==R.id.text12 ||l==R.id.text15)) return true;

       else return false;

    }

    /**
     * Takes the free connector image whose direction matches the segment from the previous tile
     * (x2, y2) to the new tile (x1, y1), moves it to the midpoint and records its id. Screen y
     * grows downward, so for example (100,100) to (200,200) is a backslash placed at (150,150). A
     * path visits each tile at most once, so its links are distinct grid edges, and the pools of
     * 9, 9, 12 and 12 images match the grid's counts of diagonal, vertical and horizontal edges.
     */
    public void setLines(float x1, float x2, float y1, float y2){

       // A placeholder view that is used only when no branch below picks an image.
       View line = new View(this);

       final ImageView backslash = (ImageView) this.findViewById(R.id.backslash);

       final ImageView backslash2 = (ImageView) this.findViewById(R.id.backslash2);

       final ImageView backslash3 = (ImageView) this.findViewById(R.id.backslash3);

       final ImageView backslash4 = (ImageView) this.findViewById(R.id.backslash4);

       final ImageView backslash5 = (ImageView) this.findViewById(R.id.backslash5);

       final ImageView backslash6 = (ImageView) this.findViewById(R.id.backslash6);

       final ImageView backslash7 = (ImageView) this.findViewById(R.id.backslash7);

       final ImageView backslash8 = (ImageView) this.findViewById(R.id.backslash8);

       final ImageView backslash9 = (ImageView) this.findViewById(R.id.backslash9);

       final ImageView forwslash = (ImageView) this.findViewById(R.id.forwslash);

       final ImageView forwslash2 = (ImageView) this.findViewById(R.id.forwslash2);

       final ImageView forwslash3 = (ImageView) this.findViewById(R.id.forwslash3);

       final ImageView forwslash4 = (ImageView) this.findViewById(R.id.forwslash4);

       final ImageView forwslash5 = (ImageView) this.findViewById(R.id.forwslash5);

       final ImageView forwslash6 = (ImageView) this.findViewById(R.id.forwslash6);

       final ImageView forwslash7 = (ImageView) this.findViewById(R.id.forwslash7);

       final ImageView forwslash8 = (ImageView) this.findViewById(R.id.forwslash8);

       final ImageView forwslash9 = (ImageView) this.findViewById(R.id.forwslash9);

       final ImageView updown = (ImageView) this.findViewById(R.id.updown);

       final ImageView updown2 = (ImageView) this.findViewById(R.id.updown2);

       final ImageView updown3 = (ImageView) this.findViewById(R.id.updown3);

       final ImageView updown4 = (ImageView) this.findViewById(R.id.updown4);

       final ImageView updown5 = (ImageView) this.findViewById(R.id.updown5);

       final ImageView updown6 = (ImageView) this.findViewById(R.id.updown6);

       final ImageView updown7 = (ImageView) this.findViewById(R.id.updown7);

       final ImageView updown8 = (ImageView) this.findViewById(R.id.updown8);

       final ImageView updown9 = (ImageView) this.findViewById(R.id.updown9);

       final ImageView updown10 = (ImageView) this.findViewById(R.id.updown10);

       final ImageView updown11 = (ImageView) this.findViewById(R.id.updown11);

       final ImageView updown12 = (ImageView) this.findViewById(R.id.updown12);

       final ImageView leftright = (ImageView) this.findViewById(R.id.leftright);

       final ImageView leftright2 = (ImageView) this.findViewById(R.id.leftright2);

       final ImageView leftright3 = (ImageView) this.findViewById(R.id.leftright3);

       final ImageView leftright4 = (ImageView) this.findViewById(R.id.leftright4);

       final ImageView leftright5 = (ImageView) this.findViewById(R.id.leftright5);

       final ImageView leftright6 = (ImageView) this.findViewById(R.id.leftright6);

       final ImageView leftright7 = (ImageView) this.findViewById(R.id.leftright7);

       final ImageView leftright8 = (ImageView) this.findViewById(R.id.leftright8);

       final ImageView leftright9 = (ImageView) this.findViewById(R.id.leftright9);

       final ImageView leftright10 = (ImageView) this.findViewById(R.id.leftright10);

       final ImageView leftright11 = (ImageView) this.findViewById(R.id.leftright11);

       final ImageView leftright12 = (ImageView) this.findViewById(R.id.leftright12);

       // Only the solid style is reapplied here; dashed drawables are set only by the dashed radio
       // handler.
       if (lineStyle.equals("solid")) {

           backslash.setImageResource(R.drawable.backslash);

           backslash2.setImageResource(R.drawable.backslash);

           backslash3.setImageResource(R.drawable.backslash);

           backslash4.setImageResource(R.drawable.backslash);

           backslash5.setImageResource(R.drawable.backslash);

           backslash6.setImageResource(R.drawable.backslash);

           backslash7.setImageResource(R.drawable.backslash);

           backslash8.setImageResource(R.drawable.backslash);

           backslash9.setImageResource(R.drawable.backslash);

           forwslash.setImageResource(R.drawable.forwslash);

           forwslash2.setImageResource(R.drawable.forwslash);

           forwslash3.setImageResource(R.drawable.forwslash);

           forwslash4.setImageResource(R.drawable.forwslash);

           forwslash5.setImageResource(R.drawable.forwslash);

           forwslash6.setImageResource(R.drawable.forwslash);

           forwslash7.setImageResource(R.drawable.forwslash);

           forwslash8.setImageResource(R.drawable.forwslash);

           forwslash9.setImageResource(R.drawable.forwslash);

           updown.setImageResource(R.drawable.updown);

           updown2.setImageResource(R.drawable.updown);

           updown3.setImageResource(R.drawable.updown);

           updown4.setImageResource(R.drawable.updown);

           updown5.setImageResource(R.drawable.updown);

           updown6.setImageResource(R.drawable.updown);

           updown7.setImageResource(R.drawable.updown);

           updown8.setImageResource(R.drawable.updown);

           updown9.setImageResource(R.drawable.updown);

           updown10.setImageResource(R.drawable.updown);

           updown11.setImageResource(R.drawable.updown);

           updown12.setImageResource(R.drawable.updown);

           leftright.setImageResource(R.drawable.leftright);

           leftright2.setImageResource(R.drawable.leftright);

           leftright3.setImageResource(R.drawable.leftright);

           leftright4.setImageResource(R.drawable.leftright);

           leftright5.setImageResource(R.drawable.leftright);

           leftright6.setImageResource(R.drawable.leftright);

           leftright7.setImageResource(R.drawable.leftright);

           leftright8.setImageResource(R.drawable.leftright);

           leftright9.setImageResource(R.drawable.leftright);

           leftright10.setImageResource(R.drawable.leftright);

           leftright11.setImageResource(R.drawable.leftright);

           leftright12.setImageResource(R.drawable.leftright);

       }

       //for the backslash:

       if((x2>x1 && y2>y1) || (x2<x1 && y2<y1)){

           // The first image still at the parked x coordinate is free to use.
           if(backslash.getX()>=offscreen) line = backslash;

           else if(backslash2.getX()>=offscreen) line = backslash2;

           else if(backslash3.getX()>=offscreen) line = backslash3;

           else if(backslash4.getX()>=offscreen) line = backslash4;

           else if(backslash5.getX()>=offscreen) line = backslash5;

           else if(backslash6.getX()>=offscreen) line = backslash6;

           else if(backslash7.getX()>=offscreen) line = backslash7;

           else if(backslash8.getX()>=offscreen) line = backslash8;

           else if(backslash9.getX()>=offscreen) line = backslash9;

           }

       //for forward slash:

       if((x2<x1 && y2>y1) || (x2>x1 && y2<y1)){

           if(forwslash.getX()>=offscreen) line = forwslash;

           else if(forwslash2.getX()>=offscreen) line = forwslash2;

           else if(forwslash3.getX()>=offscreen) line = forwslash3;

           else if(forwslash4.getX()>=offscreen) line = forwslash4;

           else if(forwslash5.getX()>=offscreen) line = forwslash5;

           else if(forwslash6.getX()>=offscreen) line = forwslash6;

           else if(forwslash7.getX()>=offscreen) line = forwslash7;

           else if(forwslash8.getX()>=offscreen) line = forwslash8;

           else if(forwslash9.getX()>=offscreen) line = forwslash9;

       }

       //for left <-> right:

       if(y2 == y1){

           if(leftright.getX()>=offscreen) line = leftright;

           else if(leftright2.getX()>=offscreen) line = leftright2;

           else if(leftright3.getX()>=offscreen) line = leftright3;

           else if(leftright4.getX()>=offscreen) line = leftright4;

           else if(leftright5.getX()>=offscreen) line = leftright5;

           else if(leftright6.getX()>=offscreen) line = leftright6;

           else if(leftright7.getX()>=offscreen) line = leftright7;

           else if(leftright8.getX()>=offscreen) line = leftright8;

           else if(leftright9.getX()>=offscreen) line = leftright9;

           else if(leftright10.getX()>=offscreen) line = leftright10;

           else if(leftright11.getX()>=offscreen) line = leftright11;

           else if(leftright12.getX()>=offscreen) line = leftright12;

       }

       //for up <-> down:

       if(x2 == x1){

           if(updown.getX()>=offscreen) line = updown;

           else if(updown2.getX()>=offscreen) line = updown2;

           else if(updown3.getX()>=offscreen) line = updown3;

           else if(updown4.getX()>=offscreen) line = updown4;

           else if(updown5.getX()>=offscreen) line = updown5;

           else if(updown6.getX()>=offscreen) line = updown6;

           else if(updown7.getX()>=offscreen) line = updown7;

           else if(updown8.getX()>=offscreen) line = updown8;

           else if(updown9.getX()>=offscreen) line = updown9;

           else if(updown10.getX()>=offscreen) line = updown10;

           else if(updown11.getX()>=offscreen) line = updown11;

           else if(updown12.getX()>=offscreen) line = updown12;

       }

    // The id is pushed so the touch listener can later park this exact image when the tile is
    // deselected.
    lineStack.push(line.getId());

    line.setX((x1+x2)/2);

    line.setY((y1+y2)/2);

    }

    /**
     * Attaches one touch listener to a tile. The fields highLighted and letterIsNearby belong to
     * this tile's listener alone and are recomputed on every ACTION_DOWN.
     */
    public void startListeners(final TextView letter, final EditText input){

        letter.setOnTouchListener(

            new View.OnTouchListener() {

                Boolean highLighted = false;

                Boolean letterIsNearby = true;

                @Override

                public boolean onTouch(final View v, MotionEvent event) {

                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:

                            // The blue text colour is the selection state, so a tile counts as
                            // selected exactly when it is blue.
                            highLighted = (letter.getCurrentTextColor() == Color.BLUE);

                            // An empty stack means this is the first letter of the word, which may
                            // be any tile.
                            if(letterStack.isEmpty()) letterIsNearby= true; else

                            letterIsNearby = determineProximity(letter.getId(), letterStack.peek());

                            // Selects an unselected neighbour and links it to the previous top of
                            // the stack. A touch on a tile that is not adjacent changes nothing.
                            if (!highLighted && letterIsNearby) {

                                letter.setTextColor(Color.BLUE);

                                if (!letterStack.isEmpty()) {

                                    float x1 = letter.getX();

                                    float x2 = findViewById(letterStack.peek()).getX();

                                    float y1 = letter.getY();

                                    float y2 = findViewById(letterStack.peek()).getY();

                                    setLines(x1,x2,y1,y2);

                                }

                                letterStack.push(letter.getId());

                            }

                            // Touching a selected tile unwinds the word back to it and removes
                            // that tile as well. For example, with path A-B-C-D, touching B pops D
                            // and C along with their connectors, then B and its connector, leaving
                            // only A.
                            if (highLighted) {

                                while (letter.getId() != letterStack.peek() && input.length() > 0) {

                                    ((TextView) findViewById(letterStack.peek())).setTextColor(Color.DKGRAY);

                                    letterStack.pop();

                                    findViewById(lineStack.peek()).setX(offscreen);

                                    lineStack.pop();

                                }

                                letter.setTextColor(Color.DKGRAY);

                                letterStack.pop();

                                // The first tile of a word has no connector, so removing it leaves
                                // lineStack already empty.
                                if(!lineStack.isEmpty()) {

                                    findViewById(lineStack.peek()).setX(offscreen);

                                    lineStack.pop();

                                }

                            }

                            break;

                        default:

                            break;

                    }

                    // Rebuilds the word from the bottom of the stack upward; a "Qu" tile adds two
                    // characters.
                    String s ="";

                    for(int i=0; i<letterStack.size(); i++) {

                        TextView tv = ((TextView) findViewById(letterStack.elementAt(i)));

                        s+=tv.getText();

                    }

                    // Setting the text fires the watcher, so every touch refreshes the verdict.
                    input.setText(s);

                    // Returns false, so the touch event is not consumed here.
                    return false;

                }

            });

        }

    /**
     * INVISIBLE keeps each view's layout space, so RelativeLayout rules anchored to hidden views
     * still resolve.
     */
    public void hideViews(View[] vs){

        for(View view: vs){

            view.setVisibility(View.INVISIBLE);

        }

    }

    public void showViews(View[] vs){

        for(View v: vs){

                v.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Lays the whiteout, logo and mode buttons over the current screen without hiding the game
     * views, and marks the menu as the current screen.
     */
    public void showMenu(){

        View whiteout = findViewById(R.id.img_Whiteout);

        View logo = findViewById(R.id.img_Logo);

        Button btn_Mode1 = (Button) findViewById(R.id.btn_Mode1);

        Button btn_Mode2 = (Button) findViewById(R.id.btn_Mode2);

        Button btn_Mode3 = (Button) findViewById(R.id.btn_Mode3);

        Button btn_Settings = (Button) findViewById(R.id.btn_Settings);

        View[] v1={whiteout, btn_Mode1, btn_Mode2, btn_Mode3, btn_Settings, logo};

        showViews(v1);

        gameMode=0;

    }

    /**
     * Stops the countdown before releasing the player, because onFinish starts that same player.
     */
    @Override

    protected void onDestroy() {

        timer.cancel();

        mp.release();

        super.onDestroy();

    }

    /**
     * Acts on the first press of back or menu only, ignoring repeats. On any screen other than the
     * menu it returns to the menu; on the menu, back closes the task's activities and menu is
     * consumed with no effect. All other keys go to the default handling.
     */
    @Override

    public boolean onKeyDown(int keyCode, KeyEvent event)

    {

        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) && event.getRepeatCount() == 0)

        {

            if(gameMode!=0) showMenu(); else if(keyCode == KeyEvent.KEYCODE_BACK) finishAffinity();

            return true;

        } else return super.onKeyDown(keyCode, event);

    }

    /**
     * One die: sides holds its faces (six characters, or seven when it ends in "Qu"), letter the
     * face rolled, and space a distinct value from 1 to 16 that setSides uses to assign the faces.
     */
    public class Die{

        String sides;

        String letter;

        int space;

    }

}
