package com.g1.e2.vault.protocol;

/**
 * Enumeration of request types that can be sent to the UInfo server.
 * 
 *
 */
public enum UInfoRequestType
{
	/**
	 * Each constant pairs the request string sent on the wire with a readable description.
	 * fromName matches on the request string, not on the constant's name.
	 */
	DatabaseList										( UConstants.operation.database.list,			"Get list of databases" ),
	DatabaseInfo										( UConstants.operation.database.info,			"Get database information" ),
	DatabaseResolve										( UConstants.operation.database.resolve,		"Validate Customer or Document record" ),
	DatabaseSearch										( UConstants.operation.database.search,		"Search by database" ),
	DatabaseUnique										( UConstants.operation.database.unique,		"Unique search by database" ),
	RenderTransform										( UConstants.operation.render.transform,		"Render Document" ),
	RenderSpool											( UConstants.operation.render.spool,			"Submit Document for Reprint" ),
	ServerEcho											( UConstants.operation.server.echo,			"Server Echo" ),
	ServerInfo											( UConstants.operation.server.info,			"Server Info" ),
	StorageDocdata										( UConstants.operation.storage.docData,		"Get Document data" ),
	AuthclientInfo										( UConstants.operation.authclient.info,		"check auth client mode" ),
	AuthclientLogin										( UConstants.operation.authclient.login,		"authclient login" ),
	AuthclientLogout									( UConstants.operation.authclient.logout,		"authclient logout" ),
	AuthclientCheck										( UConstants.operation.authclient.check,		"authclient check status" ),
	AuthserverInfo										( UConstants.operation.authserver.info,			"check authserver mode" ),
	AuthserverLogin										( UConstants.operation.authserver.login,		"authserver login" ),
	AuthserverLogout									( UConstants.operation.authserver.logout,		"authserver logout" ),
	AuthserverCheck										( UConstants.operation.authserver.check,		"authserver check status" ),

	/**
	 * None is the fallback that fromName returns. Its own request string "none" also matches in
	 * the loop, in any letter case.
	 */
	None												( "none", "none" );

	// Private data.
    private final String requestString;
    private final String description;


    // Private constructor.
    UInfoRequestType( String request, String description )
    {
        this.requestString = request;
        this.description = description;
    }


    /**
     * Get request string.
     */
    public String getRequestString()
    {
        return requestString;
    }


    /**
     * Get description.
     */
    public String getDescription()
    {
        return description;
    }
    

    /**
     * Returns a UInfoRequestType that corresponds to the specified
     * request type string.
     * 
     * @param request The request type string.
     * 
     * @return a UInfoRequestType that corresponds to the specified
     * 	request type string.  Returns None if the request string
     * 	itself is None or does not match a known request type
     * 	string.
     */
    public static UInfoRequestType fromName( String request )
    {
        // Preset to None and look for match.
        UInfoRequestType type = None;

        // Null and empty input both return None without scanning the constants.
        if( (request == null) || request.isEmpty() )
        {
        	// Returning the None setting.
        }
        else
        {
        	for( UInfoRequestType rt : UInfoRequestType.values() )
        	{
        		// Letter case is ignored. Constants are checked in declaration order and the first
        		// match wins, so a duplicated request string would always resolve to the earlier
        		// constant.
        		if( request.equalsIgnoreCase( rt.getRequestString() ) )
        		{
        			// Match found.
        			type = rt;
        			break;
        		}
        	}
        }
        
        return type;
    }
}
