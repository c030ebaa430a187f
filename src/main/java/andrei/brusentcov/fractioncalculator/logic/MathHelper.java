package andrei.brusentcov.fractioncalculator.logic;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;

public class MathHelper {

    /**
     * The least common multiple of the arguments, with each argument's prime factors and the
     * LCM's own, for drawing the steps.
     */
    public static class LCMResult {
        /**
         * True when the arguments share a factor, so the LCM is less than their product and the
         * factors show how it is found.
         */
        public boolean IsUsefull;
        public BigInteger LCM;
        public BigInteger[] Args;
        public long[][] Decompositions;
        public String LCMCompositionString;
    }

    /**
     * True for a prime.
     */
    public static boolean isSimple(BigInteger number) {
        return getDecomposition(number).length == 1;
    }

    /**
     * Prime factors in ascending order, equal ones adjacent: 12 gives [2, 2, 3]. Numbers below 2
     * have none.
     */
    public static long[] getDecomposition(BigInteger number) {
        ArrayList<Long> factors = new ArrayList<>();
        long n = number.longValue();
        for (long p = 2; n > 1 && p <= n / p; p++) {
            while (n % p == 0) {
                factors.add(p);
                n /= p;
            }
        }
        if (n > 1)
            factors.add(n);
        long[] result = new long[factors.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = factors.get(i);
        return result;
    }

    /**
     * The factors both ascending decompositions share, repeats kept: [2, 2, 3] and [2, 2, 2]
     * give [2, 2].
     */
    public static long[] findSimilar(long[] a, long[] b) {
        ArrayList<Long> common = new ArrayList<>();
        int i = 0, j = 0;
        while (i < a.length && j < b.length) {
            if (a[i] == b[j]) {
                common.add(a[i]);
                i++;
                j++;
            } else if (a[i] < b[j]) {
                i++;
            } else {
                j++;
            }
        }
        long[] result = new long[common.size()];
        for (int k = 0; k < result.length; k++)
            result[k] = common.get(k);
        return result;
    }

    /**
     * Each factor with the number of times it occurs.
     */
    public static HashMap<Long, Long> compositionToMap(long[] composition) {
        HashMap<Long, Long> map = new HashMap<>();
        for (long factor : composition) {
            Long count = map.get(factor);
            map.put(factor, count == null ? 1L : count + 1);
        }
        return map;
    }

    /**
     * [2, 2, 3] gives "2·2·3".
     */
    public static String decompositionToString(long[] decomposition) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < decomposition.length; i++) {
            if (i > 0)
                result.append(C.MULT_DOT);
            result.append(decomposition[i]);
        }
        return result.toString();
    }

    public static LCMResult calculateLCM(BigInteger... args) {
        LCMResult result = new LCMResult();
        result.Args = args;
        result.Decompositions = new long[args.length][];
        BigInteger lcm = BigInteger.ONE;
        BigInteger product = BigInteger.ONE;
        for (int i = 0; i < args.length; i++) {
            result.Decompositions[i] = getDecomposition(args[i]);
            lcm = lcm.multiply(args[i]).divide(lcm.gcd(args[i]));
            product = product.multiply(args[i]);
        }
        result.LCM = lcm;
        result.LCMCompositionString = decompositionToString(getDecomposition(lcm));
        result.IsUsefull = lcm.compareTo(product) < 0;
        return result;
    }
}
