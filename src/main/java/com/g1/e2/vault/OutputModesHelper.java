/*
 * Turns a MODES bit mask into the set of OutputFormat constants it enables. Each MODE_ value is a
 * bit position, and the matching MASK_ value is that single bit. outputFormatsFromModes tests the
 * mask bit by bit and adds the OutputFormat whose value equals that bit position. The class only
 * holds static members and cannot be instantiated.
 */
package com.g1.e2.vault;

import java.util.Set;
import java.util.TreeSet;

/**
 * Static utility class hosting helper methods for converting MODES values
 * into output formats. It cannot be instantiated.
 *  
 *
 */
public class OutputModesHelper {

 /**
  * Bit positions within the MODES mask; for each format that outputFormatsFromModes maps, the
  * position equals that OutputFormat's value (for example TIFF is 5 and DECODE is 16).
  */
 private final static int MODE_GIF			=  0;
 private final static int MODE_HTML			=  1;
 private final static int MODE_PDF			=  2;
 private final static int MODE_RAW			=  3;
 private final static int MODE_PNG			=  4;
 private final static int MODE_TIF			=  5;
 private final static int MODE_CSS			=  6;
 private final static int MODE_BMP			=  7;
 private final static int MODE_STREAM		=  8;
 private final static int MODE_TEXT			=  9;
 private final static int MODE_COLLECT		= 10;
 private final static int MODE_COMMENTS		= 11;
 private final static int MODE_DOCINFO		= 12;
 private final static int MODE_TIFF_G4		= 13;
 private final static int MODE_XML			= 14;
 private final static int MODE_PRINT		= 15;
 private final static int MODE_DECODE		= 16;
 private final static int MODE_REPRINT		= 17;

 
 /**
  * The highest bit position is 17, so 18 positions fit well within a 32-bit int.
  */
 private final static int MODE_MAX			= 17;
 private final static int MODE_COUNT		= MODE_MAX + 1;

 /**
  * Single-bit masks; for example MASK_DOCINFO is 1 << 12 = 4096 and MASK_REPRINT is 1 << 17 =
  * 131072.
  */
 private final static int MASK_GIF			= 1 << MODE_GIF;
 private final static int MASK_HTML			= 1 << MODE_HTML;
 private final static int MASK_PDF			= 1 << MODE_PDF;
 private final static int MASK_RAW			= 1 << MODE_RAW;
 private final static int MASK_PNG			= 1 << MODE_PNG;
 private final static int MASK_TIF			= 1 << MODE_TIF;
 private final static int MASK_CSS			= 1 << MODE_CSS;
 private final static int MASK_BMP			= 1 << MODE_BMP;
 private final static int MASK_STREAM		= 1 << MODE_STREAM;
 private final static int MASK_TEXT			= 1 << MODE_TEXT;
 private final static int MASK_COLLECT		= 1 << MODE_COLLECT;
 private final static int MASK_COMMENTS		= 1 << MODE_COMMENTS;
 private final static int MASK_DOCINFO		= 1 << MODE_DOCINFO;
 private final static int MASK_TIFF_G4		= 1 << MODE_TIFF_G4;
 private final static int MASK_XML			= 1 << MODE_XML;
 private final static int MASK_PRINT		= 1 << MODE_PRINT;
 private final static int MASK_DECODE		= 1 << MODE_DECODE;
 private final static int MASK_REPRINT		= 1 << MODE_REPRINT;


 /**
  * MASK_DEFAULT is 8 | 4096 = 4104; MASK_IMAGES is 1 | 16 | 32 | 128 | 8192 | 32768 = 41137.
  */
 private final static int MASK_DEFAULT		= MASK_RAW | MASK_DOCINFO;
 private final static int MASK_IMAGES		= MASK_GIF | MASK_PNG | MASK_TIF | MASK_BMP | MASK_TIFF_G4 | MASK_PRINT;

	/**
	 * Throwing here also blocks creation by reflection, not just by ordinary code.
	 */
	private OutputModesHelper() {
		throw new UnsupportedOperationException(
			"Instantiation of static, utility class not allowed"
		);
	}


	/**
	 * Converts a MODES value into the set of supported output formats,
	 * sorted by their numeric value.
	 * 
	 * @param modes MODES bit mask.
	 * @return the output formats whose bits are set in {@code modes}
	 */
	public static Set<OutputFormat> outputFormatsFromModes(int modes) {
		// A TreeSet orders formats by OutputFormat.compareTo, which compares numeric values, so
		// GIF (0) always comes before DOCINFO (12).
		Set<OutputFormat> outputFormats = new TreeSet<OutputFormat>();
		
		// Each test keeps only the one bit, so other set bits do not matter; example: modes 4104 =
		// 8 + 4096 sets bits 3 and 12 and yields {RAW, DOCINFO}, while modes 0 yields an empty
		// set.
		if ((modes & MASK_GIF) == MASK_GIF)
			outputFormats.add(OutputFormat.GIF); // ".gif" // "image/gif"
		if ((modes & MASK_HTML) == MASK_HTML)
			outputFormats.add(OutputFormat.HTML); // ".html" // "text/html"
		if ((modes & MASK_PDF) == MASK_PDF)
			outputFormats.add(OutputFormat.PDF); // ".pdf" // "application/pdf"
		if ((modes & MASK_RAW) == MASK_RAW)
			outputFormats.add(OutputFormat.RAW); // ".raw" // "application/octet-stream"
		if ((modes & MASK_PNG) == MASK_PNG)
			outputFormats.add(OutputFormat.PNG); // ".png" // "image/png"
		if ((modes & MASK_TIF) == MASK_TIF)
			outputFormats.add(OutputFormat.TIFF); // ".tiff" // "image/tiff"
		if ((modes & MASK_BMP) == MASK_BMP)
			outputFormats.add(OutputFormat.BMP); // ".bmp" // image/bmp
		if ((modes & MASK_STREAM) == MASK_STREAM)
			outputFormats.add(OutputFormat.STREAM); // no extension // "application/octet-stream"
		if ((modes & MASK_TEXT) == MASK_TEXT)
			outputFormats.add(OutputFormat.TEXT); // ".txt" // "text/plain"
		if ((modes & MASK_COLLECT) == MASK_COLLECT)
			outputFormats.add(OutputFormat.COLLECT); // no extension // "application/octet-stream"
		if ((modes & MASK_DOCINFO) == MASK_DOCINFO)
			outputFormats.add(OutputFormat.DOCINFO); // ".txt" // "text/plain"
		if ((modes & MASK_TIFF_G4) == MASK_TIFF_G4)
			outputFormats.add(OutputFormat.TIFF_G4);
		if ((modes & MASK_DECODE) == MASK_DECODE)
			outputFormats.add(OutputFormat.DECODE); // ".txt" // "text/plain"
  
		// The set is newly created on each call, so callers can change it without affecting other
		// calls.
		return outputFormats;
	}


}
