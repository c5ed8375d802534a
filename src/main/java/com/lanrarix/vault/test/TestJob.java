package com.lanrarix.vault.test;

import java.util.Arrays;
import java.util.logging.Logger;

/*
Test job modes:
TEST
	get the job parameters, run the E2 API to get the Render data,
	compare this data to the expected data file
PREPARE
	get the job parameters, run the E2 API to get the Render data,
	dump the Render data into the data file
*/
public class TestJob {
	private static final Logger log = Logger.getLogger(TestJob.class.getName());

	JobParameterType paramtype = null;
	TestType testtype = null;
	
	
	public TestJob(){
		
	}
	
	static void logError(Logger log, String msg){
		log.severe(msg);
	}
	static void logInfo(Logger log, String msg){
		log.info(msg);
	}
	
	public static void main(String[] argv){
		// Exit status 1 signals a failed job; on success main returns normally.
		if (!doJob(argv))
			System.exit(1);
	}
	
	/*
	 * argv: the mode (test or prepare), then the fields of JobParameters; false when the job failed
	 */
	static boolean doJob(String[] argv){
		TestType type = null;
		// The mode is matched case-insensitively. A missing or unknown mode leaves type null, and
		// Render then throws, so doJob returns false.
		for (TestType t : TestType.values()){
			if (argv.length > 0 && t.name().equalsIgnoreCase(argv[0]))
				type = t;
		}
		// Math.min keeps the range valid for an empty argv, which yields an empty array that the
		// constructor rejects.
		String[] src = Arrays.copyOfRange(argv, Math.min(1, argv.length), argv.length);
		if (type == TestType.prepare){
			return doPrepare(src);
		}
		try {
			JobParameters params = new JobParameters(type, src);
			params.setLog(log);
			params.Render();
			return true;
		} catch (Exception e){
			logError(log, e.getMessage());
			return false;
		}
	}
	
	static boolean doPrepare(String[] src){
		try {
			JobParameters params = new JobParameters(TestType.prepare, src);
			params.setLog(log);
			params.Render();
			// Logged after Render, so the line carries the account and document values fetched
			// from the server.
			logInfo(log, params.getLine());
			return true;
		} catch (Exception e){
			logError(log, e.getMessage());
			return false;
		}
	}
	
}
