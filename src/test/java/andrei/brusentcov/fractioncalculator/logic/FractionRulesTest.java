/*
 * Types each expression followed by = on a new MainActivityF, then reads the newest stored task's
 * answer with Keyboard.answer. The tests cover reduction, mixed numbers, borrowing, signs,
 * reciprocals and operation order. The last test parses a stored row back into a Root, checks the
 * text round trip and draws it.
 */
package andrei.brusentcov.fractioncalculator.logic;

import static andrei.brusentcov.fractioncalculator.logic.Keyboard.answer;
import static andrei.brusentcov.fractioncalculator.logic.Keyboard.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import andrei.brusentcov.fractioncalculator.free.MainActivityF;
import andrei.brusentcov.fractioncalculator.logic.operations2.Root;
import andrei.brusentcov.schoolcalculator.logic.DrawData;
import andrei.brusentcov.schoolcalculator.logic.data.Task;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules of the fraction operations, typed on the calculator's keyboard.
 */
@RunWith(RobolectricTestRunner.class)
public class FractionRulesTest {
    MainActivityF activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivityF.class).setup().get();
    }

    Task solve(String keys) {
        type(activity, keys + " =");
        return activity.notebook.Tasks.get(0);
    }

    @Test
    public void productIsReduced() {
        // 3/4 × 2/5 = 6/20 = 3/10, and 2 1/3 × 4 = 7/3 × 4 = 28/3 = 9 1/3.
        assertEquals("3/10", answer(solve("3/4 × 2/5")));
        assertEquals("9 1/3", answer(solve("2_1/3 × 4")));
    }

    @Test
    public void mixedNumberAndIntegerAddWholeParts() {
        assertEquals("3 1/2", answer(solve("1_1/2 + 2")));
    }

    @Test
    public void subtractionBorrowsAndKeepsTheSign() {
        // 13/4 − 7/4 = 6/4 = 1 1/2. Swapping the operands gives −1 1/2, and equal operands give 0.
        assertEquals("1 1/2", answer(solve("3_1/4 – 1_3/4")));
        assertEquals("-1 1/2", answer(solve("1_3/4 – 3_1/4")));
        assertEquals("0", answer(solve("1/2 – 1/2")));
    }

    @Test
    public void divisionMultipliesByTheReciprocal() {
        // 3/2 × 4/3 = 2, and 6 ÷ 4 = 6/4 = 1 1/2.
        assertEquals("2", answer(solve("1_1/2 ÷ 3/4")));
        assertEquals("1 1/2", answer(solve("6 ÷ 4")));
    }

    @Test
    public void multiplicationFirstWithOrderMarks() {
        // 1/3 × 3/4 = 1/4 comes first, then 1/2 + 1/4 = 3/4. The order marks (1) and (2) are
        // stored in the row.
        Task task = solve("1/2 + 1/3 × 3/4");
        assertEquals("3/4", answer(task));
        assertTrue(task.Data.contains(";(1);small") && task.Data.contains(";(2);small"));
    }

    @Test
    public void storedRowReadsBackTheSameAndDraws() {
        Task task = solve("1/4 + 1/12");
        assertTrue(task.Data.contains("txt:") && task.Data.contains("line:"));
        Root root = Root.fromTask(activity.notebook.inputState, task);
        assertEquals(task.Data, root.toString());
        // Drawing the parsed row on a 400×400 bitmap only has to finish without throwing.
        root.Draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)), 0, 0, new DrawData(activity));
    }
}
