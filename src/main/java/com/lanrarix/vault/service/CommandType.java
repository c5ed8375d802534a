/*
 * Kinds of command CommandHelper builds; none has no factory branch and is rejected.
 */
package com.lanrarix.vault.service;

public enum CommandType {
    db,
    dbinfo,
    account,
    doc,
    docinfo,
    docfolder,
    docinfolder,
    render,
    reprint,
    none
}
