package andrei.brusentcov.fractioncalculator;

import andrei.brusentcov.fractioncalculator.logic.FractionsNotebook;
import andrei.brusentcov.fractioncalculator.logic.SpritesHolder;
import andrei.brusentcov.fractioncalculator.logic.operations2.FractionInputState;
import andrei.brusentcov.schoolcalculator.logic.C;
import andrei.brusentcov.schoolcalculator.logic.Helper;
import andrei.brusentcov.schoolcalculator.logic.data.ApplicationData;
import andrei.brusentcov.schoolcalculator.logic.data.Task;
import andrei.brusentcov.schoolcalculator.views.DrawingSurfaceViewV2;
import andrei.brusentcov.schoolcalculator.views.MoreAppsDialog;
import andrei.brusentcov.schoolcalculator.views.RateDialog;
import andrei.brusentcov.schoolcalculator.views.SettingsDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Random;

/**
 * Abstract because the reminder scheduling that onStop triggers is left to subclasses; everything
 * else about the screen is handled here.
 */
public abstract class MainFractionsActivity extends AppCompatActivity {

    /**
     * Small-numpad digit keys; their listeners send the digit without changing the input state, so
     * it goes to whichever part is currently selected.
     */
    protected Button btn0;    protected Button btn1;
    protected Button btn2;    protected Button btn3;
    protected Button btn4;    protected Button btn5;
    protected Button btn6;    protected Button btn7;
    protected Button btn8;    protected Button btn9;
    /**
     * Opens the slide-up list of extra functions on the small keyboard; btnBigFunction does the
     * same on the big one.
     */
    protected Button btnFunction;
    /**
     * Built from getAllFunctions in onCreate, so item positions match that array's order.
     */
    FunctionsListAdapter functionsListAdapter;
    ListView lvFunctions;

    /**
     * Big-numpad integer row; every key first sets the INTEGER state and then sends its digit.
     */
    protected Button btnInt0;    protected Button btnInt1;
    protected Button btnInt2;    protected Button btnInt3;
    protected Button btnInt4;    protected Button btnInt5;
    protected Button btnInt6;    protected Button btnInt7;
    protected Button btnInt8;    protected Button btnInt9;

    /**
     * Big-numpad numerator row; every key first sets the NUMERATOR state and then sends its digit.
     */
    protected Button btnNumerator0;    protected Button btnNumerator1;
    protected Button btnNumerator2;    protected Button btnNumerator3;
    protected Button btnNumerator4;    protected Button btnNumerator5;
    protected Button btnNumerator6;    protected Button btnNumerator7;
    protected Button btnNumerator8;    protected Button btnNumerator9;

    /**
     * Big-numpad denominator row; every key first sets the DENOMINATOR state and then sends its
     * digit.
     */
    protected Button btnDenominator0;    protected Button btnDenominator1;
    protected Button btnDenominator2;    protected Button btnDenominator3;
    protected Button btnDenominator4;    protected Button btnDenominator5;
    protected Button btnDenominator6;    protected Button btnDenominator7;
    protected Button btnDenominator8;    protected Button btnDenominator9;
    /**
     * Sends the same clear character as btnBigClear, so both keyboards share one clear command in
     * the notebook.
     */
    protected Button btnClear;

    /**
     * Small and big operator keys send identical characters ('+', en dash, multiplication and
     * division signs, '='), so the notebook cannot tell which keyboard was used.
     */
    protected Button btnPlus;    protected Button btnMinus;
    protected Button btnMult;    protected Button btnDiv;
    protected Button btnGo;      protected Button btnDot;
    protected Button btnBigAdd;  protected Button btnBigMult;
    protected Button btnBigSub;  protected Button btnBigDiv;
    protected Button btnBigGo;
    /**
     * btnK lives on the big numpad and switches to the small one; btnK2 lives on the small numpad
     * and switches to the big one.
     */
    protected Button btnK;     protected Button btnK2;
    /**
     * Bracket navigation keys sending 'L' and 'R'; the inside-brackets listener shows them only
     * while input is inside brackets.
     */
    protected Button btnLeft;       protected Button btnRight;
    protected Button btnBigLeft;    protected Button btnBigRight;
    protected Button btnBigClear;
    protected Button btnBigFunction;
    protected Button btnBigDot;
    /**
     * Small-keyboard backspace: a click sends 'C', a long press sends 'E'.
     */
    ImageButton btnBackspace;
    ImageButton btnSettings;
    ImageButton btnLike;
    ImageButton btnClose;
    ImageButton btnHideKeyboard;
    ImageButton btnIntBackspace;
    ImageButton btnNumeratorBackspace;
    ImageButton btnDenominatorBackspace;
    ImageButton btnMoreApps;
    ImageButton btnBigSettings;
    ImageButton btnBigLike;
    ImageButton btnBigClose;

    /**
     * Labels for the three fraction parts; tapping one selects that part and the change listener
     * darkens the selected one.
     */
    TextView txtDenominator;
    TextView txtInt;
    TextView txtNumerator;
    /**
     * Filled in InitButtons in INTEGER, NUMERATOR, DENOMINATOR order; the change listener walks
     * it, so InitButtons must run before any state change is reported.
     */
    TextView[] fractionStateViews = new TextView[3];
    protected FrameLayout flNumpad;
    protected FrameLayout flBigNumpad;
    protected FrameLayout flSpecialButtons;
    /**
     * Cover panel made visible while a keyboard is swapped or hidden, sized to the height of the
     * keyboard being changed and hidden again after a short delay.
     */
    protected FrameLayout flWightPanel;
    /**
     * Created along with the activity and shared with the notebook built in init, so the notebook
     * and the state keys here see the same current part.
     */
    protected FractionInputState inputState = new FractionInputState(this);
    public FractionsNotebook notebook;
    protected DrawingSurfaceViewV2 drawingSurfaceView;
    /**
     * Passed to ApplicationData when deciding whether the back key shows the rate or more-apps
     * prompt.
     */
    Random rnd = new Random();
    /**
     * Static, so it is shared by every instance: true from onStart until onStop.
     */
    public static boolean IsActive;

