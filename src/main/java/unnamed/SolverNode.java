/*
 * Graph node with a state flag and a set of dependents. Because the set is a HashSet, adding the
 * same node twice keeps a single entry.
 */
package unnamed;

import java.util.Collection;
import java.util.HashSet;

/**
 * A node of the solver's dependency graph; state 1 means resolved.
 */
public class SolverNode {

    public Collection<SolverNode> dependents = new HashSet<>();
    public int state;

    public void addDependent(SolverNode node) {
        dependents.add(node);
    }
}
