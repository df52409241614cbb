package solver;

import java.io.FileNotFoundException;

import app.random.ArrayUtil;

public class TextBuffer2 {

  public int firstSize;
  public int secondSize;
  public char[] firstBuffer;
  public char[] secondBuffer;

  static private void reset(TextBuffer2 t) {
    if (t != null) {
      t.firstSize = 0;
      t.secondSize = 0;
      t.firstBuffer = null;
      t.secondBuffer = null;
      t.state = 0;
    }
  }

  public TextBuffer2(int firstSize, int secondSize) {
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

  public TextBuffer2(Problem p, String fileRoot)
      throws QSException, FileNotFoundException {
    LpSolver.check(p);
    reset(this);
    Input inputBuffer = new Input();
    NameLookup.loadBasis(p.names, inputBuffer, fileRoot);
    NameLookup.copyBasisTo(inputBuffer, this);
    p.refresh();
    Input.clear(inputBuffer);
  }

  private int state;
}
