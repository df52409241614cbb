/*
 * Holds two char buffers sized by firstSize and secondSize, built either zero-filled from given
 * sizes or from a basis file read for a problem.
 */
package solver;

import java.io.FileNotFoundException;

import app.random.ArrayUtil;

public class Basis {

  public int firstSize;
  public int secondSize;
  public char[] firstBuffer;
  public char[] secondBuffer;

  static private void reset(Basis t) {
    if (t != null) {
      t.firstSize = 0;
      t.secondSize = 0;
      t.firstBuffer = null;
      t.secondBuffer = null;
      t.state = 0;
    }
  }

  public Basis(int firstSize, int secondSize) {
    // state stays -1 while the buffers are built and becomes 0 once both exist and are zeroed; a
    // size of 0 or less leaves its buffer null.
    this.state = -1;
    this.firstSize = firstSize;
    this.secondSize = secondSize;
    this.firstBuffer = null;
    this.secondBuffer = null;
    if (firstSize > 0)
      this.firstBuffer = ArrayUtil.newCharArray(firstSize);
    if (secondSize > 0)
      this.secondBuffer = ArrayUtil.newCharArray(secondSize);
    for (int i = 0; i < firstSize; i++)
      this.firstBuffer[i] = (char) 0;
    for (int i = 0; i < secondSize; i++)
      this.secondBuffer[i] = (char) 0;
    this.state = 0;
  }

  public Basis(Problem p, String fileRoot)
      throws QSException, FileNotFoundException {
    // The problem is checked, the file read into a sparse vector and exported into this basis,
    // then the bounds are released and the vector cleared.
    LpSolver.check(p);
    reset(this);
    SparseVector inputBuffer = new SparseVector();
    NameLookup.readBasis(p.state, inputBuffer, fileRoot);
    NameLookup.exportBasis(inputBuffer, this);
    LpSolver.releaseBounds(p);
    SparseVector.clear(inputBuffer);
  }

  private int state;
}
