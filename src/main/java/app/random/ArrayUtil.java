/*
 * Creates arrays of a requested size. Primitive arrays come back with default contents.
 * newObjectArray builds a typed array by reflection and hands it to fillWithInstances, so each
 * slot gets a fresh instance from the class's public no-argument constructor. Failures are printed
 * through Check.reportFailure rather than thrown, so callers can get back null or a partly filled
 * array. Debug output depends on the shared static debugLevel.
 */
package app.random;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ArrayUtil {

  public static int debugLevel;

  public ArrayUtil() {
  }

  public static String[] newStringArray(int size) {
    if (debugLevel > 0)
      Output.println(decode("") + size);
    String array[] = (String[]) null;

    // Goes through the reflective path, so each slot holds its own new String rather than null.
    array = (String[]) newObjectArray(size, String.class);
    return array;
  }

  public static Object[] newObjectArray(int size, Class cls) {
    if (debugLevel > 0)
      Output.println(decode("") + cls.getName() + " " + size);
    Object oa[] = (Object[]) null;
    // A null class only prints a trace, and the method then returns null.
    Check.reportFailure(cls != null, decode(""));
    if (cls != null) {
      oa = (Object[]) Array.newInstance(cls, size);
      fillWithInstances(((Object[]) (oa)), 0, size, cls);
    }
    return oa;
  }

  /**
   * Fills oa[pos] through oa[pos + size - 1]. That range must fit inside the array, or an
   * ArrayIndexOutOfBoundsException escapes.
   */
  public static void fillWithInstances(Object oa[], int pos, int size, Class cls) {
    if (debugLevel > 1)
      Output
          .println(decode("") + oa + decode("") + pos + decode("") + size + decode("") + cls.getName());
    try {
      Constructor constructor = cls.getConstructor(((Class[]) (null)));
      for (int i = pos; i < pos + size; i++) {
        // The constructor is called once per slot. A failure leaves that slot and all later ones
        // untouched: if the fourth call throws, only slots pos to pos + 2 are filled.
        Object o = constructor.newInstance(((Object[]) (null)));
        oa[i] = o;
      }

    } catch (OutOfMemoryError oom) {
      // Out-of-memory is rethrown, while the reflective exceptions below are reported and
      // swallowed.
      throw oom;
    } catch (NoSuchMethodException nsme) {
      Check.reportFailure(false, decode("") + cls.getName() + decode(""));
    } catch (InstantiationException ie) {
      Check.reportFailure(false, decode("") + cls.getName());
    } catch (IllegalAccessException iae) {
      Check.reportFailure(false, decode("") + cls.getName() + decode(""));
    } catch (InvocationTargetException ite) {
      // This wraps whatever the constructor itself threw.
      Check.reportFailure(false, ite.toString());
    }
  }

  /**
   * Prints each declared constructor's index, followed by its parameter type names, one per line.
   */
  private static void printConstructors(Class cls) {
    System.out.println(decode("") + cls.getName());
    Constructor c[] = cls.getDeclaredConstructors();
    for (int i = 0; i < c.length; i++) {
      System.out.println(decode("") + i);
      Class p[] = c[i].getParameterTypes();
      for (int k = 0; k < p.length; k++)
        System.out.println(p[k].getName());
    }

    System.out.println("");
  }

  public static int[] newIntArray(int size) {
    if (debugLevel > 0)
      Output.println(decode("") + size);
    int array[] = new int[size];
    return array;
  }

  public static char[] newCharArray(int size) {
    if (debugLevel > 0)
      Output.println(decode("") + size);
    char array[] = new char[size];
    return array;
  }

  public static boolean[] newBooleanArray(int size) {
    if (debugLevel > 0)
      Output.println(decode("") + size);
    boolean array[] = new boolean[size];
    return array;
  }

  public static double[] newDoubleArray(int size) {
    if (debugLevel > 0)
      Output.println(decode("") + size);
    double array[] = new double[size];
    return array;
  }

  /**
   * Returns null instead of throwing when the class cannot be found, after printing the name to
   * standard error.
   */
  public static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException cnfe) {
      System.err.println(decode("") + name + "");
    }
    return null;
  }

  public static void main(String args[]) {
    int ia[] = newIntArray(10);
    boolean ba[] = newBooleanArray(10);
    char ca[] = newCharArray(10);
    double da[] = newDoubleArray(10);
    String sa[] = newStringArray(10);
    // Both classes need public no-argument constructors, or their arrays come back with null
    // slots.
    ArrayFiller demoa[] = (ArrayFiller[]) newObjectArray(10, ArrayFiller.class);
    HashIndex basisa[] = (HashIndex[]) newObjectArray(10, HashIndex.class);
    for (int i = 0; i < ia.length; i++) {
      ia[i] = i;
      da[i] = (double) i + 0.5D;
      ba[i] = i % 2 == 0;
      // 48 is the code of '0', so ca holds the digits '0' to '9'.
      ca[i] = (char) (48 + i);
      sa[i] = decode("") + ca[i];
    }

    for (int i = 0; i < ia.length; i++)
      System.out.println(ia[i] + "" + da[i] + "" + ba[i]
          + "" + ca[i] + "" + sa[i] + ""
          + demoa[i] + "" + basisa[i]);

  }

  // Unmasks a string with a repeating five-value XOR key.
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    int length = chars.length;
    for (int i = 0; i < length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 123;
        break;
      case 1:
        key = 42;
        break;
      case 2:
        key = 85;
        break;
      case 3:
        key = 106;
        break;
      default:
        key = 116;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars);
  }

}
