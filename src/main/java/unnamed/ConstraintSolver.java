package unnamed;

import java.util.ArrayList;

/**
 * Splits the children of a container into groups of widgets that depend on each other, one pass per orientation.
 * If the container has a WRAP_CONTENT dimension, the group with the largest size fixes that dimension.
 */
public class ConstraintSolver {

    /**
     * Adds the widget to a group of the given orientation, then follows its anchors to add the widgets that depend
     * on it to the same group.
     *
     * @param widget   widget to add
     * @param type     orientation (0 horizontal, 1 vertical)
     * @param runs     current list of groups
     * @param runGroup group the widget should be added to, or null to find or create one
     * @return the group the widget was added to
     */
    public static n2 connectWidget(q1 widget, int type, ArrayList<n2> runs, n2 runGroup) {
        int group;

        // This is the group id the widget stored for this orientation; -1 means it has none yet.
        if (type == 0) {
            group = widget.L0;
        } else {
            group = widget.M0;
        }

        // The widget already belongs to a different group. runGroup is merged with that group and
        // removed from runs, and the found group becomes the target.
        if (group != -1 && (runGroup == null || group != runGroup.c)) {
            // we found a group matching the widget's group id
            for (int i = 0; i < runs.size(); i++) {
                n2 run = runs.get(i);
                if (run.c() == group) {
                    if (runGroup != null) {
                        runGroup.g(type, run);
                        runs.remove(runGroup);
                    }
                    runGroup = run;
                    break;
                }
            }
        } else if (group != -1) {
            // The widget is already in runGroup, so returning here without revisiting its anchors
            // ends recursion on cyclic constraints.
            return runGroup;
        }

        // With no group yet, a helper reuses the group it reports for this orientation; otherwise
        // a new group is created. Either way, the group is added to runs.
        if (runGroup == null) {
            if (widget instanceof v1) {
                v1 helper = (v1) widget;
                int helperGroup = helper.f1(type);
                if (helperGroup != -1) {
                    for (int i = 0; i < runs.size(); i++) {
                        n2 run = runs.get(i);
                        if (run.c() == helperGroup) {
                            runGroup = run;
                            break;
                        }
                    }
                }
            }
            if (runGroup == null) {
                runGroup = new n2(type);
            }
            runs.add(runGroup);
        }

        // Anchors are followed only when a(widget) returns true, so a false result ends the walk
        // at this widget.
        if (runGroup.a(widget)) {
            if (widget instanceof t1) {
                t1 chain = (t1) widget;
                // A chain is also connected in the orientation opposite to its f1() value.
                chain.e1().c(chain.f1() == 0 ? 1 : 0, runs, runGroup);
            }
            if (type == 0) {
                // The group id is stored so later visits and the merge step in solveChains can
                // find this group.
                widget.L0 = runGroup.c();
                widget.K.c(type, runs, runGroup);
                widget.M.c(type, runs, runGroup);
            } else {
                widget.M0 = runGroup.c();
                widget.L.c(type, runs, runGroup);
                widget.O.c(type, runs, runGroup);
                widget.N.c(type, runs, runGroup);
            }
            widget.R.c(type, runs, runGroup);
        }

        return runGroup;
    }

    /**
     * Utility method to find a group in the existing list of groups by group id
     *
     * @param runs list of current groups
     * @param id   group id
     * @return the group if found, null otherwise
     */
    public static n2 findGroupById(ArrayList<n2> runs, int id) {
        int count = runs.size();
        for (int j = 0; j < count; ++j) {
            n2 run = runs.get(j);
            if (id == run.c) {
                return run;
            }
        }
        return null;
    }

