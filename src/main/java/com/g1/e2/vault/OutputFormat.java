package com.g1.e2.vault;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * An output format supported by the document VAULT.
 * 
 * <p>
 * <code>OutputFormat</code> has seven accessor functions:
 * 	<ul>
 * 		<li><code>getName</code> See {@link #getName()}
 * 		<li><code>getValue</code> See {@link #getValue()}
 * 		<li><code>getMimeType</code> See {@link #getMimeType()}
 * 		<li><code>getFileExtension</code> See {@link #getFileExtension()}
 * <li><code>supportsMultiplePages</code> See {@link #supportsMultiplePages()}
 * 		<li><code>supportsRotation</code> See {@link #supportsRotation()}
 * <li><code>supportsResolution</code> See {@link #supportsResolution()}
 * 	</ul>
 * </p>
 * 
 * <p>
 * Instances of <code>OutputFormat</code> are singletons, empowered with the
 * knowledge of the name and numeric value. Instances of this class cannot be
 * constructed. Instead, instances of this class can ONLY be referenced by the
 * static members of this class or by a call to one of the static accessor
 * methods {@link #getOutputFormat(String)} or {@link #getOutputFormat(int)}. 
 * </p>
  * 
 *
 */
public class OutputFormat implements Comparable
{
	/**
	 * Mime type of the output format (e.g. image/gif)
	 */
	private final String mimeType;

	/**
	 * File extension of the output format (e.g. .gif)
	 */
	private final String fileExtension;

	/** Name of output format (for internal display) */
	private final String name;

	/** Value of output format (for protocol comm) */
	private final int value;

	/** List of known formats by name */
	private static final TreeMap<String, OutputFormat>
	instancesByName = new TreeMap<String, OutputFormat>();
	
	/** List of known formats by value */
	private static final TreeMap<Integer, OutputFormat>
	instancesByValue = new TreeMap<Integer, OutputFormat>();

	/** supports multi pages? */
	private final boolean mySupportsMultiplePages;
	
	/** provides rotation? */
	private final boolean mySupportsRotation;

	/** provides resolution? */
	private final boolean mySupportsResolution;
	
	/** Private Constructor, meant only for static initialization. */
	private OutputFormat(
		String name,
		int value,
		@SuppressWarnings("hiding")
		String mimeType,
		@SuppressWarnings("hiding")
		String fileExtension,
		boolean supportsMultiplePages,
		boolean supportsResolution,
		boolean supportsRotation)
	{
		// Each constructor call registers the instance in both maps. A later format with the same
		// name or value replaces the earlier map entry. The maps are declared above the constants,
		// so they exist when the static initialisers run these constructors.
		this.name          = name;
		this.value         = value;
		this.mimeType      = mimeType;
		this.fileExtension = fileExtension;
		this.mySupportsMultiplePages = supportsMultiplePages;
		this.mySupportsResolution = supportsResolution;
		this.mySupportsRotation = supportsRotation;
		
		synchronized (instancesByName)
		{
			instancesByName.put(name, this);
		}

		synchronized (instancesByValue)
		{
			// Keyed by the numeric value that is used on the wire.
			instancesByValue.put(new Integer(value), this);
		}
	}

	/**
	 * Convert the output format to a descriptive string for debug purposes.
	 */
	public String toString()
	{
		return (name + 
				" (" + 
				value + 
				"; " + mimeType +
				"; *" + fileExtension + 
				")");
	}

	/**
	 * Get an <code>OutputFormat</code> by value.
	 * 
	 * <p>
	 * If this method returns <code>null</code>, then there is no known output
	 * format with that value. To add a new output format type, revise the
	 * source.
	 * </p>
	 * 
	 * @param value Numeric value of the desired <code>OutputFormat</code>.
	 * @return An <code>OutputFormat</code> or <code>null</code> if there is
	 * 		no known <code>OutputFormat</code> for <code>value</code>
	 */
	public static OutputFormat getOutputFormat(int value)
	{
		OutputFormat format;
		
		synchronized (instancesByValue)
		{
			// Unknown values, including the gaps 6 and 15, return null.
			format = instancesByValue.get(new Integer(value));
		}
		return format;
	}

	/**
	 * Get an <code>OutputFormat</code> by name.
	 * 
	 * <p>
	 * If this method returns <code>null</code>, then there is no known output
	 * format with that name. Note that the <code>OutputFormat</code>s are
	 * treated as case insensitive, so <code>TIFF</code> and <code>tiff</code>
	 * both map to the same <code>OutputFormat</code>.
	 * </p>
	 * 
	 * <p>
	 * To add a new output format type, revise the source.
	 * </p>
	 * 
	 * @param name Name of the desired <code>OutputFormat</code>.
	 * 		<code>name</code> is case insensitive.
	 * @return An <code>OutputFormat</code> or <code>null</code> if there is
	 * 		no known <code>OutputFormat</code> for <code>name</code>
	 */
	public static OutputFormat getOutputFormat(String name)
	{
		// Null is treated like an empty name, which matches no registered format, so the result is
		// null.
		if (name == null)
			name = "";
		
		OutputFormat format;
		synchronized (instancesByName)
		{
			// Upper-cased with Locale.ROOT so the lookup does not depend on the default locale.
			// Registered names are upper case, so "tiff_g4" finds TIFF_G4.
			format = instancesByName.get(name.toUpperCase(Locale.ROOT));
		}
		return format;
	}
		
	/**
	 * Get a List of <code>OutputFormat</code>s matching a MIME type.
	 * 
	 * <p>
	 * For example, MIME type "image/tiff" will return a List containing
	 * {@link #TIFF} and {@link #TIFF_G4}.
	 * </p>
	 * 
	 * @param mimeType MIME type of desired <code>OutputFormat</code> 
	 * 		(e.g. "image/tiff").
	 * @return A List of <code>OutputFormat</code>s, empty if there were
	 * 		no known <code>OutputFormat</code>s matching 
	 * 		<code>mimeType</code>.
	 */
	public static List<OutputFormat> getOutputFormatsByMimeType(String mimeType)
	{
		List<OutputFormat> results;

		synchronized (instancesByName)
		{
			results = new ArrayList<OutputFormat>();
			for (OutputFormat of: instancesByName.values())
			{
				// Exact, case-sensitive comparison. A null argument matches nothing and gives an
				// empty list. Results come in name order because the map is sorted by name.
				if (of.getMimeType().equals(mimeType))
					results.add(of);
			}
		}
		return results;
	}

	/**
	 * Get the mime type associated with this document output format
	 * 
	 * @return mimeType
	 */
	public String getMimeType()
	{
		return mimeType;
	}
	
	/**
	 * Get the file extension associated with this document output format.
	 * This returned value should include the leading '.', if applicable.
	 * Note that this file extension may be null, as not applicable to some
	 * document output formats (e.g. {@code STREAM}).
	 * 
	 * @return fileExtension
	 */
	public String getFileExtension()
	{
		return fileExtension;
	}

	/**
	 * Get the name of the this document output format
	 * 
	 * @return name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Get the numeric value of this document output format.
	 * 
	 * @return value
	 */
	public int getValue()
	{
		return value;
	}

	/**
	 * Compares this object with the specified object for order.
	 * 
	 * <p>Returns a negative integer, zero, or a positive integer
	 * as this object is less than, equal to, or greater than the
	 * specified object</p>.
	 * 
	 * <p>
	 * <code>OutputFormat</code>s are ordered by their <code>value</code>.
	 * </p>
	 * 
	 * @param otherObj The object to compare. This object <b>MUST</b> be an
	 * 		<code>OutputFormat</code>.
	 * @return a negative integer, zero, or a positive integer
	 * as this object is less than, equal to, or greater than the
	 * specified object.
	 */
	public int compareTo(Object otherObj)
	{
		// An argument that is not an OutputFormat throws ClassCastException.
		OutputFormat other = (OutputFormat) otherObj;
		// Subtraction cannot overflow because every registered value lies between 0 and 17.
		return this.value - other.value;
	}

	/**
	 * Returns true if the otherObj object is equal to this object.
	 * <b>Note</b> that if <code>otherObj</code> is <b>not</b> an
	 * <code>OutputFormat</code>, then <code>false</code> is returned.
	 */
	@Override
	public boolean equals(Object otherObj)
	{
		boolean result = false;

		// Equality is by value alone, which agrees with hashCode returning the value.
		if (otherObj instanceof OutputFormat)
		{
			result = (compareTo(otherObj) == 0);
		}

		return result;
	}

	/**
	 * Returns the hashcode of this object.
	 */
	@Override
	public int hashCode()
	{
		return value;
	}

	/**
	 * Returns true if this OutputFormat supports displaying multiple
	 * pages in a single document.
	 * @return boolean
	 */
	public boolean supportsMultiplePages() { return mySupportsMultiplePages; }
	
	/**
	 * Returns true if this OutputFormat supports display rotation.
	 * @return boolean
	 */
	public boolean supportsRotation() { return mySupportsRotation; }

	/**
	 * Returns true if this OutputFormat supports display resolution.
	 * @return boolean
	 */
	public boolean supportsResolution() { return mySupportsResolution; }

	
	/**
	 * Return a list of recognized <code>OutputFormat</code>s.
	 * 
	 * @return A list of recognized <code>OutputFormat</code>s.
	 */
	public static Collection<OutputFormat> getKnown()
	{
		ArrayList list;
		
		synchronized (instancesByName)
		{
			// The copy is taken under the lock, so callers may change the returned list. It is
			// ordered by name.
			list = new ArrayList(instancesByName.values());
		}
		
		return list;
	}

	/** Output format: GIF */
	public static final OutputFormat GIF = new OutputFormat("GIF", 0,
		"image/gif", ".gif", false, true, true);
	/** Output format: HTML */
	public static final OutputFormat HTML = new OutputFormat("HTML", 1,
		"text/html", ".html", false, false, false);
	/** Output format: PDF */
	public static final OutputFormat PDF = new OutputFormat("PDF", 2,
		"application/pdf", ".pdf", true, false, false);
	/** Output format: RAW */
	public static final OutputFormat RAW = new OutputFormat("RAW", 3,
		"application/octet-stream", ".raw", true, false, false);
	/** Output format: PNG */
	public static final OutputFormat PNG = new OutputFormat("PNG", 4,
		"image/png", ".png", false, true, true);
	/** Output format: TIFF */
	public static final OutputFormat TIFF = new OutputFormat("TIFF", 5,
		"image/tiff", ".tiff", true, true, true);
	/** Output format: BMP */
	public static final OutputFormat BMP = new OutputFormat("BMP", 7,
		"image/bmp", ".bmp", false, true, true);
	/** Output format: STREAM */
	public static final OutputFormat STREAM = new OutputFormat("STREAM", 8,
		"application/octet-stream", null, true, false, false);
	/** Output format: TEXT */
	public static final OutputFormat TEXT = new OutputFormat("TEXT", 9,
		"text/plain", ".txt", true, false, false);
	/** Output format: COLLECT */
	public static final OutputFormat COLLECT = new OutputFormat("COLLECT", 10,
		"application/octet-stream", null, false, false, false);
	/** Output format: COMMENTS */
	public static final OutputFormat COMMENTS = new OutputFormat("COMMENTS",
			11, "text/plain", ".txt", true, false, false);
	/** Output format: DOCINFO */
	public static final OutputFormat DOCINFO = new OutputFormat("DOCINFO", 12,
		"text/plain", ".txt", false, false, false);
	/** Output format: TIFF_G4 */
	public static final OutputFormat TIFF_G4 = new OutputFormat("TIFF_G4", 13,
		"image/tiff", ".tiff", true, true, true);
	/** Output format: XML */
	public static final OutputFormat XML = new OutputFormat("XML", 14,
		"text/xml", ".xml", true, false, false);
	/** Output format: DECODE */
	public static final OutputFormat DECODE = new OutputFormat("DECODE", 16,
		"text/plain", ".txt", true, false, false);

	// Value 17 does not conflict with existing OutputFormat values
	/** Output format: REPRINT */
	public static final OutputFormat REPRINT = new OutputFormat("REPRINT", 17,
		"application/octet-stream", null, true, false, false);
}
