/*
 * Collects figures about one chain of widgets along one orientation, starting from startWidget.
 * compute walks the chain through mutually linked anchors. During the walk it relinks widgets
 * through their I0 and H0 arrays, sums F() values and anchor f() values, counts widgets and match
 * widgets, and sets the boolean flags. update runs compute at most once per instance, and callers
 * read the public fields afterwards.
 */
package unnamed;

import java.util.ArrayList;

public class ChainRun {
    public ConstraintWidget chainEndWidget;
    public ConstraintWidget firstMatchWidget;
    public ConstraintWidget firstWidget;
    public boolean hasDefinedChain;
    public boolean hasFixed;
    public boolean hasMatchLeft;
    public boolean hasRatio;
    public boolean isUpdated;
    public ConstraintWidget lastChainWidget;
    public ConstraintWidget lastMatchWidget;
    public ConstraintWidget lastWidget;
    public ArrayList<ConstraintWidget> matchWidgets;
    public int orientation;
    public int visibleCount;
    public ConstraintWidget startWidget;
    public boolean isFixed = false;
    public boolean centered = false;
    public int visitCount = 0;
    public int matchCount = 0;
    public float totalWeight = 0.0f;
    public int chainSize = 0;
    public int totalSize = 0;

    /**
     * True only when T() is not 8, the behaviour at index i is MATCH_CONSTRAINT, and s[i] is 0 or
     * 3. A value of 2 counts toward matchCount in compute but never passes this test.
     */
    public static boolean isMatchConstrained(ConstraintWidget constraintWidget, int i) {
        return constraintWidget.T() != 8 && constraintWidget.V[i] == ConstraintWidget.DimensionBehavior.MATCH_CONSTRAINT && (constraintWidget.s[i] == 0 || constraintWidget.s[i] == 3);
    }

    /**
     * compute adds to its counters and sums without resetting them. The isUpdated guard keeps a
     * second call from doubling visitCount, totalSize and the rest.
     */
    public void update() {
        if (!this.isUpdated) {
            compute();
        }
        this.isUpdated = true;
    }

