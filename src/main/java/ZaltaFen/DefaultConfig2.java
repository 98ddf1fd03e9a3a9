package ZaltaFen;

/**
 * Fixed cipher settings: configure(4, 5, false) with variant 3.
 */
class DefaultConfig2 extends BaseCipherSettings {
	public DefaultConfig2() {
		super();
		configure(4, 5, false);
		variant = 3;
	}
}
