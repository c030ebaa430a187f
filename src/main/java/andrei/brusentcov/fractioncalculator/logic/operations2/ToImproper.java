/*
 * Shows a conversion of one fraction to improper form. While in input mode it holds a single
 * Fraction argument, which starts in integer entry with empty cells visible, and passes typed
 * tokens to it. SolveSelf ends input and moves the current input line into the root's solution
 * lines. It then adds a second line built from copies of the fraction taken before and after
 * convertToIrregular. Draw and getWidth place the sign text, a bracket slot, the fraction and a
 * closing bracket slot.
 */
package andrei.brusentcov.fractioncalculator.logic.operations2;

import andrei.brusentcov.fractioncalculator.R;
import andrei.brusentcov.fractioncalculator.logic.C;
import andrei.brusentcov.schoolcalculator.logic.DrawData;
import andrei.brusentcov.schoolcalculator.logic.format.TextCommand;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

public class ToImproper extends Function {

    public static String NAME = "";

    public static float SPACE_FOR_BRACKET=1;

    FractionInputState inputState;

    public ToImproper(Root root, FractionInputState inputState) {
        super(root);

        this.inputState=inputState;
        sign=inputState.Host.getString(R.string.imp);

        isInInputMode=true;

        Fraction f = new Fraction(root, this.inputState);
        f.setShowEmptyCells(true);
        f.setIsInputMode(true);
        f.inputState.setState(FractionInputState.FractionStateEnum.INTEGER);
        // Places the fraction after the sign text plus one bracket slot, the same position Draw
        // sets again on each draw.
        f.SetOffsetX(OffsetX +sign.length()+SPACE_FOR_BRACKET);

        args.add(f);
    }

    String sign;
    /**
     * Only the input constructor sets this to true, so instances rebuilt by Parse start at the
     * Java default of false.
     */
    boolean isInInputMode;
    @Override
    public boolean IsInInputMode() {
        return isInInputMode;
    }

    public ToImproper(Root root, float x0, float y0, ArrayList<IControl> _args, FractionInputState inputState, String sign) {
        super(root, x0, y0,_args);
        this.inputState=inputState;
        this.sign=sign;
    }

    //performs  the calculations
    @Override
    protected IControl SolveSelf(ArrayList<IControl> inputLine) {

        // Takes every Fraction argument out of entry mode with empty cells hidden before the line
        // is rearranged and saved.
        applyToArguments(new ApplyToFraction() {
            @Override
            public void Apply(Fraction arg) {

                arg.setShowEmptyCells(false);
                arg.setIsInputMode(false);
            }
        });

        root.RearrangeInput();

        // A shallow copy is saved because inputLine is cleared right after. Saving inputLine
        // itself would leave the first solution line empty.
        ArrayList<IControl> Line = (ArrayList<IControl>)inputLine.clone();
        root.solutionLines.add(Line);

        inputLine.clear();


        //---------------------------------------------- Second line

        root.height += Root.FREE_SPACE;

        ArrayList<IControl> result=new ArrayList<IControl>();

        Fraction fr=((Fraction)args.get(0)).CL();

        // The first copy is taken before convertToIrregular changes fr, so the line shows the
        // fraction in both forms.
        result.add( fr.CL());
        result.add( fr.OP(C.GO));
        fr.convertToIrregular();
        result.add( fr.CL());

        Root.Rearrange(result);

        root.solutionLines.add(result);
        root.height += Fraction.SPACE2SKIP;

        //---------------------------------------------------------------------------------
        isInInputMode=false;
        // Lays out the saved first line again now that input mode is off and the arguments no
        // longer show empty cells.
        Root.Rearrange(Line);

        return null;

    }





    @Override
    public float getWidth() {



        // Example: a sign of 3 characters and a fraction 4 units wide give 3 + 2*1 + 4 = 9.
        float w=sign.length()+2*SPACE_FOR_BRACKET;

        for (IControl arg:args){
            w+=arg.getWidth();
        }
        return w;
    }

    @Override
    public void Touch(float x, float y, DrawData dc) {



        super.Touch(x,y,dc);
    }

    @Override
    public void Input(char token) {

        // Deletion tokens first let the function remove itself if it is empty; if it stays, the
        // token still reaches the arguments below.
        if (token==C.BACKSPACE || token==C.ERASE || token==C.EMPTY){
            if (SelfRemoveIfEmpty()) return;
        }

        // Arrow keys move focus and then go on to the operation check and the argument loop like
        // any other token.
        if (token==C.LEFT||token==C.RIGHT){
            MoveFocus(token==C.LEFT);
        }

        // operations are ignored inside this function
        if (C.isOperation(token)) {
            return;
        }

        for (IControl arg : args) {
            if (arg.IsInInputMode()) {
                arg.Input(token);
            }
        }
    }


    @Override
    public String toString() {

        String p=argumentsToString();

        return toString(NAME,OffsetX,OffsetY,sign,p);
    }

    /**
     * Expects x, y, sign and the argument text as the first four fields. A non-numeric x or y
     * makes Float.parseFloat throw NumberFormatException.
     */
    public static ToImproper Parse(Root root, FractionInputState inputState, String text){

        String[] params = ParseParams(text);
        float x=Float.parseFloat(params[0]);
        float y=Float.parseFloat(params[1]);
        String sign= params[2];

        ArrayList<IControl> args=Function.parseArguments(root,inputState,params[3]);

        ToImproper f=new ToImproper(root, x, y, args, inputState, sign);


        return f;
    }


    @Override
    public void Draw(Canvas canvas, float offsetX, float offsetY, DrawData data) {

        Paint p=data.GetPaints().TextPaint;
        Paint pBig=data.GetPaints().TextPaintBig;
        TextCommand.DrawText(sign.toCharArray(), canvas, offsetX, offsetY, this.OffsetX, this.OffsetY+0.5f, data, p);

        char[] brackets=new char[]{};
        TextCommand.DrawText(brackets, canvas, offsetX, offsetY, this.OffsetX+sign.length(), this.OffsetY+0.5f, data, pBig);

        float curX=this.OffsetX+sign.length()+SPACE_FOR_BRACKET;

        Fraction f = (Fraction)args.get(0);

        // The offset is reset on each draw so the fraction follows this function's current
        // OffsetX. curX then moves past it to place the closing bracket.
        f.SetOffsetX(curX);
        f.Draw(canvas, offsetX, offsetY, data);
        curX+=f.getWidth();

        TextCommand.DrawText(brackets, canvas, offsetX, offsetY, curX, this.OffsetY+0.5f, data, pBig);

    }
}
