/*
 * Per-render settings read by RenderTransformWorker: whether the page background is drawn, and
 * optional PDF security that is applied only to PDF output.
 */
package com.g1.e2.vault;

public final class RenderOptions {
	
	PDFSecurityParam pdfSecurity = null;
	boolean enableBackground = true;

	public void setEnableBackground(boolean enabled) {
		enableBackground = enabled;
		return;
	}
	public boolean getEableBackground() {
		return enableBackground;
	}

	public void setPDFSecurity(PDFSecurityParam pdfsecurityparam) {
		pdfSecurity = pdfsecurityparam;
		return;
	}
	
	public PDFSecurityParam getPDFSecurity() {
		return pdfSecurity;
	}
}
