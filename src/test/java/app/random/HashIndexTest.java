/*
 * Checks HashIndex as a key-to-index table that hands out consecutive indices, grows past its
 * initial capacity of one, and fills the slot of a removed key with the last key. The first test
 * covers lookup, removal, renaming and generated unique keys. The second covers growth on a full
 * table, PrimeUtil.indexOf on a missing element, and ArgParser reading a value attached to its
 * option.
 */
package app.random;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class HashIndexTest {

  @Test
  void keysKeepTheirIndexThroughGrowthRemoveAndRename() {
    HashIndex table = new HashIndex(1, "names");
    for (int i = 0; i < 40; ++i) {
      // A key that is not present gets the next free index, and isFound reports false right after
      // the call.
      assertEquals(i, table.locate("k" + i));
      assertFalse(table.isFound());
    }
    assertEquals(7, table.locate("k7"));
    assertTrue(table.isFound());
    assertEquals(40, table.size());

    // removing a key moves the last key into its slot
    table.remove("k7");
    assertEquals(39, table.size());
    assertFalse(table.contains("k7"));
    assertEquals("k39", table.getKey(7));
    // The assertions show what insert returns: the index when the key is already present (here
    // k39, now at 7), or NONE when it adds the key. So the insert of k7 below adds it back and the
    // size returns to 40.
    assertEquals(7, table.insert("k39"));
    assertEquals(HashIndex.NONE, table.insert("k7"));

    table.replaceKey(3, "renamed");
    assertEquals(3, table.insert("renamed"));
    assertFalse(table.contains("k3"));
    // Renaming a slot to a key that is already held elsewhere throws and leaves both keys as they
    // were.
    assertThrows(IllegalArgumentException.class, () -> table.replaceKey(4, "k5"));

    String fresh = table.uniqueKey("5", "k", null);
    assertEquals("k50", fresh);
    // NONE shows that the generated key was not already in the table, so insert has just added it.
    assertEquals(HashIndex.NONE, table.insert(fresh));
  }

  @Test
  void fullTablesAndAttachedOptionValues() {
    HashIndex table = new HashIndex(1, "names");
    assertEquals(0, table.locate("a"));
    assertEquals(1, table.locate(null)); // the table grows first
    assertEquals(-1, PrimeUtil.indexOf(new String[] {"a", "b"}, "c"));

    // In the option string "x:" the colon makes x take a value, so "5" is read from the same word
    // as "-x". argIndex 1 then points at "file", the first argument that is not an option.
    ArgParser parser = new ArgParser(new String[] {"-x5", "file"}, "x:");
    assertEquals('x', parser.nextOption());
    assertEquals("5", parser.optionValue());
    assertEquals(1, parser.argIndex);
  }
}
