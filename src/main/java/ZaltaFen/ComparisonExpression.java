/*
 * Evaluates a comparison in one of two shapes, chosen by the constructor. The scalar form passes
 * both evaluated sides and the operator to the context's comparator. The tuple form matches a list
 * of left operands against a list of right tuples for IN, NOT IN, DISTINCT FROM and NOT DISTINCT
 * FROM. The tuple helpers use three-valued logic: a decisive match ends the scan at once.
 * Otherwise any null (unknown) element result makes the whole result null. Right elements are
 * evaluated per row as the scan reaches them, so a short circuit skips the rest.
 */
package ZaltaFen;

import java.util.List;

public final class ComparisonExpression extends ConstantBase
{
  private final Expression left;
  private final Expression right;
  private final ComparisonOperator operator;
  /**
   * Non-null only when built by the tuple constructor; each entry is evaluated once per row into
   * an array before any right tuple is scanned.
   */
  private final List<Expression> leftOperands;  // For tuple support
  /**
   * Each inner list is one candidate tuple. A tuple whose size differs from the left operands is a
   * plain non-match in the multi-column helpers, while the single-column helpers treat every
   * element of every tuple as a separate candidate.
   */
  private final List<List<Expression>> rightTuples;  // For tuple support

  public ComparisonExpression(final Expression left, ComparisonOperator operator, final Expression right) {
    this.left = left;
    this.operator = operator;
    this.right = right;
    this.leftOperands = null;
    this.rightTuples = null;
  }

  // Constructor for tuple comparisons
  public ComparisonExpression(final List<Expression> leftOperands, ComparisonOperator operator, final List<List<Expression>> rightTuples) {
    // The scalar sides stay null, so evaluation must take the tuple branch, which it does only
    // when rightTuples is also non-null.
    this.left = null;
    this.right = null;
    this.operator = operator;
    this.leftOperands = leftOperands;
    this.rightTuples = rightTuples;
  }

  @Override
  public Object evaluate(EvaluationContext context, Row input) throws Exception
  {
    // The tuple path needs both lists. Other operators cannot compare tuples.
    if (leftOperands != null && rightTuples != null) {
      // Handle tuple comparisons (e.g., (a, b) DISTINCT FROM (1, 2) or (a, b) IN ((1, 2), (3, 4)))
      if (operator == ComparisonOperator.DISTINCT_FROM || operator == ComparisonOperator.NOT_DISTINCT_FROM) {
        // All left operands are evaluated before any right element, so each left expression runs
        // once per row however many tuples are scanned.
        Object[] leftValues = new Object[leftOperands.size()];
        for (int i = 0; i < leftOperands.size(); i++) {
          leftValues[i] = leftOperands.get(i).evaluate(context, input);
        }
        // Single-column DISTINCT FROM with tuple list (NULL-safe comparison)
        if (leftOperands.size() == 1 && rightTuples != null) {
          return evaluateSingleDistinct(context, input, leftValues);
        }
        return evaluateTupleDistinct(context, input, leftValues);
      } else if (operator == ComparisonOperator.IN || operator == ComparisonOperator.NOT_IN) {
        // Tuple IN: (a, b) IN ((1, 2), (3, 4))
        Object[] leftValues = new Object[leftOperands.size()];
        for (int i = 0; i < leftOperands.size(); i++) {
          leftValues[i] = leftOperands.get(i).evaluate(context, input);
        }
        if (leftOperands.size() == 1) {
          Object singleVal = leftValues[0];
          // Single-column IN yields null for a null left value without evaluating any right
          // element; the single-column DISTINCT path has no such check and passes null to the
          // comparator.
          if (singleVal == null) {
            return null;
          }
          return evaluateSingleIn(context, input, singleVal);
        }
        return evaluateTupleIn(context, input, leftValues);
      }
      // Reached for any operator other than the four handled above, e.g. EQUAL with tuple
      // operands.
      throw new CatalogException("Tuples cannot be compared with " + operator + ".");
    }

    // Scalar comparison
    Object left = this.left.evaluate(context, input);
    Object right = this.right.evaluate(context, input);
    return context.getComparator().compare(left, right, operator);
  }