    public final void compute() {
        ConstraintWidget constraintWidget;
        // Index of the leading anchor in S for this orientation, with i + 1 as the trailing one.
        // Orientation 0 uses S[0] and S[1]; orientation 1 uses S[2] and S[3].
        int i = this.orientation * 2;
        this.isFixed = true;
        ConstraintWidget constraintWidget2 = this.startWidget;
        constraintWidget = constraintWidget2;
        boolean z = false;
        while (!z) {
            this.visitCount++;
            int i2 = this.orientation;
            constraintWidget2.I0[i2] = null;
            constraintWidget2.H0[i2] = null;
            // Widgets whose T() is 8 still count in visitCount and still get linked through I0.
            // They add nothing to the sums or counts and never become firstWidget or lastWidget.
            if (constraintWidget2.T() != 8) {
                this.visibleCount++;
                if (constraintWidget2.v(this.orientation) != ConstraintWidget.DimensionBehavior.MATCH_CONSTRAINT) {
                    this.totalSize += constraintWidget2.F(this.orientation);
                }
                this.totalSize += constraintWidget2.S[i].f() + constraintWidget2.S[i + 1].f();
                this.chainSize += constraintWidget2.S[i].f() + constraintWidget2.S[i + 1].f();
                if (this.firstWidget == null) {
                    this.firstWidget = constraintWidget2;
                }
                this.lastWidget = constraintWidget2;
                ConstraintWidget.DimensionBehavior[] dimensionBehaviorArr = constraintWidget2.V;
                int i3 = this.orientation;
                ConstraintWidget.DimensionBehavior dimensionBehavior = ConstraintWidget.DimensionBehavior.MATCH_CONSTRAINT;
                if (dimensionBehaviorArr[i3] == dimensionBehavior) {
                    // matchCount and totalWeight accept s values 0, 3 and 2. matchWidgets and the
                    // hasFixed and hasMatchLeft flags accept only widgets that isMatchConstrained
                    // allows.
                    if (constraintWidget2.s[i3] == 0 || constraintWidget2.s[i3] == 3 || constraintWidget2.s[i3] == 2) {
                        this.matchCount++;
                        float f = constraintWidget2.G0[i3];
                        if (f > 0.0f) {
                            this.totalWeight += constraintWidget2.G0[i3];
                        }
                        if (isMatchConstrained(constraintWidget2, i3)) {
                            if (f < 0.0f) {
                                this.hasMatchLeft = true;
                            } else {
                                this.hasFixed = true;
                            }
                            if (this.matchWidgets == null) {
                                this.matchWidgets = new ArrayList<>();
                            }
                            this.matchWidgets.add(constraintWidget2);
                        }
                        if (this.firstMatchWidget == null) {
                            this.firstMatchWidget = constraintWidget2;
                        }
                        ConstraintWidget constraintWidget3 = this.lastMatchWidget;
                        if (constraintWidget3 != null) {
                            constraintWidget3.H0[this.orientation] = constraintWidget2;
                        }
                        this.lastMatchWidget = constraintWidget2;
                    }
                    // isFixed is cleared by a nonzero q or r for the orientation, a nonzero t/u or
                    // w/x pair, or a nonzero Z. A nonzero Z also sets hasRatio.
                    if (this.orientation == 0) {
                        if (constraintWidget2.q != 0) {
                            this.isFixed = false;
                        } else if (constraintWidget2.t != 0 || constraintWidget2.u != 0) {
                            this.isFixed = false;
                        }
                    } else if (constraintWidget2.r != 0) {
                        this.isFixed = false;
                    } else if (constraintWidget2.w != 0 || constraintWidget2.x != 0) {
                        this.isFixed = false;
                    }
                    if (constraintWidget2.Z != 0.0f) {
                        this.isFixed = false;
                        this.hasRatio = true;
                    }
                }
            }
            if (constraintWidget != constraintWidget2) {
                constraintWidget.I0[this.orientation] = constraintWidget2;
            }
            // Steps forward only when the links agree both ways. The next widget must own this
            // widget's trailing target, and its own leading anchor must point back to this widget;
            // otherwise the walk stops here.
            ConstraintAnchor constraintAnchor = constraintWidget2.S[i + 1].f;
            ConstraintWidget d = constraintAnchor != null ? constraintAnchor.d : null;
            if (d != null) {
                ConstraintAnchor[] constraintAnchorArr = d.S;
                if (constraintAnchorArr[i].f == null || constraintAnchorArr[i].f.d != constraintWidget2) {
                    d = null;
                }
            }
            if (d != null) {
                constraintWidget = constraintWidget2;
                constraintWidget2 = d;
            } else {
                z = true;
            }
        }
        // Example: two counted widgets with F() of 100 and 50, each with anchors whose f() is 8 on
        // both sides. totalSize is 100+16+50+16 = 182, and subtracting 8 and 8 here leaves 166,
        // while chainSize stays 32.
        ConstraintWidget constraintWidget4 = this.firstWidget;
        if (constraintWidget4 != null) {
            this.totalSize -= constraintWidget4.S[i].f();
        }
        ConstraintWidget constraintWidget5 = this.lastWidget;
        if (constraintWidget5 != null) {
            this.totalSize -= constraintWidget5.S[i + 1].f();
        }
        // lastChainWidget is the last widget walked, even one skipped by the T() test.
        // chainEndWidget is that widget only for a centered chain in orientation 0; otherwise it
        // is startWidget.
        this.lastChainWidget = constraintWidget2;
        this.chainEndWidget = (this.orientation == 0 && this.centered) ? constraintWidget2 : this.startWidget;
        // True only when the match widgets include both a negative and a non-negative G0 value.
        this.hasDefinedChain = this.hasFixed && this.hasMatchLeft;
    }

    public ChainRun(ConstraintWidget constraintWidget, int i, boolean z) {
        this.startWidget = constraintWidget;
        this.orientation = i;
        this.centered = z;
    }
}
