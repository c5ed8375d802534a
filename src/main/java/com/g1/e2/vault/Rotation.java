/*
 * Page rotations, each with the protocol value sent to the server (0 to 3) and a readable
 * description. A static map built at class load finds a constant by its lower-case name or by its
 * exact description.
 */
package com.g1.e2.vault;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum Rotation {
    NONE(0, "None"),
    CCW_90(1, "90 degrees counter-clockwise"),
    CCW_180(2, "180 degrees counter-clockwise"),
    CCW_270(3, "270 degrees counter-clockwise");

    private Rotation(int value, String description) {
        this.value = value;
        this.description = description;
    }

    public int getValue() {
    	return value;
    }

    public String getDescription() {
    	return description;
    }

    public static Rotation getByDescription(String key) {
    	return lookup.get(key);
    }

    /**
     * A null key throws NullPointerException, and an unknown key returns null.
     */
    public static Rotation getByName(String key) {
    	return lookup.get(key.toLowerCase());
    }

    /**
     * Takes degrees, not the protocol value: 90 gives CCW_90, but 1 or any unlisted angle gives
     * NONE.
     */
    public static Rotation getByValue(int value) {
    	Rotation ret = NONE;

        if (value == 90) {
        	ret = CCW_90;
        } else if (value == 180) {
        	ret = CCW_180;
        } else if (value == 270) {
        	ret = CCW_270;
        } else {
        	ret = NONE;
        }
		
		return ret;
	}

    /**
     * Takes the protocol value: 1 to 3 map to the matching rotation, and anything else, including
     * 90, gives NONE.
     */
    public static Rotation getByIndex(int index) {
    	Rotation ret = NONE;

        if (index == 1) {
        	ret = CCW_90;
        } else if (index == 2) {
        	ret = CCW_180;
        } else if (index == 3) {
        	ret = CCW_270;
        }
		
		return ret;
	}

    private static final Map<String, Rotation> lookup = new HashMap<String, Rotation>();
    static {
        for (Rotation r: EnumSet.allOf(Rotation.class)) {
            lookup.put(r.name().toLowerCase(), r);
            lookup.put(r.getDescription(), r);
        }
    }

    private final int value;
    private final String description;
}
