package ZaltaFen;

/**
 * Implements Triple-DES with three keys, or with two keys when the key is
 * not 24 bytes long.
 */
class MultiKeyCipherEngine extends BlockCipherBase
{
	private int[] firstSchedule = new int[32];
	private int[] secondSchedule = new int[32];
	private int[] thirdSchedule = new int[32];

	/**
	 * Creates a new instance of the MultiKeyCipherEngine class.
	 * 
	 * @param key           the key
	 * @param iv            the initialization vector
	 * @param mode          the cipher mode to use (1 = CBC)
	 * @param padding       the padding type to use
	 * @param feedback      the feedback size in bits
	 */
	MultiKeyCipherEngine(byte[] key, byte[] iv, int mode, int padding, int feedback)
	{
		super(iv, 8, 8, mode, padding, feedback);

		// The key is read as 8-byte parts at offsets 0, 8 and 16, so it needs 16 bytes or 24
		// bytes.
		DesKeySchedule.expand(key, 0, firstSchedule);
		DesKeySchedule.expand(key, 8, secondSchedule);
		if (key.length == 24)
		{
			thirdSchedule = new int[32];
			DesKeySchedule.expand(key, 16, thirdSchedule);
		}
		else
		{
			// With a 16-byte key the third schedule is the first one, which gives the two-key
			// form.
			thirdSchedule = firstSchedule;
		}

		ready = true;
		active = true;
	}


	/**
	 * Runs the three key schedules over the current block.
	 * @throws Exception
	 */
	@Override
	protected void transform() throws Exception
	{
		// All three schedules are applied to the block in one call.
		DesCipher.crypt(block, firstSchedule, secondSchedule, thirdSchedule);
	}
}
