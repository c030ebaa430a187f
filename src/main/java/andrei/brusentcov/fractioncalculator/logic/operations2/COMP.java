/*
 * Compares two or more fractions and writes the steps of the comparison. While in input mode it
 * draws a sign, the fractions with separators between them, and an add button that appends another
 * fraction. Solving moves the entered line into root.solutionLines and adds step lines below it:
 * mixed numbers turned improper, then a common numerator or denominator from an LCM, then an
 * ordered comparison line. All of these steps cast args to Fraction. Each step raises root.height,
 * and isInInputMode becomes false once solving ends.
 */
package andrei.brusentcov.fractioncalculator.logic.operations2;

import andrei.brusentcov.fractioncalculator.R;
import andrei.brusentcov.fractioncalculator.logic.C;
import andrei.brusentcov.schoolcalculator.logic.DrawData;
import andrei.brusentcov.schoolcalculator.logic.format.TextCommand;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class COMP extends Function {

	public static String NAME = "comp";
	
	FractionInputState inputState;
	String sign;
	boolean isInInputMode;
	static public float SPACE_FOR_BRACKET = 1f;
	static public float SPACE_FOR_SEMICOLON = 1f;
	static public float SPACE_FOR_ADD_BUTTON = 1f;

	/**
	 * Starts with two empty fractions and puts the first one in edit mode. The second is placed 2
	 * cells plus one separator after the first.
	 */
	public COMP(Root root, FractionInputState inputState) {
		super(root);
		this.inputState = inputState;
		sign = this.inputState.Host.getString(R.string.comp);
		isInInputMode = true;

		Fraction frac = new Fraction(root, this.inputState);
		frac.setShowEmptyCells(true);
		frac.setIsInputMode(true);
		frac.SetOffsetX((OffsetX + sign.length() + SPACE_FOR_BRACKET));
		
		args.add(frac);
		frac = new Fraction(root, this.inputState);
		frac.setShowEmptyCells(true);
		frac.setIsInputMode(false);
		frac.SetOffsetX(OffsetX + sign.length() + SPACE_FOR_BRACKET + 2 + SPACE_FOR_SEMICOLON);
		args.add(frac);
	}

	/**
	 * Used by Parse. isInInputMode keeps its default false, so a restored comparison shows no add
	 * button.
	 */
	public COMP(Root root, float offsetX, float offsetY,
			ArrayList<IControl> args, FractionInputState inputState, String sign) {
		super(root, offsetX, offsetY, args);
		this.inputState = inputState;
		this.sign = sign;
	}

	@Override
	protected IControl SolveSelf(ArrayList<IControl> sourceLine) {
		// Hides empty cells and ends editing in every fraction before the line is copied into the
		// solution.
		applyToArguments(new ApplyToFraction(){ 
			@Override
			public void Apply(Fraction fraction) {
				fraction.setShowEmptyCells(false);
				fraction.setIsInputMode(false);
			}
		});
		root.RearrangeInput();
		
		// The shallow copy becomes the first solution line. Clearing sourceLine leaves the step
		// lines to follow it.
		ArrayList<IControl> movedNode = (ArrayList<IControl>) sourceLine.clone();
		root.solutionLines.add(movedNode);
		sourceLine.clear();
		root.height += Root.FREE_SPACE;

		ArrayList<IControl> line = new ArrayList<IControl>();
		
		//extract whole parts
		Fraction [] origins = new Fraction[args.size()];
		Fraction [] wholeParts = new Fraction[args.size()];
		// origins keeps each fraction as entered, for the final line. Each wholeParts entry is
		// converted to improper form, and when the conversion reports a change a "mixed =
		// improper" line is written from the copy made before it.
		for(int i = 0; i < args.size(); i++){
			wholeParts[i] = ((Fraction)args.get(i)).CL();
			origins[i] = ((Fraction)args.get(i)).CL();
			Fraction cpy = wholeParts[i].CL();
			if(wholeParts[i].convertToIrregular()) {
				line.add(cpy);
				line.add(cpy.OP(C.GO));
				line.add(wholeParts[i]);
				AddLine(line);
				line = new ArrayList<IControl>();
			}

		}
		
		BigInteger [] nums = new BigInteger [args.size()];
		BigInteger [] denoms = new BigInteger [args.size()];
		for(int i = 0; i < args.size(); i++){
			nums[i] = wholeParts[i].getNumerator();
			denoms[i] = wholeParts[i].getDenominator();
		}
		

		boolean areNumeratorsSame = checkIfAllAreSame(nums);
		boolean areDenominatorsSame = checkIfAllAreSame(denoms);
		int [] correspondingPositionsMap = null;
		
		// With equal denominators the numerators give the order, and with equal numerators the
		// denominators do. If both are equal the second assignment wins. Example: numerators
		// [5,3,5] give the distinct sorted list [3,5] and the map [1,0,1].
		if(areDenominatorsSame) {
			correspondingPositionsMap = getSortMap(nums, getSortedWitoutRepeat(nums));
		}
		
		if(areNumeratorsSame){
			correspondingPositionsMap = getSortMap(denoms, getSortedWitoutRepeat(denoms));
		} 
		
		// Example: 2/7 and 3/5. The largest numerator, 3, is below the largest denominator, 7, so
		// a common numerator is used. With an LCM of 6 the multipliers are [3,2], the products of
		// the denominators are [21,10], and the new fractions are 6/21 and 6/10. A zero numerator
		// forces the denominator route, because GetMultiplicators divides by each value.
		if(!areDenominatorsSame && !areNumeratorsSame) {
			// bring the parts with the smaller maximum to a common multiple; a zero numerator has none
			if (Max(nums).compareTo(Max(denoms)) < 0 && !Arrays.asList(nums).contains(BigInteger.ZERO))
				areNumeratorsSame = true;
			else
				areDenominatorsSame = true;
			BigInteger LCM = root.calculateLCM(inputState, true, false,  areNumeratorsSame ? nums : denoms);
			BigInteger [] multiplicators = GetMultiplicators(areNumeratorsSame ? nums : denoms, LCM);
			BigInteger [] products = Multiply(areNumeratorsSame ? denoms : nums, multiplicators);
			Fraction [] commons = new Fraction[nums.length];
			for(int i = 0; i < nums.length; i++){

				commons[i] = wholeParts[i].FRAC("",
						areNumeratorsSame ? LCM.toString() : products[i].toString(),
						areDenominatorsSame ? LCM.toString() : products[i].toString());
				// A step line is written only for fractions whose multiplier is not 1. Its middle
				// term shows the original part next to its multiplier.
				if(!multiplicators[i].equals(BigInteger.ONE)){

					line.add(wholeParts[i].CL());
					line.add(wholeParts[i].OP(C.GO));
					line.add(wholeParts[i].FRAC("",
							areNumeratorsSame ? LCM.toString() : nums[i].toString() + "" + multiplicators[i].toString(),
							areDenominatorsSame ? LCM.toString() : denoms[i].toString() + "" + multiplicators[i].toString()));
					line.add(wholeParts[i].OP(C.GO));
					line.add(commons[i].CL());
					AddLine(line);
					line = new ArrayList<IControl>();
				}
			}
			
			// Ranks by the parts that still differ. In the example, products [21,10] map to [1,0],
			// which orders the fractions as [6/10, 6/21]. areNumeratorsSame then reverses this to
			// [6/21, 6/10], because a larger denominator means a smaller value.
			correspondingPositionsMap = getSortMap(products, getSortedWitoutRepeat(products));
			WriteComparatioLine(true, false, line, GetSortedFractions(commons, correspondingPositionsMap, areNumeratorsSame), origins);
			line = new ArrayList<IControl>();
		}
		
		Fraction [] arguments = new Fraction[args.size()];
		for(int i = 0; i < args.size(); i++){
			arguments[i] = (Fraction) args.get(i);
		}
		// The last line uses the entered fractions in the same order. The map from the common-form
		// step carries over because the order of the values has not changed.
		WriteComparatioLine(true, true, line, GetSortedFractions(arguments, correspondingPositionsMap, areNumeratorsSame), origins);
		
		// Turning off input mode removes the add button from Draw and its space from getWidth.
		isInInputMode = false;
		
		Root.Rearrange(movedNode);
		return null;
	}

	// writes a comparison line of the fractions: a < b
	private void WriteComparatioLine(boolean write, boolean original, ArrayList<IControl> line,
			Fraction[] result, Fraction[] origins) {
		if(write){
			// allAreEqual compares decimal values, so 1/2 and 2/4 count as equal.
			BigDecimal value = result[0].toBigDecimal();
			boolean allAreEqual = true;
			BigDecimal value1, value2 = null;
			for (int i = 1; i < result.length; i++) {
				allAreEqual = allAreEqual & result[i].toBigDecimal().equals(value);
			}
			
			// For exactly two unequal fractions the relation follows the entered order. Entering
			// 3/5 then 2/7 makes isLess false, so the sorted pair [2/7, 3/5] is written as "3/5 >
			// 2/7".
			if(!allAreEqual && result.length == 2) {//one less then another
				boolean isLess = origins[0].toBigDecimal().compareTo(origins[1].toBigDecimal()) < 0;
				Fraction left = isLess ? result[0] : result[1];
				Fraction right = isLess ? result[1] : result[0];
				
				line.add(left.CL());
				line.add(left.OP(isLess ? C.LESS : C.GREATER));
				line.add(right.CL());

				AddLine(line);
				return;
			}
			
			if(allAreEqual) {
				// When the values are equal and this is the final line, the fractions are shown as
				// entered rather than in their converted form.
				if(original)
					result = origins;
				for(int i = 0; i < result.length; i++){
					line.add(result[i].CL());
					if(i != result.length -1)
						line.add(result[i].OP(C.GO));
				}
			} else {
				//less then
				for(int i = 0; i < result.length; i++){
					line.add(result[i]);
					if(i != result.length -1) {
						value1 = result[i].toBigDecimal();
						value2 = result[i + 1].toBigDecimal();
						line.add(result[i].OP(value1.equals(value2) ? C.LESS_OR_EQ : C.LESS));
					}
				}
			}
			
			AddLine(line);
		}
	}

	/**
	 * Each step line is laid out, appended to the solution, and moves the drawing height down by
	 * one skip.
	 */
	private void AddLine(ArrayList<IControl> line) {
		Root.Rearrange(line);
		root.solutionLines.add(line);
		root.height += Fraction.SPACE2SKIP;
	}

	/**
	 * indexer[j] is the rank of source[j]. Each pass collects the copies with the next rank, so
	 * equal ranks keep their source order. reverse gives descending rank.
	 */
	private Fraction [] GetSortedFractions(Fraction[] source, int[] indexer,  boolean reverse) {
		ArrayList<Fraction> orderedResult = new ArrayList<Fraction>();
		int indexToFind = 0;
		// next collection will be filled with accordance with indexer
		for (int i = 0; i < indexer.length; i++) {// for all positions in indexer
			for (int j = 0; j < indexer.length; j++) {// scan indexer
				if (indexer[j] == indexToFind) {
					orderedResult.add(source[j].CL());
				}
			}// end for scan indexer
			indexToFind++;
		}// end for all positions in indexer

		if(reverse)
			Collections.reverse(orderedResult);
		
		Fraction [] arr = new Fraction[source.length];
		return orderedResult.toArray(arr);
	}

	/**
	 * Returns the distinct values in ascending order, which the rank indices of getSortMap refer
	 * to.
	 */
	private ArrayList<BigInteger> getSortedWitoutRepeat(BigInteger[] original) {
		ArrayList<BigInteger> copy = new ArrayList<BigInteger>();
		for (BigInteger number : original) {
			if (!copy.contains(number))
				copy.add(number);
		}
		Collections.sort(copy);
		return copy;
	}

	//returns map. for which position on sorted list belongs it on original list
	private int[] getSortMap(BigInteger[] original, ArrayList<BigInteger> sorted) {
		int[] sortMap = new int[original.length];
		for (int i = 0; i < original.length; i++) {
			for (int j = 0; j < sorted.size(); j++) {
				if(sorted.get(j).equals(original[i]))
					sortMap[i] = j;
			}
		}
		return sortMap;
	}
	
	/**
	 * Multiplies the arrays position by position and throws IllegalArgumentException when their
	 * lengths differ.
	 */
	BigInteger [] Multiply(BigInteger [] arr1, BigInteger [] arr2){
		if(arr1.length !=  arr2.length)
			throw new IllegalArgumentException("Arrays must have equal lengths");
		BigInteger [] result = new BigInteger[arr1.length];
		for(int i = 0; i < arr1.length; i++){
			result[i] = arr1[i].multiply(arr2[i]);
		}
		
		return result;
	}
	
	BigInteger [] GetMultiplicators(BigInteger [] values, BigInteger multiplicator){ 
		BigInteger [] result = new BigInteger[values.length];
		for(int i = 0; i < values.length; i++){
			// Integer division, which is exact when multiplicator is a multiple of every value. A
			// zero value throws ArithmeticException.
			result[i] = multiplicator.divide(values[i]);
		}
		return result;
	}
	
	BigInteger Max(BigInteger[] values){
		if(values.length == 0)
			throw new IllegalStateException("Trying to serch max value in an empty collection");
		
		BigInteger maxValue = values[0];
		
		for(int i = 1; i < values.length; i++){
			if(values[i].compareTo(maxValue) > 0)
				maxValue = values[i];
		}
		
		return maxValue;
	}
	
	/**
	 * Returns true for an empty array. The non-short-circuit & checks every entry against the
	 * first.
	 */
	boolean checkIfAllAreSame(BigInteger [] values){
		if(values.length == 0)
			return true;
		
		boolean allAreTheSame = true;
		BigInteger value1 = values[0];
		
		for (BigInteger val : values) { 
			allAreTheSame = allAreTheSame & value1.equals(val);
		}
		return allAreTheSame;
	}

	@Override
	public void Draw(Canvas canvas, float startX, float startY, DrawData drawData) {
		Paint textPaint = drawData.GetPaints().TextPaint;
		Paint bigPaint = drawData.GetPaints().TextPaintBig;
		
		TextCommand.DrawText(sign.toCharArray(), canvas, startX, startY,
				OffsetX, OffsetY + 0.5f, drawData, textPaint);

		TextCommand.DrawText(new char[] {}, canvas, startX, startY, OffsetX
				+ sign.length(), OffsetY + 0.5f, drawData, bigPaint);

		// Draw also sets each fraction's OffsetX from the running cursor, and Touch later reads
		// these positions.
		float cursor = OffsetX + sign.length() + SPACE_FOR_BRACKET;
		for (int i = 0; i < args.size(); i++) {
			Fraction frac = (Fraction)args.get(i);
			frac.SetOffsetX(cursor);
			frac.Draw(canvas, startX, startY, drawData);
			cursor += frac.getWidth();
			if(i != args.size() - 1) {
				TextCommand.DrawText(new char[] {}, canvas, startX, startY, 
						cursor, OffsetY + 0.5f, drawData, bigPaint);
				cursor += SPACE_FOR_SEMICOLON;
			}
		}
		if(isInInputMode){
			Bitmap btn = inputState.Host.SpritesHolder.get(R.drawable.add);
			float cellSize = drawData.GetLineHeight();
			// The sprite is one SPACE_FOR_ADD_BUTTON square, converted from cells to pixels with
			// the line height.
			RectF dstRect = new RectF(startX + (cellSize * (OffsetX + cursor + SPACE_FOR_ADD_BUTTON)), 
					startY + (cellSize * (OffsetY - 0.5f)),
					startX + (cellSize * (OffsetX + cursor + SPACE_FOR_ADD_BUTTON + SPACE_FOR_ADD_BUTTON)),
					startY + (cellSize * (OffsetY - 0.5f + SPACE_FOR_ADD_BUTTON)));
			canvas.drawBitmap(btn , null, dstRect, 
					drawData.GetPaints().ColorFill1Paint);
			cursor += SPACE_FOR_ADD_BUTTON*2;
		}
		
		TextCommand.DrawText(new char[] {}, canvas, startX, startY, cursor, OffsetY + 0.5f, drawData, bigPaint);
	}

	@Override
	public void Touch(float x, float y, DrawData drawData) {
		// The add-button hit box starts half a cell past the last fraction and is two button units
		// wide and tall, starting at y 0.
		Fraction last = (Fraction)args.get(args.size() - 1);
		float addSpriteX = last.OffsetX + last.getWidth() + 0.5f;
		float addSpriteY = 0;
		
		RectF dst = new RectF(addSpriteX, addSpriteY, addSpriteX + (SPACE_FOR_ADD_BUTTON * 2), addSpriteY + (SPACE_FOR_ADD_BUTTON * 2));
		if(dst.contains(x, y)){
			float offsetX = OffsetX;
			float startX = OffsetX + offsetX;
			float cursor = startX + sign.length() + SPACE_FOR_BRACKET;
			for (int i = 0; i < args.size(); i++) {
				Fraction frac = (Fraction)args.get(i);
				frac.setIsInputMode(false);
				cursor += frac.getWidth();
			}
			// The new fraction goes after all current fractions plus one separator per existing
			// argument.
			cursor += (SPACE_FOR_SEMICOLON * (args.size())) ;
			
			Fraction frac = new Fraction(root, inputState);
			frac.setShowEmptyCells(true);
			frac.setIsInputMode(true);
			frac.SetOffsetX(cursor);
			args.add(frac);
			inputState.Host.notebook.Redraw();
		}
		
		// If any fraction reports a touch, editing is turned off in all of them first. This also
		// runs after a new fraction has been appended.
		boolean moveFractionFocus = false;
		for (int i = 0; i < args.size(); i++) {
			Fraction frac = (Fraction) args.get(i);
			moveFractionFocus = moveFractionFocus | frac.isTouch(x, y, drawData);
		}
		
		if(moveFractionFocus){
			for (int i = 0; i < args.size(); i++) {
				Fraction frac = (Fraction) args.get(i);
				frac.setIsInputMode(false);
			}
		}
		super.Touch(x, y, drawData);
	}

	@Override
	public boolean IsInInputMode() {
		return isInInputMode;
	}

	@Override
	public void Input(char command) {
			if(command == C.BACKSPACE || command == C.ERASE || command == C.EMPTY){
				//FULL CLEAR
				if(SelfRemoveIfEmpty())
					return;
				//PARTIAL CLEAR
				for(int i = 2; i < args.size(); i++){
					Fraction frac = (Fraction) args.get(i);
					if (frac.IsInInputMode() && frac.IsEmpty()) {
						args.remove(i);
						((Fraction)args.get(i - 1)).setIsInputMode(true);
						return;
					}
				}
			}
			
			// After MoveFocus the key still reaches the fractions below, unless it counts as an
			// operation.
			if(command == C.LEFT || command == C.RIGHT){
				MoveFocus(command == C.LEFT);
			}
			
		if(C.isOperation(command))
			return; // operations are not passed to the fractions
		for (IControl control : args) {
			if(control.IsInInputMode())
				control.Input(command);
		}
	}

	@Override
	public float getWidth() {// count brackets width
		// Example: a sign 4 characters long and two fractions 2 cells wide give 4 + 2 + 1 + 4 =
		// 11, or 12 while the add button is shown.
		float result = sign.length() + (2 * SPACE_FOR_BRACKET);
		result += (args.size() - 1) * SPACE_FOR_SEMICOLON;
		for (IControl control : args) {
			result += control.getWidth();
		}
		if(isInInputMode)
			result += SPACE_FOR_ADD_BUTTON;
		return result;
	}
	
	@Override
	public String toString() {
		String arguments = argumentsToString();
		return toString(NAME, OffsetX, OffsetY, sign, arguments);
	}
	
	/**
	 * The parts are read in the order toString writes them: x, y, sign, then the argument text.
	 */
	public static COMP Parse(Root root, FractionInputState fractionInputState, String text) {
		String[] parts = ParseParams(text);
		float x = Float.parseFloat(parts[0]);
		float y = Float.parseFloat(parts[1]);
		String sign = parts[2];
		
		ArrayList<IControl> args = Function.parseArguments(root, fractionInputState, parts[3]);
		
		return new COMP(root, x, y, args, fractionInputState, sign);
	}
}
