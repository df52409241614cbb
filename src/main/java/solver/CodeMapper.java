/*
 * Maps a primary/secondary flag plus a SolverState algorithm value to an integer code. Primary
 * pairs give 1–5 and secondary pairs give 6–8, matching TextUtil's PRIMAL_* and DUAL_* values. Any
 * other pair goes to Check.reportFailure and yields -1.
 */
package solver;

import app.random.Check;
import qs.gui.SolverState;

    public class CodeMapper
    {
        public static int codeFor( boolean primary, int algorithm ) {
            if (primary) {
                if (algorithm == SolverState.STATE_UNSET) return  1;
                if (algorithm == SolverState.STATE_ONE) return  2;
                if (algorithm == SolverState.STATE_TWO         ) return  3;
                if (algorithm == SolverState.STATE_THREE) return  4;
                if (algorithm == SolverState.STATE_FOUR         ) return  5;
            } else {
                // The secondary branch has no case for STATE_ONE or STATE_FOUR, so those reach the
                // failure path. For example, (false, STATE_TWO) returns 7.
                if (algorithm == SolverState.STATE_UNSET) return  6;
                if (algorithm == SolverState.STATE_TWO         ) return  7;
                if (algorithm == SolverState.STATE_THREE) return  8;
            }
            Check.reportFailure( false, decode( "" ));
            return -1;
        }

        /**
         * XORs each char with a key chosen by index modulo 5, so a second pass restores the input.
         */
        private static String decode(String value){
            char[] bytes = value.toCharArray();
            int len = bytes.length;
            for(int i = 0; i < len; i++){
                bytes[i] = (char) (bytes[i] ^ ((i % 5 == 0 ? 18 : (i % 5 == 1 ? 23 : (i % 5 == 2 ? 65 : (i % 5 == 3 ? 26 : 111))))));
            }
            value = new String(bytes);
            return value;
        }
    }
