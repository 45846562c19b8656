package drabeVan.model;

/**
 * Conversion helpers that turn raw ECU ADC/enum values into engineer-friendly
 * units and back.
 */
public class CalcRoutines {

	public static double doPSItoBAR (double psi)
	{
		return psi / 14.5038;
	}

	public static double doBARtoPSI (double bar)
	{
		return bar * 14.5038;
	}

	// Format an engineering-unit value into a two-decimal signed integer, ie
	// the unit the ECU works in internally (5.55 -> 555, -3.20 -> -320).
	static int toHundredths(double value) {
		// Rounds rather than truncates, since a product like 5.55 * 100 can land just under 555 in
		// floating point.
		return (int) Math.round(value * 100);
	}

	static double doADCToBoost (int adc) 
	{
		// Sign-extend the 16-bit value before converting (Prepararing the WORD as a SIGNED variable)
		if ((adc & 0x8000) > 0) 
		{
			// Example: 0xFFCE becomes -50, which gives -0.50.
			adc = adc | 0xFFFF0000;
		}
		return ( (double) adc / 100);
	}
	
	static int doBoostToADC (double boost)
	{
		int _boost = toHundredths(boost);
		
		// Prepare the WORD as an UNSIGNED variable
		if (_boost > 0) 
		{
			// Only positive boost is capped, at 100.00; negatives pass through as two's
			// complement, e.g. -1.50 -> -150 -> 0xFF6A, which doADCToBoost reads back as -1.50.
			if (_boost > 10000) _boost = 10000;
		}
		
		return (_boost & 0xffff);
	}
	
	static double doTCCRtoDC (int tccr)
	{
		// Sign-extend the 16-bit value
		if (tccr >= 32768) 
		{
			tccr = tccr | 0xFFFF0000;
		}	
		return ( (double) tccr / 100);
	}
	
	static int doDCtoTCCR (double dc)
	{
		int _tccr = toHundredths(dc);
		
		// Prepare the WORD as an UNSIGNED variable
		if (_tccr > 10000) _tccr = 10000;
		
		// Negative duty values are not clamped; the mask keeps their 16-bit two's complement.
		return (_tccr & 0xffff);
	}
	
	static double doADCtoTPS (int adc)
	{
		return ( (double) adc / 100 );
	}
	
	static int doTPStoADC (double tps)
	{
		int _tps = toHundredths(tps);
		
		// Prepare the WORD as an UNSIGNED variable
		if (_tps > 1200) _tps = 1200;
		
		return (_tps & 0xffff);
	}
	
	static double doADCtoWBO2 (int adc)
	{
		return ( (double) adc / 100 );
	}
	
	static int doWBO2toADC (double wbo2)
	{
		int _wbo2 = toHundredths(wbo2);
		
		// Prepare the WORD as an UNSIGNED variable
		if (_wbo2 > 25000) _wbo2 = 25000;
		
		return (_wbo2 & 0xffff);
	}

	/**
	 * Recovers a decimal double from an ECU integer written as
	 * {@code int(value * 100)} (e.g. 5.55 {@code -> 555}, 0.35 {@code -> 35}).
	 */
	static double doIntToDouble(int v) {
		return v / 100d;
	}

	/**
	 * Converts a double back into the ECU's {@code int(value * 100)}
	 * representation (e.g. 5.55 {@code -> 555}), masked to an unsigned WORD.
	 */
	static int doDoubleToInt(double v) {
		return toHundredths(v) & 0xffff;
	}
	
	public static byte asciiToHex (byte data)
	{
		byte hex 	= -1;
		
		if (data >= 'a')
		{
			// Folds lowercase to uppercase, 'f' -> 'F'; any byte at or above 'a' is shifted by 32.
			data = (byte) (data - 32);
		}
		
		if ((data >= 'A') && (data <= 'F'))
		{
				hex = (byte) (data - 'A' + 10);
		}

		if ((data >= '0') && (data <= '9'))
		{
				hex = (byte) (data - '0');
		}

		return hex; // -1 if the input byte was not a valid hex digit
	}
	
	public static byte[] hexToAscii (byte data)
	{
		byte[] nib 	= new byte[2];
		byte b1 	= 0;
		byte b2 	= 0;
		
		// The mask drops the sign-extension bits of negative bytes; 0xC3 gives 'C' then '3'.
		b1 = (byte) ((byte) (data >> 4) & 0xf);
		
		if ((b1 >= 10) && (b1 <= 15)) 
		{
			b1 = (byte) (b1 - 10 + 'A');
		} 
		else 
		{
			b1 = (byte) (b1 + '0');
		}
		nib[0] = b1;
		
		b2 = (byte) (data & 0xf);

		if ((b2 >= 10) && (b2 <= 15)) 
		{
			b2 = (byte) (b2 - 10 + 'A');
		} 
		else 
		{
			b2 = (byte) (b2 + '0');
		}
		nib[1] = b2;
		
		return nib;
	}
}
