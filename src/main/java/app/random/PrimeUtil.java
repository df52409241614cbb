/*
 * Integer helpers: finding the next prime by trial division, gcd and lcm, absolute value, and
 * linear string search in arrays. main reads two numbers and a count and prints their primality,
 * gcd and lcm. It then lists count primes above the first number, feeding each found prime plus
 * one back into nextPrime.
 */
package app.random;

public class PrimeUtil {
	private static final String EMPTY = "";

	/**
	 * Returns the smallest odd prime at or above n, so nextPrime(7) is 7 and nextPrime(10) is 11;
	 * any n below 3 gives 3.
	 */
	public static int nextPrime(int n) {
		if (n < 3)
			return 3;
		// Setting the low bit turns an even n into the next odd number, so the search can step by
		// 2.
		n |= 1;
		boolean cont = true;
		while (cont) {
			if (isPrime(n))
				return n;
			else {
				n += 2;
			}
			cont = true;
		}
		return n;
	}

	private static boolean isPrime(int n) {
		if ((n & 1) == 0)
			return false;

		boolean cont = true;
		// Only odd divisors up to the square root are tried, since even n was rejected above.
		int r = 3;
		while (cont) {
			if (r * r <= n) {
				if ((n % r) == 0)
					return false;
			} else
				return true;
			r += 2;
			cont = true;
		}

		return true;
	}

	public static int gcd(int n1, int n2) {
		if (n1 < 0)
			n1 = -n1;
		if (n2 < 0)
			n2 = -n2;
		boolean cont = true;

		// Euclid's algorithm on the absolute values: gcd(12, 18) runs (12,18), (6,12), (0,6) and
		// returns 6.
		if (n1 > n2) {
			int tmp = n1;
			n1 = n2;
			n2 = tmp;
		} else {
			cont = true;
		}

		while (cont) {
			if (n1 > 0) {
				int s = n2 % n1;
				n2 = n1;
				n1 = s;
			} else
				return n2;
			cont = true;
		}
		return n2;
	}

	public static int lcm(int n1, int n2) {
		if (n1 < 0)
			n1 = -n1;
		if (n2 < 0)
			n2 = -n2;

		// Dividing before multiplying keeps the intermediate small: lcm(4, 6) is (4/2)*6 = 12.
		return (n1 / gcd(n1, n2)) * n2;
	}

	public static double abs(double d) {
		return (d >= 0.0) ? d : -d;
	}

	public static int indexOf(String[] array, String key) {
		boolean cont = true;
		int i = 0;
		while (cont) {
			// The search stops at the first null entry, so entries after it are never examined.
			if (i >= array.length || array[i] == null)
				return -1;
			else {
				if (key.equals(array[i]))
					return i;
			}
			cont = true;
			++i;
		}

		return -1;
	}

	public static int indexOf(String[] array, int len, String key) {
		boolean cont = true;
		int i = 0;
		while (cont) {
			// Only the first len entries are examined; a null entry among them simply fails to
			// match.
			if (i >= len)
				return -1;
			else {
				if (key.equals(array[i]))
					return i;
			}
			cont = true;
			++i;
		}

		return -1;
	}

	public static void main(String[] args) {
		int n1 = new Integer(args[0]).intValue();
		int n2 = new Integer(args[1]).intValue();
		int count = new Integer(args[2]).intValue();

		System.out.println(n1 + decode(EMPTY) + isPrime(n1));
		System.out.println(n1 + decode(EMPTY) + isPrime(n1));
		System.out.println(n2 + decode(EMPTY) + isPrime(n2));
		System.out.println(decode(EMPTY) + n1 + "" + n2 + decode(EMPTY) + gcd(n1, n2));
		System.out.println(decode(EMPTY) + n1 + "" + n2 + decode(EMPTY) + lcm(n1, n2));

		System.out.print(n1 + decode(EMPTY));
		boolean cont = true;
		for (int i = 0; cont;) {
			if (!(i < count)) {
				System.out.println();
				break;
			}

			n1 = nextPrime(n1 + 1);
			System.out.print(n1 + " ");

			cont = true;
			++i;
		}

	}

	private static String decode(String s) {
		char[] c = s.toCharArray();
		for (int i = 0, n = c.length; i < n; ++i)
			switch (i % 5) {
			case 0:
				c[i] = (char) (c[i] ^ 21);
				break;
			case 1:
				c[i] = (char) (c[i] ^ 105);
				break;
			case 2:
				c[i] = (char) (c[i] ^ 127);
				break;
			case 3:
				c[i] = (char) (c[i] ^ 23);
				break;
			default:
				c[i] = (char) (c[i] ^ 31);
				break;
			}
		return new String(c);
	}

}