    /**
     * Built with this activity as soon as the activity object is constructed.
     */
    public final SpritesHolder SpritesHolder = new SpritesHolder(this);

    /**
     * Resets all three part labels to the lighter grey and then darkens the one matching the new
     * state; for NUMERATOR, txtNumerator becomes 0xffbbbbbb while txtInt and txtDenominator stay
     * 0xffd0d0d0. A state that matches none of the three leaves all labels light.
     */
    FractionInputState.OnChangeListener inputStateListener = new FractionInputState.OnChangeListener() {
        @Override
        public void StateChanged(FractionInputState.FractionStateEnum state) {
            for ( TextView v : fractionStateViews ) v.setBackgroundColor(0xffd0d0d0);

            if ( state == FractionInputState.FractionStateEnum.INTEGER)
                txtInt.setBackgroundColor(0xffbbbbbb);

            if ( state == FractionInputState.FractionStateEnum.NUMERATOR)
                txtNumerator.setBackgroundColor(0xffbbbbbb);

            if ( state == FractionInputState.FractionStateEnum.DENOMINATOR)
                txtDenominator.setBackgroundColor(0xffbbbbbb);

        }
    };

    /**
     * Worked through for inside = true: plus and minus keys of both keyboards end disabled but
     * visible, small divide and multiply stay enabled but invisible, big divide and multiply
     * become gone, and all four L/R keys appear. For inside = false every operator key is enabled
     * and visible and the L/R keys are gone.
     */
    FractionInputState.OnInsideListener insideFunctionListener = new FractionInputState.OnInsideListener() {
        @Override
        public void StateChanged(boolean inside) {

            //Binary operations are disabled while inside brackets
            batchSetProp(!inside, View.VISIBLE, btnPlus, btnMinus, btnDiv, btnMult, btnBigAdd, btnBigSub, btnBigMult, btnBigDiv);

            // These two calls run after the first one and override its enabled flag for the
            // division and multiplication buttons. Inside brackets the small pair stays enabled
            // but becomes INVISIBLE, so it keeps its slot. The big pair becomes GONE instead.
            batchSetProp(true, !inside?View.VISIBLE:View.INVISIBLE, btnDiv, btnMult);
            batchSetProp(true, inside?View.GONE:View.VISIBLE, btnBigDiv, btnBigMult);

            //Display "L / R" buttons only inside brackets
            batchSetProp(true, inside?View.VISIBLE:View.GONE, btnLeft, btnRight);
            batchSetProp(true, inside?View.VISIBLE:View.GONE, btnBigLeft, btnBigRight);
        }
    };

    /**
     * Keeps both dot keys in step, so the decimal point is available on either keyboard exactly
     * when the input state allows it.
     */
    FractionInputState.OnFloatingPointListener onFloatingPointListener = new FractionInputState.OnFloatingPointListener() {
        @Override
        public void StateChanged(boolean enabled) {
            btnDot.setEnabled(enabled);
            btnBigDot.setEnabled(enabled);
        }
    };

    /**
     * Only forwards the field name reported by the input state to the alert below.
     */
    FractionInputState.OnInputIncompleteListener onInputIncompleteListener =
            new FractionInputState.OnInputIncompleteListener() {
                @Override
                public void OnIncomplete(String fieldName) {

                    ShowInputIncompleteAlert(fieldName);
                }
            };

