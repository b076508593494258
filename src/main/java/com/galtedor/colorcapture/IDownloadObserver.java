/*
 * A callback that receives the finished ContentUpdateWorkItem once its download completes.
 */
package com.galtedor.colorcapture;

public interface IDownloadObserver {
	void downloadCompleted(ContentUpdateWorkItem updateWorkItem);
}
