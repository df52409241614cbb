package solver;

import app.random.ArrayUtil;

/**
 * Max-heap of variable indices ordered by their values in an external
 * array, together with the inverse position of each variable in the heap.
 */
class Heap {
  private static final String EMPTY_TEXT = "";

  public Heap() {
  }

  public static void initialize(Heap heap, SparseQpState state, int mode) {
    heap.mode = mode;
    heap.initialized = 1;
    heap.size = 0;
    int count = mode != 2 ? state.rowCount : state.nonBasicCount;
    heap.capacity = count;
    heap.heap = ArrayUtil.newIntArray(count);
    heap.position = ArrayUtil.newIntArray(count);
    for (int i = 0; i < count; i++)
      heap.position[i] = -1;
  }

  public static void reset(Heap heap) {
    if (heap.initialized != 0) {
      heap.heap = null;
      heap.position = null;
      heap.initialized = 0;
      heap.capacity = 0;
      heap.size = 0;
    }
  }

  // Place element pos on the heap corresponding to 'value' by
  // moving it up what necessary and return new position.
  public static int siftUp(Heap heap, int startingPosition, double value, double[] a) {
    int pos = startingPosition;
    while (true) {
      if (pos > 0) {
        if (value > a[heap.heap[((pos - 1) / 2)]]) {
          heap.heap[pos] = heap.heap[((pos - 1) / 2)];
          heap.position[heap.heap[pos]] = pos;
          pos = (pos - 1) / 2;
        }
        else break;
      }
      else break;
    }
    return pos;
  }

  // Place element pos on the heap corresponding to 'value' by
  // moving it down what necessary and return new position.
  public static int siftDown(Heap heap, int pos, double value, double[] a) {
    int child;
    while (true) {
      if (2 * pos + 2 < heap.size)
        if (a[heap.heap[2 * pos + 1]] < a[heap.heap[2 * pos + 2]])
          child = 2 * pos + 2;
        else child = 2 * pos + 1;
      else child = 2 * pos + 1;
      if (child < heap.size) {
        if (value < a[heap.heap[child]]) {
          heap.heap[pos] = heap.heap[child];
          heap.position[heap.heap[pos]] = pos;
          pos = child;
        }
        else break;
      }
      else break;
    }
    return pos;
  }

  // Check heap invariant.
  public static void checkInvariant(Heap heap, double[] a) {
    int errors = 0;
    for (int i = 0; i < heap.capacity; i++) {
      if (heap.position[i] < -1) {
        System.out.print(decrypt(""));
      }
      else if (heap.position[i] > -1)
        errors++;
    }
    if (errors != heap.size) {
      System.out.print(decrypt(""));
    }

    for (int i = 0; i < heap.size; i++) {
      if (heap.position[heap.heap[i]] != i) {
        System.out.print(decrypt(""));
      }
      if (a[heap.heap[i]] == 0) {
        System.out.print(decrypt(""));
      }
      if (a[heap.heap[i]] > a[heap.heap[(i-1)/2]]) {
        System.out.print(decrypt(""));
        System.exit(-1);
      }
    }
  }

  // Insert variable into heap.
  public static void insert(Heap heap, int variable, double value, double[] a) {
    int pos = siftUp(heap, heap.size, value, a);
    heap.heap[pos] = variable;
    heap.position[variable] = pos;
    heap.size = heap.size + 1;
  }

  // Update variable on the heap because its value has changed.
  public static void update(Heap heap, int variable, double value, double[] a) {
    int start = heap.position[variable];
    int pos = siftUp(heap, start, value, a);
    if (pos == start) pos = siftDown(heap, pos, value, a);
    heap.heap[pos] = variable;
    heap.position[variable] = pos;
  }

  // Remove a variable from the heap.
  public static void remove(Heap heap, int variable, double[] a) {
    int i = heap.position[variable];
    int lastVariable = heap.heap[heap.size - 1];
    double lastValue = a[lastVariable];
    heap.position[variable] = -1;
    heap.size = heap.size - 1;
    if (lastVariable == variable) return;
    int pos = siftUp(heap, i, lastValue, a);
    if (pos == i) pos = siftDown(heap, pos, lastValue, a);
    heap.heap[pos] = lastVariable;
    heap.position[lastVariable] = pos;
  }

  private static String decrypt(String text) {
    char[] chars = text.toCharArray();
    int length = chars.length;
    for (int i = 0; i < length; i++) {
      int key;
      switch (i % 5) {
      case 0: key = 36; break;
      case 1: key = 106; break;
      case 2: key = 40; break;
      case 3: key = 47; break;
      default: key = 8; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars);
  }

  public int[] heap = null;
  public int[] position = null;
  public int mode;
  public int initialized;
  public int capacity;
  public int size;
}
