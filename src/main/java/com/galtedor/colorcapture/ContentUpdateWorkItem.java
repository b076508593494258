/*
 * Downloads one item of content to a "<name>_downloading" file, renames it to "<name>" when
 * complete and reports to the observer, and can extract that file as a zip into the same folder.
 * start deletes both files and downloads from the beginning. resume appends to an existing partial
 * file using an HTTP Range request. pause sets a flag that the copy loop checks after each block,
 * leaving the partial file for a later resume.
 */
package com.galtedor.colorcapture;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

public class ContentUpdateWorkItem {
	DownloadContentType mContentType;
	
	File mDownloadingContentFile;
	File mDownloadedContentFile;
	
	private IDownloadObserver mDownloadObserver;
	
	/**
	 * Set by pause from another thread and cleared at the start of each resume.
	 */
	private boolean mPauseDownload;
	
	private String mZipPassword;
	
	public ContentUpdateWorkItem(IDownloadObserver downloadObserver, DownloadContentType contentType, String downloadedFileName,
			String downloadFolderPath, String zipPassword){
		mDownloadObserver = downloadObserver;
		mContentType = contentType;
		mZipPassword = zipPassword;
		// Which of these two files exists is the state other code inspects: partial download
		// versus finished one.
		mDownloadingContentFile = new File(downloadFolderPath + "/" + downloadedFileName + "_downloading");
		mDownloadedContentFile = new File(downloadFolderPath + "/" + downloadedFileName );
	}
	
	public void start(String urlAddress) throws IOException {
		cleanUp();
		resume(urlAddress);		
	}
	
	public void pause(){
		mPauseDownload = true;
	}
	
	public void cleanUp(){
		if (mDownloadingContentFile.exists()){
    		mDownloadingContentFile.delete();
    	}    				
		if (mDownloadedContentFile.exists()){
    		mDownloadedContentFile.delete();
    	}    				
	}
	
	public void resume(String urlAddress) throws IOException{
		BufferedInputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlAddress);
            connection = (HttpURLConnection) url.openConnection();
            
            // Cleared before connecting, so a pause issued earlier does not stop this new
            // download.
            mPauseDownload = false;

            if (mDownloadingContentFile.exists()){
                // continue a partial download from where it stopped
                connection.setRequestProperty("Range", "bytes=" + mDownloadingContentFile.length() + "-");
        	}
            
            connection.setDoInput(true);      
            connection.connect();
            // 416: the partial file already holds all of it; 200: the server ignored the range and sends all of it again
            int responseCode = connection.getResponseCode();
            input = new BufferedInputStream(responseCode == 416 ? new ByteArrayInputStream(new byte[0]) : connection.getInputStream());
            // Appends unless the server answered 200, in which case the file is rewritten from the
            // start. Example: 300 bytes saved and a 206 reply append the rest, while a 200 reply
            // replaces the file.
            output = new FileOutputStream(mDownloadingContentFile.getPath(), responseCode != HttpURLConnection.HTTP_OK);

    		byte data[] = new byte[1024];
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
                
                // Checked after each block is written, so a paused file keeps everything received
                // up to that block.
                if (mPauseDownload) break;
            }
            
            // A paused download is neither renamed nor reported, so downloadingContentExists stays
            // true for the next resume.
            if(!mPauseDownload){
	            output.flush();
	            mDownloadingContentFile.renameTo(mDownloadedContentFile);
	            mDownloadObserver.downloadCompleted(this);
            }
        }
        finally {
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.close();
            }
        }
	}

	/**
	 * Sets the password only for an encrypted archive, and checks every entry path before any file
	 * is extracted.
	 */
	private void unzip(String zipFilePath, String destinationFolder, String password) throws ZipException{
		ZipFile zipFile = new ZipFile(zipFilePath);
		if (zipFile.isEncrypted()){
			zipFile.setPassword(password);
		}
		checkEntriesInsideFolder(zipFile, destinationFolder);
		zipFile.extractAll(destinationFolder);
	}

	/**
	 * Resolves each entry against the destination with canonical paths, which removes ".."
	 * segments. The archive is rejected if any entry falls outside the folder; the separator
	 * suffix keeps a sibling folder such as "downloads2" from matching "downloads".
	 */
	private void checkEntriesInsideFolder(ZipFile zipFile, String destinationFolder) throws ZipException{
		try {
			String folderPath = new File(destinationFolder).getCanonicalPath();
			String folderPrefix = folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;
			List headers = zipFile.getFileHeaders();
			if (headers == null) {
				return;
			}
			for (Object header : headers) {
				String entryName = ((FileHeader) header).getFileName();
				String entryPath = new File(destinationFolder, entryName).getCanonicalPath();
				if (!entryPath.equals(folderPath) && !entryPath.startsWith(folderPrefix)) {
					throw new ZipException("Zip entry is outside of the destination folder: " + entryName);
				}
			}
		} catch (IOException e) {
			throw new ZipException(e);
		}
	}
	
	/**
	 * Returns false when no finished download exists. The archive is deleted after extraction, so
	 * a second call does nothing; a failed extraction throws before the delete.
	 */
	public boolean unzipDownloadedContent() throws ZipException{
		boolean success = false;
		
		if( mDownloadedContentFile.exists() ){
			
			unzip(mDownloadedContentFile.getPath(), mDownloadedContentFile.getParent(), mZipPassword);
	    	mDownloadedContentFile.delete();
	    	
	    	success = true;
		}	

    	return success;
	}

	public DownloadContentType getContentType() {
		return mContentType;
	}
	
	public File getDownloadedContent(){
		return mDownloadedContentFile;
	}
	
	public boolean downloadingContentExists(){
		return mDownloadingContentFile.exists();
		
	}
	
	public boolean downloadedContentExists(){
		return mDownloadedContentFile.exists();		
	}
}
