package ZaltaFen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.Oid;

/**
 * An X.501 RelativeDistinguishedName: a DER SET of (attribute type, value) sequences.
 */
public class RelativeDistinguishedName extends AbstractElement {
	private final List<byte[]> attributes = new ArrayList<>();

	/** Adds an attribute with a UTF8String value, e.g. ("2.5.4.3", "Test") for CN=Test. */
	public void add(String oid, String value) {
		ElementWriter w = new ElementWriter();
		try {
			// A malformed OID becomes an unchecked IllegalArgumentException.
			w.write(new Oid(oid).getDER());
		} catch (GSSException e) {
			throw new IllegalArgumentException(e);
		}
		// Tag 12 is UTF8String.
		w.write(ByteHelper.toBytes(value), 12);
		// 0x30 wraps the type and value in a SEQUENCE.
		w.wrap(0x30);
		attributes.add(w.toByteArray());
	}

	public void encode(SequenceBuffer sequence) {
		// A DER SET holds its elements sorted by their encodings.
		byte[][] sorted = attributes.toArray(new byte[0][]);
		// Unsigned, as DER requires; a signed comparison would misorder bytes from 0x80 up.
		Arrays.sort(sorted, Arrays::compareUnsigned);
		SequenceBuffer set = new SequenceBuffer();
		for (byte[] a : sorted)
			set.append(a);
		// 0x31 is the SET tag.
		set.wrap(0x31);
		sequence.append(set.toByteArray());
	}
}
