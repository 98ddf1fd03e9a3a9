package ZaltaFen;

/**
 * Implements Triple-DES with three keys, or with two keys when the key is
 * not 24 bytes long.
 */
class MultiKeyCipherEngine extends BlockCipherBase
{
	private int[] keySchedule = new int[32];
	private int[] ivSchedule = new int[32];
	private int[] extraSchedule = new int[32];

	/**
	 * Creates a new instance of the MultiKeyCipherEngine class.
	 * 
	 * @param key           the key
	 * @param iv            the initialization vector
	 * @param padding       the padding type to use
	 * @param inputMode     the input mode to use for the engine
	 * @param outputMode    the output mode to use for the engine
	 */
	MultiKeyCipherEngine(byte[] key, byte[] iv, int padding, int inputMode, int outputMode)
	{
		super(iv, 8, 8, padding, inputMode, outputMode);

		// The key is read as 8-byte parts at offsets 0, 8 and 16, so it needs 16 bytes or 24
		// bytes.
		DesKeySchedule.expand(key, 0, keySchedule);
		DesKeySchedule.expand(key, 8, ivSchedule);
		if (key.length == 24)
		{
			extraSchedule = new int[32];
			DesKeySchedule.expand(key, 16, extraSchedule);
		}
		else
		{
			// With a 16-byte key the third schedule is the first one, which gives the two-key
			// form.
			extraSchedule = keySchedule;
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
		DesCipher.crypt(block, keySchedule, ivSchedule, extraSchedule);
	}
}
