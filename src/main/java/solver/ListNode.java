/*
 * Holds one singly linked entry pairing an int key with a double value, chained through next.
 */
package solver;

public class ListNode {

  public int key;
  public double value;
  public ListNode next;

  public ListNode (int key, double value) {
    this.key = key;
    this.value = value;
  }

  /**
   * Sentinel constructor: key -1 makes toString print only its fixed text, without key or value.
   */
  public ListNode () {
    this.key = -1;
  }

  public String toString() {
    if(key == -1) return (unmask(""));
    return (unmask("") + key + unmask("") + value 
    	    + "");
  }

    private static String unmask(String p)
    {
	char a[] = p.toCharArray();
	for (int i = 0, n = a.length; i < n; i++) {
	    a[i] ^= "i]k4~".charAt(i % 5);
	}
	return new String(a);
    }
}
