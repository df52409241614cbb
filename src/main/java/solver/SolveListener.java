/*
 * Action listener that calls the solver's printBlank and then solve with true and
 * SolverState.STATE_ONE on each event.
 */
package solver;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import qs.gui.SolverState;

final class SolveListener implements ActionListener {
    final TSP solver;

    SolveListener(TSP handler) {
        this.solver = handler;

    }

    public void actionPerformed(ActionEvent event) {
        this.solver.printBlank();
        this.solver.solve(true, SolverState.STATE_ONE);
    }
}