  @Override
  public ExecutionResult getResultType(EvaluationContext context) throws Exception
  {
    // Reported as ANY for every operator and operand type.
    return ExecutionResult.ANY;
  }

  /**
   * In the tuple form every left operand and every element of every right tuple must be constant,
   * and a null rightTuples list is skipped. In the scalar form a null side is skipped.
   */
  @Override
  public boolean isConstant() throws Exception {
    if (leftOperands != null) {
      // Check all operands
      for (int i = 0; i < leftOperands.size(); i++) {
        if (!leftOperands.get(i).isConstant()) {
          return false;
        }
      }
      if (rightTuples != null) {
        for (int i = 0; i < rightTuples.size(); i++) {
          List<Expression> tuple = rightTuples.get(i);
          for (int j = 0; j < tuple.size(); j++) {
            if (!tuple.get(j).isConstant()) {
              return false;
            }
          }
        }
      }
      return true;
    }
    if (left != null && !left.isConstant()) return false;
    if (right != null && !right.isConstant()) return false;
    return true;
  }

  /**
   * DISTINCT FROM turns false as soon as one tuple matches every position under NOT DISTINCT FROM,
   * and NOT DISTINCT FROM turns true there. With no match, any unknown gives null. An empty tuple
   * list gives true for DISTINCT and false for NOT DISTINCT.
   */
  private Object evaluateTupleDistinct(EvaluationContext context, Row input, Object[] leftValues) throws Exception {
    boolean sawUnknown = false;
    if (operator == ComparisonOperator.DISTINCT_FROM) {
      for (int t = 0; t < rightTuples.size(); t++) {
        Object result = rowMatchesNotDistinct(context, input, leftValues, rightTuples.get(t));
        if (result == null) {
          sawUnknown = true;
        } else if ((Boolean)result) {
          return false;
        }
      }
      if (sawUnknown) return null;
      return true;
    } else {
      for (int t = 0; t < rightTuples.size(); t++) {
        Object result = rowMatchesNotDistinct(context, input, leftValues, rightTuples.get(t));
        if (result == null) {
          sawUnknown = true;
        } else if ((Boolean)result) {
          return true;
        }
      }
      if (sawUnknown) return null;
      return false;
    }
  }

  /**
   * IN returns true on the first fully equal tuple and NOT IN returns false there. Example: for
   * (3, 4) IN ((1, 2), (3, 4)), the first tuple fails at 3 = 1, so its second element is never
   * evaluated. The second tuple matches, so the result is true.
   */
  private Object evaluateTupleIn(EvaluationContext context, Row input, Object[] leftValues) throws Exception {
    boolean sawUnknown = false;
    if (operator == ComparisonOperator.IN) {
      for (int t = 0; t < rightTuples.size(); t++) {
        Object result = rowMatchesEqual(context, input, leftValues, rightTuples.get(t));
        if (result == null) {
          sawUnknown = true;
        } else if ((Boolean)result) {
          return true;
        }
      }
      if (sawUnknown) return null;
      return false;
    } else {
      // NOT IN
      for (int t = 0; t < rightTuples.size(); t++) {
        Object result = rowMatchesEqual(context, input, leftValues, rightTuples.get(t));
        if (result == null) {
          sawUnknown = true;
        } else if ((Boolean)result) {
          return false;
        }
      }
      if (sawUnknown) return null;
      return true;
    }
  }

  /**
   * Compares singleVal with every flattened element using EQUAL; the first true gives true for IN
   * and false for NOT IN. Empty lists give false for IN and true for NOT IN.
   */
  private Object evaluateSingleIn(EvaluationContext context, Row input, Object singleVal) throws Exception {
    boolean sawUnknown = false;
    for (int t = 0; t < rightTuples.size(); t++) {
      List<Expression> tuple = rightTuples.get(t);
      for (int ri = 0; ri < tuple.size(); ri++) {
        Object element = tuple.get(ri).evaluate(context, input);
        Object eqResult = context.getComparator().compare(singleVal, element, ComparisonOperator.EQUAL);
        if (eqResult == null) {
          sawUnknown = true;
        } else if ((Boolean)eqResult) {
          return operator == ComparisonOperator.IN ? true : false;
        }
      }
    }
    if (sawUnknown) return null;
    return operator == ComparisonOperator.IN ? false : true;
  }

