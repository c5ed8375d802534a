package com.lanrarix.vault.test;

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
	
	static void doJob(String[] argv){
		
	}
	
	static void doPrepare(String[] src){
		
	}
	
}
