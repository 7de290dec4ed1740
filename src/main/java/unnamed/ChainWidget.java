/*
 * Models a guide line with a single anchor inside a constraint layout. Its anchor is vertical or
 * horizontal according to orientation, and it is positioned against the parent in one of four
 * ways: a fixed offset from the start, a fixed offset from the end, a fraction of the parent, or
 * an explicit position set through setPosition. addToSolver turns the active mode into equations
 * on the LinearSystem, and applyDimension later reads the solved anchor value back into the
 * widget's bounds. The setters keep the begin, end and percent modes mutually exclusive.
 */
package unnamed;

import java.util.HashMap;

public class ChainWidget extends ConstraintWidget {

    /**
     * Starts as verticalAnchor, which matches the default orientation of 0; setOrientation swaps
     * it.
     */
    public ConstraintAnchor anchor = verticalAnchor;
    /**
     * A value of -1 marks a mode as unset. After any successful setter call, at most one of
     * guideBegin, guideEnd and guidePercent holds a value.
     */
    public int guideBegin = -1;
    public int guideEnd = -1;
    public float guidePercent = -1;
    public int orientation = 0;
    /**
     * Set by setPosition and cleared only by the explicit-position branch of addToSolver.
     */
    public boolean needsUpdate;
    public int reserved = 0;

    public ChainWidget() {
        // Replaces the inherited anchor list and every slot of anchorArray with the one guide
        // anchor, so lookups through either return it.
        anchors.clear();
        anchors.add(anchor);
        int size = anchorArray.length;
        for (int i = 0; i < size; i++) {
            anchorArray[i] = anchor;
        }
    }

    public ConstraintAnchor getAnchor() {
        return anchor;
    }

    public int getOrientation() { return orientation; }

    @Override
    public void addToSolver(LinearSystem system, boolean optimize) {
        ConstraintContainer parent = (ConstraintContainer) getParent();
        if (parent == null) {
            return;
        }
        ConstraintAnchor parentLeft = parent.getAnchorByType(ConstraintAnchor.AnchorSide.LEFT);
        ConstraintAnchor parentRight = parent.getAnchorByType(ConstraintAnchor.AnchorSide.RIGHT);

        // Orientation 1 bounds the guide between the parent's left and right and checks the
        // horizontal behaviour at index 0. Orientation 0 switches to top and bottom and checks
        // index 1. determineByParent adds inequalities that keep the guide inside a wrap-content
        // parent.
        boolean determineByParent = false;
        if (parentWidget != null && parentWidget.dimensionBehaviours[0] == DimensionBehavior.WRAP_CONTENT) {
            determineByParent = true;
        }
        if (orientation == 0) {
            parentLeft = parent.getAnchorByType(ConstraintAnchor.AnchorSide.TOP);
            parentRight = parent.getAnchorByType(ConstraintAnchor.AnchorSide.BOTTOM);
            determineByParent = false;
            if (parentWidget != null && parentWidget.dimensionBehaviours[1] == DimensionBehavior.WRAP_CONTENT) {
                determineByParent = true;
            }
        }
        // An explicit position takes precedence over the other modes, but only while the anchor is
        // connected. It pins the anchor to its margin, then, for a wrap-content parent, adds only
        // an upper bound in begin mode and both bounds in end mode.
        if (needsUpdate && anchor.isConnected()) {
            SolverVariable barrier = system.createObjectVariable(anchor);
            int margin = anchor.getMargin();
            system.addEquality(barrier, margin);
            if (guideBegin != -1) {
                if (determineByParent) {
                    system.addGreaterThan(system.createObjectVariable(parentRight), barrier, 0, 5);
                }
            } else if (guideEnd != -1) {
                if (determineByParent) {
                    SolverVariable parentRightVar = system.createObjectVariable(parentRight);
                    SolverVariable parentLeftVar = system.createObjectVariable(parentLeft);
                    system.addGreaterThan(barrier, parentLeftVar, 0, 5);
                    system.addGreaterThan(parentRightVar, barrier, 0, 5);
                }
            }
            needsUpdate = false;
        } else if (guideBegin != -1) {
            SolverVariable barrier = system.createObjectVariable(anchor);
            SolverVariable result = system.createObjectVariable(parentLeft);
            system.addEquality(barrier, result, guideBegin, 8);
            if (determineByParent) {
                system.addGreaterThan(system.createObjectVariable(parentRight), barrier, 0, 5);
            }
        } else if (guideEnd != -1) {
            SolverVariable barrier = system.createObjectVariable(anchor);
            SolverVariable result = system.createObjectVariable(parentRight);
            // End mode subtracts the offset: with the parent end solved at 300 and guideEnd at 20,
            // the anchor lands at 280.
            system.addEquality(barrier, result, -guideEnd, 8);
            if (determineByParent) {
                system.addGreaterThan(barrier, system.createObjectVariable(parentLeft), 0, 5);
                system.addGreaterThan(result, barrier, 0, 5);
            }
        } else if (guidePercent != -1) {
            system.addConstraint(LinearSystem.createRowDimensionRatio(system,
                    system.createObjectVariable(anchor),
                    system.createObjectVariable(parentRight),
                    guidePercent));
        }
    }

