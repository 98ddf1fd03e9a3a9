package ZaltaFen;

class DefaultConfig extends BaseCipherSettings {
    public DefaultConfig() {
        // The packetFormat field is set after configure, so this value replaces whatever configure set.
        configure(3, 6, false);
        packetFormat = 3;
    }
}
