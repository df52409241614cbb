/*
 * Grows arrays of String, arbitrary objects, int, char, boolean and double so that a requested
 * number of slots fits, copying the old contents into a larger array. Every grow overload first
 * asks hasIndex whether the array already reaches index i-1 and, if so, returns it untouched.
 * Otherwise it computes a new length and passes it to a copyOf overload, or for object arrays to
 * resizeByClassName, which builds the array reflectively from a class name. The public debugLevel
 * switches on tracing through Output, and main runs each overload on small arrays.
 */
package app.random;

import java.lang.reflect.Array;

/*
	Grows arrays so that a given index fits, copying the old contents.
*/
public class ArrayResizer
{
	/**
	 * Reports a failure through Check for a negative i. Then returns whether a is non-null and
	 * longer than i, so a null array never has any index. Callers that need i slots pass i-1.
	 */
	private static boolean hasIndex(Object a, int i)
	{
		Check.reportFailure(i >= 0, decrypt(""));
		boolean hasIndex = (a != null && Array.getLength(a) > i);
		if (debugLevel > 1) Output.println(decrypt("") + hasIndex);
		return hasIndex;
	}

	/**
	 * The cast holds because the Object overload receives String's class name, and
	 * resizeByClassName then creates a real String[] rather than an Object[].
	 */
	public static String[] grow(String[] a, int i, double growthFactor)	{ return (String[])grow(a, i, growthFactor, String.class.getName()); }
	public static Object[] grow(Object[] a, int i, double growthFactor, String cn)
	{
		if (hasIndex(a, i-1)) return a;
		// The new length starts at the old length times growthFactor, truncated to int. A null
		// array starts at 1000 when Check.debugFlag is 0.
		int n = (a == null && Check.debugFlag == 0 ? 1000 : (int)(a.length*growthFactor));
		// Forces growth of at least 1000 slots, so a factor at or below 1 still enlarges the
		// array.
		if (a != null && n < a.length + 1000) n = a.length + 1000;
		// Guarantees room for the i slots the caller asked for even when the earlier steps fall
		// short.
		if (n < i) n = i;
		return resizeByClassName(a, n, cn);
	}

	/**
	 * Same sizing as the object version. With a 10-slot array and i=11, hasIndex(a,10) fails, so n
	 * becomes 100, is raised to 1010, and copyOf returns 1010 slots.
	 */
	public static int[] grow(int[] a, int i, double growthFactor)
	{
		if (hasIndex(a, i-1)) return a;
		int n = (a == null && Check.debugFlag == 0 ? 1000 : (int)(a.length*growthFactor));
		if (a != null && n < a.length + 1000) n = a.length + 1000;
		if (n < i) n = i;
		return copyOf(a, n);
	}

	public static char[] grow(char[] a, int i, double growthFactor)
	{
		if (hasIndex(a, i-1)) return a;
		int n = (a == null && Check.debugFlag == 0 ? 1000 : (int)(a.length*growthFactor));
		if (a != null && n < a.length + 1000) n = a.length + 1000;
		if (n < i) n = i;
		return copyOf(a, n);
	}

	public static boolean[] grow(boolean[] a, int i, double growthFactor)
	{
		if (hasIndex(a, i-1)) return a;
		int n = (a == null && Check.debugFlag == 0 ? 1000 : (int)(a.length*growthFactor));
		if (a != null && n < a.length + 1000) n = a.length + 1000;
		if (n < i) n = i;
		return copyOf(a, n);
	}

	public static double[] grow(double[] a, int i, double growthFactor)
	{
		if (hasIndex(a, i-1)) return a;
		int n = (a == null && Check.debugFlag == 0 ? 1000 : (int)(a.length*growthFactor));
		if (a != null && n < a.length + 1000) n = a.length + 1000;
		if (n < i) n = i;
		return copyOf(a, n);
	}

