// Stand-in for the Qupai video SDK recording settings.
package com.duanqu.qupai.engine.session;

public class VideoSessionCreateInfo {
	private final int mDurationLimit;
	private final int mVideoBitrate;
	private final boolean mHasImporter;
	private final boolean mHasEditorPage;

	private VideoSessionCreateInfo(Builder b) {
		mDurationLimit = b.durationLimit;
		mVideoBitrate = b.videoBitrate;
		mHasImporter = b.hasImporter;
		mHasEditorPage = b.hasEditorPage;
	}

	public static class Builder {
		private int durationLimit;
		private int videoBitrate;
		private boolean hasImporter;
		private boolean hasEditorPage;

		public Builder setOutputDurationLimit(int seconds) {
			durationLimit = seconds;
			return this;
		}

		public Builder setOutputVideoBitrate(int bitrate) {
			videoBitrate = bitrate;
			return this;
		}

		public Builder setHasImporter(boolean has) {
			hasImporter = has;
			return this;
		}

		public Builder setHasEditorPage(boolean has) {
			hasEditorPage = has;
			return this;
		}

		public VideoSessionCreateInfo build() {
			return new VideoSessionCreateInfo(this);
		}
	}
}
