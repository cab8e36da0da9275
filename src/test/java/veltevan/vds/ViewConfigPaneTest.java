package veltevan.vds;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/**
 * The numbering rules of the enclosure front view: the first rule walks a row (or a column) in
 * one direction, the second moves to the next row (or column), enclosures follow in order.
 */
public class ViewConfigPaneTest {

  static int[][][] fill(int rule1, int rule2, int start, int[][][] map) {
    // Passing -1 for all three asks for the first position the rules give; fillMap starts from
    // there.
    int[] st = ViewConfigPane.getNextMapPosition(map, rule1, rule2, -1, -1, -1);
    ViewConfigPane.fillMap(map, rule1, rule2, start, st[0], st[1], st[2]);
    return map;
  }

  @Test
  public void rightToLeftThenBottomToTop() {
    // One enclosure of 2 rows by 3: numbering starts at the bottom right, 0 to 2 leftward, then 3
    // to 5 in the row above.
    int[][][] map = fill(1, 1, 0, new int[1][2][3]);
    assertArrayEquals(new int[] { 5, 4, 3 }, map[0][0]);
    assertArrayEquals(new int[] { 2, 1, 0 }, map[0][1]);
  }

  @Test
  public void topToBottomThenLeftToRightGoesOnInTheNextEnclosure() {
    // Columns of enclosure 0 are filled top to bottom (1, 2 then 3, 4); enclosure 1 goes on with 5
    // and 6.
    int[][][] map = fill(2, 0, 1, new int[][][] { new int[2][2], new int[1][2] });
    assertArrayEquals(new int[] { 1, 3 }, map[0][0]);
    assertArrayEquals(new int[] { 2, 4 }, map[0][1]);
    assertArrayEquals(new int[] { 5, 6 }, map[1][0]);
  }
}
