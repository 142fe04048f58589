package layout;

import androidx.constraintlayout.solver.widgets.ConstraintWidget;
import androidx.constraintlayout.solver.widgets.ConstraintWidgetContainer;

/**
 * A helper that keeps the widgets it refers to and lays them out in a container.
 */
public interface ContainerLayout {
    void addWidget(ConstraintWidget widget);

    void applyLayout(ConstraintWidgetContainer layout);

    void clearChildren();
}
