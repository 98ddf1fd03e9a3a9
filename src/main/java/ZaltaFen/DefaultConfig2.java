package ZaltaFen;

/**
 * Fixed cipher settings: configure(4, 5, false) with packet format 3.
 */
class DefaultConfig2 extends BaseCipherSettings {
	public DefaultConfig2() {
		super();
		configure(4, 5, false);
		packetFormat = 3;
	}
}
