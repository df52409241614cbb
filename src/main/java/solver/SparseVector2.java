/*
 * Holds three parallel arrays, indices, flags and values, whose length is size, with helpers to
 * clear, allocate and copy them. allocate replaces all three arrays together, so afterwards they
 * share one length. copyFrom allocates the target to the source's size and copies element by
 * element, so the target gets arrays of its own.
 */
package solver;

import app.random.ArrayUtil;
import app.random.Check;

class SparseVector2 {
    private static final String EMPTY = "";
    /**
     * Entry count. It equals each array's length after allocate, and is 0 with all three arrays
     * null after reset or a zero-size allocate.
     */
    int size;
    int indices[];
    int flags[];
    double values[];

    public SparseVector2() {
        {
            SparseVector2.reset(this);
        }

    }

    public static void reset(SparseVector2 parray) {
        Check.reportFailure(parray != null, decodeString(""));
        parray.size = 0;
        parray.indices = null;
        parray.flags = null;
        parray.values = null;
    }

    /**
     * Clears the vector the same way reset does, but a null argument is simply ignored instead of
     * being passed to Check.reportFailure.
     */
    public static void resetIfSet(SparseVector2 parray) {
        if (parray != null) {
            parray.size = 0;
            parray.indices = null;
            parray.flags = null;
            parray.values = null;
        }
    }

    /**
     * The old arrays are replaced, not resized, so earlier contents are lost. A count of 0 leaves
     * all three arrays null.
     */
    public static void allocate(SparseVector2 parray, int count) {
        parray.size = count;
        if (count == 0) {
            parray.indices = null;
            parray.flags = null;
            parray.values = null;
            return;
        }
        parray.indices = ArrayUtil.newIntArray(count);
        parray.flags = ArrayUtil.newIntArray(count);
        parray.values = ArrayUtil.newDoubleArray(count);
    }

    public static void copyFrom(SparseVector2 source, SparseVector2 target) {
        int n = source.size;
        Check.reportFailure(source != null, decodeString(""));
        SparseVector2.allocate(target, n);
        int i;
        // The loop runs to the source size, which matches the arrays allocate just gave the
        // target. A size-0 source leaves the target with null arrays and nothing to copy.
        for (i = 0; (i < n); i++) {
            target.indices[i] = source.indices[i];
            target.flags[i] = source.flags[i];
            target.values[i] = source.values[i];
        }

    }

    /**
     * XORs each character with one of five fixed values chosen by its position modulo 5. Running
     * the output through again restores the input.
     */
    private static String decodeString(String EncodedString) {
        char[] c = EncodedString.toCharArray();
        for (int i = 0, length = c.length; i < length; i++)
            switch (i % 5) {
                case 0:
                    c[i] = (char) (c[i] ^ (char) 93);
                    break;
                case 1:
                    c[i] = (char) (c[i] ^ (char) 48);
                    break;
                case 2:
                    c[i] = (char) (c[i] ^ (char) 56);
                    break;
                case 3:
                    c[i] = (char) (c[i] ^ (char) 83);
                    break;
                default:
                    c[i] = (char) (c[i] ^ (char) 87);
                    break;
            }

        return (new String(c));
    }
}
