/*
 * Checks MathHelper's prime decomposition, prime test, common-factor intersection and LCM result
 * on small numbers whose answers can be worked by hand.
 */
package andrei.brusentcov.fractioncalculator.logic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.math.BigInteger;
import java.util.HashMap;

public class MathHelperTest {

    static BigInteger big(long n) {
        return BigInteger.valueOf(n);
    }

    @Test
    public void primeFactorsAscendingWithRepeats() {
        assertArrayEquals(new long[]{2, 2, 3}, MathHelper.getDecomposition(big(12)));
        // 873 = 9 · 97 gives 3, 3, 97 in ascending order. 1 has no factors, so its array is empty.
        assertArrayEquals(new long[]{3, 3, 97}, MathHelper.getDecomposition(big(873)));
        assertArrayEquals(new long[0], MathHelper.getDecomposition(big(1)));
        assertTrue(MathHelper.isSimple(big(97)));
        assertFalse(MathHelper.isSimple(big(1)));
        assertFalse(MathHelper.isSimple(big(49)));
    }

    @Test
    public void commonFactorsKeepRepeatsAndCount() {
        long[] common = MathHelper.findSimilar(new long[]{2, 2, 2, 3, 5}, new long[]{2, 2, 3, 3, 7});
        // Common factors are kept with their repeats: {2,2,2,3,5} and {2,2,3,3,7} share two 2s and
        // one 3.
        assertArrayEquals(new long[]{2, 2, 3}, common);
        HashMap<Long, Long> counts = MathHelper.compositionToMap(common);
        assertEquals(Long.valueOf(2), counts.get(2L));
        assertEquals(Long.valueOf(1), counts.get(3L));
        assertEquals("2·2·3", MathHelper.decompositionToString(common));
    }

    @Test
    public void lcmIsUsefulOnlyWhenTheArgumentsShareAFactor() {
        // 4 = 2·2, 6 = 2·3 and 10 = 2·5, so the LCM is 2·2·3·5 = 60. Decompositions[1] holds the
        // factors of 6, the second argument.
        MathHelper.LCMResult shared = MathHelper.calculateLCM(big(4), big(6), big(10));
        assertEquals(big(60), shared.LCM);
        assertEquals("2·2·3·5", shared.LCMCompositionString);
        assertArrayEquals(new long[]{2, 3}, shared.Decompositions[1]);
        assertTrue(shared.IsUsefull);

        // 4 and 9 share no factor, so their LCM is just the product 36, and the result is marked
        // not useful.
        MathHelper.LCMResult coprime = MathHelper.calculateLCM(big(4), big(9));
        assertEquals(big(36), coprime.LCM);
        assertFalse(coprime.IsUsefull);
    }
}
