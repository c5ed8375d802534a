/*
 * Three-valued enum of job parameter kinds, with no fields or methods.
 */
package com.lanrarix.vault.test;

public enum JobParameterType {
    
    db,
    
    account,
 
    full
}
