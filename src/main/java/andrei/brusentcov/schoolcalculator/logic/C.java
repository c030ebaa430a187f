package andrei.brusentcov.schoolcalculator.logic;

public class C {
    /**
     * Package of the PRO edition; the free edition never runs under it.
     */
    public static final String PRO_VERSION_ID = "com.example.fractioncalculator.pro";
}
