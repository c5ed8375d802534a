/*
 * Builds a per-host number and request sequence ids, and checks that a reply echoes the sequence
 * that was sent. The static fields are filled once, at class load. createSequenceId adds that host
 * number to the caller's ids, the clock and a random long. verifySequenceId compares the sequence
 * in a ResultStatus with the value the caller kept.
 */
package com.lanrarix.vault.util;

import com.g1.e2.vault.VaultException;
import com.lanrarix.vault.uinfo.ResultStatus;

import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Random;

public class DataUtil {
	
	public static String machinename = getMachineName();
	public static long machinenumber = getNumberByMachineName();

	public static long randomLong() {
		Random random = new Random(System.nanoTime());
		long rand = random.nextLong();
		
		return rand;
	}
	
	public static String getMachineName() {
		String host = "localhost";
		try {
			host = InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			// cannot get machine name, so keep "localhost"
		}
		
		return host;
	}
	
	public static long getNumberByMachineName() {
		
		long id = 0;
		
		try {
			String host = InetAddress.getLocalHost().getHostName();
			// Reads the UTF-8 bytes of the host name as a signed big-endian integer, and longValue
			// keeps the low 64 bits, so host "ab" (0x61, 0x62) gives 24930.
			BigInteger bi = new BigInteger(host.getBytes(StandardCharsets.UTF_8));
			id = bi.longValue();
		} catch (Exception e) {
			// cannot get machine name or convert it to a number, so use random long 
			Random random = new Random(System.nanoTime());
			id = random.nextLong();
		}
		
		return id;
	}

	
	public static long createSequenceId(long clientid, long machinenumber, long objectid) {
		
		// Long addition wraps silently on overflow, so the sum can come out negative.
		return clientid + machinenumber + objectid + System.currentTimeMillis() + randomLong();
	}

	public static long createSequenceId(long clientid, long objectid) {
		
		return createSequenceId(clientid, machinenumber, objectid);
	}

	/**
	 * Returns true or throws; it never returns false.
	 */
	public static boolean verifySequenceId(ResultStatus status, long expected) throws VaultException {

		if(status == null) {
			throw new VaultException("null object of ResultStatus when verifying request.sequence");
		}
			
		long returnedseq = 0;
		returnedseq = status.getSequence();
		String fun = status.getFunction();
		
		if(returnedseq != expected) {
			throw new VaultException(String.format("sequence numbers don't match [function=%s, sent-sequence=%d, returned-sequence=%d]", fun,
							expected, returnedseq));
		}
		
		return true;
	}

}
