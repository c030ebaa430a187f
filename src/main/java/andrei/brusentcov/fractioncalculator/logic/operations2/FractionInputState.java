/*
 * Keeps the input state shared by the fraction and decimal controls: which part is being typed,
 * whether a decimal point may be typed, and whether input is inside a function. Each setter stores
 * a new value and notifies its listener only when the value actually changes. Registering a
 * change, inside or floating-point listener calls it at once with the current value, so the screen
 * starts in sync. Starts in the INTEGER state with both flags false.
 */
package andrei.brusentcov.fractioncalculator.logic.operations2;

import andrei.brusentcov.fractioncalculator.MainFractionsActivity;

public class FractionInputState
{
    private FractionStateEnum State;
    /**
     * Activity that controls use to read resources, such as the LCD label string.
     */
    public final MainFractionsActivity Host;
    public FractionInputState(MainFractionsActivity host)
    {
        Host = host;
        State = FractionStateEnum.INTEGER;
    }


    OnChangeListener onChangeListener;
    public interface OnChangeListener
    {
        void StateChanged(FractionStateEnum newState);
    }


    OnInsideListener onInsideListener;
    public interface OnInsideListener
    {
        void StateChanged(boolean isInside);
    }


    OnFloatingPointListener onFloatingPointListener;
    public interface OnFloatingPointListener
    {
        void StateChanged(boolean isAvailable);
    }


    boolean isFloatingPointAvailable; //можно ли ввести десятичную точку
    boolean isInsideFunction; //ничего нельзя удалить и перейти нельзя


    public void setIsFloatingPointAvailable(boolean isFloatingPointAvailable)
    {
        // Equal values return early, so listeners fire only on a real change. A missing listener
        // is skipped.
        if (this.isFloatingPointAvailable == isFloatingPointAvailable)
        {
            return;
        }
        this.isFloatingPointAvailable =  isFloatingPointAvailable;
        if (onFloatingPointListener != null)
        {
            onFloatingPointListener.StateChanged(this.isFloatingPointAvailable);
        }
    }


    public boolean getIsFloatingPointAvailable() {
        return isFloatingPointAvailable;
    }


    public void setIsInsideFunction(boolean isInsideFunction)
    {
        if (this.isInsideFunction == isInsideFunction)
        {
            return;
        }
        this.isInsideFunction = isInsideFunction;
        onInsideListener.StateChanged(this.isInsideFunction);
    }


    public boolean getIsInsideFunction() {
        return isInsideFunction;
    }


    public FractionStateEnum getState() {
        return State;
    }


    public void setState(FractionStateEnum state)
    {
        if (this.State.equals(state))
        {
            return;
        }
        this.State =  state;
        if (onChangeListener != null)
        {
            onChangeListener.StateChanged(this.State);
        }
    }


    OnInputIncompleteListener onInputIncompleteListener;
    public interface OnInputIncompleteListener
    {
        void OnIncomplete(String message);
    }
    /**
     * Forwards a message about unfinished input to the listener if one is registered; otherwise
     * nothing happens.
     */
    public void notifyIncomplete(String message)
    {
        if (onInputIncompleteListener != null)
        {
            onInputIncompleteListener.OnIncomplete(message);
        }
    }


    //после установки вызывает тут же!!
    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
        this.onChangeListener.StateChanged(State);
    }


    //после установки вызывает тут же!!
    public void setOnInsideListener(OnInsideListener onInsideListener) {
        this.onInsideListener = onInsideListener;
        this.onInsideListener.StateChanged(isInsideFunction);
    }


    //после установки вызывает тут же!!
    public void setOnFloatingPointListener(OnFloatingPointListener onFloatingPointListener) {
        this.onFloatingPointListener = onFloatingPointListener;
        this.onFloatingPointListener.StateChanged(isFloatingPointAvailable);
    }


    /**
     * Unlike the other registrations, this one does not call the listener at once.
     */
    public void setOnInputIncompleteListener(OnInputIncompleteListener onInputIncompleteListener)
    {
        this.onInputIncompleteListener = onInputIncompleteListener;
    }


    /**
     * Part of a mixed fraction that receives typed digits.
     */
    public enum FractionStateEnum
    {
        INTEGER, NUMERATOR, DENOMINATOR
    }
}
