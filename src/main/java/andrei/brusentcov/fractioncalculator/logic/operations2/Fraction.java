/*
 * Models one mixed number (integer part plus numerator over denominator) that the user types in,
 * that is drawn on a canvas and that takes part in arithmetic. All three parts are kept as digit
 * strings, and the sign lives only as a leading "-" of sInt. Touch and Input edit the field chosen
 * in the shared FractionInputState. Draw lays the parts out in grid cells. sum, sub, mult and div
 * compute a new Fraction with BigInteger arithmetic. When draw is true, they also append step
 * lines to root.solutionLines and advance root.height by SPACE2SKIP per line. toString and Parse
 * write and read the same six values in the same order.
 */
package andrei.brusentcov.fractioncalculator.logic.operations2;

import andrei.brusentcov.fractioncalculator.R;
import andrei.brusentcov.fractioncalculator.logic.C;
import andrei.brusentcov.fractioncalculator.logic.MathHelper;
import andrei.brusentcov.fractioncalculator.logic.operations2.primitives.Line;
import andrei.brusentcov.schoolcalculator.logic.DrawData;
import andrei.brusentcov.schoolcalculator.logic.Paints;
import andrei.brusentcov.schoolcalculator.logic.format.ColorFillCommand;
import andrei.brusentcov.schoolcalculator.logic.format.LineCommand;
import andrei.brusentcov.schoolcalculator.logic.format.TextCommand;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

public class Fraction extends Control{

	/**
	 * Total height of the control in grid lines; isTouch and Touch use it to size and split the
	 * touch area.
	 */
	public static float HEIGHT = 2;//in lines
	/**
	 * Vertical advance applied to root.height after each solution line is stored.
	 */
	public static final int SPACE2SKIP = Root.CONTROL_HEIGHT + Root.FREE_SPACE;
	/**
	 * Tag passed to Control.toString so the serialized form is marked as a fraction.
	 */
	public static String NAME = "frac";
	
	/**
	 * Shared with every Fraction made from this one through clone, FRAC and Input, so changing the
	 * active field here changes it for all of them.
	 */
	FractionInputState inputState;
	//these are not BigInteger only for easier input
	String sInt;
	String sNumerator;
	String sDenominator;
	/**
	 * Set by isComplete when a fraction is rejected, and cleared by Touch and by any non-operation
	 * key; while set, DrawNumber paints an empty numerator or denominator with the error fill.
	 */
	boolean isInErrorSate;
	
	//true while the fraction is being edited
	boolean isInInputMode = false;
	/**
	 * When true, empty fields still take one cell in width and are drawn as boxes even outside
	 * input mode.
	 */
	boolean showEmptyCells = false;

	/**
	 * The sign is read only from sInt, so a negative proper fraction keeps a lone "-" as its
	 * integer part.
	 */
	public boolean isNegative(){
		return sInt.startsWith("-");
	}

	/**
	 * Adds or strips the leading "-" without touching the digits, so "" becomes "-" and "-3"
	 * becomes "3"; calling it twice with the same value changes nothing.
	 */
	public void setIsNegative(boolean b){
		if(b){
			if(!isNegative()){
				sInt = "-"+sInt;
			}
		}else{
			if(isNegative()){
				sInt = sInt.substring(1,sInt.length());
			}
		}
	}
	
	public Fraction(Root nRoot, FractionInputState nState) {
		super(nRoot);
		inputState = nState;
		sInt = "";
		sNumerator = "";
		sDenominator = "";
	}

	/**
	 * A zero integer part is stored as "" and a negative zero as "-", so 0 3/4 is shown without
	 * the 0 and the sign survives.
	 */
	public Fraction(Root nRoot, FractionInputState nState, String _sInt, String _numerator, String _denominator) {
		super(nRoot);
		inputState = nState;
		sInt = _sInt;
		if(sInt.equals("0")){
			sInt = "";
		}
		if(sInt.equals("-0")){
			sInt = "-";
		}
		sNumerator = _numerator;
		sDenominator = _denominator;
	}

	
	public Fraction(Root nRoot, FractionInputState nState, String _sInt,
			String _numerator, String _denominator, float _OffsetX, float _OffsetY) {
		this(nRoot, nState, _sInt, _numerator, _denominator);
		OffsetX = _OffsetX;
		OffsetY = _OffsetY;
	}

	/**
	 * "" and "-" both mean no integer part and yield zero; "-" must be excluded because BigInteger
	 * cannot parse it.
	 */
	public BigInteger getInt(){
		if(sInt.length()!=0 && !sInt.equals("-")){
			return new BigInteger(sInt);
		}
		return BigInteger.ZERO;
	}

	/**
	 * An empty or null field counts as zero; getDenominator below follows the same rule, so
	 * callers must check for zero before dividing.
	 */
	public BigInteger getNumerator(){
		if(sNumerator!=null && sNumerator.length()!=0){
			return new BigInteger(sNumerator);
		}
		return BigInteger.ZERO;
	}

	public BigInteger getDenominator(){
		if(sDenominator!=null && sDenominator.length()!=0){
			return new BigInteger(sDenominator);
		}
		return BigInteger.ZERO;
	}
	
	/**
	 * Width in cells of one field, counting one digit per cell; an empty field takes one cell only
	 * while editing or when empty cells are shown, otherwise zero.
	 */
	private float getFieldWidth(String _sInt){
		float width = _sInt.length();
		if(width==0 && (isInInputMode || showEmptyCells)){
			return 1f;
		}
		return width;
	}

	@Override
	public float getWidth() {
		// Sums the integer width and the wider of numerator and denominator, which are stacked.
		// For example, "12" with 3/45 gives 2 + 2 = 4 cells.
		int allStrWidth = 0;
		if(this.sInt.length()==0){
			if (isInInputMode || showEmptyCells) {// for zero
				allStrWidth+=1;
			}
		}else{
			allStrWidth+=this.sInt.length();
		}
		int secondStrWidth = Math.max(
				this.sNumerator.length(),
				this.sDenominator.length());
		if(secondStrWidth==0 &&(isInInputMode||showEmptyCells)){
			secondStrWidth = 1;
		}
		allStrWidth+=secondStrWidth;
		return allStrWidth;
	}

	@Override
	public boolean IsEmpty() {
		return isEmpty();
	}

	/**
	 * Hit test against the bounding box of the control, widened by half a cell on every side.
	 */
	public boolean isTouch(float TouchX, float TouchY, DrawData data) {
		if (TouchX < OffsetX - 0.5f) {
			return false;
		}
		if (TouchX > OffsetX + getWidth() + 0.5f) {
			return false;
		}
		if (TouchY < OffsetY - 0.5f) {
			return false;
		}
		if (TouchY > OffsetY + HEIGHT + 0.5f) {
			return false;
		}
		return true;

	}

	@Override
	public void Touch(float TouchX, float TouchY, DrawData data) {
		
		if (!isTouch(TouchX, TouchY, data)) {
			return;
		}
		// Touches left of the integer field's right edge pick the integer; for the rest, TouchY
		// below OffsetY + HEIGHT/2 (OffsetY + 1) picks the denominator and larger values pick the
		// numerator.
		if (TouchX<OffsetX+getFieldWidth(sInt)) {//if integer part
			inputState.setState(FractionInputState.FractionStateEnum.INTEGER);
		} else {
			if(TouchY < OffsetY+(Fraction.HEIGHT/2f)){
				inputState.setState(FractionInputState.FractionStateEnum.DENOMINATOR);
			}else{
				inputState.setState(FractionInputState.FractionStateEnum.NUMERATOR);	
			}
		}
		// The field is set first, then root's DiscardInput runs, and only after that does this
		// fraction enter input mode and root re-lay out the input.
		root.DiscardInput();
		isInInputMode = true;
		root.RearrangeInput();
		this.floatingPointCheck();
		isInErrorSate = false;
	}

