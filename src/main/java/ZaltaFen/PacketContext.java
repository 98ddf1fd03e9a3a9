package ZaltaFen;

/**
 * State shared by the packets of one connection while they are encoded or decoded.
 */
class PacketContext
{
}
