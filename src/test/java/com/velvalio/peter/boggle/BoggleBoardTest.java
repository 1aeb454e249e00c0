/*
 * Drives the BoggleBoard activity under Robolectric the way a player would, then checks what its
 * views, adapter, preferences and a few exposed methods show. Each test calls launch first, which
 * stores the activity in the board field that every helper reads. Each click, tap, typed word and
 * key press then drains the main looper, so anything the activity posts has run before the next
 * assertion. Tests call rig after opening a mode or resetting and before spelling, so the tiles
 * they tap hold known letters. The @Before hook gives Robolectric's MediaPlayer a length and
 * collects each player the activity creates into chimes.
 */
package com.velvalio.peter.boggle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * What BoggleBoard does, driven as a user would: clicks, taps on letters, typed text and keys.
 */
@RunWith(RobolectricTestRunner.class)
public class BoggleBoardTest {

    /** Rigged board, row by row: CAT is 1-2-3, HOUSE 5-6-7-8-12, XQZ 9-10-11, AAH 13-14-15. */
    private static final String RIGGED = "CATSHOUSXQZEAAHN";

    /**
     * Tile number n is at index n-1, row by row across the 4x4 grid, so index / 4 is the row and
     * index % 4 is the column.
     */
    private static final int[] TILES = {R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5,
            R.id.text6, R.id.text7, R.id.text8, R.id.text9, R.id.text10, R.id.text11, R.id.text12,
            R.id.text13, R.id.text14, R.id.text15, R.id.text16};

    private final List<MediaPlayer> chimes = new ArrayList<>();

    /**
     * Set only by launch, so a test must call launch before any helper that finds a view.
     */
    private BoggleBoard board;

    @Before
    public void giveTheChimeALength() {
        // Robolectric's MediaPlayer knows no media file; this gives the chime a length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Records each player the activity creates, so the timed round can check that the first
        // one is playing once time runs out.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> chimes.add(player));
    }

    @Test
    public void startOpensTheMenuOverARolledBoard() {
        launch();
        for (int id : new int[] {R.id.img_Whiteout, R.id.img_Logo, R.id.btn_Mode1, R.id.btn_Mode2,
                R.id.btn_Mode3, R.id.btn_Settings}) {
            assertEquals(View.VISIBLE, view(id).getVisibility());
        }
        for (int id : new int[] {R.id.img_Grid, R.id.btn_Reset, R.id.lsv, R.id.wordChecker, R.id.rad_group1}) {
            assertEquals(View.INVISIBLE, view(id).getVisibility());
        }
        for (int tile : TILES) {
            // The pattern allows exactly one capital letter, or the two characters Qu that a Q
            // face shows.
            assertTrue(text(tile).matches("[A-Z]|Qu"));
        }
        assertTrue(((RadioButton) view(R.id.rad_Dash)).isChecked());
        assertFalse(board.getSupportActionBar().isShowing());
    }

