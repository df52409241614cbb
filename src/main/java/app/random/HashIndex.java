/*
 * Maps string keys to dense integer slots 0..size-1 with separate chaining kept in parallel
 * arrays: keys holds each slot's key, next links slots within a chain, and buckets holds each
 * chain's head slot, with NONE ending a chain. lookup walks one chain and leaves its outcome in
 * the shared fields index, previous, bucket and found, which locate, replaceKey and remove read
 * right after calling it. locate appends absent keys and calls grow when the arrays are full.
 * remove keeps slots dense by moving the last slot into the freed one. main reads commands from
 * standard input and drives these operations.
 */
package app.random;

import java.io.PrintStream;

public class HashIndex {

  /**
   * A non-positive size falls back to 1000 slots; the bucket count comes from PrimeUtil.nextPrime
   * of the capacity, and every bucket starts as NONE, an empty chain.
   */
  public HashIndex(int size, String label) {
    this.label = label;
    if (size <= 0) {
      size = 1000;
    }
    // size counts used slots; capacity is keys.length.
    this.size = 0;
    keys = new String[size];
    next = new int[size];

    bucketCount = PrimeUtil.nextPrime(size);

    buckets = new int[bucketCount];
    for (int i = 0; i < bucketCount; ++i) {
      buckets[i] = NONE;
    }
  }

  /**
   * Copies the counts and the last-lookup state, and fills fresh arrays element by element, so
   * chain edits on the new table leave the source's arrays unchanged.
   */
  public HashIndex(HashIndex table, String label) {
    this.label = label;
    size = table.size;
    index = table.index;
    previous = table.previous;
    bucket = table.bucket;
    found = table.found;
    bucketCount = table.bucketCount;

    buckets = new int[bucketCount];
    for (int i = 0; i < bucketCount; ++i) {
      buckets[i] = table.buckets[i];
    }

    int extent = table.keys.length;
    keys = new String[extent];
    next = new int[extent];
    for (int i = 0; i < extent; ++i) {
      keys[i] = table.keys[i];
      next[i] = table.next[i];
    }
  }

  /**
   * Adds nothing: returns the slot lookup left in index, the existing slot when key is present and
   * NONE otherwise.
   */
  public int insert(String key) {
    Check.reportFailure(key != null, EMPTY);
    lookup(this, key);
    return index;
  }

  public boolean contains(String key) {
    Check.reportFailure(key != null, EMPTY);
    return lookup(this, key) == FOUND;
  }

  public int size() {
    return size;
  }

  public void print(PrintStream out) {
    out.print(toString());
  }

  /**
   * Checks against size, not capacity; a slot appended by locate(null) yields null.
   */
  public String getKey(int i) {
    if (i < 0 || i >= size) {
      throw new ArrayIndexOutOfBoundsException();
    }
    return keys[i];
  }

  /**
   * Zero exactly when slot i holds a key equal to newKey; slot i must hold a non-null key.
   */
  private static int StringCompare(HashIndex table, int i, String newKey) {
    return table.keys[i].compareTo(newKey);
  }

  /**
   * Rekeys slot key in place when newKey is null or absent: the old key is unlinked from its
   * chain, then the slot is pushed onto newKey's chain. If newKey is already held by this same
   * slot nothing changes; held by another slot, it throws.
   */
  public void replaceKey(int key, String newKey) {
    if (key < 0 || key >= size) {
      throw new ArrayIndexOutOfBoundsException();
    }

    if (debugLevel > 0) {
      Output.println(EMPTY + label + EMPTY + keys[key] + EMPTY + newKey + EMPTY);
    }

    if (newKey == null || lookup(this, newKey) == NOT_FOUND) {
      if (keys[key] != null) {
        // This second lookup overwrites previous and bucket from the newKey lookup, so unlink gets
        // the old key's chain position.
        lookup(this, keys[key]);
        Check.reportFailure(key == index, EMPTY);
        unlink(this, key, previous, bucket);
      }

      if (newKey != null) {
        // The slot becomes the chain head: if bucket 7 headed slot 3, rekeying slot 5 gives
        // buckets[7] = 5 and next[5] = 3.
        bucket = hash(newKey, bucketCount);
        keys[key] = newKey;
        next[key] = buckets[bucket];
        buckets[bucket] = key;
      } else {
        // A null-keyed slot sits in no chain, so lookup never reaches it.
        keys[key] = null;
        next[key] = NONE;
      }
    } else if (keys[key].compareTo(newKey) != 0) {
      throw new IllegalArgumentException(
          EMPTY + newKey + EMPTY + EMPTY + EMPTY + keys[key] + EMPTY);
    }
  }

