package com.g1.e2.vault;

/**
 * Bean-like class representing a document section.
 *
 */
public final class DocumentSection
{
	/**
	 * Constructor.
	 * 
	 * @param _name Name of the section.
	 * @param _pageNumber Number of the page on which the section starts,
	 * 		{@code 1 <= pageNumber}.
	 * @param _depth Depth in the section hierarchy, {@code 0 <= depth}.
	 * @param _pageCount Total number of pages in the document.
	 */
	DocumentSection(String _name, int _pageNumber, int _depth, int _pageCount)
	{
		// All checks run before any field is set. A null name throws NullPointerException. An
		// empty name, a page below 1 or a negative depth throws IllegalArgumentException.
		if (_name == null)
		{
			throw new NullPointerException("Section name is null");
		}
		if (_name.length() == 0)
		{
			throw new IllegalArgumentException("Invalid section name: "
				+ _name);
		}

		if (_pageNumber <= 0)
		{
			throw new IllegalArgumentException("Invalid section pageNumber: "
				+ _pageNumber);
		}

		if (_depth < 0)
		{
			throw new IllegalArgumentException("Invalid section depth: "
				+ _depth);
		}

		// Only the name, start page and depth are stored.
		name = _name;
		pageNumber = _pageNumber;
		depth = _depth;
	}
	
	/**
	 * Get the section's name.
	 * @return Name
	 */
	public String getName()
	{
		return name;
	}
	
	/**
	 * Get the section's page number.
	 * @return Page number
	 */
	public int getPageNumber()
	{
		return pageNumber;
	}
	
	/**
	 * Get the section's hierarchy depth.
	 * @return Hierarchy depth
	 */
	public int getDepth()
	{
		return depth;
	}
	
	
	public String toString()
	{
		// The name is printed without a "name=" label, unlike the other fields.
		return "DocumentSection [" +
				getName() + ", " +
				"pageNumber=" + getPageNumber() + ", " +
				"depth=" + getDepth() + "]";
		
	}
	
	// Section name
	private final String name;
	
	// Page number on which the section starts
	private final int pageNumber;

	// Depth in the section hierarchy
	private final int depth;
}