    /**
     * At a 411dp by 891dp screen the activity sets bigLayout and shows the action bar, which the
     * default screen in the previous test keeps hidden.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void bigScreenGetsTheBigLayoutWithTheActionBar() {
        launch();
        assertTrue(board.bigLayout);
        assertTrue(board.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, view(R.id.btn_Mode1).getVisibility());
    }

    @Test
    public void timedRoundCountsDownScoresAndStartsAgain() {
        launch();
        click(R.id.btn_Mode1);
        click(R.id.btn_Reset);
        assertEquals("3:00", text(R.id.timer));
        rig();
        enter(1, 2, 3);
        enter(5, 6, 7, 8, 12);
        enter(9, 10, 11);
        // The round starts at 3:00, or 180 seconds, so moving the clock 170 seconds leaves 10,
        // shown as 0:10 and drawn in red.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(170));
        assertEquals("0:10", text(R.id.timer));
        assertEquals(Color.RED, ((TextView) view(R.id.timer)).getCurrentTextColor());

        // Eleven more seconds brings the total to 181, past the 180 the round allows, so the round
        // ends. The score is CAT +1, HOUSE +2 and XQZ -1, which makes 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(board.getString(R.string.s1), text(R.id.timer));
        assertEquals("Score: 2", text(R.id.totalScore));
        assertEquals(Arrays.asList("CAT +1", "HOUSE +2", "XQZ -1"), listed());
        assertTrue(chimes.get(0).isPlaying());

        // A word entered after time runs out is not added, so the list still holds three entries.
        enter(1, 2, 3, 4);
        assertEquals(3, listed().size());

        assertEquals(board.getString(R.string.s4), text(R.id.btn_Reset));
        click(R.id.btn_Reset);
        assertEquals("3:00", text(R.id.timer));
        assertEquals("", text(R.id.totalScore));
        assertEquals(0, listed().size());
        rig();
        enter(1, 2, 3);
        enter(5, 6, 7, 8, 12);
        ListView list = (ListView) view(R.id.lsv);
        // During play the list shows plain words with the newest in the last row; score suffixes
        // appear only once the round is over.
        assertEquals("HOUSE", ((TextView) list.getChildAt(list.getChildCount() - 1)).getText().toString());
    }

    @Test
    public void tappingSpellsAlongNeighboursAndCutsThePathBack() {
        launch();
        click(R.id.btn_Mode1);
        rig();
        tap(1, 2);
        assertEquals(Color.BLUE, tile(2).getCurrentTextColor());
        assertEquals("CA", text(R.id.wordChecker));
        assertEquals(1, linesOnBoard().size());

        // Tile 16 is not next to tile 2, so the tap changes neither the entry nor the tile's
        // colour.
        tap(16);
        assertEquals("CA", text(R.id.wordChecker));
        assertNotEquals(Color.BLUE, tile(16).getCurrentTextColor());

        tap(3);
        assertEquals("CAT", text(R.id.wordChecker));
        assertEquals(2, linesOnBoard().size());

        // Tapping a tile already on the path cuts the path back to before that tile. From C-A-T,
        // tapping A leaves only C and removes both lines.
        tap(2);
        assertEquals("C", text(R.id.wordChecker));
        assertEquals(Color.DKGRAY, tile(2).getCurrentTextColor());
        assertEquals(Color.DKGRAY, tile(3).getCurrentTextColor());
        assertEquals(0, linesOnBoard().size());

        // The same cut applied to the first tile empties the entry.
        tap(1);
        assertEquals("", text(R.id.wordChecker));
        tap(5, 6);
        assertEquals("HO", text(R.id.wordChecker));

        click(R.id.btn_Clear);
        assertEquals("", text(R.id.wordChecker));
        assertEquals(Color.DKGRAY, tile(5).getCurrentTextColor());
        assertEquals(0, linesOnBoard().size());
    }

    @Test
    public void eachStepGetsALineOfItsDirectionBetweenTheTwoLetters() {
        launch();
        click(R.id.btn_Mode1);
        // 1 to 2 across, 2 to 6 down, 6 to 11 down-right, 11 to 8 up-right.
        int[] path = {1, 2, 6, 11, 8};
        // The kinds are in the same order as the steps of the path. On the grid, tile 1 is at
        // (0,0), tile 2 at (0,1), tile 6 at (1,1), tile 11 at (2,2) and tile 8 at (1,3).
        String[] kinds = {"leftright", "updown", "backslash", "forwslash"};
        tap(path[0]);
        for (int step = 0; step < kinds.length; step++) {
            // Taking a snapshot before each tap and removing it afterwards leaves only the line
            // that tap added.
            List<View> before = linesOnBoard();
            tap(path[step + 1]);
            List<View> added = linesOnBoard();
            added.removeAll(before);
            assertEquals(1, added.size());
            View line = added.get(0);
            assertTrue(board.getResources().getResourceEntryName(line.getId()).startsWith(kinds[step]));
            // The line sits at the midpoint of the two tiles' positions, checked within 0.01
            // because the positions are floats.
            assertEquals((tile(path[step]).getX() + tile(path[step + 1]).getX()) / 2, line.getX(), 0.01);
            assertEquals((tile(path[step]).getY() + tile(path[step + 1]).getY()) / 2, line.getY(), 0.01);
        }
    }

    @Test
    public void enterListsNewWordsOfThreeLettersOrMoreAndClearsTheEntry() {
        launch();
        click(R.id.btn_Mode1);
        rig();
        enter(1, 2, 3);
        // The repeated CAT and the two-letter CA are both left off the list, and the entry is
        // cleared after every Enter.
        enter(1, 2, 3);
        enter(1, 2);
        assertEquals(Arrays.asList("CAT"), listed());
        assertEquals("", text(R.id.wordChecker));

        // Reset empties the list, so after the second round only HOUSE is listed. Its last step
        // goes from tile 8 down to tile 12.
        click(R.id.btn_Reset);
        rig();
        enter(5, 6, 7, 8, 12);
        assertEquals(Arrays.asList("HOUSE"), listed());
    }

    @Test
    public void modeTwoJudgesTheWordBeingSpelled() {
        launch();
        click(R.id.btn_Mode2);
        rig();
        tap(1, 2, 3);
        // While the player spells, the activity checks the word. A valid word gets s2 and lime
        // green (#32CD32); an invalid one gets s3 and red.
        assertEquals("CAT" + board.getString(R.string.s2), text(R.id.wordValidity));
        assertEquals(Color.parseColor("#32CD32"), ((TextView) view(R.id.wordChecker)).getCurrentTextColor());

        click(R.id.btn_Clear);
        tap(9, 10, 11);
        assertEquals("XQZ" + board.getString(R.string.s3), text(R.id.wordValidity));
        assertEquals(Color.RED, ((TextView) view(R.id.wordChecker)).getCurrentTextColor());
    }

    @Test
    public void modeThreeChecksTypedWords() {
        launch();
        click(R.id.btn_Mode3);
        // Mode 3 enables the entry box for typing, and no rig is done here. The typed lowercase
        // words come back in capitals.
        assertTrue(view(R.id.wordChecker).isEnabled());
        type("cat");
        assertEquals("CAT" + board.getString(R.string.s2), text(R.id.wordValidity));
        assertEquals(Color.parseColor("#32CD32"), ((TextView) view(R.id.wordChecker)).getCurrentTextColor());
        type("xqz");
        assertEquals("XQZ" + board.getString(R.string.s3), text(R.id.wordValidity));
        assertEquals(Color.RED, ((TextView) view(R.id.wordChecker)).getCurrentTextColor());
        type("aah");
        assertEquals("AAH" + board.getString(R.string.s3), text(R.id.wordValidity));
        // A two-letter word leaves the verdict blank.
        type("ca");
        assertEquals("", text(R.id.wordValidity));
        click(R.id.btn_Clear);
        assertEquals("", text(R.id.wordChecker));
    }

    @Test
    public void settingsTakeEffectAtOnceAndAreSaved() {
        launch();
        click(R.id.btn_Settings);
        // Clicking each radio button takes effect at once, with no save step before the checks.
        assertEquals(View.VISIBLE, view(R.id.rad_group4).getVisibility());

        click(R.id.rad_Solid);
        // The solid style swaps the drawable on each line view. Clicking dashed afterwards puts
        // back the dashed images, such as updown2 on the view updown7.
        assertShows(R.drawable.backslash, R.id.backslash);
        assertShows(R.drawable.leftright, R.id.leftright12);
        click(R.id.rad_Dash);
        assertShows(R.drawable.updown2, R.id.updown7);

        click(R.id.rad_classic);
        // Classic dice can be checked straight away through initializeDice, without a new roll on
        // screen.
        assertTrue(sidesOf(board.initializeDice()).containsAll(Arrays.asList("AACIOT", "ABJMOQu")));

        click(R.id.rad_left);
        // In left-hand mode the entry box lines up its right edge with the grid, and Enter lines
        // up its left edge with the grid and has no right rule.
        assertEquals(R.id.img_Grid, rule(R.id.wordChecker, RelativeLayout.ALIGN_RIGHT));
        assertEquals(R.id.img_Grid, rule(R.id.btn_Enter, RelativeLayout.ALIGN_LEFT));
        assertEquals(0, rule(R.id.btn_Enter, RelativeLayout.ALIGN_RIGHT));
        assertEquals(Gravity.BOTTOM | Gravity.START, ((LinearLayout) view(R.id.ll_Reset)).getGravity());

        click(R.id.rad_sowpods);
        // Back returns to the menu, where Mode 3 can then be picked, and AAH is now valid under
        // sowpods.
        key(KeyEvent.KEYCODE_BACK);
        click(R.id.btn_Mode3);
        type("aah");
        assertEquals("AAH" + board.getString(R.string.s2), text(R.id.wordValidity));

        SharedPreferences prefs = prefs();
        assertEquals("dashed", prefs.getString("lineStyle", null));
        assertEquals("sowpods", prefs.getString("dictionary", null));
        assertTrue(prefs.getBoolean("classicMode", false));
        assertTrue(prefs.getBoolean("leftHandMode", false));
    }

    @Test
    public void savedSettingsAreRestoredOnANewStart() {
        // commit writes the values to disk at once, so they are in place when the activity reads
        // them at start.
        prefs().edit().putString("lineStyle", "solid").putString("dictionary", "sowpods")
                .putBoolean("classicMode", true).putBoolean("leftHandMode", true).commit();
        launch();
        for (int id : new int[] {R.id.rad_Solid, R.id.rad_sowpods, R.id.rad_classic, R.id.rad_left}) {
            assertTrue(((RadioButton) view(id)).isChecked());
        }
        assertEquals(R.id.img_Grid, rule(R.id.wordChecker, RelativeLayout.ALIGN_RIGHT));
        assertTrue(sidesOf(board.initializeDice()).contains("AACIOT"));

        click(R.id.btn_Mode1);
        click(R.id.btn_Reset);
        rig();
        tap(13, 14);
        // Only one step has been made, so the one line placed is the across line for tiles 13 to
        // 14, drawn in the solid style.
        assertShows(R.drawable.leftright, linesOnBoard().get(0).getId());
        tap(15);
        click(R.id.btn_Enter);
        click(R.id.btn_GiveUp);
        assertEquals(Arrays.asList("AAH +1"), listed());
    }

    @Test
    public void roundsScoreAgainstTheDictionaryChosenInSettings() {
        launch();
        // Each pair holds a dictionary radio button and the score AAH should get under it: +1 for
        // sowpods and -1 for twl.
        for (int[] choice : new int[][] {{R.id.rad_sowpods, 1}, {R.id.rad_twl, -1}}) {
            click(R.id.btn_Settings);
            click(choice[0]);
            key(KeyEvent.KEYCODE_BACK);
            click(R.id.btn_Mode1);
            click(R.id.btn_Reset);
            rig();
            enter(13, 14, 15);
            click(R.id.btn_GiveUp);
            assertEquals("Score: " + choice[1], text(R.id.totalScore));
            // %+d always prints a sign, giving "AAH +1" or "AAH -1".
            assertEquals(Arrays.asList(String.format("AAH %+d", choice[1])), listed());
            // Going back to the menu at the end lets the next loop find the Settings button.
            key(KeyEvent.KEYCODE_BACK);
        }
    }

    @Test
    public void backAndMenuReturnToTheMenuAndBackOnTheMenuCloses() {
        launch();
        click(R.id.btn_Mode1);
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(View.VISIBLE, view(R.id.img_Whiteout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btn_Mode2).getVisibility());

        click(R.id.btn_Settings);
        // Menu, like Back, leaves settings and returns to the menu.
        key(KeyEvent.KEYCODE_MENU);
        assertEquals(View.VISIBLE, view(R.id.img_Whiteout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btn_Settings).getVisibility());

        // Menu on the menu leaves the activity running, but Back on the menu finishes it.
        key(KeyEvent.KEYCODE_MENU);
        assertFalse(board.isFinishing());
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(board.isFinishing());
    }

    @Test
    public void lettersAreNeighboursOnlyOnTheFourByFourGrid() {
        launch();
        // A second argument of 0, which is not a tile id, counts as next to any tile.
        assertTrue(board.determineProximity(R.id.text16, 0));
        for (int a = 0; a < 16; a++) {
            for (int b = 0; b < 16; b++) {
                // Neighbours are exactly one step apart in row or column or both. Tiles 6 and 11,
                // at (1,1) and (2,2), give max(1,1) = 1, so they are neighbours. Tiles 4 and 5, at
                // (0,3) and (1,0), give max(1,3) = 3, so they are not, which means there is no
                // wrap at a row's end. A tile is never its own neighbour, since its distance is 0.
                boolean neighbours = Math.max(Math.abs(a / 4 - b / 4), Math.abs(a % 4 - b % 4)) == 1;
                assertEquals(a + "," + b, neighbours, board.determineProximity(TILES[a], TILES[b]));
            }
        }
    }

    @Test
    public void pointsGrowWithWordLengthAndUnknownWordsCostOne() {
        launch();
        // The dictionary is one string of words split by spaces, with a space before the first
        // word and after the last.
        String dict = " CAT HOME HOUSE HOUSES HOUSING HOUSINGS ";
        board.enteredWords = new ArrayList<>(Arrays.asList("CAT", "HOME", "HOUSE", "HOUSES", "HOUSING",
                "HOUSINGS", "XQZ"));
        // Points by length: 3 or 4 letters give 1, 5 give 2, 6 give 3, 7 give 4 and 8 give 11. A
        // word not in the dictionary costs 1, so the total here is 21.
        assertEquals(1 + 1 + 2 + 3 + 4 + 11 - 1, board.computeScore(dict));
        assertEquals(Arrays.asList("CAT +1", "HOME +1", "HOUSE +2", "HOUSES +3", "HOUSING +4",
                "HOUSINGS +11", "XQZ -1"), board.addScoresToWords(board.enteredWords, dict));
    }

    private void launch() {
        // setup runs create, start and resume, and idle then runs whatever those steps posted.
        board = Robolectric.buildActivity(BoggleBoard.class).setup().get();
        idle();
    }

    private static void idle() {
        // Runs only the messages already due and never moves the clock forward, unlike idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SharedPreferences prefs() {
        // This is the same preferences file the activity writes, since its saved keys are read
        // back from here.
        return RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    private View view(int id) {
        return board.findViewById(id);
    }

    private TextView tile(int n) {
        return (TextView) view(TILES[n - 1]);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private void type(String word) {
        ((TextView) view(R.id.wordChecker)).setText(word);
        idle();
    }

    private void key(int code) {
        // Both the down and up events are sent, so a handler on either one runs.
        board.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        board.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle();
    }

    /** Puts RIGGED on the tiles, as if the dice had rolled it. */
    private void rig() {
        for (int n = 1; n <= 16; n++) {
            // Each tile gets one character, so tile 10 shows Q rather than Qu, and XQZ is spelled
            // with three letters.
            tile(n).setText(RIGGED.substring(n - 1, n));
        }
    }