  /**
   * Every element of every tuple is a candidate, as in evaluateSingleIn. No candidates give true
   * for DISTINCT and false for NOT DISTINCT.
   */
  private Object evaluateSingleDistinct(EvaluationContext context, Row input, Object[] leftValues) throws Exception {
    // Single-column DISTINCT FROM with list of values (NULL-safe comparison)
    boolean sawUnknown = false;
    // Only the first left value is used; the caller routes here only when there is one left
    // operand.
    Object leftVal = leftValues[0];

    if (operator == ComparisonOperator.DISTINCT_FROM) {
      // DISTINCT FROM: true if value differs from ALL elements
      for (List<Expression> tuple : rightTuples) {
        for (int ri = 0; ri < tuple.size(); ri++) {
          Object element = tuple.get(ri).evaluate(context, input);
          // The comparator is asked for DISTINCT_FROM directly, so a false result means this
          // element matches and DISTINCT FROM fails at once.
          Object eqResult = context.getComparator().compare(leftVal, element, ComparisonOperator.DISTINCT_FROM);
          if (eqResult == null) {
            sawUnknown = true;
          } else if (!(Boolean)eqResult) {
            return false;
          }
        }
      }
      if (sawUnknown) return null;
      return true;
    } else {
      // NOT_DISTINCT_FROM: true if value equals ANY element (NULL-safe)
      for (List<Expression> tuple : rightTuples) {
        for (int ri = 0; ri < tuple.size(); ri++) {
          Object element = tuple.get(ri).evaluate(context, input);
          Object eqResult = context.getComparator().compare(leftVal, element, ComparisonOperator.NOT_DISTINCT_FROM);
          if (eqResult == null) {
            sawUnknown = true;
          } else if ((Boolean)eqResult) {
            return true;
          }
        }
      }
      if (sawUnknown) return null;
      return false;
    }
  }

  /**
   * True only when every position compares NOT DISTINCT. The first false stops the scan before
   * later right elements are evaluated. A null tuple or a size mismatch is a plain false, not
   * unknown.
   */
  private Object rowMatchesNotDistinct(EvaluationContext context, Row input, Object[] leftValues, List<Expression> tuple) throws Exception {
    // Tuple comparison: (a, b) DISTINCT FROM (1, 2) uses IS NOT DISTINCT FROM semantics per element
    if (tuple == null || tuple.size() != leftValues.length) return false;
    boolean sawUnknown = false;
    for (int i = 0; i < leftValues.length; i++) {
      Object leftVal = leftValues[i];
      Object rightVal = tuple.get(i).evaluate(context, input);
      Object eqResult = context.getComparator().compare(leftVal, rightVal, ComparisonOperator.NOT_DISTINCT_FROM);
      if (eqResult == null) {
        sawUnknown = true;
      } else if (!(Boolean)eqResult) {
        return false; // Found difference, short circuit
      }
    }
    if (sawUnknown) return null;
    return true; // All elements were NOT DISTINCT FROM
  }

  /**
   * Same walk with EQUAL: left (1, 5) against (1, 5) gives true after both positions, and against
   * (1, 6) it gives false at the second position.
   */
  private Object rowMatchesEqual(EvaluationContext context, Row input, Object[] leftValues, List<Expression> tuple) throws Exception {
    if (tuple == null || tuple.size() != leftValues.length) return false;
    boolean sawUnknown = false;
    for (int i = 0; i < leftValues.length; i++) {
      Object leftVal = leftValues[i];
      Object rightVal = tuple.get(i).evaluate(context, input);
      Object eqResult = context.getComparator().compare(leftVal, rightVal, ComparisonOperator.EQUAL);
      if (eqResult == null) {
        sawUnknown = true;
      } else if (!(Boolean)eqResult) {
        return false; // Found difference, short circuit
      }
    }
    if (sawUnknown) return null;
    return true; // All elements were equal
  }
}
