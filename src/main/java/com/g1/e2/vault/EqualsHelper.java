/*
 * Gives this package the static equality helpers of EqualsUtil under a package-private class.
 */
package com.g1.e2.vault;

import com.lanrarix.vault.util.EqualsUtil;

class EqualsHelper extends EqualsUtil {
}
