/*
 * Runs the fraction calculator's notebook: the expression being typed, the solved tasks, and the
 * scrolling grid they are drawn on. Key presses go through ButtonPress to the current Root. Once
 * that Root reports it is solved, it is turned into a Task, saved, put at the front of Tasks and
 * cached by id, and a fresh Root takes its place. Draw records the DrawData it receives, and
 * scrolling, touch handling and the button rectangles reuse it, so they skip work or fall back
 * until the first Draw. Older tasks are fetched from the database in pages of SHORT_HISTORY_SIZE
 * when drawing reaches the end of the list.
 */
package andrei.brusentcov.fractioncalculator.logic;

import andrei.brusentcov.fractioncalculator.logic.operations2.FractionInputState;
import andrei.brusentcov.fractioncalculator.logic.operations2.Root;
import andrei.brusentcov.schoolcalculator.INotebook;
import andrei.brusentcov.schoolcalculator.R;
import andrei.brusentcov.schoolcalculator.logic.BitmapHolder;
import andrei.brusentcov.schoolcalculator.logic.DrawData;
import andrei.brusentcov.schoolcalculator.logic.Helper;
import andrei.brusentcov.schoolcalculator.logic.Notebook;
import andrei.brusentcov.schoolcalculator.logic.Solver;
import andrei.brusentcov.schoolcalculator.logic.data.Task;
import andrei.brusentcov.schoolcalculator.logic.format.ColorFillCommand;
import andrei.brusentcov.schoolcalculator.logic.format.SymbolCommand;
import andrei.brusentcov.schoolcalculator.logic.format.TextCommand;
import andrei.brusentcov.schoolcalculator.views.DrawingSurfaceViewV2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FractionsNotebook implements INotebook
{
    public final static int KEYBOARD_TYPE_K1 = 0;
    public final static int KEYBOARD_TYPE_K2 = 1;

    protected final Solver Solver;
    protected final Activity Host;

    protected boolean isProVersion;
    protected DrawingSurfaceViewV2 surfaceView;

    /**
     * Page size for history queries; a page shorter than this stops any further loading.
     */
    protected static final int SHORT_HISTORY_SIZE = 50;


    protected FractionInputState inputState;

    protected Bitmap downButtonBitmap;
    /**
     * Ordered newest first: solved tasks are inserted at index 0, and database pages arrive in
     * descending id order and are appended.
     */
    protected ArrayList<Task> Tasks = new ArrayList<>();
    /**
     * Caches the Root for each task id, so a stored task is rebuilt at most once while it stays in
     * the map.
     */
    protected HashMap<Long, Root> taskRootMap = new HashMap<>();
    protected Root root;
    /**
     * Last DrawData passed to Draw; null before the first frame.
     */
    protected DrawData drawData;
    boolean isProversionInstalled;

    protected final BitmapHolder removeAdsBitmapHolder;

    public FractionsNotebook(Activity host, FractionInputState inputState )
    {
        Host = host;
        // Checked once, at construction, so whether the remove-ads button is drawn stays fixed for
        // this object's lifetime.
        isProversionInstalled = Helper.IsAppInstalled(andrei.brusentcov.schoolcalculator.logic.C.PRO_VERSION_ID, Host);

        this.inputState = inputState;
        this.root = new Root(inputState);
        this.Solver = new Solver(host);
        try
        {
            // A bound of -1 applies no id filter, so this loads the newest page. hasUnloadHistory
            // is already true here, because field initializers run before the constructor body
            // despite their later position in the file.
            Tasks.addAll(LoadHistory(-1));
        }
        catch (Throwable err)
        {

        }
        removeAdsBitmapHolder = new BitmapHolder(host, R.drawable.remove_ads_icon_green_2);

    }

    public boolean isProversion()
    {
        return isProVersion;
    }

    public void ButtonPress(char c)
    {
        MoveScreenToDefaultLocation();

        // Добавить знак
        try
        {
            root.Input(c);
        }
        catch (StackOverflowError e)
        {
            // On stack overflow the partial input is dropped and typing restarts with an empty
            // Root.
            root = new Root(inputState);
        }
        if (root.isSolved())
        {
            Task task = root.toTask();
            task.save();
            Tasks.add(0, task);
            // Keyed by the task's id after save, so DrawTask reuses this live Root instead of
            // rebuilding it.
            taskRootMap.put(task.getId(), root);

            // Когда появляется новый ответ экран пора смещать вниз, чтобы показать новый ответ
            if (drawData != null)
            {
                // Scrolls so the new task and the input rows fit. For example, task.Height 10,
                // line height 50 and view height 400 give (10 + 6) * 50 - 400 = 400: the view
                // shifts up by 400 and returns to the left edge. If the task already fits, the
                // offsets stay as MoveScreenToDefaultLocation set them.
                float yOffsetDemand = (task.Height + 6) * drawData.GetLineHeight() - drawData.Height;
                if (yOffsetDemand > 0)
                {
                    drawData.SetYOffset(yOffsetDemand);
                    drawData.SetXOffset(0);
                }
            }

            root = new Root(inputState);
        }
    }

    protected void MoveScreenToDefaultLocation()
    {
        if (drawData != null)
        {
            // По умоляанию мы на нулевой Y оффсет смотрим
            drawData.SetYOffset(0);
            // Right-aligns wide input. For example, view width 500, root width 12 columns and line
            // height 40 give 500 - 16 * 40 = -140, which shifts the grid left so the end of the
            // expression stays on screen. Input that fits keeps X at 0.
            float xOffsetDemand = drawData.Width - (root.getWidth() + 4) * drawData.GetLineHeight();
            if (xOffsetDemand < 0)
                drawData.SetXOffset(xOffsetDemand);
            else
                drawData.SetXOffset(0);
        }

    }

    @Override
    public void SetSurfaceView(DrawingSurfaceViewV2 surfaceView)
    {
        this.surfaceView = surfaceView;
    }

    public void Redraw()
    {

        // Does nothing until a surface has been attached.
        if (surfaceView != null)
            surfaceView.thread.setRedraw(true);
    }

    public List<Task> LoadHistory(long maxExclusiveUpperID)
    {
        try
        {
            // After a short page has been seen, or after history was cleared, no more queries run.
            if (!hasUnloadHistory)
                return new ArrayList<>(0);

            Select<Task> selectStatement = Select.from(Task.class);
            // Only positive bounds filter, so 0 or -1 select starting from the newest task.
            if (maxExclusiveUpperID > 0)
                selectStatement.where(Condition.prop("id").lt(maxExclusiveUpperID));
            selectStatement
                    .orderBy("id DESC")
                    .limit(Integer.toString(SHORT_HISTORY_SIZE));
            List<Task> listOfTasks = selectStatement.list();

            // A full page means older rows may remain. An exception leaves this flag unchanged and
            // returns an empty list.
            hasUnloadHistory = listOfTasks.size() == SHORT_HISTORY_SIZE;

            return listOfTasks;
        }
        catch (Throwable err)
        {
            return new ArrayList<>(0);
        }

    }

    boolean hasUnloadHistory = true;

    @Override
    public void Draw(Canvas canvas, DrawData drawData)
    {
        this.drawData = drawData;
        canvas.save();
        // Everything until restore is drawn in scrolled grid space; the buttons drawn after
        // restore stay fixed on screen.
        canvas.translate(drawData.GetXOffset(), drawData.GetYOffset());

        float lineHeight = drawData.GetLineHeight();
        float logicHeight = drawData.Height;
        final Paint gridPaint = drawData.GetPaints().GridPaint;

        canvas.drawColor(Color.WHITE);

        int maxWidth = root.getWidth();
        float xPositionLines = 0 + lineHeight;
        // The input row sits two lines above the bottom edge and one column in from the left.
        root.Draw(canvas, xPositionLines, logicHeight - lineHeight * 2, drawData);

        // Нарисовать ответ >
        SymbolCommand.DrawSymbol(C.GREATER, canvas, 0, logicHeight, 0, -1.5f, drawData, drawData.GetPaints().Symbol2Paint);

        // Find first line and last line
        int firstLine = (int) Math.floor((double) drawData.GetYOffset() / (double) drawData.GetLineHeight());
        // Visible lines are counted up from the bottom. For example, Y offset 0, view height 400
        // and line height 50 give firstLine 0 and lastLine 8.
        int lastLine = firstLine + (int) Math.ceil((double) drawData.Height / (double) drawData.GetLineHeight());

        // Draw answers

        int currentYLine = 2;
        ArrayList<Task> toDraw = new ArrayList<>();
        ArrayList<PointF> toDrawCoordinates = new ArrayList<>();
        for (int i = 0; i < Tasks.size(); i++)
        {
            // Continuation of lines
            Task task = Tasks.get(i);

            if (currentYLine > lastLine)
                break;
            currentYLine += task.Height + 1;
            maxWidth = Math.max(task.Width, maxWidth);
            // Tasks whose lower line is at or above firstLine are queued now and drawn after the
            // grid, so the grid lines don't cover them.
            if ((currentYLine) >= firstLine)
            {
                // Пора отрировать
                float yDemand = logicHeight - currentYLine * lineHeight;
                toDraw.add(task);
                toDrawCoordinates.add(new PointF(xPositionLines, yDemand));

                // Нужно подгрузить историю?
                try
                {
                    // Reaching the last loaded task fetches the next older page. The loop re-reads
                    // Tasks.size(), so the new tasks are laid out in this same pass.
                    if (i == Tasks.size() - 1)
                    {
                        // Нужно подгрузить историю
                        Long id = Tasks.get(Tasks.size() - 1).getId();
                        Tasks.addAll(LoadHistory(id));
                    }
                }
                catch (Throwable err)
                {

                }
            }
        }
        // Adds four columns of margin beyond the widest row.
        maxWidth += 4;

        // Clamps leftward scrolling. For example, width 20 becomes 24 columns; at line height 40
        // and view width 500 the limit is 960 - 500 = 460, so an X offset of -600 is reset to
        // -460.
        float biggestXOffset = maxWidth * drawData.GetLineHeight() - drawData.Width;
        if ((-1 * drawData.GetXOffset() > biggestXOffset))
            drawData.SetXOffset(-1 * biggestXOffset);

        // Makes the grid at least as many columns wide as the screen.
        maxWidth = Math.max((int) Math.ceil((double) drawData.Width / (double) drawData.GetLineHeight()), maxWidth);


        // Two lines past lastLine cover rows that are only partly visible.
        for (int i = firstLine; i <= lastLine + 2; i++)
        {
            // Draw horizontal lines
            float heightOffsetLines = logicHeight - i * lineHeight;
            float widthOffsetLines = maxWidth * lineHeight;
            canvas.drawLine(0, heightOffsetLines, widthOffsetLines, heightOffsetLines, gridPaint);
        }
        for (int i = 0; i < maxWidth; i++)
        {
            // Draw Vertical lines
            float widthOffsetLines = 0 + i * lineHeight;
            // Subtracting firstLine undoes most of the Y translation, so the vertical lines run
            // from about one line above the screen top to about one line below its bottom.
            float heightOffsetStart = (-1 - firstLine) * lineHeight;
            float heightOffsetFinish = heightOffsetStart + 2 * lineHeight + drawData.Height;
            canvas.drawLine(widthOffsetLines, heightOffsetStart, widthOffsetLines, heightOffsetFinish, gridPaint);
        }

        // Draw different default Tasks
        for (int i = 0; i < toDraw.size(); i++)
        {
            PointF coord = toDrawCoordinates.get(i);
            DrawTask(canvas, coord.x, coord.y, drawData, toDraw.get(i));
        }


        canvas.restore();


        // The down button is shown only while the view is scrolled.
        if (drawData.isShifted())
            DrawDownButton(canvas);

        if (!isProversionInstalled)
            DrawRemoveAds(canvas);
    }

    public RectF getDownButtonRect()
    {
        try
        {
            float screenWidth = drawData.Width;
            float screenHeight = drawData.Height;

            float xOffsetCoordinates = drawData.GetXOffset();
            float yOffsetCoordinates = drawData.GetYOffset();

            // For example, on a 1080 x 1920 view the cap is 360. A recommended size of 150 is then
            // used, giving margin 15 and the rect (915, 1755, 1065, 1905) in the bottom-right
            // corner.
            float size = Math.min(screenWidth, screenHeight) / 3;
            // 0 means the dimension hasn't been read yet; it is read once and cached.
            if (recommendedDownButtonSize == 0)
                recommendedDownButtonSize = Host.getResources().getDimensionPixelSize(andrei.brusentcov.fractioncalculator.R.dimen.down_button_size);

            // The recommended size is used unless it exceeds a third of the screen
            if (!(recommendedDownButtonSize > size))
                size = recommendedDownButtonSize;
            float margin = size / 10;

            float xDownButtonStart = screenWidth - size - margin;
            float yDownButtonStart = screenHeight - size - margin;
            float xDownButtonEnd = screenWidth - margin;
            float yDownButtonEnd = screenHeight - margin;

            return new RectF(xDownButtonStart, yDownButtonStart, xDownButtonEnd, yDownButtonEnd);
        }
        catch (Throwable err)
        {
            // Reached while drawData is still null; an empty RectF contains no point, so Touch
            // skips the down button.
            return new RectF(0,0,0,0);
        }
    }

    public void DrawDownButton(Canvas canvas)
    {
        RectF downButtonRect = getDownButtonRect();

        // Decoded lazily and kept. A failed decode leaves it null, so drawing is skipped and the
        // next frame tries again.
        if (downButtonBitmap == null)
        {
            try
            {
                downButtonBitmap = BitmapFactory.decodeResource(Host.getResources(), andrei.brusentcov.fractioncalculator.R.drawable.arrow_down_botton_transparent_200);
            }
            catch (Throwable err)
            {
            }
        }
        if (downButtonBitmap == null)
            return;
        canvas.drawBitmap(downButtonBitmap, null, downButtonRect, drawData.GetPaints().TextPaint);
    }


    public void DrawTask(Canvas canvas, float xPositionLines, float yPositionTaskstart, DrawData drawData, Task t)
    {
        // Tasks loaded from the database have no cached Root, so one is rebuilt from the stored
        // task and cached.
        Root root = taskRootMap.get(t.getId());

        if (root == null)
        {
            root = Root.fromTask(inputState, t);
            taskRootMap.put(t.getId(), root);
        }
        root.Draw(canvas, xPositionLines, yPositionTaskstart, drawData);

        // Passes taskLines 0, so the side strip's length follows only the task's own Height.
        DrawTaskId(canvas, xPositionLines, yPositionTaskstart, drawData, t, 0);


    }

    public void DrawTaskId(Canvas canvas, float xPositionLines, float yPositionTaskstart, DrawData drawData, Task t, int taskLines)
    {
        // Stays 0 if getId throws, which gives the label #0 and the first color.
        long id = 0;
        try
        {
            id = t.getId();
        }
        catch (Throwable err)
        {
        }
        // Make color depends of id
        int color = getColorFromLong(id);

        Paint stripesPaint;

        // Нарисовать выделение области ID
        stripesPaint = new Paint(drawData.GetPaints().GridPaint);
        stripesPaint.setColor(color);
        // Draws two filled strips in the id color: one spans the task width, and one thin strip's
        // length follows the task height plus taskLines.
        ColorFillCommand.DrawFillRect(canvas, xPositionLines, yPositionTaskstart, -0.5f, -2.4f, t.Width, -1.6f, drawData, stripesPaint);
        ColorFillCommand.DrawFillRect(canvas, xPositionLines, yPositionTaskstart, -0.5f, -2.2f, -0.45f, t.Height + taskLines - 2, drawData, stripesPaint);


        // Нарисовать ID
        stripesPaint = new Paint(drawData.GetPaints().TextPaint);
        stripesPaint.setColor(Color.WHITE);
        stripesPaint.setTextSize(0.6f * drawData.GetLineHeight());
        stripesPaint.setFakeBoldText(true);
        TextCommand.DrawText(("#" + id).toCharArray(), canvas, xPositionLines, yPositionTaskstart, -0.5f, -1.65f, drawData, stripesPaint);
    }

    public int getColorFromLong(long id)
    {
        // The cast binds first, so the long is narrowed to int before the remainder is taken. For
        // example, id 6 gives 2, and id 7 gives 3 and the default color. A negative remainder also
        // falls to default.
        int control = (int) id % 4;
        int color;
        switch (control)
        {
            case 0: color = 0xFF33A6B2; break;
            case 1: color = 0xFF9AC836; break;
            case 2: color = 0xFF0A3A4A; break;
            default: color = 0xFF76822A; break;
        }
        return color;
    }

    @Override
    public void Touch(float x, float y, DrawData data)
    {
        // The remove-ads button is checked first, then the down button; each one consumes the
        // touch.
        if (!isProVersion && getTopButtonRect().contains(x, y))
        {
            Notebook.ShowBuyProMessage(Host);
            return;
        }

        if (getDownButtonRect().contains(x, y))
        {
            // Jumps back to the default view of the newest input.
            data.SetXOffset(0);
            data.SetYOffset(0);
            return;
        }

        float lineHeight = data.GetLineHeight();

        // Converts to grid units measured from the bottom-left, minus the one-line inset of the
        // input row. For example, view height 800, y 720, Y offset 0 and line height 40 give (800
        // - 720) / 40 - 1 = 1, which is within range.
        float workingX = (x - data.GetXOffset()) / lineHeight - 1;
        float workingY = (data.Height - y + data.GetYOffset()) / lineHeight - 1;

        // Only touches near the input row are passed on
        if (workingY < -0.5f || workingY > 2.5f)
            return;

        root.Touch(workingX, workingY, data);
    }

    @Override
    public void ClearHistory()
    {
        // Clears memory only; saved tasks stay in the database, and no older page is loaded again.
        taskRootMap.clear();
        hasUnloadHistory = false;
        Tasks.clear();
        Redraw();
    }

    /**
     * 0 until first use; each size is read from resources once and cached.
     */
    int recommendedTopButtonSize = 0;
    int recommendedDownButtonSize = 0;

    public void DrawRemoveAds(Canvas canvas)
    {
        RectF topButtonRect = getTopButtonRect();
        Notebook.DrawRemoveAds(canvas, removeAdsBitmapHolder, drawData, topButtonRect);
    }

    protected RectF getTopButtonRect()
    {
        if (recommendedTopButtonSize == 0)
            recommendedTopButtonSize = Host.getResources().getDimensionPixelSize(andrei.brusentcov.fractioncalculator.R.dimen.top_button_size);
        return Notebook.getTopButtonRect(recommendedTopButtonSize, drawData);
    }
}