    /**
     * Shows a dialog titled with the complete_your_input string, the given field name as its
     * message and a single neutral OK button that just dismisses it.
     */
    public void ShowInputIncompleteAlert(String fieldName) {
        AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
        AlertDialog dialog = alertBox.create();
        dialog.setTitle(getString(R.string.complete_your_input));
        dialog.setMessage(fieldName);
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL,
                "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialoginterface, int i) {
                        dialoginterface.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Every listed view gets both the enabled flag and the visibility, so a null entry throws.
     */
    void batchSetProp(boolean enabled, int visibility, View ... buttons)
    {
        for(View v: buttons )
        {
            v.setEnabled(enabled);
            v.setVisibility( visibility );
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Set after super.onStart so the flag reflects a started activity.
        IsActive = true;
    }
    @Override
    protected void onStop()
    {
        super.onStop();

        // The flag is cleared before reminders are scheduled, so ScheduleReminders can tell the
        // screen is no longer active.
        IsActive = false;
        ScheduleReminders();

        // Any Throwable from history trimming is swallowed, so a database failure never interrupts
        // stopping the activity.
        try {
            DeleteOldHistory();
        }
        catch (Throwable ex)   {   }
    }

    /**
     * Runs from onStop on every stop of the activity.
     */
    abstract public void ScheduleReminders();

    /**
     * Trims stored tasks once their count exceeds 2000, keeping only the 1000 with the highest
     * ids. With 2500 tasks, 1500 are deleted; the next trim happens only after the count climbs
     * past 2000 again, so deletes are not run on every stop.
     */
    void DeleteOldHistory()
    {
        long safeMinimum = 1000;
        long maxToStore = 2000;

        long totalTasks = Task.count(Task.class);
        if ( totalTasks > maxToStore)
        {
            // The limit is bound as the string "1000", and newest is judged by descending id
            // rather than by any time field.
            Task.executeQuery("delete from task where id not in ( select id from task order by id desc limit ? )", Long.toString(safeMinimum));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Helper.SetWindowWakeFlags(this );
        Helper.DisallowLanscapeForPhones(this);
        setContentView(R.layout.fraction_activity_main);

        // Defaults used when settings cannot be loaded: small keyboard, no division layout.
        boolean isBigKeyboard = false;
        boolean isDivision = false;

        try {
            // The big keyboard is chosen when KeyBoardType equals KEYBOARD_TYPE_K2, and the
            // division layout when CalculatorType is 1. The launch counter is incremented and
            // saved here; if loading throws first, the defaults stay and the counter is not
            // touched.
            ApplicationData apData = ApplicationData.Load(this);
            isBigKeyboard =  apData.KeyBoardType == FractionsNotebook.KEYBOARD_TYPE_K2;
            isDivision = apData.CalculatorType == 1;
            apData.IncTimesLunched().save();
        } catch (Throwable e) {
        }

        //division layout is available only in the PRO version
        if( !this.getPackageName().equals(C.PRO_VERSION_ID) )
        {
            isDivision = false;
        }

        // Builds the notebook and wires the keys before any input-state listener is registered, so
        // the keyboard setup triggers none of them.
        init(isBigKeyboard, isDivision);

        // The change listener is attached first so it can see the initial state calls that follow.
        inputState.setOnChangeListener( inputStateListener);
        // Setting INTEGER and then NUMERATOR leaves the numerator as the starting part after
        // passing through a different state.
        inputState.setState( FractionInputState.FractionStateEnum.INTEGER);
        inputState.setState( FractionInputState.FractionStateEnum.NUMERATOR);
        // These listeners are attached only after the initial state is set.
        inputState.setOnInsideListener(insideFunctionListener);
        inputState.setOnFloatingPointListener( onFloatingPointListener );
        inputState.setOnInputIncompleteListener( onInputIncompleteListener );

        functionsListAdapter = new FunctionsListAdapter(this);
        lvFunctions = ((ListView)findViewById(R.id.lvFunctions));
        lvFunctions.setAdapter(functionsListAdapter);
        // Picking a function sends its Command character to the notebook and hides the list;
        // unlike the key listeners, no redraw is requested here.
        lvFunctions.setOnItemClickListener( new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                FunctionInfo functionInfo = functionsListAdapter.getItem(i);
                notebook.ButtonPress(functionInfo.Command);
                lvFunctions.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Order matters: the surface view is looked up, the notebook is created with the shared input
     * state and given to the view, buttons are found, listeners capture the notebook, and only
     * then is one keyboard laid out.
     */
    public void init(boolean isBigKeyboard, boolean isDivision)
    {
        drawingSurfaceView = (DrawingSurfaceViewV2) this.findViewById(R.id.drawingSurfaceView);
        notebook = new FractionsNotebook(this, inputState);
        drawingSurfaceView.setNotebook(notebook);
        this.InitButtons();
        this.InitListeners();
        if (isBigKeyboard)
            initBigNumPad();
        else
            initSmallNumPad(isDivision);
    }

    /**
     * Sizes the small keyboard to five keys across: width = min(screenWidth / 5,
     * max_button_width), height = width / 2. On a 1080-pixel-wide screen with a 200-pixel cap the
     * keys become 200 by 100; on a 720-pixel screen, 144 by 72.
     */
    protected void initSmallNumPad(boolean isDivision)
    {
        final Display display = this.getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;

        // Only one keyboard is shown at a time; the big one is removed from layout with GONE.
        flNumpad.setVisibility(View.VISIBLE);
        flSpecialButtons.setVisibility(View.VISIBLE);
        flBigNumpad.setVisibility(View.GONE);

        int maxButtonWidth = getResources().getDimensionPixelSize(R.dimen.max_button_width);
        int buttonWidth = Math.min( screenWidth / 5, maxButtonWidth );
        int buttonHeight = buttonWidth / 2;

        View[] controls = {
                btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9,
                btnMult,
                btnMinus, btnDiv,
                btnPlus, btnGo,
                btnDot,
                btnBackspace,
                btnSettings,
                btnLike,
                btnClose,
                btnLeft, btnRight,
                btnK2, btnFunction, btnClear, btnMoreApps, btnHideKeyboard
        };

        // The drawing surface is anchored above the special-button strip that sits over the small
        // numpad.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)drawingSurfaceView.getLayoutParams();
        params.addRule(RelativeLayout.ABOVE, R.id.flSpecialButtons);
        drawingSurfaceView.setLayoutParams(params);

        setViewWidthAndHeight( buttonWidth, buttonHeight, controls);


        // Polls every 100 ms, starting after 50 ms, until the numpad has a measured height, and
        // keeps retrying while it is 0. The K2 key is then enabled only if the screen height left
        // after 1.5 times the numpad height is at least a quarter of the screen: with height 2000
        // and numpad 800, (2000 - 1200) / 2000 = 0.4, so enabled; with numpad 1100 the ratio is
        // 0.175, so it is disabled and its label cleared. The division layout always disables it.
        Runnable waiter = new Runnable() {
            @Override
            public void run()
            {
                int kbHeight = flNumpad.getMeasuredHeight();
                if ( kbHeight == 0 )
                {   //	Not measured yet, try again later
                    h.postDelayed( this,  100);
                    return;
                }
                // The factor 1.5 is the same estimate ShowNumpad uses for the big keyboard's
                // height relative to the small one.
                if ( ((size.y - kbHeight * 1.5 ) / size.y < 0.25) || isDivision )
                {
                    btnK2.setEnabled( false );
                    btnK2.setText("");
                }
                else
                {
                    btnK2.setEnabled( true );
                    btnK2.setText( "K2");
                }
            }
        };
        h.postDelayed(waiter, 50);
    }

    /**
     * Sizes the big keyboard to seven keys across after subtracting the gap between its blocks:
     * width = min((screenWidth - padding) / 7, max_button_width), height = width / 2. With a
     * 1080-pixel screen, 30-pixel padding and a 200-pixel cap, keys are 150 by 75.
     */
    protected void initBigNumPad()
    {
        final Display display = this.getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        Resources resources = this.getResources();

        flNumpad.setVisibility(View.GONE);
        flSpecialButtons.setVisibility(View.GONE);
        flBigNumpad.setVisibility(View.VISIBLE);

        int padding = resources.getDimensionPixelSize(R.dimen.space_between_keyboards);
        int maxButtonWidth = resources.getDimensionPixelSize(R.dimen.max_button_width);
        int buttonWidth = Math.min( (screenWidth - padding) / 7, maxButtonWidth);
        int buttonHeight = buttonWidth / 2;

        // The drawing surface is anchored above the big numpad instead of the special-button
        // strip.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)drawingSurfaceView.getLayoutParams();
        params.addRule(RelativeLayout.ABOVE, R.id.flBigNumpad);
        drawingSurfaceView.setLayoutParams(params);

        View[] listBig1 = {
                btnInt1, btnInt2, btnInt3, btnInt4, btnInt5,
                btnInt6, btnInt7, btnInt8, btnInt9, btnInt0,
                btnNumerator1, btnNumerator2, btnNumerator3, btnNumerator4, btnNumerator5,
                btnNumerator6, btnNumerator7, btnNumerator8, btnNumerator9, btnNumerator0,
                btnDenominator1, btnDenominator2, btnDenominator3, btnDenominator4, btnDenominator5,
                btnDenominator6, btnDenominator7, btnDenominator8, btnDenominator9, btnDenominator0,
                btnIntBackspace, btnNumeratorBackspace, btnDenominatorBackspace,  btnBigDot
        };

        setViewWidthAndHeight( buttonWidth, buttonHeight, listBig1);

        //Big buttons with special placement

        int maxWidth = (buttonWidth * 7 + padding) / 6 -1 ;

        View[] listSpecials = {btnBigClear, btnBigClear, btnBigSettings, btnBigFunction, btnBigLike, btnBigClose, btnK};
        setViewWidthAndHeight( maxWidth, buttonHeight, listSpecials);

        // Operator and bracket keys get one key width plus a third of the padding, 160 pixels in
        // the example above.
        setViewWidthAndHeight((buttonWidth + padding / 3), buttonHeight, btnBigAdd, btnBigSub,
                btnBigMult, btnBigDiv, btnBigGo, btnBigLeft, btnBigRight);
    }

    /**
     * Only looks views up; it must run before InitListeners and before either numpad is
     * initialised, since both use these fields.
     */
    protected void InitButtons()
    {
        flNumpad =  (FrameLayout)findViewById(R.id.flNumpad);
        flBigNumpad =  (FrameLayout)findViewById(R.id.flBigNumpad);
        flSpecialButtons =  (FrameLayout)findViewById(R.id.flSpecialButtons);
        flWightPanel = (FrameLayout)findViewById(R.id.flWightPanel);

        btn1 = (Button)findViewById(R.id.btn1);
        btn2 = (Button)findViewById(R.id.btn2);
        btn3 = (Button)findViewById(R.id.btn3);
        btn4 = (Button)findViewById(R.id.btn4);
        btn5 = (Button)findViewById(R.id.btn5);
        btn6 = (Button)findViewById(R.id.btn6);
        btn7 = (Button)findViewById(R.id.btn7);
        btn8 = (Button)findViewById(R.id.btn8);
        btn9 = (Button)findViewById(R.id.btn9);
        btn0 = (Button)findViewById(R.id.btn0);

        btnInt1 = (Button)findViewById(R.id.btnInt1);
        btnInt2 = (Button)findViewById(R.id.btnInt2);
        btnInt3 = (Button)findViewById(R.id.btnInt3);
        btnInt4 = (Button)findViewById(R.id.btnInt4);
        btnInt5 = (Button)findViewById(R.id.btnInt5);
        btnInt6 = (Button)findViewById(R.id.btnInt6);
        btnInt7 = (Button)findViewById(R.id.btnInt7);
        btnInt8 = (Button)findViewById(R.id.btnInt8);
        btnInt9 = (Button)findViewById(R.id.btnInt9);
        btnInt0 = (Button)findViewById(R.id.btnInt0);

        btnNumerator1 = (Button)findViewById(R.id.btnNumerator1);
        btnNumerator2 = (Button)findViewById(R.id.btnNumerator2);
        btnNumerator3 = (Button)findViewById(R.id.btnNumerator3);
        btnNumerator4 = (Button)findViewById(R.id.btnNumerator4);
        btnNumerator5 = (Button)findViewById(R.id.btnNumerator5);
        btnNumerator6 = (Button)findViewById(R.id.btnNumerator6);
        btnNumerator7 = (Button)findViewById(R.id.btnNumerator7);
        btnNumerator8 = (Button)findViewById(R.id.btnNumerator8);
        btnNumerator9 = (Button)findViewById(R.id.btnNumerator9);
        btnNumerator0 = (Button)findViewById(R.id.btnNumerator0);

        btnDenominator1 = (Button)findViewById(R.id.btnDenominator1);
        btnDenominator2 = (Button)findViewById(R.id.btnDenominator2);
        btnDenominator3 = (Button)findViewById(R.id.btnDenominator3);
        btnDenominator4 = (Button)findViewById(R.id.btnDenominator4);
        btnDenominator5 = (Button)findViewById(R.id.btnDenominator5);
        btnDenominator6 = (Button)findViewById(R.id.btnDenominator6);
        btnDenominator7 = (Button)findViewById(R.id.btnDenominator7);
        btnDenominator8 = (Button)findViewById(R.id.btnDenominator8);
        btnDenominator9 = (Button)findViewById(R.id.btnDenominator9);
        btnDenominator0 = (Button)findViewById(R.id.btnDenominator0);

        btnK = (Button)findViewById(R.id.btnK);
        btnIntBackspace = (ImageButton)findViewById(R.id.btnIntBackspace);
        btnNumeratorBackspace = (ImageButton)findViewById(R.id.btnNumeratorBackspace);
        btnBigSettings = (ImageButton)findViewById(R.id.btnBigSettings);
        btnDenominatorBackspace = (ImageButton)findViewById(R.id.btnDenominatorBackspace);
        btnBigLike = (ImageButton)findViewById(R.id.btnBigLike);
        btnBigClose = (ImageButton)findViewById(R.id.btnBigClose);

        btnPlus = (Button)findViewById(R.id.btnPlus);
        btnMinus = (Button)findViewById(R.id.btnMinus);
        btnMult = (Button)findViewById(R.id.btnMult);
        btnDiv = (Button)findViewById(R.id.btnDiv);
        btnGo = (Button)findViewById(R.id.btn_go);
        btnDot = (Button)findViewById(R.id.btn_dot);
        btnBigAdd = (Button)findViewById(R.id.btnBigAdd);
        btnBigSub = (Button)findViewById(R.id.btnBigSub);
        btnBigMult = (Button)findViewById(R.id.btnBigMult);
        btnBigDiv = (Button)findViewById(R.id.btnBigDiv);
        btnBigGo = (Button)findViewById(R.id.btnBigGo);
        btnBigClear = (Button)findViewById(R.id.btnBigClear);
        btnBigFunction = (Button)findViewById(R.id.btnBigFunction);
        btnBigDot = (Button)findViewById(R.id.btnBigDot);

        btnLeft = (Button)findViewById(R.id.btnLeft);
        btnRight = (Button)findViewById(R.id.btnRight);
        btnBigLeft = (Button)findViewById(R.id.btnBigLeft);
        btnBigRight = (Button)findViewById(R.id.btnBigRight);

        btnBackspace = (ImageButton)findViewById(R.id.btnBackspace);
        // Needed for the long-press erase listener attached in InitListeners.
        btnBackspace.setLongClickable(true);
        btnSettings = (ImageButton)findViewById(R.id.btnSettings);
        btnLike = (ImageButton)findViewById(R.id.btnLike);
        btnClose = (ImageButton)findViewById(R.id.btnClose);

        txtInt = (TextView)findViewById(R.id.txtFraction);
        txtNumerator = (TextView)findViewById(R.id.txtFractionWithInt);
        txtDenominator = (TextView)findViewById(R.id.txtBrackets);
        // This order matches the loop in the change listener, which resets every entry before
        // darkening the active label.
        fractionStateViews[0] = txtInt;
        fractionStateViews[1] = txtNumerator;
        fractionStateViews[2] = txtDenominator;

        btnFunction =  (Button)findViewById(R.id.btnFunction);
        btnK2 =  (Button)findViewById(R.id.btnK2);
        btnClear =  (Button)findViewById(R.id.btnClear);
        btnMoreApps = (ImageButton)findViewById(R.id.btnMoreApps);
        btnHideKeyboard =  (ImageButton)findViewById(R.id.btnHideKeyboard);
    }

    /**
     * Each listener below receives the notebook reference at construction, so notebook must
     * already be assigned.
     */
    protected void InitListeners()
    {

        btn1.setOnClickListener(new KeyboardButtonClick('1', notebook));
        btn2.setOnClickListener(new KeyboardButtonClick('2', notebook));
        btn3.setOnClickListener(new KeyboardButtonClick('3', notebook));
        btn4.setOnClickListener(new KeyboardButtonClick('4', notebook));
        btn5.setOnClickListener(new KeyboardButtonClick('5', notebook));
        btn6.setOnClickListener(new KeyboardButtonClick('6', notebook));
        btn7.setOnClickListener(new KeyboardButtonClick('7', notebook));
        btn8.setOnClickListener(new KeyboardButtonClick('8', notebook));
        btn9.setOnClickListener(new KeyboardButtonClick('9', notebook));
        btn0.setOnClickListener(new KeyboardButtonClick('0', notebook));
        // Integer, numerator and denominator rows carry their target state, so a press both
        // selects the part and enters the digit.
        btnInt1.setOnClickListener(new KeyboardButtonStateClick('1', notebook, FractionInputState.FractionStateEnum.INTEGER));
        btnInt2.setOnClickListener(new KeyboardButtonStateClick('2', notebook, FractionInputState.FractionStateEnum.INTEGER));
        btnInt3.setOnClickListener(new KeyboardButtonStateClick('3', notebook, FractionInputState.FractionStateEnum.INTEGER));
        btnInt4.setOnClickListener(new KeyboardButtonStateClick('4', notebook, FractionInputState.FractionStateEnum.INTEGER));
        btnInt5.setOnClickListener(new KeyboardButtonStateClick('5', notebook, FractionInputState.FractionStateEnum.INTEGER));
        btnInt6.setOnClickListener(new KeyboardButtonStateClick('6', notebook, FractionInputState.FractionStateEnum.INTEGER));
        btnInt7.setOnClickListener(new KeyboardButtonStateClick('7', notebook, FractionInputState.FractionStateEnum.INTEGER));
        btnInt8.setOnClickListener(new KeyboardButtonStateClick('8', notebook, FractionInputState.FractionStateEnum.INTEGER));
        btnInt9.setOnClickListener(new KeyboardButtonStateClick('9', notebook, FractionInputState.FractionStateEnum.INTEGER));
        btnInt0.setOnClickListener(new KeyboardButtonStateClick('0', notebook, FractionInputState.FractionStateEnum.INTEGER));

        btnNumerator1.setOnClickListener(new KeyboardButtonStateClick('1', notebook, FractionInputState.FractionStateEnum.NUMERATOR));
        btnNumerator2.setOnClickListener(new KeyboardButtonStateClick('2', notebook, FractionInputState.FractionStateEnum.NUMERATOR));
        btnNumerator3.setOnClickListener(new KeyboardButtonStateClick('3', notebook, FractionInputState.FractionStateEnum.NUMERATOR));
        btnNumerator4.setOnClickListener(new KeyboardButtonStateClick('4', notebook, FractionInputState.FractionStateEnum.NUMERATOR));
        btnNumerator5.setOnClickListener(new KeyboardButtonStateClick('5', notebook, FractionInputState.FractionStateEnum.NUMERATOR));
        btnNumerator6.setOnClickListener(new KeyboardButtonStateClick('6', notebook, FractionInputState.FractionStateEnum.NUMERATOR));
        btnNumerator7.setOnClickListener(new KeyboardButtonStateClick('7', notebook, FractionInputState.FractionStateEnum.NUMERATOR));
        btnNumerator8.setOnClickListener(new KeyboardButtonStateClick('8', notebook, FractionInputState.FractionStateEnum.NUMERATOR));
        btnNumerator9.setOnClickListener(new KeyboardButtonStateClick('9', notebook, FractionInputState.FractionStateEnum.NUMERATOR));
        btnNumerator0.setOnClickListener(new KeyboardButtonStateClick('0', notebook, FractionInputState.FractionStateEnum.NUMERATOR));

        btnDenominator1.setOnClickListener(new KeyboardButtonStateClick('1', notebook, FractionInputState.FractionStateEnum.DENOMINATOR));
        btnDenominator2.setOnClickListener(new KeyboardButtonStateClick('2', notebook, FractionInputState.FractionStateEnum.DENOMINATOR));
        btnDenominator3.setOnClickListener(new KeyboardButtonStateClick('3', notebook, FractionInputState.FractionStateEnum.DENOMINATOR));
        btnDenominator4.setOnClickListener(new KeyboardButtonStateClick('4', notebook, FractionInputState.FractionStateEnum.DENOMINATOR));
        btnDenominator5.setOnClickListener(new KeyboardButtonStateClick('5', notebook, FractionInputState.FractionStateEnum.DENOMINATOR));
        btnDenominator6.setOnClickListener(new KeyboardButtonStateClick('6', notebook, FractionInputState.FractionStateEnum.DENOMINATOR));
        btnDenominator7.setOnClickListener(new KeyboardButtonStateClick('7', notebook, FractionInputState.FractionStateEnum.DENOMINATOR));
        btnDenominator8.setOnClickListener(new KeyboardButtonStateClick('8', notebook, FractionInputState.FractionStateEnum.DENOMINATOR));
        btnDenominator9.setOnClickListener(new KeyboardButtonStateClick('9', notebook, FractionInputState.FractionStateEnum.DENOMINATOR));
        btnDenominator0.setOnClickListener(new KeyboardButtonStateClick('0', notebook, FractionInputState.FractionStateEnum.DENOMINATOR));

        btnBigAdd.setOnClickListener(new KeyboardButtonClick('+', notebook));
        btnBigSub.setOnClickListener(new KeyboardButtonClick('\u2013', notebook));
        btnBigMult.setOnClickListener(new KeyboardButtonClick('\u00d7', notebook));
        btnBigDiv.setOnClickListener(new KeyboardButtonClick('\u00f7', notebook));
        btnBigGo.setOnClickListener(new KeyboardButtonClick('=', notebook));
        btnBigClear.setOnClickListener(new KeyboardButtonClick('\u263c', notebook));

        // Per-part backspace: a click selects the part and sends 'C'; the long-press listeners
        // below select it and send 'E'.
        btnIntBackspace.setOnClickListener( new KeyboardButtonStateClick('C', notebook, FractionInputState.FractionStateEnum.INTEGER));
        btnNumeratorBackspace.setOnClickListener( new KeyboardButtonStateClick('C', notebook, FractionInputState.FractionStateEnum.NUMERATOR));
        btnDenominatorBackspace.setOnClickListener( new KeyboardButtonStateClick('C', notebook, FractionInputState.FractionStateEnum.DENOMINATOR));

        btnBigLeft.setOnClickListener( new KeyboardButtonClick('L', notebook) );
        btnLeft.setOnClickListener( new KeyboardButtonClick('L', notebook) );
        btnBigRight.setOnClickListener( new KeyboardButtonClick('R', notebook));
        btnRight.setOnClickListener( new KeyboardButtonClick('R', notebook));

        btnIntBackspace.setOnLongClickListener( new EraseStateClick( notebook, FractionInputState.FractionStateEnum.INTEGER));
        btnNumeratorBackspace.setOnLongClickListener( new EraseStateClick( notebook, FractionInputState.FractionStateEnum.NUMERATOR));
        btnDenominatorBackspace.setOnLongClickListener( new EraseStateClick( notebook, FractionInputState.FractionStateEnum.DENOMINATOR));

        btnPlus.setOnClickListener(new KeyboardButtonClick('+', notebook));
        btnMinus.setOnClickListener(new KeyboardButtonClick( '\u2013', notebook));
        btnMult.setOnClickListener(new KeyboardButtonClick('\u00d7', notebook));
        btnDiv.setOnClickListener(new KeyboardButtonClick('\u00f7', notebook));
        btnGo.setOnClickListener(new KeyboardButtonClick('=', notebook));
        btnDot.setOnClickListener(new KeyboardButtonClick('.', notebook));
        btnBigDot.setOnClickListener(new KeyboardButtonClick('.', notebook));
        btnBackspace.setOnClickListener(new KeyboardButtonClick('C', notebook));

        // Tapping a part label only switches the input state and redraws; no character is sent.
        txtDenominator.setOnClickListener( new InputStateButtonClick( FractionInputState.FractionStateEnum.DENOMINATOR) );
        txtInt.setOnClickListener( new InputStateButtonClick( FractionInputState.FractionStateEnum.INTEGER) );
        txtNumerator.setOnClickListener( new InputStateButtonClick( FractionInputState.FractionStateEnum.NUMERATOR) );
        // Returning true consumes the long press, so Android does not also deliver the click that
        // would send 'C'.
        btnBackspace.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View view) {
                notebook.ButtonPress('E');
                drawingSurfaceView.thread.setRedraw(true);
                return true;
            }
        });
        btnBigSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowSettings();
            }
        });
        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowSettings();
            }
        });

        btnBigLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowLike();
            }
        });
        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowLike();
            }
        });

        btnMoreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowMoreApps();
            }
        });

        // Close keys go through onBackPressed, so the rate or more-apps prompt there can appear
        // instead of the screen closing.
        btnBigClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainFractionsActivity.this.onBackPressed();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainFractionsActivity.this.onBackPressed();
            }
        });

        btnFunction.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowFunctionsList();
            }
        });
        btnBigFunction.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowFunctionsList();
            }
        });


        // true means switch to the small keyboard; btnK2 below passes false to switch to the big
        // one.
        btnK.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowNumpad(true);
            }
        });

        btnK2.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 ShowNumpad(false);
            }
        });

        btnClear.setOnClickListener(new KeyboardButtonClick('\u263c', notebook));
        btnHideKeyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleKeyboard();
            }
        });
    }

    /**
     * Covers the keyboard area before swapping: switching to the small keyboard uses the current
     * big-numpad height, switching to the big one uses 1.5 times the small numpad height (600
     * becomes 900). After 50 ms the new keyboard is laid out, and 200 ms later the cover is made
     * invisible.
     */
    private void ShowNumpad(boolean isToSmallNumpad) {

        int neededHeight;

        if ( isToSmallNumpad )
            neededHeight = flBigNumpad.getMeasuredHeight();
        else
            neededHeight = (int)(flNumpad.getMeasuredHeight() * 1.5);

        flWightPanel.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)flWightPanel.getLayoutParams();
        params.height = neededHeight;
        flWightPanel.setLayoutParams(params);

        final boolean toSmallNumpad = isToSmallNumpad;

        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Switching back to the small keyboard always passes false for the division
                // layout, whatever onCreate chose.
                if (toSmallNumpad)
                    initSmallNumPad(false);
                else
                    initBigNumPad();

                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flWightPanel.setVisibility(View.INVISIBLE);
                    }
                }, 200);
            }
        }, 50);
    }

    /**
     * Flips keyboard visibility and covers the area: 50 ms later updateKeyboardState applies the
     * margins and visibility, and 50 ms after that the cover is hidden. The cover's height is set
     * only while it is still 0, to the numpad plus special-strip height, so later toggles reuse
     * whatever height it already has.
     */
    protected void toggleKeyboard()
    {
        isKeyboardVisible = !isKeyboardVisible;

        //show the weight panel while the keyboard layout changes
        flWightPanel.setVisibility(View.VISIBLE);
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateKeyboardState();
                //afterwards hide the weight panel
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flWightPanel.setVisibility(View.INVISIBLE);
                    }
                }, 50);
            }
        }, 50);
        //add height to weight panel
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)flWightPanel.getLayoutParams();
        if ( params.height == 0 )
            params.height = flNumpad.getMeasuredHeight() + flSpecialButtons.getMeasuredHeight();
        flWightPanel.setLayoutParams(params);
        flSpecialButtons.setVisibility(isKeyboardVisible?View.VISIBLE:View.GONE);
    }

    /**
     * Starts true, so the first toggle hides the keyboard.
     */
    protected boolean isKeyboardVisible = true;

    /**
     * Hides the small numpad by giving it a negative bottom margin of four digit-key heights,
     * pushing it off the bottom edge; a 100-pixel key gives a margin of -400. The strip keys
     * become INVISIBLE rather than GONE so they keep their space, while btnHideKeyboard stays
     * visible and swaps its arrow icon.
     */
    protected void updateKeyboardState()
    {
        int neededHeight = btn1.getMeasuredHeight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)flNumpad.getLayoutParams();
        params.setMargins(0, 0, 0, isKeyboardVisible? 0: -( neededHeight * 4));
        flNumpad.setLayoutParams(params);
        btnHideKeyboard.setImageResource( isKeyboardVisible?R.drawable.ic_down: R.drawable.ic_up);
        flSpecialButtons.setVisibility( isKeyboardVisible? View.VISIBLE: View.GONE);

        btnK2.setVisibility(isKeyboardVisible? View.VISIBLE: View.INVISIBLE);
        btnFunction.setVisibility(isKeyboardVisible? View.VISIBLE: View.INVISIBLE);
        btnClear.setVisibility(isKeyboardVisible? View.VISIBLE: View.INVISIBLE);
        btnMoreApps.setVisibility(isKeyboardVisible? View.VISIBLE: View.INVISIBLE);
    }

    /**
     * Loaded once on first use and reused for every later opening of the function list.
     */
    Animation bottomUp = null;
    /**
     * Does nothing if the list is already showing or the animation is still running, so repeated
     * taps do not restart it.
     */
    private void ShowFunctionsList() {
        if ( lvFunctions.getVisibility() == View.VISIBLE )
            return;

        if ( bottomUp == null )
            bottomUp = AnimationUtils.loadAnimation(this, R.anim.bottom_up);

        if ( bottomUp.hasEnded() || bottomUp.hasStarted() == false) {
            lvFunctions.setVisibility(View.VISIBLE);
            lvFunctions.startAnimation(bottomUp);
        }
    }
    /**
     * While the function list is visible, any touch outside its left/top/right/bottom bounds hides
     * it and is consumed, so that touch reaches no other view; touches inside the list, or any
     * touch while it is hidden, go through normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Rect r = new Rect(lvFunctions.getLeft(), lvFunctions.getTop(), lvFunctions.getRight(), lvFunctions.getBottom());
        boolean inside = r.contains((int)ev.getX(), (int)ev.getY() );
        if (lvFunctions.getVisibility() == View.VISIBLE && !inside )
        {
            lvFunctions.setVisibility(View.GONE);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Created with no arguments, so it posts to the looper of the thread that constructs the
     * activity.
     */
    protected Handler h = new Handler();

    /**
     * Once set, the more-apps prompt is not offered again on back for this activity instance;
     * showing the rate prompt also sets it.
     */
    boolean moreAppsWarShown;

    /**
     * Checks in order: a rate prompt when ForceShowRate says so (the settings are saved first),
     * then a more-apps prompt for non-PRO builds that has not been shown yet, and otherwise the
     * normal back behaviour. If settings fail to load, both prompts are skipped and the screen
     * closes.
     */
    @Override
    public void onBackPressed (){

        ApplicationData ap = null;
        try {
            ap = ApplicationData.Load(this);
        } catch (Throwable e) { }

        if(ap != null && ap.ForceShowRate(rnd) )
        {
            try {
                ap.save();
                ShowLike();
                moreAppsWarShown = true;
            }
            catch(Throwable ex) {
                ex.printStackTrace();
            }
        }
        else if ( notebook.isProversion() == false && ap != null && ap.ShowMoreApps(rnd, this)  && !moreAppsWarShown )
        {
            //only show more apps in the non-PRO version
            ShowMoreApps();
            moreAppsWarShown = true;
        }
        else
        {
            super.onBackPressed();
        }
    }

    /**
     * Fetched lazily by ShowMoreApps and then reused for the life of the activity.
     */
    MoreAppsDialog.AppAdData[] promotedApps;
    /**
     * The settings dialog gets the notebook, so changes made there can act on it directly.
     */
    protected void ShowSettings() {

        (new SettingsDialog(this, notebook)).show();
    }

    void ShowLike()
    {
        (new RateDialog(this)).show();
    }

    public void ShowMoreApps()
    {
        // Uses the fully qualified C from the fractioncalculator logic package, because the
        // imported C refers to the schoolcalculator logic package.
        if ( promotedApps == null )
            promotedApps = andrei.brusentcov.fractioncalculator.logic.C.getPromotedApps(this);

        MoreAppsDialog dialog = new MoreAppsDialog(this,promotedApps);
        dialog.show();
    }

    /**
     * Sends one fixed character and asks for a redraw without touching the input state. It keeps
     * its own notebook reference from construction, which shadows the activity's field, and any
     * Throwable is only printed.
     */
    class KeyboardButtonClick implements View.OnClickListener
    {
        final char ch;
        final FractionsNotebook notebook;
        public KeyboardButtonClick( char ch, FractionsNotebook notebook)
        {
            this.notebook = notebook;
            this.ch = ch;
        }

        @Override
        public void onClick(View view) {
            try {
                notebook.ButtonPress( this.ch );
                drawingSurfaceView.thread.setRedraw(true);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Selects its part before sending the character, so the notebook receives the character with
     * that part active; any Throwable is dropped silently.
     */
    class KeyboardButtonStateClick implements View.OnClickListener
    {
        final char ch;
        final FractionInputState.FractionStateEnum state;
        final FractionsNotebook notebook;

        public KeyboardButtonStateClick(char ch, FractionsNotebook notebook, FractionInputState.FractionStateEnum state) {
            this.notebook = notebook;
            this.ch = ch;
            this.state = state;
        }

        @Override
        public void onClick(View view) {
            try {
                inputState.setState(state);
                notebook.ButtonPress(ch);
                drawingSurfaceView.thread.setRedraw(true);
            } catch (Throwable e) {
                //just ignore
            }
        }
    }

    /**
     * Uses the activity's shared input state and the surface thread; it has no try block, so a
     * failure here propagates to the caller.
     */
    class InputStateButtonClick implements View.OnClickListener
    {
        final FractionInputState.FractionStateEnum State;
        public InputStateButtonClick(FractionInputState.FractionStateEnum state) {
            this.State = state;
        }

        @Override
        public void onClick(View view) {
            inputState.setState(this.State);
            drawingSurfaceView.thread.setRedraw(true);
        }
    }

    /**
     * Long-press counterpart of the per-part backspace: selects the part and sends 'E', and
     * returns true even when that fails, so the press is always treated as handled.
     */
    class EraseStateClick implements View.OnLongClickListener
    {
        final FractionsNotebook notebook;
        final FractionInputState.FractionStateEnum state;
        public EraseStateClick(FractionsNotebook notebook, FractionInputState.FractionStateEnum state) {
            this.notebook = notebook;
            this.state = state;
        }

        @Override
        public boolean onLongClick(View view) {
            try {
                inputState.setState(this.state);
                notebook.ButtonPress('E');
                drawingSurfaceView.thread.setRedraw(true);
            } catch (Throwable e) {
                //just ignore
            }
            return true;
        }
    }

    /**
     * Height is applied only as a minimum, while width is written into the existing layout params;
     * every view passed in must already have layout params or getLayoutParams returns null and the
     * write throws.
     */
    void setViewWidthAndHeight(int width, int height, View ... views)
    {
        for(View view : views )
        {
            view.setMinimumHeight(height);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = width;
            view.setLayoutParams(params);
        }
    }

    /**
     * Returns three entries in fixed order, each with its name and description string and a
     * command character; the list position of an item equals its index here, and that character is
     * what an item click sends to the notebook.
     */
    public FunctionInfo [] getAllFunctions()
    {
        FunctionInfo[] res = new FunctionInfo[3];

        Resources resources = getResources();

        res[0] = new FunctionInfo(
                resources.getString( R.string.comp_func ),
                resources.getString( R.string.comp_desc ),
                '\u2713'
                );

        res[1] = new FunctionInfo(
                resources.getString( R.string.lcd_func ),
                resources.getString( R.string.lcd_desc ),
                'd'
        );

        res[2] = new FunctionInfo(
                resources.getString( R.string.imp_func ),
                resources.getString( R.string.imp_desc ),
                'i'
        );

        return res;
    }

    /**
     * Built on this activity's fixed function array, so its contents do not change after onCreate.
     */
    class FunctionsListAdapter extends ArrayAdapter<FunctionInfo> {

        public FunctionsListAdapter(Context context) {
            super(context, R.layout.function_list_item, getAllFunctions() );
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Reuses the recycled row when one is given and inflates a new row only otherwise,
            // without attaching it to the parent.
            if (convertView == null)
                convertView = LayoutInflater.from(this.getContext())
                        .inflate(R.layout.function_list_item, null);

            FunctionInfo functionInfo = getItem(position);

            // Name and description are filled only when the item and the target text views exist,
            // so a row missing either view still returns without error.
            if(functionInfo!=null)
            {
                TextView txtName = (TextView) convertView.findViewById(R.id.txtFunctionName);
                TextView txtDesc = (TextView) convertView.findViewById(R.id.txtFunctionDescription);

                if(txtName!=null)
                    txtName.setText(functionInfo.Name);

                if(txtDesc!=null)
                    txtDesc.setText(functionInfo.Description);
            }
            return convertView;
        }
    }

    /**
     * Immutable record of one function-list entry; Command is the character sent to the notebook
     * when the entry is picked.
     */
    class FunctionInfo
    {
        public final String Name;
        public final String Description;
        public final char Command;

        public FunctionInfo( String name, String description, char command) {
            Name = name;
            Description = description;
            Command = command;
        }
    }
}