	/**
	 * A decimal point is offered only while the integer field is active and no numerator or
	 * denominator has been entered.
	 */
	private void floatingPointCheck() {
		boolean available = canConvertToDecimal()
				&& inputState.getState() == FractionInputState.FractionStateEnum.INTEGER;
		inputState.setIsFloatingPointAvailable(available);
	}
	
	/**
	 * Normalizes the stored strings before display; the rules differ depending on whether root
	 * already holds a solution.
	 */
	public void Validate() {// valid values are not null and not a single 0
		if(this.root.isSolved()){
			// For a solved result, a missing or zero numerator or denominator drops the fractional
			// part, and an empty integer becomes "0" so the result never shows as blank.
			if(sNumerator.equals("0")||sDenominator.equals("0")||sDenominator.equals("")||sNumerator.equals("")||sNumerator==null||sDenominator==null){
				sNumerator="";
				sDenominator="";
				if(sInt.equals("")){
					sInt="0";
				}
			}
		}else{
			// During input a typed zero integer is hidden, but a fraction whose numerator or
			// denominator is zero falls back to the integer "0".
			if(sInt.equals("0")){
				sInt = "";
			}
			if(sNumerator.equals("0")||sDenominator.equals("0")){
				sNumerator="";
				sDenominator="";
				if(sInt.equals("")){
					sInt="0";
				}
			}
		}
	}

	@Override
	public void Draw(Canvas canvas, float TopX, float TopY, DrawData data) {
		// Integer text first, then the fraction bar, then numerator and denominator; the cursor
		// and highlight drawn in DrawNumber depend only on each field's own position.
		this.DrawInt(canvas, TopX, TopY, data);
		this.DrawFractionLine(canvas, TopX, TopY, data);
		this.DrawNumerator(canvas, TopX, TopY, data);
		this.DrawDenominator(canvas, TopX, TopY, data);
	}
	
	/**
	 * The bar spans from the right edge of the integer field to the right edge of the whole
	 * control, at OffsetY between numerator and denominator.
	 */
	private void DrawFractionLine(Canvas canvas, float TopX, float TopY, DrawData data){
		Paints p = data.GetPaints();
		LineCommand.DrawLine(canvas, TopX, TopY, OffsetX + getFieldWidth(sInt), OffsetY, this.OffsetX+this.getWidth(), this.OffsetY, data,p.Line1Paint);
	}
	
	/**
	 * The integer uses the big paint and is centered half a line above OffsetY; '-' is swapped for
	 * C.SUB for display.
	 */
	private void DrawInt(Canvas canvas, float TopX, float TopY, DrawData data){
		DrawNumber(canvas,TopX,TopY,data,this.OffsetX,this.OffsetY-0.5f,this.sInt.replace('-', C.SUB), FractionInputState.FractionStateEnum.INTEGER,true);
	}
	/**
	 * Numerator occupies the line from OffsetY - 1 to OffsetY. For example, numerator "7" over
	 * denominator "120" gives shift 2, so the numerator starts one cell to the right.
	 */
	private void DrawNumerator(Canvas canvas, float TopX, float TopY, DrawData data){
		//the shorter field is centered above the longer one
		float shift = getFieldWidth(sNumerator) < getFieldWidth(sDenominator)
				? getFieldWidth(sDenominator) - getFieldWidth(sNumerator) : 0f;
		DrawNumber(canvas,TopX,TopY,data,this.OffsetX+this.getFieldWidth(this.sInt)+shift/2f,this.OffsetY-1f,this.sNumerator,
				FractionInputState.FractionStateEnum.NUMERATOR,false);
	}
	/**
	 * Denominator occupies the line from OffsetY to OffsetY + 1 and is shifted by half the
	 * difference when it is the narrower field.
	 */
	private void DrawDenominator(Canvas canvas, float TopX, float TopY, DrawData data){
		float shift = getFieldWidth(sNumerator) > getFieldWidth(sDenominator)
				? getFieldWidth(sNumerator) - getFieldWidth(sDenominator) : 0f;
		DrawNumber(canvas,TopX,TopY,data,this.OffsetX+this.getFieldWidth(this.sInt)+shift/2f,this.OffsetY,this.sDenominator,
				FractionInputState.FractionStateEnum.DENOMINATOR,false);
	}

	/**
	 * The integer part is never treated as missing, so only numerator and denominator can be
	 * painted as errors.
	 */
	private boolean fieldIsEmpty(FractionInputState.FractionStateEnum field){
		switch(field){
		case INTEGER:
			return false;
		case NUMERATOR:
			return sNumerator.length()==0;
		case DENOMINATOR:
			return sDenominator.length()==0;
		default:
			return false;
		}
	}

	/**
	 * Draws one field at cell (x, y), where y is the top of a one-line cell; the text baseline is
	 * y + 1.
	 */
	private void DrawNumber(Canvas canvas, float TopX, float TopY, DrawData data, float x, float y, String text,
			FractionInputState.FractionStateEnum field, boolean isBig){
		Paints p = data.GetPaints();
		Paint paint = isBig ? p.TextPaintBig : p.TextPaint;
		boolean isActive = inputState.getState() == field;
		boolean isError = isInErrorSate && fieldIsEmpty(field);
		Paint fillPaint = isError ? p.ColorFillErrorPaint : p.ColorFill2Paint;
		// The cursor stands after the last digit, or one cell in when the field is empty; for the
		// big integer font it is nudged 0.2 left to match the text shift.
		if(isInInputMode && isActive){
			//highlight the field and draw the cursor after its last digit
			float cursorX = x + Math.max(text.length(), 1) - (isBig ? 0.2f : 0f);
			float cursorTop = y + (isBig ? -0.0f : 0.1f);
			float bottom = y + 1f;
			float cursorBottom = bottom + (isBig ? -0.03f : -0.1f);
			// The highlight covers only the existing digits; an empty active field gets its
			// one-cell box from the last branch below.
			ColorFillCommand.DrawFillRect(canvas, TopX, TopY, x, y, x + text.length(), bottom, data, fillPaint);
			LineCommand.DrawLine(canvas, TopX, TopY, cursorX, cursorTop, cursorX, cursorBottom, data, p.Line1Paint);
		}
		// Text is drawn whenever present; the remaining branches handle an empty field.
		if(text.length()!=0){
			float textX = x - (isBig ? 0.2f : 0f);
			float textY = y + 1f + (isBig ? 0.05f : 0f);
			TextCommand.DrawText(text.toCharArray(), canvas, TopX, TopY, textX, textY, data, paint);
		}else if(!isInInputMode && !showEmptyCells){
			if(isError){
				ColorFillCommand.DrawFillRect(canvas, TopX, TopY, x - 0.5f, y, x + 0.5f, y + 1f, data, fillPaint);
			}
		}else{
			// An empty field shows a neutral box, switching to the highlight fill when it is the
			// active field in input mode, or to the error fill when in error.
			Paint emptyPaint = isActive && isInInputMode ? fillPaint : p.ColorFill1Paint;
			ColorFillCommand.DrawFillRect(canvas, TopX, TopY, x, y, x + 1f, y + 1f, data, isError ? fillPaint : emptyPaint);
		}
	}