	// Creates an array of the named component class and copies the old contents into it
	public static Object[] resizeByClassName(Object[] a, int n, String cn)
	{
		try
		{
			// cn must be a name Class.forName can load, such as the result of getName(). The
			// lookup is repeated on every call.
			Class c = Class.forName(cn);
			Object[] b = (Object[])Array.newInstance(c, n);
			int m = 0;
			if (a != null)
			{
				// m is the shorter of the two lengths, so a smaller n truncates the copy instead
				// of overflowing b.
				m = (b.length < a.length ? b.length : a.length);
				System.arraycopy(a, 0, b, 0, m);
			}
			// Slots from m to the end are handed over. When a is null, m is 0 and the whole array
			// is covered.
			ArrayUtil.fillWithInstances(b, m, b.length - m, c);
				// fill the slots that were not copied
			if (debugLevel > 0) Output.println(decrypt("") + (a == null ? 0 : a.length) + decrypt("") + b.length + decrypt("") + b.getClass().getName());
			return b;
		} catch (ClassNotFoundException e) { Check.reportFailure(false, decrypt("") + cn); return null; }
	}

	/**
	 * String copies go through the reflective path, so their new slots get the same filling as
	 * other object arrays.
	 */
	public static String[] copyOf(String[] a, int n) { return (String[])resizeByClassName(a, n, String.class.getName()); }
	public static int[] copyOf(int[] a, int n)
	{
		int[] b = new int[n];
		if (a != null)
		{
			// Slots past the copied part keep Java's default value of zero.
			int m = (b.length < a.length ? b.length : a.length);
			System.arraycopy(a, 0, b, 0, m);
		}
		if (debugLevel > 0) Output.println(decrypt("") + (a == null ? 0 : a.length) + decrypt("") + b.length + decrypt("") + b.getClass().getName());
		return b;
	}

	public static boolean[] copyOf(boolean[] a, int n)
	{
		boolean[] b = new boolean[n];
		if (a != null)
		{
			int m = (b.length < a.length ? b.length : a.length);
			System.arraycopy(a, 0, b, 0, m);
		}
		if (debugLevel > 0) Output.println(decrypt("") + (a == null ? 0 : a.length) + decrypt("") + b.length + decrypt("") + b.getClass().getName());
		return b;
	}

	public static char[] copyOf(char[] a, int n)
	{
		char[] b = new char[n];
		if (a != null)
		{
			int m = (b.length < a.length ? b.length : a.length);
			System.arraycopy(a, 0, b, 0, m);
		}
		if (debugLevel > 0) Output.println(decrypt("") + (a == null ? 0 : a.length) + decrypt("") + b.length + decrypt("") + b.getClass().getName());
		return b;
	}

	public static double[] copyOf(double[] a, int n)
	{
		double[] b = new double[n];
		if (a != null)
		{
			int m = (b.length < a.length ? b.length : a.length);
			System.arraycopy(a, 0, b, 0, m);
		}
		if (debugLevel > 0) Output.println(decrypt("") + (a == null ? 0 : a.length) + decrypt("") + b.length + decrypt("") + b.getClass().getName());
		return b;
	}


	/**
	 * Used only by main to cap how many elements are printed.
	 */
	private static int min(int a, int b) { return (a < b ? a : b); }