    @Override
    public boolean isResolvable() {
        return true;
    }

    @Override
    public void applyDimension(LinearSystem system, boolean optimize) {
        if (getParent() == null) {
            return;
        }
        // The solved anchor value becomes the x position with the parent's height for orientation
        // 1, and the y position with the parent's width for any other orientation. The cross
        // dimension is 0.
        int position = system.getObjectVariableValue(anchor);
        if (orientation == 1) {
            setLeft(position);
            setTop(0);
            setHeight(getParent().getHeight());
            setWidth(0);
        } else {
            setLeft(0);
            setTop(position);
            setWidth(getParent().getWidth());
            setHeight(0);
        }
    }

    public int getGuideBegin() {
        return guideBegin;
    }

    public int getGuideEnd() {
        return guideEnd;
    }

    public float getGuidePercent() {
        return guidePercent;
    }

    @Override
    public ConstraintAnchor getAnchorByType(ConstraintAnchor.AnchorSide side) {
        // Only the sides along the current axis return the anchor. A side of the other axis, such
        // as LEFT when orientation is 0, breaks out of the switch and reaches the AssertionError.
        switch (side) {
        case LEFT:
        case RIGHT: {
            if (orientation == 1) {
                return anchor;
            }
            break;
        }
        case TOP:
        case BOTTOM: {
            if (orientation == 0) {
                return anchor;
            }
            break;
        }
        case NONE:
        case BASELINE:
        case CENTER:
        case CENTER_X:
        case CENTER_Y: {
            return null;
        }
        }
        throw new AssertionError(side.name());
    }

    public void setPosition(int position) {
        // The margin holds the explicit position; addToSolver uses it on its next run while the
        // anchor is connected.
        anchor.setMargin(position);
        needsUpdate = true;
    }

    public void setGuideBegin(int position) {
        // Negative positions are ignored and leave the current mode unchanged; 0 is accepted.
        if (position > -1) {
            guidePercent = -1;
            guideBegin = position;
            guideEnd = -1;
        }
    }

    public void setGuideEnd(int position) {
        if (position > -1) {
            guidePercent = -1;
            guideBegin = -1;
            guideEnd = position;
        }
    }

    public void setGuidePercent(float percent) {
        // The check of > -1 accepts values such as -0.5 as well as fractions between 0 and 1.
        if (percent > -1) {
            guidePercent = percent;
            guideBegin = -1;
            guideEnd = -1;
        }
    }

    public void setOrientation(int orientation) {
        // Returning early keeps the anchor lists untouched when the axis does not change.
        if (this.orientation == orientation) {
            return ;
        }
        this.orientation = orientation;
        anchors.clear();
        if (this.orientation == 1) {
            anchor = horizontalAnchor;
        } else {
            anchor = verticalAnchor;
        }
        anchors.add(anchor);
        int size = anchorArray.length;
        for (int i = 0; i < size; i++) {
            anchorArray[i] = anchor;
        }
    }

    @Override
    public boolean isNeedsUpdate() {
        return needsUpdate;
    }

    @Override
    public void copyFrom(ConstraintWidget src, HashMap<ConstraintWidget, ConstraintWidget> map) {
        super.copyFrom(src, map);
        ChainWidget guide = (ChainWidget) src;
        guidePercent = guide.guidePercent;
        guideBegin = guide.guideBegin;
        guideEnd = guide.guideEnd;
        // setOrientation runs last, so the anchor lists follow the source's axis. needsUpdate is
        // not copied.
        setOrientation(guide.orientation);
    }

    @Override
    public boolean hasUpdatePending() {
        // Reports the same flag as isNeedsUpdate.
        return needsUpdate;
    }

}
