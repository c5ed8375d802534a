/*
 * Mutable render result of content type, success flag and size, which stay null, false and 0 until
 * their setters run.
 */
package com.lanrarix.vault.model;

public class RenderResult {

		private String contenttype = null;
		private boolean status = false;
		private long size = 0;

		public String getContenttype() {
			return contenttype;
		}
		public void setContenttype(String contenttype) {
			this.contenttype = contenttype;
		}
		public boolean getStatus() {
			return status;
		}
		public void setStatus(boolean status) {
			this.status = status;
		}
		public long getSize() {
			return size;
		}
		public void setSize(long size) {
			this.size = size;
		}
}
