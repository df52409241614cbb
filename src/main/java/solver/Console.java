/*
 * Adds an offset to an int public static field of a class found by name, and strips option pairs
 * out of an argument list. filterOptions walks the arguments, and for each occurrence of the
 * option letter it passes the following argument as a class name to addToStaticField. All other
 * arguments are kept in their original order. main runs this with option 't' and an offset of 1,
 * then prints whatever arguments remain.
 */
package solver;

import java.lang.reflect.Field;

import app.random.Output;

public class Console {
    /**
     * Amount of debugging output.
     */
    public static int debugLevel = 0;

    /**
     * Tries five candidate class names in turn: the name as given, then four names built by
     * putting fixed text before it. The first class that loads and has the field gets its value
     * raised by offset, and the method returns. A class that cannot be found moves on silently,
     * while a missing field prints a note and moves on. If no candidate succeeds, a failure line
     * goes to standard error. An escaping exception prints its own line first and then this final
     * line as well.
     */
    public static void addToStaticField(String className, String fieldName, int offset) {
        try {
            String cList[] = {className,
                    new StringBuffer(decodeString("")).append(className).toString(),
                    new StringBuffer(decodeString("")).append(className).toString(),
                    new StringBuffer(decodeString("")).append(className).toString(),
                    new StringBuffer(decodeString("")).append(className).toString()};
            Class wrapper;
            for (int l = 0; (l < cList.length); l++) {
                try {
                    wrapper = Class.forName(cList[l]);
                    Field f = wrapper.getField(fieldName);
                    int v;
                    // The Class object is passed as the instance argument, which reflection
                    // ignores only for static fields. A non-static field makes getInt throw, and
                    // the outer catch reports it.
                    v = f.getInt(wrapper);
                    f.setInt(wrapper, v + offset);
                    if (debugLevel > 0) {
                        Output.println(new StringBuffer(decodeString("")).append(wrapper.getName()).append("").append(fieldName).append("").append(v).append("").append(offset).toString());
                    }
                    return;
                } catch (ClassNotFoundException ex) {
                } catch (NoSuchFieldException ex) {
                    Output.println(new StringBuffer(String.valueOf(fieldName)).append(decodeString("")).append(cList[l]).toString());
                }
            }
        } catch (Exception ex) {
            System.err.println(new StringBuffer(decodeString("")).append(className).append("").append(fieldName).append("").append(offset).append(decodeString("")).append(ex).toString());
        }

        System.err.println(new StringBuffer(decodeString("")).append(className).append("").append(fieldName).append("").append(offset).append(decodeString("")).append(decodeString("")).toString());
    }

    /**
     * result is sized to args.length, the most entries that can be kept, and is then trimmed to j
     * entries by the copy. The option must be a whole argument. If it is the last argument there
     * is no value to take, so it is kept as an ordinary argument. Example: {"a","t","Foo","b"}
     * with 't' calls addToStaticField("Foo", field, offset) and returns {"a","b"}.
     */
    public static String[] filterOptions(String[] args, char optionLetter, String field, int offset) {
        String option = new StringBuffer("").append(optionLetter).toString();
        String[] result = new String[args.length];
        int i, j;
        j = 0;
        for (i = 0; (i < args.length); i++) {
            if (args[i].equals(option) && (i < args.length - 1)) {
                // Steps over the value so that it is consumed rather than copied into result.
                i++;
                Console.addToStaticField(args[i], field, offset);

            } else {
                result[j] = args[i];
                j++;
            }
        }

        String copy[];
        copy = new String[j];
            System.arraycopy(result, 0, copy, 0, j);
        return copy;
    }

    public static void main(String ArgList[]) {
        // Each "t <class>" pair raises the named class's field by 1 before the leftover arguments
        // are echoed, one per line.
        String copy[] = Console.filterOptions(ArgList, 't', decodeString(""), 1);
        int i = 0;
        while (i < copy.length) {
            System.out.println(copy[i]);
            i++;
        }

    }

    /**
     * XORs each character with one of five fixed values selected by its position modulo 5. Running
     * the output through again restores the input.
     */
    private static String decodeString(String EncodedString) {
        char[] c = EncodedString.toCharArray();
        for (int i = 0, length = c.length; i < length; i++)
            switch (i % 5) {
                case 0:
                    c[i] = (char) (c[i] ^ (char) 2);
                    break;
                case 1:
                    c[i] = (char) (c[i] ^ (char) 107);
                    break;
                case 2:
                    c[i] = (char) (c[i] ^ (char) 37);
                    break;
                case 3:
                    c[i] = (char) (c[i] ^ (char) 66);
                    break;
                default:
                    c[i] = (char) (c[i] ^ (char) 79);
                    break;
            }

        return (new String(c));
    }
}
