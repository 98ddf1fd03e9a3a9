package ZaltaFen;

import java.util.HashSet;

/** References whose objects a traversal result was resolved from. */
class DependencySet extends HashSet<NodeReference> {
}
