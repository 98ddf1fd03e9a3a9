/*
 * Tree visitor that decides, from the first non-empty frame it sees, whether to copy frames into
 * their parent for the rest of the walk. Missing children read as empty nodes, and a non-empty
 * parent is completed when its frame finishes.
 */
package ZaltaFen;

/**
 * Visitor that forwards frames to their parent only when the first non-empty frame has a selected token type.
 */
public class SelectiveEncoder extends TreeVisitor
{
  private boolean forwardFrames = false;
  private boolean firstFrame = true;

  public SelectiveEncoder (final ParserConfig cfg, final ParseContext ctxt, final ParseOptions opts)
  {
    super(cfg, ctxt, opts);
  }

  @Override
  protected TreeNode pickChild (final TreeNodeList children, final int index, final boolean appendIfMissing)
  {
    // An index past the end yields a fresh EmptyTreeNode instead of failing. appendIfMissing is
    // ignored and the list is left unchanged.
    return children.size() <= index ? new EmptyTreeNode() : children.getItem(index);
  }

  @Override
  protected Node filterFrame (final TreeNode parent, final Node value) throws Exception
  {
    // The decision is made once. Empty frames seen before it are not added, and later frames
    // follow the first kind even if their own kind differs.
    if (firstFrame && !value.isEmpty()) {
      final int kind = value.getValueKind();
      forwardFrames = kind == TokenType.Kind.j.code() 
            || kind == TokenType.Kind.f.code()
            || kind == TokenType.Kind.e.code()
            || TokenType.Kind.isScalar(kind);
      firstFrame = false;
    }
    
    if (forwardFrames) {
      parent.addChild(value);
    }
    return parent;
  }

  @Override
  protected Node finishFrame (final TreeNode parent) throws Exception
  {
    if (parent == null || parent.isEmpty())
      return parent; // Exclude empty frames

    // Complete missing frame
    ((EmptyTreeNode)parent).complete(getContext(), getOptions());
    return parent;
  }
}
