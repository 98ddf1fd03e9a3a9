/*
 * Follows a reference-attribute edge in a graph traversal: matchesType compares a node's object
 * type id with the edge's type id, and buildResult gathers related objects and may resolve source
 * references into a TraversalResult. A result comes from SourceResolver only when the container
 * holds an enabled SourceConfig and the attribute has source references; every other path returns
 * null.
 */
package ZaltaFen;

import java.util.List;

class RelatedObjectTraversal extends GraphTraversal
{
    RelatedObjectTraversal(GraphContainer container, Item edge, DependencySet dependencies, ParseOptions options, boolean next, boolean descend)
    {
        super(container, edge, dependencies, options, next, descend);
    }
    
    @Override
    protected boolean matchesType(GraphNode relNode, boolean bOutgoing)
    {
        return(TypeIds.matches(((ObjectNode)relNode).getObjectType().getTypeId(), edge.getTypeId()));
    }

    @Override
    protected TraversalResult buildResult(GraphNode branch, GraphNode relNode, boolean bOutgoing, boolean bInterleaved)
        throws Exception
    {
        ServerContext server = container.getServer();

        ReferenceAttribute refAttribute = (ReferenceAttribute)relNode;
        // Related objects are recorded only when includeRelated is set and the list is non-empty.
        if (includeRelated) {
            List relatedObjects = refAttribute.getRelatedObjects(server, true);
            if (relatedObjects != null && !relatedObjects.isEmpty()) {
            	setSourceNodes(new ObjectNode[] { (ObjectNode)branch });
            	setRelatedObjects(relatedObjects);
            }
        }
        Object config = container.getConfig(SourceResolver.getConfigKey());
        if ((config instanceof SourceConfig))
        {
        	SourceConfig sourceConfig = (SourceConfig)config;
	        if (sourceConfig.isEnabled())
	        {
	            NodeReference[] srcIDs = { ((ObjectNode)branch).getReference() };
	            List refs = refAttribute.getSourceReferences(server, true);
	            if (refs != null && !refs.isEmpty()) {
		            TraversalResult result = SourceResolver.resolve(edge, sourceConfig, srcIDs,
		                                                 getDependencies(), refs, getOptions(), bInterleaved, getContext(), traversalMode);
		            if (result != null)
		                return result;
	            }
        		// Reached when there are no source references or resolution gave null; this clears
        		// the state set above, so related objects are kept only when the source config is
        		// absent or disabled.
        		reset();
        		setSourceNodes(null);
        		setRelatedObjects(null);
	        } 
        }
        return null;
    }

}
