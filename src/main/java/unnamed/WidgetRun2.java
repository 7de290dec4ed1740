/*
 * Base for a widget's run in a graph of dependency nodes. Each run owns start and end
 * DependencyNodes and a DimensionDependency, all created with the run as owner. connect and
 * connectWithDimension link nodes in both directions. getTargetNode and getTargetNodeForAnchor map
 * a connected anchor to a node on the target widget's f or g run. resolveCenter places start and
 * end once both targets are resolved, calling resolveMatchConstraint first to fix a
 * MATCH_CONSTRAINT size.
 */
package unnamed;

public abstract class WidgetRun2 implements Dependency {
    /**
     * Selects the rule in resolveMatchConstraint. 0 clamps the available space, 1 takes the
     * smaller of the clamped dimension.m and that space, 2 takes a share of the parent, and 3
     * derives the size from the opposite run through w(). Any other value sets nothing.
     */
    public int resolutionType;
    public WidgetRunGroup runGroup;
    public ConstraintWidget.DimensionBehavior dimensionBehaviour;
    public DimensionDependency dimension = new DimensionDependency(this);
    public int matchMode = 0;
    public boolean isResolved = false;
    public DependencyNode start = new DependencyNode(this);
    public DependencyNode end = new DependencyNode(this);
    public RunType runType = RunType.NONE;
    public ConstraintWidget widget;

    public enum RunType {
        NONE,
        START,
        END,
        CENTER
    }

    public abstract void applyToWidget();

    public abstract void reset();

    public abstract boolean isDependencyResolved();

    public WidgetRun2(ConstraintWidget constraintWidget) {
        this.widget = constraintWidget;
    }

    /**
     * Adds dependencyNode2 to dependencyNode.l and dependencyNode to dependencyNode2.k, and stores
     * i in dependencyNode.f. The last call on a node decides that value.
     */
    public final void connect(DependencyNode dependencyNode, DependencyNode dependencyNode2, int i) {
        dependencyNode.l.add(dependencyNode2);
        dependencyNode.f = i;
        dependencyNode2.k.add(dependencyNode);
    }

    /**
     * Like connect, but the node's l also receives this run's dimension. It stores i in h and
     * dimensionDependency in i, and dimensionDependency gets the back link in its k.
     */
    public final void connectWithDimension(DependencyNode dependencyNode, DependencyNode dependencyNode2, int i, DimensionDependency dimensionDependency) {
        dependencyNode.l.add(dependencyNode2);
        dependencyNode.l.add(this.dimension);
        dependencyNode.h = i;
        dependencyNode.i = dimensionDependency;
        dependencyNode2.k.add(dependencyNode);
        dimensionDependency.k.add(dependencyNode);
    }

    /**
     * Clamps i for orientation i2; 0 uses widget t and u, any other value uses w and x. t or w
     * acts as a floor, and a positive u or x switches to a cap. Example with t 50 and u 200: i 300
     * gives max(50, 300) = 300, then min(200, 300) = 200. With u 0, i 30 gives 50.
     */
    public final int getTargetDimension(int i, int i2) {
        int i3;
        int i4 = 0;
        if (i2 == 0) {
            ConstraintWidget constraintWidget = this.widget;
            i4 = constraintWidget.u;
            i3 = Math.max(constraintWidget.t, i);
            if (i4 > 0) {
                i3 = Math.min(i4, i);
            }
        } else {
            ConstraintWidget constraintWidget2 = this.widget;
            i4 = constraintWidget2.x;
            i3 = Math.max(constraintWidget2.w, i);
            if (i4 > 0) {
                i3 = Math.min(i4, i);
            }
        }
        return i3 != i ? i3 : i;
    }

    /**
     * Returns null when the anchor has no target. LEFT and RIGHT map to the target widget's f run,
     * TOP and BOTTOM to its g run, BASELINE to g.k, and any other type to null.
     */
    public final DependencyNode getTargetNode(ConstraintAnchor constraintAnchor) {
        DependencyNode dependencyNode;
        ConstraintAnchor constraintAnchor2 = constraintAnchor.f;
        if (constraintAnchor2 == null) {
            return null;
        }
        ConstraintWidget constraintWidget2 = constraintAnchor2.d;
        switch (constraintAnchor2.e) {
            case LEFT:
                dependencyNode = constraintWidget2.f.start;
                break;
            case RIGHT:
                dependencyNode = constraintWidget2.f.end;
                break;
            case TOP:
                dependencyNode = constraintWidget2.g.start;
                break;
            case BASELINE:
                dependencyNode = constraintWidget2.g.k;
                break;
            case BOTTOM:
                dependencyNode = constraintWidget2.g.end;
                break;
            default:
                dependencyNode = null;
                break;
        }
        return dependencyNode;
    }

    /**
     * Uses the same mapping, but the run is chosen by orientation i, and BASELINE gives null along
     * with any other type.
     */
    public final DependencyNode getTargetNodeForAnchor(ConstraintAnchor constraintAnchor, int i) {
        DependencyNode dependencyNode;
        ConstraintAnchor constraintAnchor2 = constraintAnchor.f;
        if (constraintAnchor2 == null) {
            return null;
        }
        ConstraintWidget constraintWidget = constraintAnchor2.d;
        WidgetRun2 widgetRun2 = i == 0 ? constraintWidget.f : constraintWidget.g;
        switch (constraintAnchor2.e) {
            case LEFT:
            case TOP:
                dependencyNode = widgetRun2.start;
                break;
            case RIGHT:
            case BOTTOM:
                dependencyNode = widgetRun2.end;
                break;
            default:
                dependencyNode = null;
                break;
        }
        return dependencyNode;
    }

