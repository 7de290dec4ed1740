/*
 * Positions a widget along one axis from its parent in one of three ways: a fixed offset after the
 * parent's start, a fixed offset before the parent's end, or a percentage of the parent's end
 * value. apply links the run's start node to the chosen parent node and to the widget's own run
 * nodes. update computes the position once its inputs are ready, and applyToWidget writes that
 * position as x or y. Orientation 1 selects the horizontal axis; any other value selects the
 * vertical one.
 */
package unnamed;

public class ChainRule extends WidgetRun2 {
    public ChainRule(ConstraintWidget widget) {
        super(widget);
        // Clears the widget's own runs before this run links its start node to them.
        widget.horizontalRun.reset();
        widget.verticalRun.reset();
        resolvedOffset = ((ChainWidget) widget).getOrientation();
    }

    @Override
    public void update(Dependency dependency) {
        // Waits until start is marked ready to solve, and computes the position only once.
        if (!start.readyToSolve) {
            return;
        }
        if (start.resolved) {
            return;
        }

        ChainWidget chainWidget = (ChainWidget) widget;
        float v = chainWidget.getPercent();
        ResolutionNode firstNode = (ResolutionNode) start.targets.get(0);
        // Rounds to the nearest integer: a target value of 302 with percent 0.25 gives 75.5, plus
        // 0.5 is 76.
        int value = (int) (0.5f + firstNode.value * v);
        start.resolve(value);
    }

    @Override
    public void apply() {
        final ChainWidget chainWidget = (ChainWidget) widget;
        // -1 marks an unset offset. The begin offset wins over the end offset, and the percent
        // path is used only when both are unset.
        int min = chainWidget.getBeginOffset();
        int max = chainWidget.getEndOffset();
        chainWidget.getPercent();

        // 按方向把起点挂到父控件对应方向的起点或终点上
        if (chainWidget.getOrientation() == 1) {
            if (min != -1) {
                start.targets.add(widget.parent.horizontalRun.start);
                widget.parent.horizontalRun.start.dependencies.add(start);
                start.offset = min;
            } else if (max != -1) {
                start.targets.add(widget.parent.horizontalRun.end);
                widget.parent.horizontalRun.end.dependencies.add(start);
                // Negated so the position lies max units before the parent's end.
                start.offset = -max;
            } else {
                start.usePercent = true;
                start.targets.add(widget.parent.horizontalRun.end);
                widget.parent.horizontalRun.end.dependencies.add(start);
            }

            // Links start in both directions with the widget's own start and end nodes.
            addDependency(widget.horizontalRun.start);
            addDependency(widget.horizontalRun.end);
        } else {
            if (min != -1) {
                start.targets.add(widget.parent.verticalRun.start);
                widget.parent.verticalRun.start.dependencies.add(start);
                start.offset = min;
            } else if (max != -1) {
                start.targets.add(widget.parent.verticalRun.end);
                widget.parent.verticalRun.end.dependencies.add(start);
                start.offset = -max;
            } else {
                start.usePercent = true;
                start.targets.add(widget.parent.verticalRun.end);
                widget.parent.verticalRun.end.dependencies.add(start);
            }

            addDependency(widget.verticalRun.start);
            addDependency(widget.verticalRun.end);
        }
    }

    @Override
    public void applyToWidget() {
        ChainWidget chainWidget = (ChainWidget) widget;
        if (chainWidget.getOrientation() == 1) {
            widget.setX(start.value);
        } else {
            widget.setY(start.value);
        }
    }

    @Override
    public void reset() {
        start.clear();
    }

    @Override
    public boolean isDependencyResolved() {
        return false;
    }

    /**
     * Records the link on both sides: node joins start's dependencies, and start joins node's
     * targets.
     */
    public final void addDependency(ResolutionNode node) {
        start.dependencies.add(node);
        node.targets.add(start);
    }
}
