package ZaltaFen;

import java.util.List;

class RelatedObjectTraversal extends GraphTraversal
{
    RelatedObjectTraversal(GraphContainer icon, Item edge, DependencySet dependencies, ParseOptions options, boolean next, boolean descend)
    {
        super(icon, edge, dependencies, options, next, descend);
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
        // Related objects are staged first; a source resolve result, when produced, takes
        // precedence.
        ServerContext mServer = container.getServer();

        ReferenceAttribute refAttribute = (ReferenceAttribute)relNode;
        if (includeRelated) {
            List files = refAttribute.getRelatedObjects(mServer, true);
            if (files != null && !files.isEmpty()) {
            	setSourceNodes(new ObjectNode[] { (ObjectNode)branch });
            	setRelatedObjects(files);
            }
        }
        Object thread = container.getConfig(SourceResolver.getConfigKey());
        if ((thread instanceof SourceConfig))
        {
        	SourceConfig udCfg = (SourceConfig)thread;
	        if (udCfg.isEnabled())
	        {
	            NodeReference[] srcIDs = { ((ObjectNode)branch).getReference() };
	            List refs = refAttribute.getSourceReferences(mServer, true);
	            if (refs != null && !refs.isEmpty()) {
		            TraversalResult svList = SourceResolver.resolve(edge, udCfg, srcIDs,
		                                                 getDependencies(), refs, getOptions(), bInterleaved, getContext(), traversalMode);
		            if (svList != null)
		                return svList;
	            }
        		// Reached when source resolution is enabled but yields nothing, so staged related
        		// objects are dropped and the method returns null.
        		reset();
        		setSourceNodes(null);
        		setRelatedObjects(null);
	        } 
        }
        return null;
    }

}