	@Override
	public boolean IsInInputMode(){
		return isInInputMode;
	}

	/**
	 * Keys are ignored unless this fraction is being edited; a single char can match more than one
	 * of the tests below, which are checked in turn.
	 */
	@Override
	public void Input(char c){
		if(!IsInInputMode()){
			return;
		}
		if(Character.isDigit(c)){
			InputDigit(c);
		}
		if(c==C.BACKSPACE){
			Backspace();
		}
		if(c==C.ERASE){
			Empty();
		}
		// An operation key either finishes this fraction or, when this fraction is empty, replaces
		// the previous operation.
		if(C.isOperation(c)){
			// isComplete also reports the problem to inputState and sets the error flag when it
			// returns false, so this call has side effects.
			if(isComplete()){
				root.Add(new Operation(root, c));
				Fraction next = new Fraction(root, inputState);
				setIsInputMode(false);
				next.setIsInputMode(true);
				next.inputState.setState(FractionInputState.FractionStateEnum.NUMERATOR);
				root.Add(next);
			}
			// An empty fraction has just failed isComplete, so the key changes the last operation
			// instead of adding a new one.
			if(isEmpty()){
				root.ChangeLastOperation(c);
			}
		}
		floatingPointCheck();
		// Operation keys keep the error flag, so an error raised by isComplete stays visible.
		if(!C.isOperation(c)){
			isInErrorSate = false;
		}
	}

	/**
	 * True only when no numerator or denominator has been entered, meaning the value is a plain
	 * integer that can take a decimal point.
	 */
	public boolean canConvertToDecimal(){
		return getFractPartDecimal().equals(BigDecimal.ZERO) && getNumerator().equals(BigInteger.ZERO)
				&& getDenominator().equals(BigInteger.ZERO);
	}

	boolean isEmpty(){
		return sInt.length()==0 && sNumerator.length()==0 && sDenominator.length()==0;
	}

	/**
	 * Requires numerator and denominator to be both present or both absent, and at least one part
	 * to be filled. For example, "2" and 3/4 pass, while 3/"" fails with the missing-denominator
	 * message.
	 */
	boolean isComplete(){
		int intLength = sInt.length();
		int numeratorLength = sNumerator.length();
		int denominatorLength = sDenominator.length();
		if(numeratorLength==0 && denominatorLength!=0){
			inputState.notifyIncomplete(inputState.Host.getString(R.string.no_numerator_error));
			isInErrorSate = true;
			return false;
		}
		if(numeratorLength!=0 && denominatorLength==0){
			inputState.notifyIncomplete(inputState.Host.getString(R.string.no_denomenator_error));
			isInErrorSate = true;
			return false;
		}
		// All three parts empty is the empty-fraction case, which Input then treats as a request
		// to change the last operation.
		if(numeratorLength==0 && denominatorLength==0 && intLength==0){
			inputState.notifyIncomplete(inputState.Host.getString(R.string.empty_fraction_error));
			isInErrorSate = true;
			return false;
		}
		return true;
	}

	/**
	 * The digit goes to the field chosen in inputState, after which root re-lays out the input
	 * because the width may have grown.
	 */
	private void InputDigit(char c){
		switch(inputState.getState()){
		case INTEGER:
			sInt = AppendChar(sInt, c);
			break;
		case NUMERATOR:
			sNumerator = AppendChar(sNumerator, c);
			break;
		case DENOMINATOR:
			sDenominator = AppendChar(sDenominator, c);
			break;
		default:
			break;
		}
		root.RearrangeInput();
	}

	//no leading zeroes
	String AppendChar(String s, char c){
		// A '0' typed into an empty field is dropped, so fields never start with a zero: typing 0,
		// 7 gives "7", while typing 7, 0 gives "70".
		if(c=='0' && s.length()==0){
			return s;
		}
		return s + c;
	}

	/**
	 * BackspaceCheck runs before the clear, so the field that is cleared may be one it just
	 * switched to, and a fully empty fraction is removed from root.
	 */
	void Empty(){
		BackspaceCheck();
		switch(inputState.getState()){
		case INTEGER:
			sInt = "";
			break;
		case NUMERATOR:
			sNumerator = "";
			break;
		case DENOMINATOR:
			sDenominator = "";
			break;
		default:
			break;
		}
		root.RearrangeInput();
	}

	/**
	 * Like Empty but removes only the last character of the active field, after the same field
	 * switch or removal done by BackspaceCheck.
	 */
	void Backspace(){
		BackspaceCheck();
		switch(inputState.getState()){
		case INTEGER:
			sInt = Backspace(sInt);
			break;
		case NUMERATOR:
			sNumerator = Backspace(sNumerator);
			break;
		case DENOMINATOR:
			sDenominator = Backspace(sDenominator);
			break;
		default:
			break;
		}
		root.RearrangeInput();
	}

	//moves input to another field when the current one is empty, removes the fraction when all are empty
	void BackspaceCheck(){
		boolean intEmpty = sInt.length()==0;
		boolean numeratorEmpty = sNumerator.length()==0;
		boolean denominatorEmpty = sDenominator.length()==0;
		FractionInputState.FractionStateEnum state = inputState.getState();
		// With every field empty, the whole fraction is removed from root and no field is
		// switched.
		if(intEmpty && numeratorEmpty && denominatorEmpty){
			root.RemoveLast(this);
			return;
		}
		// An empty active field hands over to a neighbor that has content, so one more backspace
		// keeps deleting. For example, an empty numerator with denominator "4" switches to the
		// denominator.
		if(state==FractionInputState.FractionStateEnum.INTEGER && intEmpty){
			if(numeratorEmpty){
				inputState.setState(FractionInputState.FractionStateEnum.DENOMINATOR);
			}else{
				inputState.setState(FractionInputState.FractionStateEnum.NUMERATOR);
			}
		}
		if(state==FractionInputState.FractionStateEnum.NUMERATOR && numeratorEmpty){
			if(denominatorEmpty){
				inputState.setState(FractionInputState.FractionStateEnum.INTEGER);
			}else{
				inputState.setState(FractionInputState.FractionStateEnum.DENOMINATOR);
			}
		}
		if(state==FractionInputState.FractionStateEnum.DENOMINATOR && denominatorEmpty){
			if(numeratorEmpty){
				inputState.setState(FractionInputState.FractionStateEnum.INTEGER);
			}else{
				inputState.setState(FractionInputState.FractionStateEnum.NUMERATOR);
			}
		}
	}

	/**
	 * Strings shorter than two characters become empty, so "-5" becomes "-" and "7" becomes "".
	 */
	public String Backspace(String s){
		if(s.length()<2){
			return "";
		}
		return s.substring(0, s.length()-1);
	}

	/**
	 * Every change of input mode also refreshes the decimal-point flag on the shared inputState.
	 */
	public void setIsInputMode(boolean isInInputMode){
		this.isInInputMode = isInInputMode;
		floatingPointCheck();
	}

	public void setShowEmptyCells(boolean showEmptyCells){
		this.showEmptyCells = showEmptyCells;
	}

