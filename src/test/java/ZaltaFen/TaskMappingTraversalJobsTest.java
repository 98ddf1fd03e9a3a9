/*
 * Checks four behaviours through public calls only. A session task registers itself in the core's
 * task map under its id and is announced, and an internal task is registered silently. A request
 * task is active while its owner reports not done. A PatternSelector maps names through a
 * semicolon-separated table under three search types. A RelatedObjectTraversal follows reference
 * attributes of the wanted type, and switches to source resolution when the graph's config enables
 * it. Each test builds fresh objects, so no test depends on another's state.
 */
package ZaltaFen;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class TaskMappingTraversalJobsTest {

    @Test
    void sessionTaskIsRegisteredAnnouncedAndDetached() {
        List<TaskBase> announced = new ArrayList<>();
        // Records every task passed to onTaskAttached, so the announcements can be compared in
        // order.
        SessionCore core = new SessionCore() {
            @Override
            public void onTaskAttached(TaskBase task, Object[] args) {
                announced.add(task);
            }
        };
        SessionTask task = new SessionTask("m");
        InternalTask internal = new InternalTask("m");
        task.attach(core);
        internal.attach(core);
        assertTrue(task.isAttached());
        // The task map is keyed by the id converted to a String, hence the concatenation.
        assertSame(task, core.getTasks().get("" + task.getId()));
        assertSame(internal, core.getTasks().get("" + internal.getId()));
        // Only the session task is announced; the internal task is registered but never passed to
        // onTaskAttached.
        assertEquals(List.of(task), announced);

        task.detach();
        assertFalse(task.isAttached());
        // Detaching clears the attached flag and resets the state to 0. Re-attaching announces the
        // task a second time, so attach can be repeated after detach.
        assertEquals(0, task.getState());
        task.attach(core);
        assertTrue(task.isAttached());
        assertEquals(List.of(task, task), announced);
    }

    @Test
    void requestTaskIsActiveWhileItsExecutorIsNotDone() {
        // A one-element array lets the lambda below read a flag that the test changes later.
        boolean[] done = { false };
        AbstractRequestTask<Record, Object, Options> task = new AbstractRequestTask<Record, Object, Options>(new Context()) { };
        assertFalse(task.isActive());
        // With no owner set the task is inactive; once an owner is set, activity is the negation
        // of the owner's done flag.
        task.setOwner(() -> done[0]);
        assertTrue(task.isActive());
        done[0] = true;
        assertFalse(task.isActive());
    }

    /**
     * Builds a selector over an empty SchemaSource with only searchType set. The cases below show
     * what each of 0, 1 and 2 allows.
     */
    private static String map(int searchType, String mapping, String name) throws Exception {
        MappingOptions options = new MappingOptions();
        options.searchType = searchType;
        return new PatternSelector(new SchemaSource(), 0, options).map(mapping, name);
    }

    @Test
    void patternsMapNamesBeforeTheInheritedLookup() throws Exception {
        String mapping = "sales_*=SALES; sales_2020=OLD; hr=HUMAN; ?x=ONE";
        // The wildcard entry comes first and wins over the exact sales_2020 entry, and matching
        // ignores case.
        assertEquals("SALES", map(0, mapping, "Sales_2020"));
        assertEquals("HUMAN", map(0, mapping, "HR"));
        // A ? stands for exactly one character, so ax maps while abx falls through and comes back
        // as given.
        assertEquals("ONE", map(0, mapping, "ax"));
        assertEquals("abx", map(0, mapping, "abx"));
        // leading only: plain names are not looked up
        assertEquals("hr", map(1, mapping, "hr"));
        // trailing only: rules are skipped
        assertEquals("OLD", map(2, mapping, "sales_2020"));
        // With the wildcard rules skipped, a name that has no exact entry is returned unchanged.
        assertEquals("sales_2", map(2, mapping, "sales_2"));
        // a bracketed name clears the table and stays as it is
        assertEquals("[hr]", map(0, mapping + ";[hr]=X", "[hr]"));
    }

    /**
     * Each node gets a fresh NodeReference and is added to the server, so references to it can be
     * resolved later.
     */
    private static ObjectNode object(ServerContext server, Item type) {
        ObjectNode node = new ObjectNode(new NodeReference(), type);
        server.add(node);
        return node;
    }

    @Test
    void relatedNodesOfTheWantedTypeAreFollowedAndResolved() throws Exception {
        ServerContext server = new ServerContext();
        Item wanted = new Item("T"), other = new Item("U");
        ObjectNode a = object(server, wanted), b = object(server, wanted), c = object(server, other);
        ReferenceAttribute otherType = new ReferenceAttribute(other, List.of(c.getReference()), List.of());
        ReferenceAttribute rel = new ReferenceAttribute(wanted, List.of(new NodeReference(), b.getReference()),
                List.of(new NodeReference(), c.getReference()));
        GraphContainer graph = new GraphContainer(server);
        DependencySet deps = new DependencySet();
        RelatedObjectTraversal step = new RelatedObjectTraversal(graph, wanted, deps, new ParseOptions(false), true, false);

        TraversalResult result = step.follow(a, List.of(otherType, rel), true, false);
        // Only b comes back: the unregistered reference is dropped, and otherType is ignored
        // because its item is not the wanted one.
        assertEquals(List.of(b), result.objects);
        assertArrayEquals(new ObjectNode[] { a }, result.sources);
        assertNull(new RelatedObjectTraversal(graph, wanted, deps, null, false, false).follow(a, List.of(rel), true, false));
        // An attribute list with nothing of the wanted type gives null rather than an empty
        // result.
        assertNull(step.follow(a, List.of(otherType), true, false));

        // source resolution, when enabled, takes precedence over the related objects
        graph.setConfig(SourceResolver.getConfigKey(), new SourceConfig(true));
        result = step.follow(a, List.of(rel), true, false);
        assertEquals(List.of(c), result.objects);
        assertArrayEquals(new ObjectNode[] { a }, result.sources);
        // The resolved source is also added to the dependency set passed to the constructor.
        assertEquals(java.util.Set.of(c.getReference()), deps);

        // enabled but nothing to resolve: the staged related objects are dropped
        ReferenceAttribute noSources = new ReferenceAttribute(wanted, List.of(b.getReference()), List.of());
        assertNull(step.follow(a, List.of(noSources), true, false));
        graph.setConfig(SourceResolver.getConfigKey(), new SourceConfig(false));
        // With resolution switched off again, the same attribute yields its related object b.
        assertEquals(List.of(b), step.follow(a, List.of(noSources), true, false).objects);
    }
}