  public boolean isFound() {
    return found;
  }

  /**
   * Returns key's slot, appending it when absent; isFound then tells which happened. A null key
   * always appends a fresh slot outside every chain.
   */
  public int locate(String key) {
    previous = NONE;
    index = NONE;
    if (key == null) {
      found = false;
      // Loops until slot index size fits in the arrays.
      while (size >= keys.length) {
        grow(this);
      }
      index = size;
      ++size;
      keys[index] = null;
      next[index] = NONE;
    } else {
      found = lookup(this, key) == FOUND;
      if (!found) {
        while (size >= keys.length) {
          // grow also resets bucket to NONE.
          grow(this);
          // the bucket count changes when the table grows
          bucket = hash(key, bucketCount);
        }
        index = size;
        ++size;
        keys[index] = key;
        // New slot is appended at index size and pushed onto the head of its chain.
        next[index] = buckets[bucket];
        buckets[bucket] = index;
      }
    }
    if (debugLevel > 0) {
      Output.println(EMPTY + label + EMPTY + key + EMPTY 
          + (found ? EMPTY : EMPTY) + EMPTY + index + EMPTY + previous);
    }
    return index;
  }

  /**
   * The key must be present. After unlinking, the last slot is moved into the freed one so slots
   * stay 0..size-1; e.g. with size 4, removing slot 1 moves slot 3's key and link into slot 1, and
   * the bucket head or next entry that pointed at 3 now points at 1.
   */
  public void remove(String key) {
    Check.reportFailure(key != null, EMPTY);

    if (debugLevel > 0) {
      Output.println(EMPTY + key);
    }

    lookup(this, key);
    int removeIndex = index;
    Check.reportFailure(removeIndex != NONE && keys[removeIndex] != null, EMPTY);
    unlink(this, removeIndex, previous, bucket);

    --size;
    if (removeIndex != size) {
      if (keys[size] != null) {
        // This lookup must find the last key at index size, and it refreshes previous and bucket
        // to that key's chain position for the relink below.
        Check.reportFailure(lookup(this, keys[size]) == FOUND && index == size, EMPTY);
        if (previous != NONE) {
          next[previous] = removeIndex;
          if (Check.debugFlag != 0) {
            buckets[bucket] = removeIndex;
          }
        } else {
          buckets[bucket] = removeIndex;
        }
      }
      next[removeIndex] = next[size];
      keys[removeIndex] = keys[size];
    }
  }

  /**
   * One line per used slot with its index, key and bucket; null slots show the index only.
   */
  public String toString() {
    String s = EMPTY + label + EMPTY;
    for (int i = 0; i < size; ++i) {
      String key = keys[i];
      if (key == null) {
        s += i + EMPTY;
        continue;
      }
      key = keys[i];
      int h = hash(key, bucketCount);
      s += i + EMPTY + key + EMPTY + h + "\n";
    }
    return s;
  }

  private static String describe(HashIndex table, String kk) {
    return  EMPTY + table.label + EMPTY + kk + EMPTY
    + (table.found ? EMPTY : EMPTY) + kk + EMPTY
    + table.index + EMPTY + table.bucket;
  }

  // Walks the key's chain; sets index, previous and bucket, returns FOUND or NOT_FOUND.
  private static int lookup(HashIndex table, String key) {
    table.previous = NONE;
    table.bucket = hash(key, table.bucketCount);
    int i = table.buckets[table.bucket];
    while (i != NONE) {
      if (StringCompare(table, i, key) != 0) {
        // previous trails i by one node so callers can unlink the match without walking the chain
        // again.
        table.previous = i;
        i = table.next[i];
      } else {
        table.index = i;
        table.found = true;
        if (debugLevel > 1) {
          Output.println(describe(table, key));
        }
        return FOUND;
      }
    }
    // On a miss bucket still holds the key's bucket, which locate uses to push the new slot.
    table.index = NONE;
    table.found = false;
    if (debugLevel > 1) {
      Output.println(describe(table, key));
    }
    return NOT_FOUND;
  }

  /**
   * Splices removeIndex out of its chain; previous NONE means it was the head. next[removeIndex]
   * is left as is, and callers overwrite it.
   */
  static private void unlink(HashIndex table, int removeIndex, int previous, int bucket) {
    if (previous != NONE) {
      Check.reportFailure(table.keys[previous] != null, EMPTY);
      table.next[previous] = table.next[removeIndex];
    } else {
      table.buckets[bucket] = table.next[removeIndex];
    }
  }