	/**
	 * A zero, empty or "-" integer part counts as zero; the sign is applied to the fractional part
	 * separately.
	 */
	public BigDecimal toBigDecimal(){
		boolean negative = isNegative();
		BigDecimal intPart;
		if(sInt!=null && sInt.length()!=0 && !sInt.equals("0") && !sInt.equals("-")){
			intPart = new BigDecimal(sInt);
		}else{
			intPart = BigDecimal.ZERO;
		}
		BigDecimal fractPart = getFractPartDecimal();
		// intPart already carries the minus sign, so the fraction is subtracted. For example, "-2"
		// with 1/4 gives -2 - 0.25 = -2.25, and "-" with 1/4 gives -0.25.
		return negative ? intPart.subtract(fractPart) : intPart.add(fractPart);
	}

	@Override
	public boolean equals(Object o){
		// Objects whose class is not Fraction or one of its supertypes are passed to Control's
		// equals; otherwise only the three strings are compared, not offsets or input mode.
		if(!o.getClass().isAssignableFrom(Fraction.class)){
			return super.equals(o);
		}
		Fraction other = (Fraction) o;
		return sInt.equals(other.sInt) && sNumerator.equals(other.sNumerator)
				&& sDenominator.equals(other.sDenominator);
	}

	/**
	 * Returns numerator / denominator rounded half-up to 30 significant digits, for example 1/3 as
	 * 0.333… with 30 threes. It returns zero if either part is empty or "0".
	 */
	public BigDecimal getFractPartDecimal(){
		if(sNumerator!=null && sNumerator.length()!=0 && !sNumerator.equals("0")){
			if(sDenominator!=null && sDenominator.length()!=0 && !sDenominator.equals("0")){
				return new BigDecimal(sNumerator)
						.divide(new BigDecimal(sDenominator), new MathContext(30, RoundingMode.HALF_UP));
			}
			return BigDecimal.ZERO;
		}
		return BigDecimal.ZERO;
	}

	/**
	 * Two non-negative integers become the fraction a/b, which is then simplified. For example, 6
	 * ÷ 4 becomes 6/4 and then 1 1/2.
	 */
	public Fraction div(Fraction fraction, int index, boolean draw){
		boolean otherIsInt = fraction.isSimpleInt();
		boolean thisIsInt = isSimpleInt();
		AddFreeSpace(index, draw);
		ArrayList<IControl> list = new ArrayList<>();
		printOperatioIndex(root, index, draw, list);
		float taskY = root.height;
		// The quotient sits on the task line; result is placed at the height saved before
		// DrawInitialTask advanced root.height.
		if(thisIsInt && otherIsInt){
			Fraction quotient = new Fraction(root, inputState, "", sInt, fraction.sInt, 0f, root.height);
			int height = root.height;
			DrawInitialTask(fraction, C.DIV, list, quotient, draw);
			Fraction result = quotient.clone(0f, height);
			if(result.simplifyIfPossible(draw, false) && draw){
				list.add(new Operation(root, C.GO, 0f, height));
				list.add(result);
				Root.Rearrange(list);
			}
			return result.clone(0f, 0f);
		}
		// Otherwise both operands are turned into improper fractions and division is done as
		// multiplication by the reciprocal. For example, 1 1/2 ÷ 3/4 becomes 3/2 × 4/3 = 12/6 and
		// then 2.
		Fraction dividend = clone(0f, root.height);
		Fraction divisor = fraction.clone(0f, root.height);
		// The non-short-circuit | ensures both operands are converted even when the first one
		// changes.
		boolean converted = dividend.convertToIrregular() | divisor.convertToIrregular();
		if(draw){
			Add2Line(list, CL(), OP(C.DIV), fraction.CL(), OP(C.GO));
			if(converted){
				Add2Line(list, dividend.CL(), OP(C.DIV), divisor.CL(), OP(C.GO));
			}
		}
		// The reciprocal is a copy of the converted divisor with numerator and denominator
		// swapped; its sInt is then only "" or "-".
		Fraction reciprocal = divisor.clone();
		reciprocal.sDenominator = divisor.sNumerator;
		reciprocal.sNumerator = divisor.sDenominator;
		if(draw){
			Add2Line(list, dividend.CL(), OP(C.MULT), reciprocal.CL());
			Root.Rearrange(list);
			root.solutionLines.add(list);
			root.height += SPACE2SKIP;
		}
		// Index -1 suppresses the step label, and drawTask false makes mult write its steps on its
		// own lines instead of repeating the task line.
		Fraction result = dividend.mult(reciprocal, -1, draw, false);
		appendResultToTaskLine(root, list, taskY, result, draw, true);
		return result;
	}

	public Fraction mult(Fraction fraction, int index, boolean draw){
		return mult(fraction, index, draw, true);
	}

	/**
	 * drawTask controls whether "a × b =" is drawn as the first line or the steps continue on the
	 * caller's list.
	 */
	public Fraction mult(Fraction fraction, int index, boolean draw, boolean drawTask){
		boolean otherIsInt = fraction.isSimpleInt();
		boolean thisIsInt = isSimpleInt();
		AddFreeSpace(index, draw);
		ArrayList<IControl> list = new ArrayList<>();
		printOperatioIndex(root, index, draw, list);
		float taskY = root.height;
		// Two non-negative integers multiply directly into the integer part.
		if(thisIsInt && otherIsInt){
			Fraction product = FRAC(getInt().multiply(fraction.getInt()).toString(), "", "");
			if(drawTask){
				DrawInitialTask(fraction, C.MULT, list, product, draw);
			}
			return product;
		}
		// When exactly one operand is a non-negative integer, the scaling overload multiplies the
		// other operand's integer part and numerator by it; extra free space is added only while
		// root.task has at most three entries.
		boolean addSpace = root.task.size() <= 3;
		if(thisIsInt){
			return mult(fraction, getInt(), index, draw, addSpace);
		}
		if(otherIsInt){
			return mult(this, fraction.getInt(), index, draw, addSpace);
		}
		// General case: improper fractions, then numerators and denominators multiplied
		// separately. For example, 2/3 × 3/4 is shown as "2·3"/"3·4" and becomes 6/12.
		Fraction first = clone(0f, root.height);
		Fraction second = fraction.clone(0f, root.height);
		boolean converted = first.convertToIrregular() | second.convertToIrregular();
		ArrayList<IControl> stepLine;
		// With the task line drawn, the steps start on a fresh line; otherwise they go straight
		// onto the list the caller passed in.
		if(drawTask){
			DrawInitialTask(fraction, C.MULT, list, null, draw);
			stepLine = new ArrayList<>();
		}else{
			stepLine = list;
		}
		if(converted && draw){
			Add2Line(stepLine, first.CL(), OP(C.MULT), second.CL(), OP(C.GO));
		}
		if(draw){
			Add2Line(stepLine,
					FRAC("", first.sNumerator + C.MULT_DOT + second.sNumerator,
							first.sDenominator + C.MULT_DOT + second.sDenominator), OP(C.GO));
		}
		BigInteger numerator = first.getNumerator();
		BigInteger denominator = first.getDenominator();
		BigInteger otherNumerator = second.getNumerator();
		BigInteger otherDenominator = second.getDenominator();
		Fraction product = FRAC("", numerator.multiply(otherNumerator).toString(),
				denominator.multiply(otherDenominator).toString());
		int height = root.height;
		AddLine(draw, stepLine, product);
		Fraction result = product.clone(0f, height);
		// The simplified form is appended to the step line only when simplification changed
		// something.
		if(result.simplifyIfPossible(draw, false)){
			appendResultToTaskLine(root, stepLine, height, result, draw, true);
		}
		if(drawTask){
			appendResultToTaskLine(root, list, taskY, result, draw, false);
		}
		return result.clone(0f, 0f);
	}

