/*
 * Shared base for workers that each send one kind of protocol request over a pair of data streams.
 * The streams and the request type are fixed at construction, and null is rejected for any of
 * them. Subclasses fill in the per-request state held here: the current request, the response and
 * the listener. The base also holds the text encoding, the input locale, and the sequence id that
 * tags each request and is used to match its response.
 */
package com.g1.e2.vault;

import com.g1.e2.vault.protocol.UInfoRequest;
import com.g1.e2.vault.protocol.UInfoRequestType;
import com.g1.e2.vault.protocol.UInfoResponse;
import com.g1.e2.vault.protocol.UInfoResponseDataListener;
import com.lanrarix.vault.util.UtilLocale;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Locale;

abstract class RequestWorker {
	/**
	 * Subclasses read this; RenderTransformWorker treats null or blank as UTF-8.
	 */
	protected String textEncoding = "UTF-8";
	protected UtilLocale inputLocale = new UtilLocale();
	
    RequestWorker(DataInputStream dis, DataOutputStream dos, UInfoRequestType requestType) {
        if (dis == null) {
            throw new NullPointerException("data input stream is null");
        } else if (dos == null) {
            throw new NullPointerException("data output stream is null");
        } else if (requestType == null) {
            throw new NullPointerException("request type is null");
        }
        this.dis = dis;
        this.dos = dos;
        this.requestType = requestType;
	}
	
	public boolean setInputLocale(Locale newlocale) {
		return inputLocale.setLocale(newlocale);
	}
	public UtilLocale getInputLocale() {
		return inputLocale;
	}

	public String getTextEncoding() {
        return textEncoding;
    }

    public void setTextEncoding(String textEncoding) {
        this.textEncoding = textEncoding;
    }
    
    public long getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId(long sequenceId) {
        this.sequenceId = sequenceId;
    }
	
	protected final DataInputStream dis;
    protected final DataOutputStream dos;
    protected final UInfoRequestType requestType;
    protected UInfoRequest uRequest = null;
    protected UInfoResponse uResponse = null;
    protected UInfoResponseDataListener responseDataListener = null;
    /**
     * Stays -1 until setSequenceId is called; subclasses send whatever value is set.
     */
    protected long sequenceId = -1;
		
}
