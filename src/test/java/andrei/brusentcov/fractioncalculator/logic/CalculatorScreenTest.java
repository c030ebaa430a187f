/*
 * Drives MainActivityF under Robolectric through its buttons, its function list and touches on its
 * drawing surface. It checks keypad visibility, the input state, the notebook's row text and the
 * tasks saved in the Sugar database. Every test calls start() first, which sets the shared
 * controller and activity fields used by the helpers. press and Keyboard.type idle the main looper
 * after their clicks, so posted work has run before the asserts. Rows are compared as text, where
 * a fraction reads as "frac:" followed by fields split by ";" for the whole part, numerator and
 * denominator.
 */
package andrei.brusentcov.fractioncalculator.logic;

import static andrei.brusentcov.fractioncalculator.logic.Keyboard.answer;
import static andrei.brusentcov.fractioncalculator.logic.Keyboard.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import andrei.brusentcov.fractioncalculator.R;
import andrei.brusentcov.fractioncalculator.free.MainActivityF;
import andrei.brusentcov.fractioncalculator.logic.operations2.FractionInputState.FractionStateEnum;
import andrei.brusentcov.fractioncalculator.logic.operations2.Root;
import andrei.brusentcov.schoolcalculator.logic.DrawData;
import andrei.brusentcov.schoolcalculator.logic.Helper;
import andrei.brusentcov.schoolcalculator.logic.data.ApplicationData;
import andrei.brusentcov.schoolcalculator.logic.data.Task;
import andrei.brusentcov.schoolcalculator.views.DrawingSurfaceViewV2;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.orm.SugarRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Jobs 1 to 7 on MainActivityF, through its own buttons and surface.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculatorScreenTest {
    /**
     * The controller is kept so tests can recreate, pause and stop the same activity.
     */
    ActivityController<MainActivityF> controller;
    MainActivityF activity;

    void start() {
        controller = Robolectric.buildActivity(MainActivityF.class).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
    }

    void press(int... ids) {
        for (int id : ids)
            activity.findViewById(id).performClick();
        // Advances the main looper's clock by half a second, so work the clicks posted with a
        // delay up to that time also runs.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    String row() {
        // This is the current input row as text. Tests compare its prefixes and suffixes rather
        // than parse it.
        return activity.notebook.root.toString();
    }

    Task newest() {
        // The newest task sits at index 0. The history test checks that its id is larger than the
        // id at index 1.
        return activity.notebook.Tasks.get(0);
    }

    DrawingSurfaceViewV2 surface() {
        return activity.findViewById(R.id.drawingSurfaceView);
    }

    void drawFrame() {
        DrawingSurfaceViewV2 surface = surface();
        // Renders one frame as the running surface would, onto a throwaway bitmap of the surface's
        // size. Tests call it before touching drawn buttons or scrolling.
        surface.drawFrame(new Canvas(Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are both "now", with no meta keys.
        surface().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * A tap on the input row's cell (x, y), counted from its first cell, y upwards.
     */
    void tapCell(float x, float y) {
        float lineHeight = new DrawData(activity).GetLineHeight();
        // With line height h, cell (0.5, 1) gives pixelX = 1.5h and pixelY = surfaceHeight − 2h,
        // which is two lines above the surface's bottom edge.
        float pixelX = (x + 1) * lineHeight, pixelY = surface().getHeight() - (y + 1) * lineHeight;
        // A down followed by an up at the same point makes a tap.
        touch(MotionEvent.ACTION_DOWN, pixelX, pixelY);
        touch(MotionEvent.ACTION_UP, pixelX, pixelY);
    }

    @Test
    public void startShowsSmallKeyboardWithNumeratorActive() {
        start();
        assertEquals(View.VISIBLE, visibility(R.id.flNumpad));
        assertEquals(View.GONE, visibility(R.id.flBigNumpad));
        assertEquals(FractionStateEnum.NUMERATOR, activity.notebook.inputState.getState());
        // The active numerator button has the darker background, 0xffbbbbbb, and the idle
        // txtFraction has 0xffd0d0d0.
        assertEquals(0xffbbbbbb, ((ColorDrawable) activity.findViewById(R.id.txtFractionWithInt).getBackground()).getColor());
        assertEquals(0xffd0d0d0, ((ColorDrawable) activity.findViewById(R.id.txtFraction).getBackground()).getColor());
        // One launch through setup() has already counted one start in the stored application data.
        assertEquals(1, ApplicationData.Load(activity).TimesLunched);
    }

    @Test
    public void sumIsSolvedWithStepsStoredAndBackAfterRecreate() {
        start();
        type(activity, "1/2 + 1/3 =");
        assertEquals("5/6", answer(newest()));
        // The saved row also carries the solution's steps, not only the answer.
        assertTrue(newest().Data.contains(";;1·3;6;"));
        assertEquals(1, SugarRecord.count(Task.class));
        drawFrame();

        // recreate() builds a new activity instance, so the field must be reassigned. The answer
        // then comes back from the stored task.
        controller.recreate();
        activity = controller.get();
        assertEquals("5/6", answer(newest()));
    }

    @Test
    public void editingKeysAndIncompleteInput() {
        start();
        type(activity, "1/2 + ×");
        assertTrue(row().contains(";×$"));
        type(activity, "7/8");
        // Backspace drops the 8 just typed. That leaves an empty whole part, numerator 7 and an
        // empty denominator, read by the field order that Keyboard.answer uses.
        press(R.id.btnBackspace);
        assertTrue(row().endsWith(";;7;;true"));

        type(activity, "=");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.complete_your_input), shadowOf(alert).getTitle());
        assertEquals(activity.getString(R.string.no_denomenator_error), shadowOf(alert).getMessage());
        // An incomplete fraction stops the solve with an alert, and no task is saved.
        assertEquals(0, SugarRecord.count(Task.class));

        // A long click empties every field of the current fraction. btnClear then resets the row
        // to a single empty fraction.
        activity.findViewById(R.id.btnBackspace).performLongClick();
        assertTrue(row().endsWith(";;;;true"));
        press(R.id.btnClear);
        assertEquals("frac:0.0;0.0;;;;true", row());
    }

    @Test
    public void decimalFromTheSurfaceBecomesAFraction() {
        start();
        // A tap on the first cell switches input to the whole-number field and enables the dot
        // key.
        tapCell(0.5f, 1);
        assertEquals(FractionStateEnum.INTEGER, activity.notebook.inputState.getState());
        assertTrue(activity.findViewById(R.id.btn_dot).isEnabled());
        press(R.id.btn_dot, R.id.btn5);
        assertTrue(row().startsWith("decimal:0.0;0.0;0.5;"));
        type(activity, "+ 1/4 =");
        // The decimal 0.5 is worked as a fraction, and 0.5 + 1/4 = 3/4.
        assertEquals("3/4", answer(newest()));

        // a zero fractional part leaves a whole number, with no denominator
        tapCell(0.5f, 1);
        press(R.id.btn1, R.id.btn2, R.id.btn_dot, R.id.btn0);
        type(activity, "+ 1/4 =");
        assertTrue(newest().Data.contains(";12;;;false$op:2.0;"));
    }

    @Test
    public void bigKeyboardTypesPerFieldAndSwitchesBack() {
        start();
        press(R.id.btnK2);
        assertEquals(View.VISIBLE, visibility(R.id.flBigNumpad));
        assertEquals(View.GONE, visibility(R.id.flNumpad));
        press(R.id.btnInt2, R.id.btnNumerator1, R.id.btnDenominator3, R.id.btnBigAdd, R.id.btnNumerator1,
                R.id.btnDenominator5, R.id.btnDenominatorBackspace, R.id.btnDenominator6, R.id.btnBigGo);
        // The keys give 2 1/3 + 1/5, then the denominator backspace turns 5 into 6. The sum is 2
        // 1/3 + 1/6 = 2 + 2/6 + 1/6 = 2 3/6 = 2 1/2.
        assertEquals("2 1/2", answer(newest()));

        press(R.id.btnK);
        assertEquals(View.VISIBLE, visibility(R.id.flNumpad));
        // The hide key toggles. The first press hides the special buttons and the big-keyboard
        // switch, and the second press shows them again.
        press(R.id.btnHideKeyboard);
        assertEquals(View.GONE, visibility(R.id.flSpecialButtons));
        assertEquals(View.INVISIBLE, visibility(R.id.btnK2));
        press(R.id.btnHideKeyboard);
        assertEquals(View.VISIBLE, visibility(R.id.flSpecialButtons));
    }

    void function(int position, String keys) {
        press(R.id.btnFunction);
        ListView functions = activity.findViewById(R.id.lvFunctions);
        // A click picks the function at that list position. The list must close before the
        // arguments are typed.
        functions.performItemClick(null, position, position);
        assertEquals(View.GONE, functions.getVisibility());
        type(activity, keys);
    }

    @Test
    public void functionsListOpensClosesAndSolves() {
        start();
        press(R.id.btnFunction);
        assertEquals(View.VISIBLE, visibility(R.id.lvFunctions));
        // Any touch on the activity closes the open function list.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.GONE, visibility(R.id.lvFunctions));

        // COMP(1/2; 2/3) [+]: the add button after the second argument takes a third
        function(0, "1/2 R 2/3");
        // Parsing the row text and writing it back must give the same text.
        assertEquals(row(), Root.Parse(activity.notebook.inputState, row()).toString());
        // The frame is drawn before tapping so the tap lands on the drawn row.
        drawFrame();
        tapCell(11.5f, 1);
        type(activity, "3/4 =");
        assertTrue(newest().Data.contains(";;3;4;") && newest().Data.contains(";<"));
        function(1, "1/4 R 1/6 =");
        String lcd = newest().Data;
        // Function 1 with 1/4 and 1/6 stores the text LCM=2·2·3=12 in Base64 and converts the
        // fractions to 3/12 and 2/12.
        assertTrue(lcd.contains(Helper.toBase64("LCM=2·2·3=12")));
        assertTrue(lcd.contains(";;3;12;") && lcd.contains(";;2;12;"));
        function(2, "2_3/4 =");
        // Function 2 turns 2 3/4 into 11/4, since 2·4 + 3 = 11.
        assertTrue(newest().Data.contains(";;11;4;"));
    }

    @Test
    public void historyPagesScrollsBackAndIsTrimmedOnStop() {
        ArrayList<Task> rows = new ArrayList<>();
        for (int i = 0; i < 2001; i++) {
            Task task = new Task();
            task.Data = "frac:0.0;0.0;" + i + ";;;false";
            task.Width = 1;
            task.Height = 2;
            rows.add(task);
        }
        // The 2001 rows are saved in one transaction before the activity starts, so its first page
        // load sees them all.
        SugarRecord.saveInTx(rows);
        start();
        // Only one page of 50 rows is loaded at start.
        assertEquals(50, activity.notebook.Tasks.size());
        assertTrue(newest().getId() > activity.notebook.Tasks.get(1).getId());

        // 50 rows of three lines: the oldest is in view 150 lines up
        drawFrame();
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        // Dragging down by 150 line heights scrolls back to the oldest loaded row. The following
        // frame then loads a second page, which makes 100 rows.
        touch(MotionEvent.ACTION_MOVE, 10, 10 + 150 * new DrawData(activity).GetLineHeight());
        drawFrame();
        assertTrue(activity.notebook.drawData.isShifted());
        assertEquals(100, activity.notebook.Tasks.size());

        RectF down = activity.notebook.getDownButtonRect();
        touch(MotionEvent.ACTION_DOWN, down.centerX(), down.centerY());
        touch(MotionEvent.ACTION_UP, down.centerX(), down.centerY());
        // A tap on the drawn down button ends the shifted, scrolled-back view.
        assertFalse(activity.notebook.drawData.isShifted());

        // once cleared, older rows stay out of the page loads
        activity.notebook.ClearHistory();
        type(activity, "1/2 + 1/3 =");
        drawFrame();
        assertEquals(1, activity.notebook.Tasks.size());

        controller.pause().stop();
        // Stopping the activity cuts the task table down to 1000 rows.
        assertEquals(1000, SugarRecord.count(Task.class));
    }
}
