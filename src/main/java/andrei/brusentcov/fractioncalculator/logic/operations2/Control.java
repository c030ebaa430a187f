/*
 * Base for positioned controls. It keeps the shared root and the OffsetX/OffsetY position, and it
 * builds and splits the text form read by the Parse methods. For example, toString("brackets",
 * 1.0f, 2.0f, "a") gives "brackets:1.0;2.0;a".
 */
package andrei.brusentcov.fractioncalculator.logic.operations2;

public abstract class Control implements IControl {

	public static final String CONTROL_DELIMITER = ":";
	public static final String PARAMETERS_DELIMITER = ";";

	public Root root;
	
	public float OffsetX, OffsetY;

	public Control(Root root){
		this.root = root;
	}
	
	public Control (Root root, float offsetX, float offsetY){
		this.root = root; 
		
		OffsetX = offsetX;
		OffsetY = offsetY;
	}
	
	protected String toString(String name, Object... args) {
		StringBuilder result = new StringBuilder();
		result.append(name + CONTROL_DELIMITER);
		for (int i = 0; i < args.length; i++) {
			Object param = args[i];
			result.append(param);
			if (i != args.length - 1)
				result.append(PARAMETERS_DELIMITER);
		}
		
		return result.toString();
	}

	public void SetOffset(float offsetX, float offsetY){
		OffsetX = offsetX;
		OffsetY = offsetY;
	}

	public void SetOffsetX(float offsetX) {
		OffsetX = offsetX;
	}
	public void SetOffsetY(float offsetY) {
		OffsetY = offsetY;
	}
	
	/**
	 * Splits only on ";". The Parse methods read parts[0] as x, so they need text that starts
	 * after the name and ":".
	 */
	public static String[] ParseParams(String string) {
		return string.split(PARAMETERS_DELIMITER);
	}
}
