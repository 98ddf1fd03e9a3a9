/*
 * Checks one rule over a list of element names against the elements found in a container, and
 * reports a numbered error through the RowListener when the rule fails. validate picks the rule
 * from mode: 1 exclusion, 2 paired, 3 required, 4 one-or-none, 5 conditional, 6 list-conditional,
 * 7 first-then-none; 0 or any other value checks nothing. Rules 5 to 7 treat the first element as
 * a trigger and check only the rest, so the list must not be empty for them. Every rule tests
 * presence through isPresent.
 */
package ZaltaFen;

import java.util.Vector;

public class ContainerRuleValidator extends ValueObjectBase
{
	public ContainerRuleValidator()
	{
		elements = new Vector();
		// A new validator starts in paired mode with an empty element list.
		mode = 0x2;
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException when no elements have been added.
	 */
	public String getFirstElement()
	{
		return (String)elements.get(0);
	}

	public void validate(ElementContainer isOut, int element, String contextKey, int lineNum, int linePos, int lineLen, RowListener reporter)
	{
		// Without a reporter no rule is evaluated, since a failure could not be reported.
		if (reporter == null)
            return;
        switch(mode)
        {
	        case 1: // '\001'
	            validateExclusion(isOut, element, contextKey, lineNum, linePos, lineLen, reporter);
	            break;
	
	        case 2: // '\002'
	            validatePaired(isOut, element, contextKey, lineNum, linePos, lineLen, reporter);
	            break;
	
	        case 3: // '\003'
	            validateRequired(isOut, element, contextKey, lineNum, linePos, lineLen, reporter);
	            break;
	        
	        case 4: // '\004'
	            validateOneOrNone(isOut, element, contextKey, lineNum, linePos, lineLen, reporter);
	            break;
	        
	        case 5: // '\005'
	            validateConditional(isOut, element, contextKey, lineNum, linePos, lineLen, reporter);
	            break;
	
	        case 6: // '\006'
	            validateListConditional(isOut, element, contextKey, lineNum, linePos, lineLen, reporter);
	            break;
	
	        case 7: // '\007'
	            validateFirstThenNone(isOut, element, contextKey, lineNum, linePos, lineLen, reporter);
	            break;
	        
	        case 0: // '\0'
	        default:
	            return;
        }
	}

	/**
	 * Collects each present element; for A, B, C with A and C present the error lists A, C, while
	 * zero or one present elements pass.
	 */
	private void validateOneOrNone(ElementContainer isOut, int element, String contextKey, int lineNum, int linePos, int lineLen, RowListener reporter)
	{
		Vector presentElems = new Vector();
        String itemName = null;
        for(int i = 0; i < elements.size(); i++)
        {
            itemName = (String)elements.get(i);
            if(isPresent(isOut, itemName))
                presentElems.add(itemName);
        }

        if(presentElems.size() > 1)
        {
            String msg = "One or None validation failed. Only one of the elements can be present or none should be present, but the following elements are present: ";
            for(int j = 0; j < presentElems.size(); j++)
            {
                if(j > 0)
                    msg = msg + ", ";
                msg = msg + (String)presentElems.get(j);
            }

            // The trailing string codes go to the reporter unchanged; each rule reports its own
            // error number, from 40 to 46.
            reporter.reportError(46, msg, element, contextKey, "000", "8", "I12", lineNum, linePos, lineLen);
        }
	}

	/**
	 * Applies only when the first element is present; each later element that is also present is
	 * then listed, so for A, B, C with A and B present the error names B.
	 */
	private void validateFirstThenNone(ElementContainer isOut, int element, String contextKey, int lineNum, int linePos, int lineLen, RowListener reporter)
	{
		if(!isPresent(isOut, getFirstElement()))
            return;
        String itemName = null;
        String unallowedElements = "";
        for(int i = 1; i < elements.size(); i++)
        {
            itemName = (String)elements.get(i);
            if(isPresent(isOut, itemName))
            {
                if(unallowedElements.length() > 0)
                    unallowedElements = unallowedElements + ", ";
                unallowedElements = unallowedElements + itemName;
            }
        }

        if(unallowedElements.length() > 0)
            reporter.reportError(45, "First, then None validation failed. Since element " + getFirstElement() + " is present, none of these elements can be present: " + unallowedElements, element, contextKey, "000", "8", "I12", lineNum, linePos, lineLen);
	}

	/**
	 * All or none: with A, B, C and only A present the error lists B, C; with none present nothing
	 * is reported.
	 */
	private void validatePaired(ElementContainer isOut, int element, String contextKey, int lineNum, int linePos, int lineLen, RowListener reporter)
	{
		boolean allPresent = true;
        boolean anyPresent = false;
        String itemName = null;
        String missingElements = "";
        for(int i = 0; i < elements.size(); i++)
        {
            itemName = (String)elements.get(i);
            if(isPresent(isOut, itemName))
                anyPresent = true;
            else
            {
                allPresent = false;
                // A separator goes before each name but the first missing one.
                if(missingElements.length() > 0)
                    missingElements = missingElements + ", ";
                missingElements = missingElements + itemName;
            }
        }

        if(anyPresent && !allPresent)
            reporter.reportError(40, "Paired rule validation failed. The following elements are missing from this container: " + missingElements, element, contextKey, "000", "8", "1", lineNum, linePos, lineLen);
	}

	/**
	 * Passes at the first present element and breaks there, so the display string holds the full
	 * comma-separated list only when nothing is present, which is the only case reported.
	 */
	private void validateRequired(ElementContainer isOut, int element, String contextKey, int lineNum, int linePos, int lineLen, RowListener reporter)
	{
		boolean isValid = false;
        String itemName = null;
        String elementDispStr = "";
        for(int i = 0; i < elements.size(); i++)
        {
            itemName = (String)elements.get(i);
            elementDispStr = elementDispStr + itemName;
            if(i < elements.size() - 1)
                elementDispStr = elementDispStr + ", ";
            if(isPresent(isOut, itemName))
            {
                isValid = true;
                break;
            }
        }

        if(!isValid)
            reporter.reportError(41, "Required rule validation failed. At least one of the following elements must be present in this container: " + elementDispStr, element, contextKey, "000", "8", "I9", lineNum, linePos, lineLen);
	}

	/**
	 * Unlike the one-or-none rule, this reports the whole list rather than the present ones.
	 */
	private void validateExclusion(ElementContainer isOut, int element, String contextKey, int lineNum, int linePos, int lineLen, RowListener reporter)
	{
		// foundElement marks the first present element; a second present one fails the rule, and
		// the loop keeps going so the display string still covers the whole list.
		boolean foundElement = false;
        boolean isValid = true;
        String itemName = null;
        String elementDispStr = "";
        for(int i = 0; i < elements.size(); i++)
        {
            itemName = (String)elements.get(i);
            elementDispStr = elementDispStr + itemName;
            if(i < elements.size() - 1)
                elementDispStr = elementDispStr + ", ";
            if(isPresent(isOut, itemName))
                if(foundElement)
                {
                    isValid = false;
                } else
                {
                    foundElement = true;
                }
        }

        if(!isValid)
            reporter.reportError(42, "Exclusion rule validation failed. Only one of the of the following elements can be present in this container: " + elementDispStr, element, contextKey, "000", "8", "I12", lineNum, linePos, lineLen);
	}

	/**
	 * When the first element is present, every later element must be too; for A, B, C with A and C
	 * present the error names B.
	 */
	private void validateConditional(ElementContainer isOut, int element, String contextKey, int lineNum, int linePos, int lineLen, RowListener reporter)
	{
		if(!isPresent(isOut, getFirstElement()))
            return;
        String itemName = null;
        String missingElements = "";
        for(int i = 1; i < elements.size(); i++)
        {
            itemName = (String)elements.get(i);
            if(!isPresent(isOut, itemName))
            {
                if(missingElements.length() > 0)
                    missingElements = missingElements + ", ";
                missingElements = missingElements + itemName;
            }
        }

        if(missingElements.length() > 0)
        {
            String msg = "Conditional rule validation failed. ";
            msg = msg + getFirstElement();
            msg = msg + " is present, but the following elements are missing from this container: " + missingElements;
            reporter.reportError(43, msg, element, contextKey, "000", "8", "I12", lineNum, linePos, lineLen);
        }
	}

	/**
	 * When the first element is present, at least one later element must be; count tallies the
	 * later ones found.
	 */
	private void validateListConditional(ElementContainer isOut, int element, String contextKey, int lineNum, int linePos, int lineLen, RowListener reporter)
	{
		if(!isPresent(isOut, getFirstElement()))
            return;
        int count = 0;
        String itemName = null;
        String missingElements = "";
        for(int i = 1; i < elements.size(); i++)
        {
            itemName = (String)elements.get(i);
            if(isPresent(isOut, itemName))
                count++;
            else
            {
                // The separator depends on position rather than on what follows, but the message
                // is sent only when every later element is missing, so the list then reads B, C
                // with no trailing comma.
                missingElements = missingElements + itemName;
                if(i < elements.size() - 1)
                    missingElements = missingElements + ", ";
            }
        }

        if(count < 1)
        {
            String msg = "List Conditional rule validation failed. ";
            msg = msg + getFirstElement();
            msg = msg + " is present, but none of the following elements could be found in this container: " + missingElements;
            reporter.reportError(44, msg, element, contextKey, "000", "8", "I12", lineNum, linePos, lineLen);
        }
	}

	/**
	 * Presence is whatever the container's contains reports for the element name.
	 */
	private boolean isPresent(ElementContainer isOut, String itemName)
	{
		return isOut.contains(itemName);
	}

	/**
	 * Element names in rule order; the first one acts as the trigger for the conditional,
	 * list-conditional and first-then-none rules.
	 */
	private Vector elements;
	private int mode;
}
