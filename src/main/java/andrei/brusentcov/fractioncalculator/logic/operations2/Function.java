/*
 * Base for function-like controls that hold a list of argument controls and solve themselves into
 * a result. Solve works on a copy of the expression list: it first replaces nested Function items
 * with their solutions through SolveFunctions, then calls SolveSelf. Arguments are serialized as
 * their toString texts joined by '?', Base64-encoded, and parsed back through Root.GetControl.
 * Touches go to every argument, and focus, emptiness and completeness are judged across the
 * arguments.
 */
package andrei.brusentcov.fractioncalculator.logic.operations2;

import andrei.brusentcov.schoolcalculator.logic.DrawData;
import andrei.brusentcov.schoolcalculator.logic.Helper;

import java.util.ArrayList;

abstract public class Function extends Control
{
    protected ArrayList<IControl> args;


    public Function(Root root)
    {
        super(root);
        this.args = new ArrayList<>();
    }


    public Function(Root root, float x, float y, ArrayList<IControl> args)
    {
        super(root, x, y);
        this.args = args;
    }


    public void DiscardInput()
    {
        applyToArguments(new ApplyToFraction()
        {
            @Override
            public void Apply(Fraction r)
            {
                r.setIsInputMode(false);
            }
        });
    }

    interface ApplyToFraction
    {
        void Apply(Fraction r);
    }
    /**
     * Calls apply on each argument whose runtime class Fraction is assignable to, that is, plain
     * Fraction instances. Other arguments are skipped.
     */
    public void applyToArguments(ApplyToFraction apply)
    {
        for (IControl c : args)
        {
            if (c.getClass().isAssignableFrom(Fraction.class))
            {
                apply.Apply((Fraction) c);
            }
        }
    }


    @Override
    public void Touch(float x, float y, DrawData dd)
    {
        for (IControl c : args)
        {
            c.Touch(x, y, dd);
        }
    }


    public IControl Solve(ArrayList<IControl> parent)
    {
        return Solve(parent, false);
    }


    public IControl Solve(ArrayList<IControl> parent, boolean skipFunctions)
    {
        // The caller's list is cloned so solving does not remove its items. The clone is shallow,
        // so the controls themselves are shared.
        ArrayList<IControl> newParent = (ArrayList<IControl>) parent.clone();
        if (!skipFunctions)
        {
            newParent = SolveFunctions(newParent);
        }
        return SolveSelf(newParent);
    }


    //абстрактный метод, заменяет себя в родителе на результат решения
    protected abstract IControl SolveSelf(ArrayList<IControl> parent);


    //решает все функции в списке; функция без результата удаляется
    public static ArrayList<IControl> SolveFunctions(ArrayList<IControl> parents)
    {
        // Edits the passed list in place and returns it. A function solving to null is removed,
        // and the index steps back so the item that slid into its place is not skipped. Each call
        // passes true so it does not re-enter this loop.
        for (int i = 0; i < parents.size(); i++)
        {
            IControl c = parents.get(i);
            Class<?> cl = c.getClass();
            //найти функции
            if (Function.class.isAssignableFrom(cl))
            {
                Function f = (Function) c;
                IControl resultF = f.Solve(parents, true);
                if (resultF == null)
                {
                    parents.remove(i);
                    i--;
                }
                else
                {
                    parents.set(i, f.Solve(parents, true));
                }
            }
        }
        return parents;
    }


    public static String ARGUMENTS_SEPARATOR = "\\?";
    protected static ArrayList<IControl> parseArguments(Root root, FractionInputState state, String params)
    {
        // Inverse of argumentsToString: decodes the Base64 text, splits on '?' and builds each
        // control through Root.GetControl.
        String[] argsStr = Helper.fromBase64(params).split(Function.ARGUMENTS_SEPARATOR);
        ArrayList<IControl> args = new ArrayList<>(argsStr.length);
        for (String argStr : argsStr)
        {
            IControl arg = Root.GetControl(root, state, argStr);
            args.add(arg);
        }
        return args;
    }


    public String argumentsToString()
    {
        StringBuilder args = new StringBuilder();
        for (int i = 0; i < this.args.size(); i++)
        {
            String arg = this.args.get(i).toString();
            args.append(arg);
            // Every argument, the last included, is followed by '?', so A and B give "A?B?". Split
            // drops the trailing empty piece when parsing.
            args.append(Function.ARGUMENTS_SEPARATOR.substring(1)); // without the regex escape
        }
        return Helper.toBase64(args.toString());
    }


    //если он сам пустой - удаляем, но без пересчётов всяких
    // + если всё управление пустое кроме нашего, тоже удаляем
    protected boolean SelfRemoveIfEmpty()
    {
        // The function leaves root.task when every argument is empty. If task is then empty, root
        // is reset, keeping the first Fraction argument's input state if there is one. True tells
        // the caller to stop handling the key.
        if (IsEmpty())
        {
            root.task.remove(this);
        }
        if (root.task.size() == 0)
        {
            FractionInputState state = null;
            for (IControl c : args)
            {
                if (c.getClass().isAssignableFrom(Fraction.class))
                {
                    Fraction r = (Fraction) c;
                    state = r.inputState;
                    break;
                }
            }
            if (state != null)
            {
                root.Reset(state);
            }
            else
            {
                root.Reset();
            }
            return true;
        }
        return false;
    }


    public void MoveFocus(boolean isToLeft)
    {
        // Moves input mode from the first focused argument to its neighbour; with no neighbour on
        // that side, focus stays. Every argument is cast to Fraction.
        if (args.size() < 2)
        {
            return;
        }
        for (int i = 0; i < args.size(); i++)
        {
            Fraction ri = (Fraction) args.get(i);
            if (!ri.IsInInputMode())
            {
                continue;
            }
            if (isToLeft && i != 0)
            {
                ((Fraction) args.get(i - 1)).setIsInputMode(true);
                ri.setIsInputMode(false);
            }
            if (!isToLeft && i != args.size() - 1)
            {
                ((Fraction) args.get(i + 1)).setIsInputMode(true);
                ri.setIsInputMode(false);
            }
            break;
        }
    }


    @Override
    public boolean IsEmpty()
    {
        // True only when every argument is empty, and also when there are no arguments.
        boolean val = true;
        for (IControl i : args)
        {
            val &= i.IsEmpty();
        }
        return val;
    }


    public boolean isFunctionComplete()
    {
        // Non-Fraction arguments are skipped, so only Fraction arguments can make this false.
        for (IControl i : args)
        {
            if (!Fraction.class.isAssignableFrom(i.getClass()))
            {
                continue;
            }
            Fraction r = (Fraction) i;
            if (!r.isComplete()) return false;
        }
        return true;
    }
}
