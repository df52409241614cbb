package qs.util;

/** Sorts index arrays by the keys they point to. */
public class IndexSort {

  /** Sorts order[0..n) ascending by keys[order[i]]. */
  public static void sort(int[] order, double[] keys, int n) {
    sortRange(order, 0, keys, n);
  }

  /**
   * The n entries order[from..from+n) are offsets within that range: they become
   * positions from+offset, sorted ascending by keys[from+offset].
   */
  public static void sortByKey(int[] order, int from, double[] keys, int n) {
    for (int i = from; i < from + n; i++) {
      order[i] += from;
    }
    sortRange(order, from, keys, n);
  }

  private static void sortRange(int[] order, int from, double[] keys, int n) {
    for (int i = from + 1; i < from + n; i++) {
      int v = order[i];
      int j = i - 1;
      while (j >= from && keys[order[j]] > keys[v]) {
        order[j + 1] = order[j];
        j--;
      }
      order[j + 1] = v;
    }
  }
}