    /**
     * Builds the groups of the container's children and, for each WRAP_CONTENT dimension of the container, sets that
     * dimension to the largest group size.
     *
     * @param constraintLayout container whose children are grouped
     * @param measurer         measurer used for children that need a measure
     * @return true if a dimension of the container was fixed, false otherwise
     */
    public static boolean solveChains(r1 constraintLayout, a2.b measurer) {
        // List each existing widget
        ArrayList<q1> widgets = constraintLayout.e1();
        int widgetCount = widgets.size();
        // give up if a child can't be handled by grouping
        for (int i = 0; i < widgetCount; i++) {
            final q1 widget = widgets.get(i);
            // Any child that canMatchConstraint rejects in both orientations makes the whole
            // grouping give up.
            if (!canMatchConstraint(constraintLayout.B(), constraintLayout.R(),
                    widget.B(), widget.R())) {
                return false;
            }
            if (widget instanceof s1) {
                return false;
            }
        }
        if (constraintLayout.S0 != null) {
            throw null;
        }

        // Each list stays null until a widget of its kind appears, so every use is null-checked.
        ArrayList<t1> horizontalChainsRuns = null;
        ArrayList<v1> horizontalHelpersRuns = null;
        ArrayList<q1> horizontalWrapRuns = null;

        ArrayList<t1> verticalChainsRuns = null;
        ArrayList<v1> verticalHelpersRuns = null;
        ArrayList<q1> verticalWrapRuns = null;


        // Let's split the widgets according to the kind of groups we will need later on
        for (int i = 0; i < widgetCount; i++) {
            final q1 widget = widgets.get(i);
            if (!canMatchConstraint(constraintLayout.B(), constraintLayout.R(),
                    widget.B(), widget.R())) {
                r1.F1(widget, measurer, constraintLayout.q1_2, a2.a.a);
            }
            boolean isChain = (widget instanceof t1);
            if (isChain) {
                t1 chain = (t1) widget;
                // Chains are sorted by f1(), 0 or 1. Other values go to neither list.
                if (chain.f1() == 0) {
                    if (horizontalChainsRuns == null) {
                        horizontalChainsRuns = new ArrayList<t1>();
                    }
                    horizontalChainsRuns.add(chain);
                }
                if (chain.f1() == 1) {
                    if (verticalChainsRuns == null) {
                        verticalChainsRuns = new ArrayList<t1>();
                    }
                    verticalChainsRuns.add(chain);
                }
            }
            if (widget instanceof v1) {
                // An m1 widget joins only the list chosen by k1(). Other helpers join both lists.
                if (widget instanceof m1) {
                    m1 barrier = (m1) widget;
                    if (barrier.k1() == 0) {
                        if (horizontalHelpersRuns == null) {
                            horizontalHelpersRuns = new ArrayList<>();
                        }
                        horizontalHelpersRuns.add(barrier);
                    }
                    if (barrier.k1() == 1) {
                        if (verticalHelpersRuns == null) {
                            verticalHelpersRuns = new ArrayList<>();
                        }
                        verticalHelpersRuns.add(barrier);
                    }
                } else {
                    v1 helperWidget = (v1) widget;
                    if (horizontalHelpersRuns == null) {
                        horizontalHelpersRuns = new ArrayList<>();
                    }
                    horizontalHelpersRuns.add(helperWidget);
                    if (verticalHelpersRuns == null) {
                        verticalHelpersRuns = new ArrayList<>();
                    }
                    verticalHelpersRuns.add(helperWidget);
                }
            }
            // Widgets whose listed anchors all have a null f start their own groups later. Chains
            // and m1 widgets are handled through their own lists.
            if (widget.K.f == null && widget.M.f == null
                    && !isChain
                    && !(widget instanceof m1)) {
                if (horizontalWrapRuns == null) {
                    horizontalWrapRuns = new ArrayList<>();
                }
                horizontalWrapRuns.add(widget);
            }
            if (widget.L.f == null && widget.N.f == null && widget.O.f == null
                    && !isChain
                    && !(widget instanceof m1)) {
                if (verticalWrapRuns == null) {
                    verticalWrapRuns = new ArrayList<>();
                }
                verticalWrapRuns.add(widget);
            }
        }

        // First pass: we create the groups and add their dependents
        ArrayList<n2> runs = new ArrayList<n2>();

        // Chains with f1() == 1 are connected with type 0. Chains with f1() == 0 are connected
        // with type 1 further down.
        if (verticalChainsRuns != null) {
            for (t1 chain : verticalChainsRuns) {
                connectWidget(chain, 0, runs, null);
            }
        }
        if (horizontalHelpersRuns != null) {
            for (v1 helper : horizontalHelpersRuns) {
                // The returned group is handed to the helper, and then b is called with the full
                // run list.
                n2 run = connectWidget(helper, 0, runs, null);
                helper.e1(runs, 0, run);
                run.b(runs);
            }
        }
        // Widgets attached to the container's own anchors are connected from each of them. CENTER
        // is visited once per orientation.
        p1 anchor = constraintLayout.p(p1.b.LEFT);
        if (anchor.d() != null) {
            for (p1 dependent : anchor.d()) {
                connectWidget(dependent.d, 0, runs, null);
            }
        }
        anchor = constraintLayout.p(p1.b.RIGHT);
        if (anchor.d() != null) {
            for (p1 dependent : anchor.d()) {
                connectWidget(dependent.d, 0, runs, null);
            }
        }
        anchor = constraintLayout.p(p1.b.CENTER);
        if (anchor.d() != null) {
            for (p1 dependent : anchor.d()) {
                connectWidget(dependent.d, 0, runs, null);
            }
        }
        if (horizontalWrapRuns != null) {
            for (q1 widget : horizontalWrapRuns) {
                connectWidget(widget, 0, runs, null);
            }
        }
        if (horizontalChainsRuns != null) {
            for (t1 chain : horizontalChainsRuns) {
                connectWidget(chain, 1, runs, null);
            }
        }
        if (verticalHelpersRuns != null) {
            for (v1 helper : verticalHelpersRuns) {
                n2 run = connectWidget(helper, 1, runs, null);
                helper.e1(runs, 1, run);
                run.b(runs);
            }
        }
        anchor = constraintLayout.p(p1.b.TOP);
        if (anchor.d() != null) {
            for (p1 dependent : anchor.d()) {
                connectWidget(dependent.d, 1, runs, null);
            }
        }
        anchor = constraintLayout.p(p1.b.BASELINE);
        if (anchor.d() != null) {
            for (p1 dependent : anchor.d()) {
                connectWidget(dependent.d, 1, runs, null);
            }
        }
        anchor = constraintLayout.p(p1.b.BOTTOM);
        if (anchor.d() != null) {
            for (p1 dependent : anchor.d()) {
                connectWidget(dependent.d, 1, runs, null);
            }
        }
        // CENTER again, this time for the vertical orientation.
        anchor = constraintLayout.p(p1.b.CENTER);
        if (anchor.d() != null) {
            for (p1 dependent : anchor.d()) {
                connectWidget(dependent.d, 1, runs, null);
            }
        }
        if (verticalWrapRuns != null) {
            for (q1 widget : verticalWrapRuns) {
                connectWidget(widget, 1, runs, null);
            }
        }

        // merge the horizontal group into the vertical one for widgets that require it
        for (int i = 0; i < widgetCount; i++) {
            final q1 widget = widgets.get(i);
            if (widget.j0()) {
                n2 horizontalRun = findGroupById(runs, widget.L0);
                n2 verticalRun = findGroupById(runs, widget.M0);
                // Both groups must exist. Otherwise, the widget keeps its two separate groups.
                if (horizontalRun != null && verticalRun != null) {
                    horizontalRun.g(0, verticalRun);
                    verticalRun.i(2);
                    runs.remove(horizontalRun);
                }
            }
        }
        // With one group or none there is nothing to compare, so no dimension is fixed.
        if (runs.size() <= 1) {
            return false;
        }
        // Second pass: find maximum for each group
        int maxHorizontalSize = 0;
        int maxVerticalSize = 0;
        n2 runMaxHorizontal = null;
        n2 runMaxVertical = null;

        // Each group that is not skipped is measured. The largest fixes the container width and is
        // the only one left with h(true). For example, groups of 120, 300 and 200 fix the width at
        // 300.
        if (constraintLayout.B() == q1.b.WRAP_CONTENT) {
            for (n2 run : runs) {
                // Any d() value other than 1 is measured in this pass.
                if (run.d() == 1) {
                    continue; // skip vertical
                }
                run.h(false);
                int dimension = run.f(constraintLayout.x1(), 0);
                // Because the comparison is strict, the earlier group wins a tie, and a pass where
                // every size is 0 fixes nothing.
                if (dimension > maxHorizontalSize) {
                    runMaxHorizontal = run;
                    maxHorizontalSize = dimension;
                }
            }
            if (runMaxHorizontal != null) {
                constraintLayout.D0(q1.b.FIXED);
                constraintLayout.Y0(maxHorizontalSize);
                runMaxHorizontal.h(true);
            }
        }

        // Same as the horizontal pass, but groups with d() == 0 are skipped and the result fixes
        // the height.
        if (constraintLayout.R() == q1.b.WRAP_CONTENT) {
            for (n2 run : runs) {
                if (run.d() == 0) {
                    continue; // skip horizontal
                }
                run.h(false);
                int dimension = run.f(constraintLayout.x1(), 1);
                if (dimension > maxVerticalSize) {
                    maxVerticalSize = dimension;
                    runMaxVertical = run;
                }
            }
            if (runMaxVertical != null) {
                constraintLayout.U0(q1.b.FIXED);
                constraintLayout.z0(maxVerticalSize);
                runMaxVertical.h(true);
            }
        }

        // Returns true when at least one dimension was fixed.
        if (runMaxHorizontal == null && runMaxVertical == null) {
            return false;
        }

        return true;
    }

