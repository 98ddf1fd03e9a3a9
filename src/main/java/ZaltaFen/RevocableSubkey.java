/*
 * Wraps one public subkey together with its key packet and tracks a revocation state that
 * checkRevocation moves between integer codes after testing a signature. The key ID can be written
 * as raw bytes or returned as hex text through a reusable buffer, and clone builds a new instance
 * from the same packet, key and state.
 */
package ZaltaFen;

class RevocableSubkey extends ValueObjectBase
  implements Cloneable
{

  /**
   * Starts with both parts reset and with state 1, the same state that setKeys restores.
   */
  public RevocableSubkey()
  {
    keyPacket = new PgpPacket();
    publicKey = new PgpKey();
    revocationState = 1;
    outputBuffer = new ByteBuffer();
    publicKey.reset();
    keyPacket.reset();
  }

  /**
   * A null packet leaves the stored key packet unchanged, but key must not be null; the state goes
   * back to 1 either way.
   */
  void setKeys(PgpPacket packet, PgpKey key)
  {
    if(packet != null)
      keyPacket.setData(packet.getData(), packet.getLength());
    publicKey.setData(key.getData(), key.getLength());
    revocationState = 1;
  }

  /**
   * Reads the key's own status code, not revocationState.
   */
  public boolean isRevoked()
  {
    return publicKey.getStatus() == 32;
  }

  public PgpKey getPublicKey()
  {
    return publicKey;
  }

  public void setState(int state)
  {
    revocationState = state;
  }

  /**
   * Appends the 8-byte key ID as raw bytes; getKeyIdHex gives the same bytes as hex text.
   */
  public void writeKeyData(ByteBuffer bb)
  {
    bb.append(publicKey.getKeyId(), 8);
  }

  public String getKeyIdHex()
  {
    // outputBuffer is shared between calls and cleared first, so each result holds only this key's
    // ID.
    outputBuffer.clear();
    PgpUtil.appendHex(publicKey.getKeyId(), 8, outputBuffer);
    return outputBuffer.asString();
  }

  public int getCreationTime()
  {
    return publicKey.getCreationTime();
  }

  public void writeKeyBytes(ByteBuffer bb)
  {
    bb.appendAll(publicKey.getEncoded());
  }

  public void addSignature(String sig, ByteBuffer userId)
  {
    keyPacket.addField(sig, userId);
  }

  /**
   * Returns true when the key has an expiration time that is not later than the given time.
   */
  public boolean isExpiredAt(long unitTime)
  {
    return publicKey.isExpiredAt(unitTime);
  }

  /**
   * States 2 and 4 are final here and return at once. An expired key moves to 4. A signature whose
   * issuer ID matches this key moves to 2 if it verifies against the key packet, and throws
   * AuthException if not. A signature from any other issuer sets 0.
   */
  public void checkRevocation(PgpPacket signature)
  {
    if(revocationState == 2 || revocationState == 4)
      return;
    if(PgpPackets.isExpired(publicKey))
    {
      revocationState = 4;
      return;
    }
    ByteBuffer bb = new ByteBuffer();
    signature.writeIssuerKeyId(bb);
    if(bb.equalsBytes(publicKey.getKeyId(), 8))
    {
      if(publicKey.verifySignature(signature, keyPacket))
        revocationState = 2;
      else
        throw new AuthException(119, "Revocation signature is not valid.");
    } else
    {
      revocationState = 0;
    }
  }

  @Override
  public Object clone()
    throws CloneNotSupportedException
  {
    // setKeys resets the state to 1, so the current state is applied after it.
    RevocableSubkey sub = new RevocableSubkey();
    sub.setKeys(keyPacket, publicKey);
    sub.setState(revocationState);
    return sub;
  }

  private PgpPacket keyPacket;
  private PgpKey publicKey;
  private int revocationState;
  private ByteBuffer outputBuffer;
}