	/*** Test and maintenance stuff ***/
	public static int debugLevel = 0;
	/**
	 * Each block fills a small array, grows it past its end, grows it again to an index it already
	 * covers, and then grows from null.
	 */
	public static void main(String[] args)
	{
		System.out.println(decrypt(""));
		int[] a1 = new int[10];
		if (Check.debugFlag != 0) Output.verbose = !Output.verbose;
		for (int i=0; i<a1.length; ++i) a1[i] = i;
		// Asks for 11 slots. The result is 1010 long, so the following call for 1010 slots returns
		// the same array.
		a1 = grow(a1, 11, 10);
		System.out.println(decrypt("") + a1.length);
		a1 = grow(a1, 1010, 10);
		System.out.println(decrypt("") + a1.length);
		for (int i=0; i<min(20, a1.length); ++i) { System.out.print("" + a1[i] + " "); } System.out.println(decrypt(""));
		a1 = null;
		a1 = grow(a1, 11, 10);
		System.out.println(decrypt("") + a1.length);
		for (int i=0; i<min(20, a1.length); ++i) { System.out.print("" + a1[i] + " "); } System.out.println(decrypt(""));
		System.out.println(decrypt(""));

		boolean[] a2 = new boolean[5];
		for (int i=0; i<a2.length; ++i) a2[i] = (i%2 == 0);
		// 5 * 10e-6 truncates to 0, and the 1000-slot minimum then lifts the length to 1005.
		a2 = grow(a2, 11, 10e-6);
		System.out.println(decrypt("") + a2.length);
		a2 = grow(a2, 1010, 10);
		System.out.println(decrypt("") + a2.length);
		for (int i=0; i<min(20, a2.length); ++i) { System.out.print("" + a2[i] + " "); } System.out.println(decrypt(""));
		a2 = null;
		a2 = grow(a2, 11, 10);
		System.out.println(decrypt("") + a2.length);
		for (int i=0; i<min(20, a2.length); ++i) { System.out.print("" + a2[i] + " "); } System.out.println(decrypt(""));
		System.out.println(decrypt(""));

		String s = decrypt("");
		char[] a3 = new char[15];
		for (int i=0; i<min(a3.length, s.length()); ++i) a3[i] = s.charAt(i);
		// A 15-slot array already reaches index 10, so it comes back unchanged despite the large
		// factor.
		a3 = grow(a3, 11, 100);
		System.out.println(decrypt("") + a3.length);
		a3 = grow(a3, 1010, 10);
		System.out.println(decrypt("") + a3.length);
		for (int i=0; i<min(20, a3.length); ++i) { System.out.print(a3[i]); } System.out.println(decrypt(""));
		a3 = null;
		a3 = grow(a3, 11, 10);
		System.out.println(decrypt("") + a3.length);
		for (int i=0; i<min(20, a3.length); ++i) { System.out.print("" + a3[i] + " "); } System.out.println(decrypt(""));
		System.out.println(decrypt(""));

		// With L arguments, n is 10*L, raised to L+1000.
		String[] a4 = grow(args, args.length+1, 10);
		System.out.println(decrypt("") + a4.length);
		for (int i=0; i<min(20, a4.length); ++i) { System.out.print("" + a4[i] + " "); } System.out.println(decrypt(""));
		System.out.println(decrypt(""));

		HashIndex[] a5 = (HashIndex[])grow((Object[])null, 10, 1.3, HashIndex.class.getName());
		System.out.println(decrypt("") + a5.length);
		for (int i=0; i<min(20, a5.length); ++i) { System.out.print("" + a5[i] + " "); } System.out.println(decrypt(""));
		System.out.println(decrypt(""));

		Counter[] a6 = (Counter[])grow((Counter[])null, 1, 1.3, Counter.class.getName());
		System.out.println(decrypt("") + a6.length);
		for (int i=0; i<min(20, a6.length); ++i) { System.out.print("" + a6[i] + " "); } System.out.println(decrypt(""));
		// When the first call produced 1000 slots, index 9 already fits and the same array is
		// returned.
		a6 = (Counter[])grow(a6, 10, 1.3, Counter.class.getName());
		System.out.println(decrypt("") + a6.length);
		for (int i=0; i<min(20, a6.length); ++i) { System.out.print("" + a6[i] + " "); } System.out.println(decrypt(""));
	} //end main()

	/*** String decoding ***/
	private static final String EMPTY_STRING = "";
	/**
	 * Applying it twice restores the input, because XOR with the same key undoes itself.
	 */
	private static String decrypt(String in) // XORs each char with a repeating five-value key
	{
		char[] r = in.toCharArray();
		// The key position is chosen by i%5, so the key repeats every five chars.
		for (int i=0, n=r.length; i<n; ++i) switch (i%5)
		{
			case 0: r[i] ^= 80; break;
			case 1: r[i] ^= 12; break;
			case 2: r[i] ^= 67; break;
			case 3: r[i] ^= 66; break;
			default: r[i] ^= 94; break;
		}
		return new String(r);
	}

} //end ArrayResizer
