package andrei.brusentcov.schoolcalculator.logic.data;

import com.orm.SugarRecord;

/**
 * One solved row of the notebook, stored by Sugar in the table "task".
 */
public class Task extends SugarRecord {
    public int RenderType;
    public int Width;
    public int Height;
    /**
     * The row in Root's text form.
     */
    public String Data;
    public String Result;

    public Task() {
    }
}
