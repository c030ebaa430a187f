/*
 * A bracketed group of controls that solves, draws and takes input as one unit. Solving hands the
 * inner args to root.Solve, and drawing places the inner line between two bracket slots whose
 * space getWidth reserves. An operation key appends an Operation and a new input-mode Fraction,
 * but only while some argument is in input mode. Any other key goes to every argument. toString
 * and Parse carry it as x, y and the argument text.
 */
package andrei.brusentcov.fractioncalculator.logic.operations2;

import andrei.brusentcov.fractioncalculator.logic.C;
import andrei.brusentcov.schoolcalculator.logic.DrawData;
import andrei.brusentcov.schoolcalculator.logic.format.TextCommand;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

public class Brackets extends Function {

	public static String NAME = "brackets";

	static public int SPACE_FOR_BRACKET = 1;
	/**
	 * Two cells in total, one for each bracket. getWidth adds it to the arguments' widths, so args
	 * 3, 1 and 3 cells wide give 9.
	 */
	static public int ADDITIONAL_SPACE = Brackets.SPACE_FOR_BRACKET*2;
	FractionInputState inputState;
	

	public Brackets(Root root, FractionInputState inputState) {
		super(root);
		this.inputState = inputState;
	}
	
	public Brackets(Root root, float offsetX, float offsetY,
			ArrayList<IControl> args, FractionInputState inputState) {
		super(root, offsetX, offsetY, args);
		this.inputState = inputState;
	}

	@Override
	protected IControl SolveSelf(ArrayList<IControl> sourceLine) {
		
		return root.Solve(args);
	}

	@Override
	public void Draw(Canvas canvas, float startX, float startY, DrawData drawData) {
		Paint textPaint = drawData.GetPaints().TextPaint;
		
		TextCommand.DrawText(new char[] {}, canvas, startX, startY, OffsetX,
				OffsetY, drawData, textPaint);
		if (args!= null)
			root.DrawLine(canvas, startX, startY, drawData, args);
		float width = this.getWidth();
		
		// The right slot sits past the full width plus one more bracket cell, counted from
		// OffsetX.
		TextCommand.DrawText(new char[] {}, canvas, startX, startY, OffsetX
			+ width + SPACE_FOR_BRACKET, OffsetY, drawData, textPaint);
	}

	
	
	@Override
	public void Input(char command) {
		if(C.isOperation(command)){
			
			boolean canCreateOperation = false;
			// The non-short-circuit | asks every argument. The operation is dropped unless at
			// least one argument is being edited.
			for (IControl arg : args) {
				canCreateOperation = arg.IsInInputMode() | canCreateOperation;
			}
			if(!canCreateOperation)
				return;
			
			// Ends editing in the existing fractions so that only the fraction appended below gets
			// the next keys.
			for (IControl arg : args) {
				if(arg.getClass().isAssignableFrom(Fraction.class)){
					Fraction frac = (Fraction) arg;
					frac.setIsInputMode(false);
				}
			}
			
			args.add(new Operation(root, command));
			Fraction frac = new Fraction(root, inputState);
			frac.setIsInputMode(true);
			args.add(frac);
			// Lays the args out starting one bracket cell right of OffsetX, so they begin after
			// the left bracket.
			Root.Rearrange(args, OffsetX + SPACE_FOR_BRACKET);
			root.RearrangeInput();
		} else {
			for (IControl control : args) {
				control.Input(command);
			}
			root.RearrangeInput();
		}
	}
	
	
	//returns width + place to show bracket
	@Override
	public float getWidth() {
			float width = 0;
			for (IControl control : args) {
				width += control.getWidth();
			}
		return width + ADDITIONAL_SPACE;
	}
	
	@Override
	public String toString() {
		String arguments = argumentsToString();
		return toString(NAME, OffsetX, OffsetY, arguments);
	};
	
	public static Brackets Parse(Root root, FractionInputState fractionInputState, String text) {
		String[] parts = ParseParams(text);
		float x = Float.parseFloat(parts[0]);
		float y = Float.parseFloat(parts[1]);
		
		ArrayList<IControl> args = Function.parseArguments(root, fractionInputState, parts[2]);
		
		return new Brackets(root, x, y, args, fractionInputState);
	}

	@Override
	public boolean IsInInputMode() {
		// Always false, whatever state its arguments are in.
		return false;
	}

}