	/**
	 * Only the first operation (index 0) or an unlabeled one (index below 0) gets extra free space
	 * before its lines.
	 */
	private void AddFreeSpace(int index, boolean draw){
		if(index<1 && draw){
			root.height += Root.FREE_SPACE;
		}
	}

	/**
	 * Rewrites this fraction in place as improper and returns false when there was no integer part
	 * to fold in.
	 */
	public boolean convertToIrregular(){
		BigInteger intPart = getInt().abs();
		// The absolute value is used because the sign stays in sInt as "-" after conversion.
		if(intPart.equals(BigInteger.ZERO)){
			return false;
		}
		// A non-negative integer n becomes n/1, so it can take part in fraction-by-fraction steps.
		if(isSimpleInt()){
			sInt = isNegative() ? "-" : "";
			sNumerator = intPart.toString().replace("-", "");
			sDenominator = "1";
		}else{
			// The integer is folded into the numerator. For example, "-2" with 1/3 gives numerator
			// 1 + 3·2 = 7, which is -7/3 with sInt "-".
			sInt = isNegative() ? "-" : "";
			sNumerator = getNumerator().add(getDenominator().multiply(intPart)).toString();
		}
		return true;
	}

	/**
	 * Negative integers and anything with a non-zero fractional part are not simple, so they
	 * always go through the fraction paths of the arithmetic methods.
	 */
	public boolean isSimpleInt(){
		return getFractPartDecimal().equals(BigDecimal.ZERO) && getInt().compareTo(BigInteger.ZERO) >= 0;
	}

	/**
	 * Scales a mixed number by an integer factor without converting it. The integer part and
	 * numerator are multiplied, and the denominator is kept. For example, 2 1/3 × 4 gives 8 4/3
	 * and then 9 1/3.
	 */
	public Fraction mult(Fraction fraction, BigInteger factor, int index, boolean draw, boolean addSpace){
		BigInteger intPart = fraction.getInt();
		BigInteger numerator = fraction.getNumerator();
		// Works on fraction and its root, not on this; this only supplies the helpers FRAC and OP.
		BigInteger newInt = intPart.multiply(factor);
		BigInteger newNumerator = numerator.multiply(factor);
		Root root = fraction.root;
		boolean hasInt = !intPart.equals(BigInteger.ZERO);
		if(addSpace){
			root.height += Root.FREE_SPACE;
		}
		ArrayList<IControl> list = new ArrayList<>();
		printOperatioIndex(root, index, draw, list);
		float taskY = root.height;
		if(draw){
			Add2Line(list, fraction.CL(), OP(C.MULT), FRAC(factor.toString(), "", ""), OP(C.GO));
			if(hasInt){
				Add2Line(list, FRAC(fraction.sInt, "", ""), OP(C.MULT_DOT), FRAC(factor.toString(), "", ""), OP(C.ADD));
			}
			Fraction numeratorStep = fraction.clone(0f, root.height);
			numeratorStep.sInt = "";
			numeratorStep.sNumerator = numeratorStep.sNumerator + C.MULT_DOT + factor.toString();
			Add2Line(list, numeratorStep, OP(C.GO));
		}
		// A zero integer part stays empty in the product so no "0" is drawn in front of the
		// fraction.
		Fraction product = fraction.clone(0f, root.height);
		product.sInt = hasInt ? newInt.toString() : "";
		product.sNumerator = newNumerator.toString();
		int height = root.height;
		AddLine(root, draw, list, product);
		Fraction result = product.clone(0f, height);
		if(result.simplifyIfPossible(draw, false)){
			appendResultToTaskLine(root, list, height, result, draw, true);
		}
		if(!list.equals(list)){
			appendResultToTaskLine(root, list, taskY, result, draw, true);
		}
		return result.clone(0f, 0f);
	}

	/**
	 * Closes a task or step line with an optional "=" and a copy of the result placed at height y,
	 * then re-lays out that line; it does nothing when not drawing.
	 */
	private static void appendResultToTaskLine(Root root, ArrayList<IControl> list, float y, Fraction fraction,
			boolean draw, boolean addEquals){
		if(!draw){
			return;
		}
		if(addEquals){
			list.add(new Operation(root, C.GO, 0f, y));
		}
		list.add(fraction.clone(0f, y));
		Root.Rearrange(list);
	}

	public Fraction sub(Fraction fraction, int index, boolean draw){
		return sub(fraction, index, true, draw);
	}

