/*
 * Encodes each element, which must be a RelativeDistinguishedName, into an inner buffer in list
 * order. It then wraps that buffer with the tag set in the constructor and appends the bytes to
 * the outer sequence. Any other element type throws AuthException 222.
 */
package ZaltaFen;

class RdnSequenceEncoder extends AbstractSequenceEncoder
{
  public RdnSequenceEncoder()
  {
    tag = 48;
  }

  @Override
  public void encode(SequenceBuffer sequence) throws AuthException
  {
    SequenceBuffer internalSequence = new SequenceBuffer();
    for (int i = 0; i < elements.size(); i++)
    {
      if (!(elements.get(i) instanceof RelativeDistinguishedName))
      {
        throw new AuthException(222, "Type validation error in RDNSequence.");
      }

      ((RelativeDistinguishedName) elements.get(i)).encode(internalSequence);
    }

    internalSequence.wrap(tag);
    sequence.append(internalSequence.toByteArray());
  }

  @Override
  protected AbstractElement createElement()
  {
    return new RelativeDistinguishedName();
  }
}
