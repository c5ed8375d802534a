/*
 * Empty options type accepted by RenderSpoolWorker.spool; it carries no settings.
 */
package com.g1.e2.vault;

public final class ReprintOptions {
}