	/**
	 * Handles signs by rewriting: a negative first operand is turned into a negated sum, and mixed
	 * int and fraction cases are reduced to fraction minus fraction.
	 */
	public Fraction sub(Fraction fraction, int index, boolean simplify, boolean draw){
		AddFreeSpace(index, draw);
		ArrayList<IControl> list = new ArrayList<>();
		printOperatioIndex(root, index, draw, list);
		float taskY = root.height;
		DrawInitialTask(fraction, C.SUB, list, null, draw);
		boolean simplified;
		// Both operands are simplified in place, so the caller's Fraction objects are changed; |
		// is used so both are always simplified.
		if(simplify){
			simplified = simplifyIfPossible(draw, true) | fraction.simplifyIfPossible(draw, true);
		}else{
			simplified = false;
		}
		boolean otherIsInt = fraction.isSimpleInt();
		boolean thisIsInt = isSimpleInt();
		if(simplified && (thisIsInt || otherIsInt)){
			Add2Line(list, clone(0f, taskY), OP(C.SUB, 0f, taskY), fraction.clone(0f, taskY), OP(C.GO, 0f, taskY));
		}
		// With this negative, both signs are cleared and the sum is negated: -a - b becomes -(a +
		// b).
		if(isNegative()){
			//-a - b = -(a + b)
			Fraction first = clone();
			Fraction second = fraction.clone();
			first.setIsNegative(false);
			second.setIsNegative(false);
			Fraction result = first.sum(second, -1, !thisIsInt && !otherIsInt).clone(0f, taskY);
			result.setIsNegative(true);
			list.add(result);
			Root.Rearrange(list);
			return result.clone(0f, 0f);
		}
		// isGreater compares full values, and fractIsGreater compares only the fractional parts;
		// together they decide whether to borrow below.
		BigDecimal value = toBigDecimal();
		BigDecimal otherValue = fraction.toBigDecimal();
		BigDecimal fractPart = getFractPartDecimal();
		BigDecimal otherFractPart = fraction.getFractPartDecimal();
		boolean isGreater = value.compareTo(otherValue) > 0;
		boolean fractIsGreater = fractPart.compareTo(otherFractPart) > 0;
		BigInteger intPart = getInt();
		BigInteger numerator = getNumerator();
		BigInteger denominator = getDenominator();
		BigInteger otherIntPart = fraction.getInt();
		BigInteger otherNumerator = fraction.getNumerator();
		BigInteger otherDenominator = fraction.getDenominator();
		// Two non-negative integers subtract directly, and the result may be negative.
		if(thisIsInt && otherIsInt){
			Fraction result = new Fraction(root, inputState, intPart.subtract(otherIntPart).toString(), "", "",
					0f, taskY).clone(0f, taskY);
			if(draw){
				list.add(result);
				Root.Rearrange(list);
			}
			return result.clone(0f, 0f);
		}
		// Both operands are rewritten over the common denominator from root.calculateLCM, keeping
		// their integer parts.
		if(!thisIsInt && !otherIsInt){
			BigInteger lcm = root.calculateLCM(inputState, draw, false, denominator, otherDenominator);
			BigInteger multiplier = lcm.divide(denominator);
			BigInteger otherMultiplier = lcm.divide(otherDenominator);
			Fraction first = FRAC(sInt, numerator.multiply(multiplier).toString(), lcm.toString());
			Fraction second = FRAC(fraction.sInt, otherNumerator.multiply(otherMultiplier).toString(), lcm.toString());
			ArrayList<IControl> stepLine;
			if(draw){
				stepLine = new ArrayList<>();
				if(simplified){
					Add2Line(stepLine, CL(), OP(C.SUB), fraction.CL(), OP(C.GO));
				}
				Add2Line(stepLine, FRAC(sInt, numerator.toString() + C.MULT_DOT + multiplier, lcm.toString()),
						OP(C.SUB),
						FRAC(fraction.sInt, otherNumerator.toString() + C.MULT_DOT + otherMultiplier, lcm.toString()), OP(C.GO));
			}else{
				stepLine = list;
			}
			// Equal strings mean a zero difference, which is shown as "0".
			if(equals(fraction)){
				Fraction result = new Fraction(root, inputState, "0", "", "", 0f, taskY);
				appendResultToTaskLine(root, list, taskY, result, draw, false);
				return result.clone(0f, 0f);
			}
			//borrow from the integer part when the fractional part is too small
			if(isGreater && !fractIsGreater){
				// Borrows the ceiling of the fractional gap in whole units. For example, 3 1/4 - 1
				// 3/4 has a gap of 0.5, so borrow is 1 and the first operand becomes 2 5/4, giving
				// 1 2/4 and then 1 1/2.
				BigInteger borrow = otherFractPart.subtract(fractPart).setScale(0, RoundingMode.UP).toBigInteger();
				first.sNumerator = first.getNumerator().add(borrow.multiply(lcm)).toString();
				first.sInt = first.getInt().subtract(borrow).toString();
			}
			// With the smaller operand first, the second one borrows instead. For example, 1 3/4 -
			// 3 1/4 gives 2 5/4 for the second operand, then integer 1 - 2 = -1 and numerator 5 -
			// 3 = 2, so -1 2/4.
			if(!isGreater && fractIsGreater){
				BigInteger borrow = fractPart.subtract(otherFractPart).setScale(0, RoundingMode.UP).toBigInteger();
				second.sNumerator = second.getNumerator().add(borrow.multiply(lcm)).toString();
				second.sInt = second.getInt().subtract(borrow).toString();
			}
			BigInteger firstInt = first.getInt();
			BigInteger secondInt = second.getInt();
			BigInteger firstNumerator = first.getNumerator();
			BigInteger secondNumerator = second.getNumerator();
			boolean firstIntIsZero = firstInt.equals(BigInteger.ZERO);
			boolean secondIntIsZero = secondInt.equals(BigInteger.ZERO);
			// The drawn line lists the non-zero integer parts and then the numerator difference
			// over the LCM.
			if(draw){
				if(!firstIntIsZero){
					stepLine.add(FRAC(firstInt.toString(), "", ""));
				}
				if(!secondIntIsZero){
					Add2Line(stepLine, OP(C.SUB), FRAC(secondInt.toString(), "", ""));
				}
				if(!firstIntIsZero || !secondIntIsZero){
					stepLine.add(OP(isGreater ? C.ADD : C.SUB));
				}
				if(isGreater){
					Add2Line(stepLine,
							FRAC("", firstNumerator.toString() + C.SUB + secondNumerator.toString(), lcm.toString()),
							OP(C.GO));
				}else{
					Fraction difference = FRAC("", secondNumerator.toString() + C.SUB + firstNumerator.toString(),
							lcm.toString());
					if(secondIntIsZero){
						difference.setIsNegative(true);
					}
					Add2Line(stepLine, difference, OP(C.GO));
				}
			}
			// When the first operand is not greater, the numerators are subtracted the other way
			// round and the result is marked negative.
			Fraction difference;
			if(isGreater){
				difference = FRAC(firstInt.subtract(secondInt).toString(), firstNumerator.subtract(secondNumerator).toString(),
						lcm.toString());
			}else{
				difference = FRAC(firstInt.subtract(secondInt).toString(), secondNumerator.subtract(firstNumerator).toString(),
						lcm.toString());
				difference.setIsNegative(true);
			}
			int height = root.height;
			AddLine(draw, stepLine, difference);
			Fraction result = difference.clone(0f, height);
			if(result.simplifyIfPossible(draw, false)){
				appendResultToTaskLine(root, stepLine, height, result, draw, true);
			}
			appendResultToTaskLine(root, list, taskY, result, draw, false);
			return result.clone(0f, 0f);
		}
		// One operand is an integer: both are made improper and the larger is reduced by the
		// smaller without drawing. For example, 2 - 1/3 becomes 6/3 - 1/3 = 5/3, which is 1 2/3.
		Fraction first = clone(0f, 0f);
		Fraction second = fraction.clone(0f, 0f);
		first.convertToIrregular();
		second.convertToIrregular();
		// Index -1 and draw false keep the inner call from adding lines; simplify false leaves the
		// improper operands as they are.
		Fraction difference = isGreater ? first.sub(second, -1, false, false)
				: second.sub(first, -1, false, false);
		// The sign is set from the original values, so a smaller first operand yields a negative
		// difference.
		difference.setIsNegative(otherValue.compareTo(value) > 0);
		Fraction result = difference.clone(0f, taskY);
		if(draw){
			list.add(result);
			Root.Rearrange(list);
		}
		return result.clone(0f, 0f);
	}

	/**
	 * Draws the "a op b =" line, with an optional result on the same line, stores it and advances
	 * root.height; it does nothing when not drawing.
	 */
	private void DrawInitialTask(Fraction fraction, char operation, ArrayList<IControl> list, Fraction result, boolean draw){
		if(!draw){
			return;
		}
		Add2Line(list, CL(), OP(operation), fraction.CL(), OP(C.GO));
		if(result!=null){
			list.add(result);
		}
		Root.Rearrange(list);
		root.solutionLines.add(list);
		root.height += SPACE2SKIP;
	}

