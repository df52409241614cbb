/*
 * Holds a column's display character, count, start and index, with index set to -1 by both
 * constructors. toString joins the symbol, count and index into one string, with fixed text from
 * decodeString placed between them.
 */
package solver;

public class Column {
    public int count;
    public int start;
    public int index;
    /**
     * Character label, shown by toString.
     */
    public char symbol;

    public Column(char symbol) {
        this.symbol = symbol;
        // Both constructors start index at -1, so a new column never reports index 0 until
        // something assigns one.
        index = -1;

    }

    public Column() {
        {
            symbol = ' ';
            index = -1;
        }

    }

    public String toString() {
        String result = new StringBuffer(decodeString("")).append(symbol).append(decodeString("")).append(count).append(decodeString("")).append(index).append("").toString();
        return result;
    }

    /**
     * XORs each character with one of five fixed values, chosen by position modulo 5. Applying the
     * same XOR twice gives back the input, so this one routine both encodes and decodes.
     */
    private static String decodeString(String EncodedString) {
        char[] c = EncodedString.toCharArray();
        for (int i = 0, length = c.length; i < length; i++)
            switch (i % 5) {
                case 0:
                    c[i] = (char) (c[i] ^ (char) 51);
                    break;
                case 1:
                    c[i] = (char) (c[i] ^ (char) 114);
                    break;
                case 2:
                    c[i] = (char) (c[i] ^ (char) 32);
                    break;
                case 3:
                    c[i] = (char) (c[i] ^ (char) 83);
                    break;
                default:
                    c[i] = (char) (c[i] ^ (char) 74);
                    break;
            }

        return (new String(c));
    }
}
