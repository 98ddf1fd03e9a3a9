package ZaltaFen;

/**
 * Packet tag 6: a public key.
 */
class PublicKeyPacket extends PgpKey {
}