	public Fraction sum(Fraction fraction, int index, boolean draw){
		// A negative first operand is rewritten as a subtraction: -a + b = b - a.
		if(isNegative()){
			//-a + b = b - a
			Fraction positive = clone();
			positive.setIsNegative(false);
			return fraction.sub(positive, index, draw);
		}
		AddFreeSpace(index, draw);
		ArrayList<IControl> list = new ArrayList<>();
		printOperatioIndex(root, index, draw, list);
		float taskY = root.height;
		DrawInitialTask(fraction, C.ADD, list, null, draw);
		// Both operands are simplified in place, as in sub.
		boolean simplified = simplifyIfPossible(draw, true) | fraction.simplifyIfPossible(draw, true);
		boolean otherIsInt = fraction.isSimpleInt();
		boolean thisIsInt = isSimpleInt();
		if(simplified && (thisIsInt || otherIsInt)){
			Add2Line(list, clone(0f, taskY), OP(C.ADD, 0f, taskY), fraction.clone(0f, taskY), OP(C.GO, 0f, taskY));
		}
		BigInteger intPart = getInt();
		BigInteger numerator = getNumerator();
		BigInteger denominator = getDenominator();
		BigInteger otherIntPart = fraction.getInt();
		BigInteger otherNumerator = fraction.getNumerator();
		BigInteger otherDenominator = fraction.getDenominator();
		if(!thisIsInt && !otherIsInt){
			BigInteger lcm = root.calculateLCM(inputState, draw, false, denominator, otherDenominator);
			BigInteger multiplier = lcm.divide(denominator);
			BigInteger otherMultiplier = lcm.divide(otherDenominator);
			ArrayList<IControl> stepLine;
			if(draw){
				stepLine = new ArrayList<>();
				if(simplified){
					Add2Line(stepLine, CL(), OP(C.ADD), fraction.CL(), OP(C.GO));
				}
				Add2Line(stepLine, FRAC(sInt, numerator.toString() + C.MULT_DOT + multiplier, lcm.toString()), OP(C.ADD),
						FRAC(fraction.sInt, otherNumerator.toString() + C.MULT_DOT + otherMultiplier, lcm.toString()), OP(C.GO));
			}else{
				stepLine = list;
			}
			// The integer step text is the sum of both integer parts when both exist, otherwise
			// the one present, or empty.
			String intStep = "";
			String intResult;
			if(sInt.length()>0 && fraction.sInt.length()>0){
				intStep = sInt + C.ADD + fraction.sInt;
				intResult = intPart.add(otherIntPart).toString();
			}else{
				if(sInt.length()>0 || fraction.sInt.length()>0){
					intStep = sInt.length()>0 ? sInt : fraction.sInt;
				}
				intResult = intStep;
			}
			// numeratorSum may exceed the LCM, in which case the later simplification carries the
			// excess into the integer. For example, 1 1/2 + 2/3 gives 1 7/6 and then 2 1/6.
			String numeratorSum = numerator.multiply(multiplier).add(otherNumerator.multiply(otherMultiplier)).toString();
			String numeratorPart = numerator.multiply(multiplier).toString();
			String otherNumeratorPart = otherNumerator.multiply(otherMultiplier).toString();
			if(draw){
				Add2Line(stepLine, FRAC(intStep, numeratorPart + C.ADD + otherNumeratorPart, lcm.toString()), OP(C.GO));
			}
			Fraction total = FRAC(intResult, numeratorSum, lcm.toString());
			int height = root.height;
			AddLine(draw, stepLine, total);
			Fraction result = total.clone(0f, height);
			if(result.simplifyIfPossible(draw, false)){
				appendResultToTaskLine(root, stepLine, height, result, draw, true);
			}
			appendResultToTaskLine(root, list, taskY, result, draw, false);
			return result.clone(0f, 0f);
		}
		// At least one operand is an integer here: the non-integer operand (or fraction, when both
		// are integers) is copied, and only its integer part is replaced.
		Fraction total;
		if(thisIsInt){
			total = fraction.clone(0f, taskY);
		}else{
			total = clone(0f, taskY);
		}
		// For example, 2 + 1 3/4 keeps 3/4 and sets the integer to 2 + 1 = 3.
		total.sInt = intPart.add(otherIntPart).toString();
		Fraction result = total.clone(0f, taskY);
		result.simplifyIfPossible(draw, false);
		appendResultToTaskLine(root, list, taskY, result, draw, false);
		return result.clone(0f, 0f);
	}

	private void AddLine(boolean draw, ArrayList<IControl> list, Fraction fraction){
		AddLine(root, draw, list, fraction);
	}

	/**
	 * When drawing, closes list with fraction, stores it as a solution line and moves root.height
	 * down by SPACE2SKIP.
	 */
	public static void AddLine(Root root, boolean draw, ArrayList<IControl> list, Fraction fraction){
		if(draw){
			list.add(fraction);
			Root.Rearrange(list);
			root.solutionLines.add(list);
			root.height += SPACE2SKIP;
		}
	}

	/**
	 * A label "(index+1)=" is placed slightly below the line top; index 0 shows "(1)=".
	 */
	private static void printOperatioIndex(Root root, int index, boolean draw, ArrayList<IControl> list){
		if(index>=0){
			if(draw){
				list.add(new Mark(root, "(" + (index + 1) + ")=", 0f, root.height + 0.4f, Mark.SIZE_NORMAL));
			}
		}else if(draw){
			// A negative index takes back FREE_SPACE, so together with AddFreeSpace an unlabeled
			// call adds no net space.
			root.height -= Root.FREE_SPACE;
		}
	}

	//extracts the integer part and cancels common factors, optionally drawing the steps
	public boolean simplifyIfPossible(boolean draw, boolean drawAlways){
		// Carries whole units from the numerator into the integer and cancels common factors,
		// changing this fraction in place. It returns true only when something changed, and the
		// sign is saved here and restored at the end.
		boolean negative = isNegative();
		float y = root.height;
		ArrayList<IControl> list = new ArrayList<>();
		BigInteger intPart;
		if(sInt.length()!=0 && !sInt.equals("-")){
			intPart = new BigInteger(sInt);
		}else{
			intPart = BigInteger.ZERO;
		}
		// A missing numerator or denominator means there is nothing to simplify.
		if(sNumerator.length()==0 || sDenominator.length()==0){
			return false;
		}
		BigInteger numerator = getNumerator();
		BigInteger denominator = getDenominator();
		BigInteger wholePart;
		if(!numerator.equals(BigInteger.ZERO) && !denominator.equals(BigInteger.ZERO)){
			wholePart = numerator.divide(denominator);
		}else{
			wholePart = BigInteger.ZERO;
		}
		// The whole part moves the integer away from zero. For example, -1 7/3 gives whole part 2,
		// so the integer becomes -3 and the numerator 1.
		if(!wholePart.equals(BigInteger.ZERO)){
			if(intPart.compareTo(BigInteger.ZERO)>=0){
				intPart = intPart.add(wholePart);
			}else{
				intPart = intPart.subtract(wholePart);
			}
			numerator = numerator.subtract(wholePart.multiply(denominator));
		}
		boolean extracted = !wholePart.equals(BigInteger.ZERO);
		// MathHelper supplies the factor lists of numerator and denominator and their shared
		// factors; an empty shared list means nothing cancels.
		long[] numeratorFactors = MathHelper.getDecomposition(numerator);
		long[] denominatorFactors = MathHelper.getDecomposition(denominator);
		long[] common = MathHelper.findSimilar(numeratorFactors, denominatorFactors);
		boolean reducible = common.length>0;
		if(!extracted && !reducible){
			return false;
		}
		// When only whole units were carried and drawAlways is false, no lines are drawn for this
		// step.
		if(!drawAlways && !reducible){
			draw = false;
		}
		float x;
		if(draw){
			Fraction original = clone(0f, y);
			float width = original.getWidth();
			list.add(original);
			list.add(new Operation(root, C.GO, width, y));
			x = width + 1f;
			if(extracted){
				Fraction mixed = new Fraction(root, inputState, intPart.toString(), numerator.toString(),
						denominator.toString(), x, y);
				float mixedEnd = x + mixed.getWidth();
				list.add(mixed);
				list.add(new Operation(root, C.GO, mixedEnd, y));
				x = mixedEnd + 1f;
			}
		}else{
			x = 0f;
		}
		// Without shared factors only the carried form is stored; a trailing "=" is removed before
		// the line is kept.
		if(!reducible){
			sInt = intPart.toString();
			if(sInt.equals("0")){
				sInt = "";
			}
			sNumerator = numerator.toString();
			sDenominator = denominator.toString();
			if(draw){
				// Compares the class of the last item: an Operation at the end is the "=" left
				// from the line above.
				if(list.get(list.size()-1).getClass().isAssignableFrom(Operation.class)){
					list.remove(list.size()-1);
				}
				root.solutionLines.add(list);
				root.height += SPACE2SKIP;
			}
			setIsNegative(negative);
			return true;
		}
		// The map gives, for each factor value, how many copies to cross out in makeReduction.
		HashMap<Long, Long> commonMap = MathHelper.compositionToMap(common);
		int intWidth = intPart.toString().length();
		if(intPart.equals(BigInteger.ZERO)){
			intWidth = 0;
		}
		if(draw){
			// Both factor strings are built twice: first to measure their lengths, then redrawn
			// with strike lines and the shorter one shifted to be centered.
			float factorsX = x + intWidth;
			String numeratorText = makeReduction(numeratorFactors, commonMap, list, factorsX, y, false);
			float denominatorY = y + 1f;
			String denominatorText = makeReduction(denominatorFactors, commonMap, list, factorsX, denominatorY, false);
			// centerShift is half the length difference; for example, strings of length 3 and 7
			// shift the shorter one by 2 cells.
			float centerShift = (Math.max(denominatorText.length(), numeratorText.length())
					- Math.min(denominatorText.length(), numeratorText.length())) / 2f;
			makeReduction(numeratorFactors, commonMap, list,
					factorsX + (numeratorText.length() < denominatorText.length() ? centerShift : 0f), y, true);
			makeReduction(denominatorFactors, commonMap, list,
					factorsX + (numeratorText.length() <= denominatorText.length() ? 0f : centerShift), denominatorY, true);
			Fraction factored = new Fraction(root, inputState, intPart.toString(), numeratorText, denominatorText, x, y);
			list.add(factored);
			float factoredEnd = x + factored.getWidth();
			list.add(new Operation(root, C.GO, factoredEnd, y));
			x = factoredEnd + 1f;
		}
		// Each shared factor divides both parts once; if the shared factors were 2 and 3, 6/12
		// would become 1/2.
		for(long factor : common){
			BigInteger divisor = BigInteger.valueOf(factor);
			numerator = numerator.divide(divisor);
			denominator = denominator.divide(divisor);
		}
		if(draw){
			Fraction reduced = FRAC(intPart, numerator, denominator, x, y);
			if(negative){
				reduced.setIsNegative(true);
			}
			list.add(reduced);
		}
		// A zero integer part is stored as "" so the result shows as a plain fraction.
		sInt = intPart.toString();
		if(sInt.equals("0")){
			sInt = "";
		}
		sNumerator = numerator.toString();
		sDenominator = denominator.toString();
		if(draw){
			root.solutionLines.add(list);
			root.height += SPACE2SKIP;
		}
		setIsNegative(negative);
		return true;
	}