    private void tap(int... tiles) {
        for (int n : tiles) {
            // A lone ACTION_DOWN inside the tile, with no ACTION_UP, is enough to add or cut a
            // letter.
            MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
            tile(n).dispatchTouchEvent(down);
            down.recycle();
            idle();
        }
    }

    private void enter(int... tiles) {
        tap(tiles);
        click(R.id.btn_Enter);
    }

    private List<String> listed() {
        // Reads from the adapter rather than the child views, so rows scrolled out of view are
        // still counted.
        ListAdapter adapter = ((ListView) view(R.id.lsv)).getAdapter();
        List<String> words = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            words.add((String) adapter.getItem(i));
        }
        return words;
    }

    /** The line images now placed on the board: those not parked offscreen. */
    private List<View> linesOnBoard() {
        List<View> placed = new ArrayList<>();
        for (String kind : new String[] {"backslash", "forwslash", "updown", "leftright"}) {
            for (int n = 1; n <= 12; n++) {
                // Line views are named kind, then kind2 up to kind12. getIdentifier returns 0 for
                // a name that does not exist, and such names are skipped.
                int id = board.getResources().getIdentifier(kind + (n == 1 ? "" : n), "id", board.getPackageName());
                // A line is parked when its x is at or beyond board.offscreen, and anything less
                // counts as placed on the board.
                if (id != 0 && view(id).getX() < board.offscreen) {
                    placed.add(view(id));
                }
            }
        }
        return placed;
    }

    private static List<String> sidesOf(BoggleBoard.Die[] dice) {
        List<String> sides = new ArrayList<>();
        for (BoggleBoard.Die die : dice) {
            sides.add(die.sides);
        }
        return sides;
    }

    private void assertShows(int drawable, int id) {
        // Comparing constant states checks that both drawables come from the same resource, even
        // though getDrawable returns separate objects.
        assertEquals(board.getDrawable(drawable).getConstantState(),
                ((ImageView) view(id)).getDrawable().getConstantState());
    }

    /** A layout rule as resolved for left-to-right text, where start is left and end is right. */
    private int rule(int id, int verb) {
        // For an anchored rule the value is the anchor view's id, and 0 means the rule is not set.
        return ((RelativeLayout.LayoutParams) view(id).getLayoutParams()).getRules(View.LAYOUT_DIRECTION_LTR)[verb];
    }
}