    /**
     * Returns dimension.g only when dimension.j is set, and 0 otherwise, so an unresolved size
     * reads the same as a resolved 0.
     */
    public long getResolvedValue() {
        DependencyNode dependencyNode = this.dimension;
        if (dependencyNode.j) {
            return (long) dependencyNode.g;
        }
        return 0;
    }

    public boolean isResolvedState() {
        return this.isResolved;
    }

    public final void resolveMatchConstraint(int i, int i2) {
        int i3 = this.resolutionType;
        if (i3 != 0) {
            int i4 = 0;
            if (i3 == 1) {
                this.dimension.d(Math.min(getTargetDimension(this.dimension.m, i), i2));
            } else if (i3 == 2) {
                ConstraintWidget parent = this.widget.L();
                if (parent != null) {
                    DependencyNode dependencyNode = (i == 0 ? parent.f : parent.g).dimension;
                    if (dependencyNode.j) {
                        ConstraintWidget constraintWidget = this.widget;
                        float percent = i == 0 ? constraintWidget.v : constraintWidget.y;
                        // Example: a parent resolved at 400 with percent 0.25 gives (int)(100 +
                        // 0.5) = 100, which is then clamped. An unresolved parent leaves dimension
                        // untouched.
                        this.dimension.d(getTargetDimension((int) ((((float) dependencyNode.g) * percent) + 0.5f), i));
                    }
                }
            } else if (i3 == 3) {
                ConstraintWidget constraintWidget2 = this.widget;
                WidgetRun2 widgetRun2 = constraintWidget2.f;
                ConstraintWidget.DimensionBehavior matchConstraint = ConstraintWidget.DimensionBehavior.MATCH_CONSTRAINT;
                if (widgetRun2.dimensionBehaviour == matchConstraint && widgetRun2.resolutionType == 3) {
                    WidgetRun2 verticalRun = constraintWidget2.g;
                    // Both directions depend on the ratio, so neither can be resolved here
                    if (verticalRun.dimensionBehaviour == matchConstraint && verticalRun.resolutionType == 3) {
                        return;
                    }
                }
                if (i == 0) {
                    widgetRun2 = constraintWidget2.g;
                }
                if (widgetRun2.dimension.j) {
                    float w = constraintWidget2.w();
                    // Example with w() returning 2: for i 1 an f run resolved at 300 gives
                    // (int)(150 + 0.5) = 150. For i 0 a g run resolved at 100 gives 200.
                    if (i == 1) {
                        i4 = (int) ((((float) widgetRun2.dimension.g) / w) + 0.5f);
                    } else {
                        i4 = (int) ((((float) widgetRun2.dimension.g) * w) + 0.5f);
                    }
                    this.dimension.d(i4);
                }
            }
        } else {
            this.dimension.d(getTargetDimension(i2, i));
        }
    }

    public void resolveCenter(Dependency dependency, ConstraintAnchor constraintAnchor, ConstraintAnchor constraintAnchor2, int i) {
        DependencyNode targetNode = getTargetNode(constraintAnchor);
        DependencyNode targetNode2 = getTargetNode(constraintAnchor2);
        // Nothing happens until both target nodes have j set. The space runs from targetNode.g
        // plus this anchor's f() to targetNode2.g minus the other anchor's f().
        if (targetNode.j && targetNode2.j) {
            int f = targetNode.g + constraintAnchor.f();
            int f2 = targetNode2.g - constraintAnchor2.f();
            int i2 = f2 - f;
            if (!this.dimension.j && this.dimensionBehaviour == ConstraintWidget.DimensionBehavior.MATCH_CONSTRAINT) {
                resolveMatchConstraint(i, i2);
            }
            if (this.dimension.j) {
                // When the size fills the space exactly, start and end sit on the two bounds and
                // the bias is not used.
                if (this.dimension.g == i2) {
                    this.start.d(f);
                    this.end.d(f2);
                    return;
                }
                float z = i == 0 ? this.widget.z() : this.widget.P();
                // When both anchors resolve to the same node, the f() offsets are dropped and the
                // bias is forced to 0.5.
                if (targetNode == targetNode2) {
                    f = targetNode.g;
                    f2 = targetNode2.g;
                    z = 0.5f;
                }
                // Example: bounds 0 and 300, size 100, bias 0.5 give start = (int)(0 + 0.5 +
                // 200*0.5) = 100 and end = 200.
                this.start.d((int) ((((float) f) + 0.5f) + ((float) (((f2 - f) - this.dimension.g) * z))));
                this.end.d(this.start.g + this.dimension.g);
            }
        }
    }

    /**
     * These three notification hooks are empty here, so a run ignores them unless a subclass
     * overrides them.
     */
    @Override
    public void a(Dependency dependency) {
    }

    public void onResolved(Dependency dependency) {
    }

    public void onUpdated(Dependency dependency) {
    }

    public abstract void apply();
}