	//builds the factor product string and optionally strikes out the common factors
	String makeReduction(long[] factors, HashMap<Long, Long> commonMap, ArrayList<IControl> list, float x, float y, boolean drawLines){
		// Joins the factors with C.MULT_DOT and, when drawLines is set, strikes out the first
		// commonMap copies of each value; equal factors are counted as consecutive runs.
		StringBuilder builder = new StringBuilder();
		long current = -1L;
		long crossed = 0L;
		for(int i = 0; i < factors.length; i++){
			// A new value starts a new run, so the crossed count resets.
			if(factors[i]!=current){
				current = factors[i];
				crossed = 0L;
			}
			String s = Long.toString(current);
			long width = s.length();
			Long toCross = commonMap.get(current);
			if(toCross==null){
				toCross = 0L;
			}
			builder.append(s);
			if(i!=factors.length-1){
				builder.append(C.MULT_DOT);
			}
			// For example, factors 2, 2, 3 with one shared 2 strike only the first 2; the line is
			// one digit-width wide and spans the cell above y.
			if(crossed<toCross && drawLines){
				list.add(new Line(root, x, y - 1f, width, 1f, Line.Color1));
			}
			crossed++;
			// Each factor takes its digit count plus one cell for the following dot.
			x += width + 1;
		}
		return builder.toString();
	}

	/**
	 * Writes the offsets, the three strings and the input-mode flag in the order that Parse reads
	 * back.
	 */
	@Override
	public String toString(){
		return toString(NAME, OffsetX, OffsetY, sInt, sNumerator, sDenominator, isInInputMode);
	}

	/**
	 * New controls start at x = 0 on the current root.height line; Root.Rearrange later sets the
	 * horizontal positions within the line.
	 */
	public Fraction FRAC(String _sInt, String _numerator, String _denominator){
		return new Fraction(root, inputState, _sInt, _numerator, _denominator, 0f, root.height);
	}

	public Operation OP(char c){
		return new Operation(root, c, 0f, root.height);
	}

	public Operation OP(char c, float _OffsetX, float _OffsetY){
		return new Operation(root, c, _OffsetX, _OffsetY);
	}

	public Fraction FRAC(BigInteger intPart, BigInteger numerator, BigInteger denominator){
		return new Fraction(root, inputState, intPart.toString(), numerator.toString(), denominator.toString(), 0f,
				root.height);
	}

	public Fraction FRAC(BigInteger intPart, BigInteger numerator, BigInteger denominator, float _OffsetX, float _OffsetY){
		return new Fraction(root, inputState, intPart.toString(), numerator.toString(), denominator.toString(), _OffsetX, _OffsetY);
	}

	/**
	 * Appends the controls in argument order, which is the left-to-right order they take once the
	 * line is rearranged.
	 */
	public static void Add2Line(ArrayList<IControl> list, IControl... controls){
		for(int i = 0; i < controls.length; i++){
			list.add(controls[i]);
		}
	}

	/**
	 * A copy placed on the current solution line, used when echoing operands in step lines.
	 */
	public Fraction CL(){
		return clone(0f, root.height);
	}

	/**
	 * Copies the strings, offset and input mode; root and inputState are shared, and
	 * setIsInputMode refreshes the decimal-point flag on the shared inputState from the copy's
	 * values.
	 */
	@Override
	public Fraction clone(){
		Fraction fraction = new Fraction(root, inputState, sInt, sNumerator, sDenominator);
		fraction.SetOffset(OffsetX, OffsetY);
		fraction.setIsInputMode(isInInputMode);
		return fraction;
	}

	public Fraction clone(float _OffsetX, float _OffsetY){
		Fraction fraction = new Fraction(root, inputState, sInt, sNumerator, sDenominator);
		fraction.SetOffset(_OffsetX, _OffsetY);
		fraction.setIsInputMode(isInInputMode);
		return fraction;
	}

	/**
	 * Fields are assigned directly, so the constructor's "0" to "" rewrite is not applied to
	 * parsed values.
	 */
	public static Fraction Parse(Root nRoot, FractionInputState nState, String s){
		Fraction fraction = new Fraction(nRoot, nState);
		String[] params = ParseParams(s);
		// The params indices match the order written by toString: offsetX, offsetY, integer,
		// numerator, denominator, input mode.
		fraction.OffsetX = Float.parseFloat(params[0]);
		fraction.OffsetY = Float.parseFloat(params[1]);
		fraction.sInt = params[2];
		fraction.sNumerator = params[3];
		fraction.sDenominator = params[4];
		fraction.isInInputMode = Boolean.parseBoolean(params[5]);
		return fraction;
	}
}
