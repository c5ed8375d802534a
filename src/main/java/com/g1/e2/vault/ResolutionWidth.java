/*
 * Fixed set of output widths in pixels, where NONE (0) means no resolution is requested. A static
 * map built once at class load finds a constant by its lower-case name or by the width text that
 * toString returns.
 */
package com.g1.e2.vault;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ResolutionWidth {
    NONE(0),
    WIDTH_512(512),
    WIDTH_640(640),
    WIDTH_800(800),
    WIDTH_1024(1024),
    WIDTH_1280(1280),
    WIDTH_1600(1600);

    private ResolutionWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }
    
    @Override
    public String toString() {
    	return Integer.toString(width);
	}

    /**
     * Case-insensitive, so "WIDTH_800" and "width_800" both give WIDTH_800; a null name throws
     * NullPointerException, and an unknown name returns null.
     */
    public static ResolutionWidth getByName(String name) {
        return lookup.get(name.toLowerCase());
    }
    
    /**
     * Expects the exact width text, such as "800"; "0" gives NONE.
     */
    public static ResolutionWidth getByWidth(String width) {
        return lookup.get(width);
    }
    
    public static ResolutionWidth getByValue(int value) {
        ResolutionWidth ret = NONE;

        if (value == 512) {
            ret = WIDTH_512;
        } else if (value == 640) {
            ret = WIDTH_640;
		} else if (value == 800) {
			ret = WIDTH_800;
		} else if (value == 1024) {
			ret = WIDTH_1024;
		} else if (value == 1280) {
			ret = WIDTH_1280;
		} else if (value == 1600) {
			ret = WIDTH_1600;
		} else {
			ret = NONE;
		}
		
		return ret;
	}

    /**
     * Clamps out-of-range indexes: -3 gives WIDTH_512 and 9 gives WIDTH_1600, so NONE is never
     * returned.
     */
    public static ResolutionWidth getByIndex(int index) {
        ResolutionWidth ret = NONE;

        if (index <= 0) {
            ret = WIDTH_512;
        } else if (index == 1) {
            ret = WIDTH_640;
        } else if (index == 2) {
            ret = WIDTH_800;
        } else if (index == 3) {
            ret = WIDTH_1024;
        } else if (index == 4) {
            ret = WIDTH_1280;
        } else if (index >= 5) {
            ret = WIDTH_1600;
        }
		
		return ret;
	}

    private static final Map<String, ResolutionWidth> lookup = new HashMap<String, ResolutionWidth>();
    static {
        for (ResolutionWidth rw: EnumSet.allOf(ResolutionWidth.class)) {
            lookup.put(rw.name().toLowerCase(), rw);
            lookup.put(rw.toString(), rw);
        }
    }

    private final int width;
}
