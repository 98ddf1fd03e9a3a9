/*
 * Collects every match from the base filter in one pass, then hands them out one at a time,
 * returning only those that also reached matchedSet. Until switchToMatched is called, new items go
 * into pendingSet. After it, an item goes into matchedSet only if pendingSet already holds it.
 * resetWith empties both sets and restores the first phase.
 */
package ZaltaFen;

class TwoPhaseFilter extends FilterBase
{
    private ItemSet activeSet;
    private ItemSet pendingSet;
    private ItemSet matchedSet;
    private boolean drained;

    TwoPhaseFilter(DataModel model, SchemaSource schema, ParentNode parent,
            ExpressionParser parser, ItemSelector selector,
            boolean autoDetect, ParseOptions options) throws Exception
    {
        super(model, schema, parent, parser, selector, autoDetect, options);
        pendingSet = new ItemSet(options);
        matchedSet = new ItemSet(options);
        activeSet = pendingSet;
        drained = false;
    }

    /**
     * matchedSet fills only after switchToMatched; without that call, nextMatch empties pendingSet
     * and returns null.
     */
    protected boolean matches(LbeList item)
    {
        return matchedSet.contains(item);
    }

    @Override
    protected void switchToMatched()
    {
        activeSet = matchedSet;
    }

    @Override
    protected void resetWith(FilterSettings settings) throws Exception
    {
        super.resetWith(settings);
        pendingSet.clear();
        matchedSet.clear();
        activeSet = pendingSet;
        drained = false;
    }

    @Override
    protected void resetFrom(Object settings) throws Exception
    {
        resetWith((FilterSettings)settings);
    }

    @Override
    protected LbeList nextMatch(FilterSettings settings, LbeList prev) throws Exception
    {
        // The draining pass runs once per reset; later calls skip straight to handing out
        // pendingSet.
        if (!drained)
        {
            LbeList next = super.nextMatch(settings, prev);
            while (next != null)
            {
                if (activeSet != matchedSet || pendingSet.contains(next))
                {
                    activeSet.addItem(next);
                }
                next = super.nextMatch(settings, prev);
            }
            drained = true;
        }
        // Items are taken from the front of pendingSet and those not in matchedSet are dropped, so
        // each call resumes where the last one stopped and null means pendingSet is empty.
        while (pendingSet.size() > 0)
        {
            LbeList item = (LbeList)pendingSet.takeFirst();
            if (matches(item))
            {
                return item;
            }
        }
        return null;
    }
}