    /**
     * An orientation qualifies if the widget behaviour is FIXED or WRAP_CONTENT. MATCH_PARENT
     * qualifies only when the parent's behaviour in that orientation is not WRAP_CONTENT. Any
     * other behaviour never qualifies.
     */
    public static boolean canMatchConstraint(q1.b hParentBehavior,
                                             q1.b vParentBehavior,
                                             q1.b hWidgetBehavior,
                                             q1.b vWidgetBehavior) {
        boolean canUseMethod = true;
        if (hWidgetBehavior != q1.b.FIXED &&
                hWidgetBehavior != q1.b.WRAP_CONTENT &&
                (hWidgetBehavior != q1.b.MATCH_PARENT ||
                        hParentBehavior == q1.b.WRAP_CONTENT)) {
            canUseMethod = false;
        }
        boolean sizableInVertical = true;
        if (vWidgetBehavior != q1.b.FIXED &&
                vWidgetBehavior != q1.b.WRAP_CONTENT &&
                (vWidgetBehavior != q1.b.MATCH_PARENT ||
                        vParentBehavior == q1.b.WRAP_CONTENT)) {
            sizableInVertical = false;
        }
        // Either orientation is enough. For example, MATCH_PARENT in a WRAP_CONTENT parent
        // horizontally, plus a non-qualifying vertical behaviour, gives false.
        return canUseMethod || sizableInVertical;
    }
}