  /**
   * Called from locate when size equals capacity, so the replacement gets twice that capacity.
   * Re-adding slots in order through locate puts each key, distinct here, at its old index, and
   * null slots come back as null slots. The rebuild's traces are quietened by lowering debugLevel,
   * and the lookup-state fields are reset, so callers must recompute bucket.
   */
  private static void grow(HashIndex table) {
    if (debugLevel > 0) {
      Output.println(EMPTY + table.label);
    }
    --debugLevel;
    HashIndex dummy = new HashIndex(table.size * 2, table.label);
    for (int i = 0; i < table.keys.length; ++i) {
      dummy.locate(table.keys[i]);
    }
    table.keys = dummy.keys;
    table.next = dummy.next;
    table.buckets = dummy.buckets;
    table.bucketCount = dummy.bucketCount;
    table.index = NONE;
    table.previous = NONE;
    table.bucket = NONE;
    table.found = false;

    ++debugLevel;
    if (debugLevel > 0) {
      Output.println(EMPTY + table.label);
    }
  }

  static int hash(String k, int bucketCount) {
    // Negative hash codes are negated before the remainder: hashCode -23 with 11 buckets gives 23
    // % 11 = 1.
    int address = k.hashCode();
    if (address < 0) {
      address = -address;
    }
    address = address % bucketCount;
    return address;
  }

  /**
   * Uses the key's decimal form as the label, with qualifier as the only prefix.
   */
  public String makeKey(int key, String qualifier) {
    String label = new Integer(key).toString();
    String s = uniqueKey(label, qualifier, null);
    Check.reportFailure(s != null, EMPTY);
    return s;
  }

  /**
   * Tries each non-null prefix among s1 and s2 before label, stopping when insert returns -1,
   * meaning the candidate is absent; labels[2] is always null, so this ends by index 2. Then
   * counters from 0 are appended to s1-based candidates. The result is not added to the table.
   */
  public String uniqueKey(String label, String s1, String s2) {
    int i;
    String s = null;
    boolean found = false;
    String[] labels = {s1, s2, null};
    i = 0;
    while (!found && labels[i] != null) {
      s = labels[i] + label;
      found = insert(s) == -1;
      ++i;
    }
    if (!found) {
      for (i = 0; !found; ++i) {
        // Each counter gives a distinct candidate and the table holds size keys, so some i up to
        // size must be absent.
        Check.reportFailure(i <= size, EMPTY);
        s = labels[0] + label + EMPTY + new Integer(i).toString();
        found = insert(s) == -1;
      }
    }
    Check.reportFailure(s != null, EMPTY);
    return s;
  }

  /**
   * Unlike getKey, out-of-range indices and null slots return EMPTY instead of throwing.
   */
  public String keyAt(int i) {
    if (i < 0 || i >= size) {
      return EMPTY;
    } else if (keys[i] == null) {
      return EMPTY;
    } else {
      return keys[i];
    }
  }

  public void dumpBucket(int bucket) {
    // The bucket is reduced modulo bucketCount; each chain entry prints with its recomputed hash
    // and its slot.
    bucket = bucket % bucketCount;
    System.out.print(EMPTY + bucket + EMPTY);
    for (int i = buckets[bucket]; i != NONE; i = next[i]) {
      if (keys[i] != null) {
        String key = keys[i];
        int h = hash(key, bucketCount);
        System.out.print(" " + key + EMPTY + h
        + EMPTY + i + EMPTY);
        if (Check.debugFlag != 0) {
          System.out.print(EMPTY);
        }
      } else {
        System.out.print(EMPTY);
      }
    }
    System.out.println("");
    if (Check.debugFlag != 0) {
      System.out.print(EMPTY);
    }
  }

  public void dump(String key) {
    // With a key, its bucket prints first and, unless Check.debugFlag is nonzero, every non-empty
    // bucket follows; with null, only the non-empty buckets print.
    if (key != null) {
      int bucket = hash(key, bucketCount);
      dumpBucket(bucket);
      if (Check.debugFlag != 0) {
        return;
      }
    }
    for (int i = 0; i < bucketCount; ++i) {
      if (buckets[i] != NONE) {
        dumpBucket(i);
      }
    }
  }

