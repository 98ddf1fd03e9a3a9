/*
 * Parses a check instruction's attributes and evaluates it as a "has value" test. The constructor
 * accepts attr, item, action and value, case-insensitively, and rejects any other attribute name.
 * Exactly one of attr and value must be given. evaluate delegates to isTrue, which uses the
 * inherited check for attr and a direct string test for value.
 */
package ZaltaFen;

import java.util.Enumeration;

/**
 * Processing instruction that checks whether an attribute or a value
 * expression has a value.
 */
public class ConditionCheck extends ConditionalInstruction {
    static final TagNames NAMES =
            new TagNames("check", "rsb:check", "api:check", "arc:check");

    private String name = null;
    private ParameterExpression valueExpr = null;

    public ConditionCheck(ExceptionContext context) throws FormatterException {
        this.context = context;
        this.name = NAMES.resolve(this.context);
        this.compareValue = null;
        int attributeCount = 0;
        for (Enumeration enumer =
                this.context.attributes.elements(); enumer.hasMoreElements();) {
            Attribute attr = (Attribute) enumer.nextElement();
            String key = attr.getName();
            String value = attr.getValue();
            if (key.equalsIgnoreCase("attr")) {
                this.attrExpr = new ParameterExpression(value, this.context);
            } else if (key.equalsIgnoreCase("item")) {
                this.itemExpr = new ParameterExpression(value, this.context);
            } else if (key.equalsIgnoreCase("action")) {
                this.action = value;
            } else if (key.equalsIgnoreCase("value")) {
                this.valueExpr = new ParameterExpression(value, this.context);

            } else {
                throw new FormatterException(this.name,
                        "Unknown attribute " + key + ".", this.context);
            }

            attributeCount++;
        }

        // Fixed to "hasvalue", so the inherited check tests whether the attribute has a value
        // rather than comparing it.
        this.operator = "hasvalue";

        if (this.attrExpr == null && this.valueExpr == null) {
            throw new FormatterException(this.name,
                    "Attribute 'attr' or 'value' must be specified for " + this.name
                            + ".",
                    this.context);
        }

        if (this.valueExpr != null && this.attrExpr != null) {
            throw new FormatterException(this.name,
                    "If 'value' is specified 'attr' may not be specfied in " + this.name
                            + ".",
                    this.context);
        }

    }

    @Override
    protected boolean evaluate(EvaluationContext context)
            throws CatalogException {
        return ConditionCheck.isTrue(this, context);
    }

    /**
     * With a value expression, the result is false for null, an empty string or "false" in any
     * case. Any other string, including "0", is true.
     */
    public static boolean isTrue(ConditionCheck source,
            EvaluationContext context) throws CatalogException {

        if (source.valueExpr == null) {
            return ConditionalInstruction.check(source, context);
        } else {
            
            String result = source.valueExpr
                    .evaluate(context);

            if (result == null || result.equals("")
                    || result.equalsIgnoreCase("false")) {
                return false;
            }

            return true;

        }
    }

    @Override
    public String getName() {
        return name;
    }
}
