package layout;

import androidx.constraintlayout.solver.widgets.ConstraintWidget;
import androidx.constraintlayout.solver.widgets.ConstraintWidgetContainer;
import androidx.constraintlayout.solver.widgets.Helper;

import java.util.Arrays;

/**
 * Base class for helper widgets that keep a list of the widgets they refer to.
 */
public abstract class ChildWidgetContainer extends ConstraintWidget implements Helper {
    /**
     * Capacity starts at four slots; only the first childCount entries are in use.
     */
    public ConstraintWidget[] children = new ConstraintWidget[4];
    public int childCount = 0;

    /**
     * Adds a widget to this container, growing the array when it is full.
     */
    @Override
    public void add(ConstraintWidget widget) {
        if (widget == this) {
            return;
        }
        if (widget == null) {
            return;
        }

        if (childCount + 1 > children.length) {
            // A full array doubles, for example 4 to 8 to 16; the widget itself and null are never
            // stored.
            children = Arrays.copyOf(children, children.length * 2);
        }

        children[childCount++] = widget;
    }

    @Override
    public void updateConstraints(ConstraintWidgetContainer layout) {

    }

    @Override
    public void removeAllIds() {
        childCount = 0;
        Arrays.fill(children, null);
    }
}
