package ZaltaFen;

/**
 * Visitor that forwards frames to their parent only when the first non-empty frame has a selected token type.
 */
public class SelectiveEncoder extends TreeVisitor
{
  private boolean forwardFrames = false;
  /**
   * Only the first non-empty frame decides whether forwarding is on; once set, the choice holds
   * for all later frames.
   */
  private boolean firstFrame = true;

  public SelectiveEncoder (final ParserConfig cfg, final ParseContext ctxt, final ParseOptions opts)
  {
    super(cfg, ctxt, opts);
  }

  @Override
  protected TreeNode pickChild (final TreeNodeList children, final int index, final boolean appendIfMissing)
  {
    // Out-of-range indexes get a fresh empty node instead of an error and are not added to the
    // list.
    return children.size() <= index ? new EmptyTreeNode() : (TreeNode) children.getItem(index);
  }

  @Override
  protected Node filterFrame (final TreeNode parent, final Node st) throws Exception
  {
    if (firstFrame && !st.isEmpty()) {
      final int tt = st.J();
      forwardFrames = tt == TokenType.jc.j.a() 
            || tt == TokenType.jc.f.a()
            || tt == TokenType.jc.e.a()
            || TokenType.jc.a(tt);
      firstFrame = false;
    }
    
    if (forwardFrames) {
      parent.a(st);
    }
    return parent;
  }

  @Override
  protected Node finishFrame (final TreeNode parent) throws Exception
  {
    if (parent == null || parent.isEmpty())
      return parent; // Exclude empty frames

    // Complete missing frame
    ((EmptyTreeNode)parent).a(c(), b());
    return parent;
  }
}