  /**
   * Each tokenized input line is matched against command branches by its first field; an exception
   * in one line is printed and the loop goes on.
   */
  public static void main(String args[]) {
    StdinTokenizer r = new StdinTokenizer();
  String scannedCommand = "";
    String scannedKey = "";
    String replacementKey = "";
    // Capacity 1 makes early insertions go through grow.
    HashIndex table = new HashIndex(1, EMPTY);
    debugLevel = 1;
    while (r.readNext()) {
      try {
        boolean handled = false;
        if (r.fieldCount >= 1) {
          scannedCommand = r.first;
          if (r.fieldCount >= 2 && scannedCommand.compareTo(EMPTY) == 0) {
            handled = true;
            scannedKey = r.second;
            if (scannedKey.compareTo(EMPTY) == 0) {
              table.locate(null);
              table.isFound();
              if (Check.debugFlag != 0) {
                table.locate(scannedKey);
                table.isFound();
              }
            } else {
              table.locate(scannedKey);
              table.isFound();
            }
          }
          if (r.fieldCount >= 2 && scannedCommand.compareTo(EMPTY) == 0) {
            handled = true;
            scannedKey = r.second;
            table.locate(scannedKey);
            table.isFound();
          }
          if (r.fieldCount >= 2 && scannedCommand.compareTo(EMPTY) == 0) {
            handled = true;
            scannedKey = r.second;
            table.remove(scannedKey);
          }
          if (r.fieldCount >= 2 && scannedCommand.compareTo(EMPTY) == 0) {
            handled = true;
            scannedKey = r.second;
            r.second = table.uniqueKey(scannedKey, EMPTY, EMPTY);
          }
          if (r.fieldCount >= 1 && scannedCommand.compareTo(EMPTY) == 0) {
            handled = true;
            table.print(System.out);
          }
          if (r.fieldCount >= 2 && scannedCommand.compareTo(EMPTY) == 0) {
            handled = true;
            // Integer.decode also accepts 0x hex and leading-zero octal indices.
            int i = Integer.decode(r.second).intValue();
            String key = table.getKey(i);
            if (key == null) {
              key = EMPTY;
            }
            System.out.println(i + EMPTY + key);
          }
          if (r.fieldCount >= 3 && scannedCommand.compareTo(EMPTY) == 0) {
            handled = true;
            int i = Integer.decode(r.second).intValue();
            replacementKey = r.third;
            if (replacementKey.compareTo(EMPTY) == 0) {
              table.replaceKey(i, null);
              if (Check.debugFlag != 0) {
                table.replaceKey(i, replacementKey);
              }
            } else {
              table.replaceKey(i, replacementKey);
            }
          }
          if (scannedCommand.compareTo(EMPTY) == 0) {
            handled = true;
            if (r.fieldCount == 1 || r.second.compareTo(EMPTY) == 0) {
              table.dump(null);
              System.out.println(EMPTY
                  + table.keyAt(table.size - 1)
                      + EMPTY + (table.size - 1) + EMPTY);
              if (Check.debugFlag != 0) {
                table.dump(r.second);
              }
            } else {
              table.dump(r.second);
            }
          }
          if (r.fieldCount >= 1 && scannedCommand.compareTo(EMPTY) == 0) {
            handled = true;
            System.out.println(EMPTY + table.size + " " + EMPTY
                + table.next.length + EMPTY + table.bucketCount + " "
                + EMPTY + table.keyAt(table.size - 1)
                + EMPTY + (table.size - 1) + EMPTY);
          }
        }

        if (!handled) {
          System.out.println(EMPTY);
        }
      } catch (Exception e) {
        e.printStackTrace(System.out);
      }
    }
  }

  private static final String EMPTY = unscramble("");

  /**
   * Shared by every table: above 0 traces updates and grows, above 1 also each lookup.
   */
  public static int debugLevel = 0;

  public static final boolean TRACING = false;

  public static final int NONE = -1;

  /**
   * Slot keys; the length is the capacity.
   */
  private String[] keys;

  private int size;

  /**
   * Next slot in the same chain, or NONE at a chain's end.
   */
  private int[] next;

  /**
   * Head slot of each chain, or NONE for an empty bucket.
   */
  private int[] buckets;

  private int bucketCount;

  private String label;

  /**
   * found, previous, index and bucket hold the last lookup result, read by callers right after it.
   */
  private boolean found;

  private int previous;

  private int index;

  private int bucket;

  private static final int NOT_FOUND = 1;

  private static final int FOUND = 0;

  // Decodes a string masked with a repeating five-value XOR key.
  private static String unscramble(String obscured) {
    char[] c = obscured.toCharArray();
    char mask = ' ';
    // The mask cycles by position mod 5, and XOR is its own inverse, so the same routine masks and
    // unmasks.
    for (int s = -1, last = c.length; ++s < last; ) {
      switch (s % 5) {
        case 0:
          mask = (char)20;
          break;
        case 1:
          mask = (char)36;
          break;
        case 2:
          mask = (char)126;
          break;
        case 3:
          mask = (char)54;
          break;
        default:
          mask = (char)65;
      }
      c[s] ^= mask;
    }
    return new String(c);
  }

}
