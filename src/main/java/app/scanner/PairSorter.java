/*
 * Orders int arrays by their first element, then by their second on a tie, through a comparator
 * that also carries an unused pairs field.
 */
package app.scanner;

import java.util.Comparator;

public class PairSorter
{
  public interface PairOrder
  {
  }



  public static class IntPairComparator implements PairOrder, Comparator<int[]>
  {
    @Override
    public int compare(int[] lhs, int[] rhs)
    {
        boolean b = assertionsOff;
        if (!b && null == lhs)
          throw new AssertionError();
        if (!b && 2 > lhs.length)
          throw new AssertionError();
        if (!b && null == rhs)
          throw new AssertionError();
        if (!b && 2 > rhs.length)
          throw new AssertionError();
        // Example: {1,5} against {1,3} ties at index 0, so index 1 decides and 5 > 3 returns 1.
        if (lhs[0] < rhs[0])
          return -1;
        if (lhs[0] > rhs[0])
          return 1;
        if (lhs[1] < rhs[1])
          return -1;
        if (lhs[1] > rhs[1])
          return 1;
        // Elements past index 1 never affect the result.
        return 0;
    }

    public int[][] pairs;

    // Always true, so the pair checks above never run
    private static final boolean assertionsOff;

    static
    {
        assertionsOff = true;
    }
  }



  public PairOrder sorter;
}
