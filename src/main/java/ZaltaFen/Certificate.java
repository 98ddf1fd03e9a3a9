package ZaltaFen;

import java.security.PrivateKey;

/**
 * A certificate named by its file, with the private key when one was loaded with it.
 */
public class Certificate {
	private String fileName;
	private PrivateKey privateKey;

	public Certificate(String fileName, PrivateKey privateKey) {
		this.fileName = fileName;
		this.privateKey = privateKey;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * A certificate loaded without its key answers false.
	 */
	public boolean hasPrivateKey() {
		return privateKey != null;
	}
}
