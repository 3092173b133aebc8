/*
 * Recorder contract: start preview, start recording returning a MediaObject, stop recording.
 */
package com.selroren.recordlife.recoder;

public interface IMediaRecorder {
	MediaObject startRecord();

	void stopRecord();

	void startPreview();
}
