/*
 * Keeps the downloadable colour and product databases current. The constructor picks a download
 * folder, reads any manifest saved there, and builds three work items (manifest, colours,
 * products) that report back through downloadCompleted. initialize() installs databases downloaded
 * earlier and starts a polling thread that pauses or resumes downloads as the app leaves or
 * returns to the foreground. It then begins an update: over Wi-Fi the manifest is fetched once the
 * check interval has passed, and its versions decide which database archives to download. Without
 * Wi-Fi, archives that already finished downloading are unzipped. Pause state is shared between
 * the polling thread, the Wi-Fi receiver and the download threads.
 */
package com.galtedor.colorcapture;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.galtedor.colorcapture.database.dao.SettingDao;
import com.galtedor.colorcapture.database.helper.ApplicationDatabaseHelper;
import com.galtedor.colorcapture.util.AnalyticsUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import net.lingala.zip4j.exception.ZipException;

import org.xml.sax.SAXException;

public class ContentUpdateManager implements IDownloadObserver {
	private Context  mApplicationContext;	

	/**
	 * Last manifest read from disk or fetched, or null if no manifest file exists yet. Its
	 * versions are what get stored in the settings when databases are installed.
	 */
	private DownloadManifest mSavedManifest;
	
	private SettingDao mSettingDao;
	
	private final String TAG = ContentUpdateManager.class.getName();

	private final String MANIFEST_FILE_NAME = "colorcapture.xml";
	
	private final String COLORS_DB_NAME = "colors.sqlite";
	private final String PRODUCTS_DB_NAME = "products.sqlite";
	
	private DownloadSettings mDownloadSettings;
	
	private ContentUpdateWorkItem mManifestUpdateWorkItem;
	private ContentUpdateWorkItem mColorsUpdateWorkItem;
	private ContentUpdateWorkItem mProductsUpdateWorkItem;
	
	/**
	 * Read and written only inside the synchronized pause and resume methods. It is true while
	 * database downloads are stopped because the app is in the background or Wi-Fi dropped.
	 */
	private boolean mPaused;
	
	private String mDatabaseDirectoryPath;
	private String mDownloadDirectoryPath;
	
	/**
	 * Written in this class only by the polling thread in initialize(). It records the last
	 * background state seen, so pause or resume fires once per change.
	 */
	protected boolean mIsAppInBackground = false;
	
	public ContentUpdateManager(Context applicationContext){
		mApplicationContext = applicationContext;
		mDownloadSettings = new DownloadSettings(applicationContext);
		
		// The same SD-card setting decides in moveFile whether databases are copied or renamed
		// into place.
		if (mDownloadSettings.getSaveDownloadsOnSDCard()){
			mDownloadDirectoryPath = applicationContext.getExternalCacheDir().getParent() + "/downloads";
		}else{
			mDownloadDirectoryPath = applicationContext.getApplicationInfo().dataDir + "/downloads";
		}

		mDatabaseDirectoryPath = applicationContext.getApplicationInfo().dataDir + "/databases/";
		
		mSavedManifest = readManifest();
		
		createDownloadDirectory(mDownloadDirectoryPath);
		
		// Each work item's file name is the enum constant's name, so the fetched manifest is saved
		// as "DownloadManifest" in the download folder, the path readManifest looks for.
		mManifestUpdateWorkItem = new ContentUpdateWorkItem(
				this, 
				DownloadContentType.DownloadManifest, 
				DownloadContentType.DownloadManifest.toString(),
				mDownloadDirectoryPath,
				mDownloadSettings.getZipPassword() );
		mColorsUpdateWorkItem = new ContentUpdateWorkItem(
				this,
				DownloadContentType.Colors,
				DownloadContentType.Colors.toString(),
				mDownloadDirectoryPath,
				mDownloadSettings.getZipPassword() );
		
		mProductsUpdateWorkItem = new ContentUpdateWorkItem(
				this,
				DownloadContentType.Products,
				DownloadContentType.Products.toString(),
				mDownloadDirectoryPath,
				mDownloadSettings.getZipPassword() );
	}
	
	/**
	 * Order matters: the settings DAO must exist before replaceDownloadedDatabases and
	 * startUpdates use it.
	 */
	public void initialize(){
		registerWifiConnectionListener();
		initializeSettingDao(mApplicationContext);
		replaceDownloadedDatabases();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Polls once a second for the life of the process; an interruption only cuts one
				// sleep short.
				while( true ){
					try {
						Thread.sleep( 1000 );
					} catch (InterruptedException e) {
						// Ignore exception and continue
					}
					
					boolean isInbackground = isApplicationBroughtToBackground();
					
					// Only changes of state act: entering the background pauses, returning
					// resumes, and repeated polls in the same state do nothing.
					if (isInbackground && !mIsAppInBackground){
						mIsAppInBackground = true;
						pauseUpdateManager();
					}else if (!isInbackground && mIsAppInBackground){
						mIsAppInBackground = false;					
						resumeUpdateManager();
					}
				}
			}
		}).start();
		
		startUpdates();
	}
	
	/**
	 * Failures are tracked and logged rather than thrown, so neither initialize() nor
	 * resumeUpdateManager is interrupted by them.
	 */
	private void startUpdates() {
		try {
			if( isWifiAvailable()) {
				if ( shouldSyncWithServer()){
					startManifestDownload();
				}
		    }else{
		    	// Without Wi-Fi nothing is fetched, but archives that finished downloading earlier
		    	// are still extracted into the download folder. They are moved into the databases
		    	// folder only by replaceDownloadedDatabases on the next initialize().
		    	mColorsUpdateWorkItem.unzipDownloadedContent();
		    	mProductsUpdateWorkItem.unzipDownloadedContent();
		    }
		 }catch(Exception exc){
		 	AnalyticsUtil.trackException(exc);
		 	
			Log.e(TAG, "Error during content download", exc);
		 }
	}

	/**
	 * Starts updates only when a pause is in effect, so a Wi-Fi connect while already running does
	 * not start a second manifest download.
	 */
	private synchronized void resumeUpdateManager(){
		if (mPaused){
			mPaused = false;
			
			startUpdates();
		}
	}
	
	/**
	 * Pausing only flags the colour and product work items, whose copy loops stop after the
	 * current 1 KB block; the manifest download is not paused.
	 */
	private synchronized void pauseUpdateManager(){
		if (!mPaused){
			mColorsUpdateWorkItem.pause();
			mProductsUpdateWorkItem.pause();
			
			mPaused = true;
		}
	}
	
	private void createDownloadDirectory(String downloadFolderPath) {
		File downloadFolder = new File(downloadFolderPath);		
		if (!downloadFolder.exists()){
			downloadFolder.mkdirs();
		}
	}
	
	/**
	 * Installs database files left in the download folder by an earlier unzip. It acts only when
	 * no archive, partial or complete, remains for either database. Example: colors.sqlite
	 * extracted while the products archive is still downloading gives foundDatabaseToExtract true,
	 * and nothing moves.
	 */
	private void replaceDownloadedDatabases() {
		try{
			boolean foundDatabaseToExtract = mColorsUpdateWorkItem.downloadingContentExists() ||   
					 mProductsUpdateWorkItem.downloadingContentExists() ||
					 mColorsUpdateWorkItem.downloadedContentExists() ||
					 mProductsUpdateWorkItem.downloadedContentExists();
					 
	    	if( foundDatabaseToExtract == false ){		    		
	    		File colorsDb = new File( mDownloadDirectoryPath + "/" + COLORS_DB_NAME );
    			File productsDb = new File( mDownloadDirectoryPath + "/" + PRODUCTS_DB_NAME );
    			
    			if (colorsDb.exists() || productsDb.exists()){
    				
    				if (colorsDb.exists() ){
    					File colorsDbDest = new File( mDatabaseDirectoryPath + "/" + COLORS_DB_NAME);
    					moveFile(colorsDb, colorsDbDest);
    					colorsDb.delete();
    					// The version recorded is the colour version of the manifest read in the
    					// constructor.
    					mSettingDao.setColorsDbVersion(mSavedManifest.getColorDbVersion());
    					AnalyticsUtil.trackDatabaseUpdated(COLORS_DB_NAME, mSavedManifest.getColorDbVersion());
    				}
    				
    				if (productsDb.exists()){
    					File productsDbDest = new File( mDatabaseDirectoryPath + "/" + PRODUCTS_DB_NAME);
        				moveFile(productsDb, productsDbDest);
        				productsDb.delete();
        				mSettingDao.setProductsDbVersion(mSavedManifest.getProductDbVersion());
        				AnalyticsUtil.trackDatabaseUpdated(PRODUCTS_DB_NAME, mSavedManifest.getProductDbVersion());
    				}    				
    				
    				// Sets the check time, so shouldSyncWithServer waits a full interval before
    				// fetching the manifest again.
    				setDatabasesLastUpdateDate(); // Database is updated.
    			}
	    	}
		}catch(Exception exc){
			AnalyticsUtil.trackException(exc);
			
			Log.e(TAG, "Error during replacing databases.", exc);
		}
	}

	/**
	 * renameTo cannot move a file between file systems, such as external storage and the app's
	 * data folder. So the SD-card case copies in 5 KB blocks and the caller deletes the source.
	 */
	private void moveFile(File source, File destination) throws IOException{
		if (mDownloadSettings.getSaveDownloadsOnSDCard()){
			InputStream inStream = null;
			FileOutputStream outStream = null;
			
			try{
			
				inStream = new FileInputStream(source);
				outStream = new FileOutputStream(destination);
			
				byte[] buffer = new byte[5 * 1024];
				int len = 0;
				
				while ((len = inStream.read(buffer)) > 0) {
				    outStream.write(buffer, 0, len);
				}	
			}finally{
			    if( inStream != null ) {
			        inStream.close();
			   }
			   if( outStream != null ) {
			        outStream.close();
			   }
			}
			
		}else if (!source.renameTo(destination)){
			// A failed rename becomes an IOException, which skips the delete and version update
			// and aborts the rest of replaceDownloadedDatabases.
			throw new IOException("Cannot move " + source + " to " + destination);
		}
	}

	@Override
	public void downloadCompleted(ContentUpdateWorkItem updateWorkItem) {
		try{
			if (updateWorkItem.getContentType() == DownloadContentType.DownloadManifest ){
				onManifestDownloadCompleted(updateWorkItem.getDownloadedContent());
			}else{
				onDatabaseDownloadCompleted(updateWorkItem);
			}
		}catch(Exception exc){
			Log.e(TAG, "IO Error During Content Download", exc);
		}
	}	
	
	private void initializeSettingDao(Context context) {
		ApplicationDatabaseHelper appDbHelper = ApplicationDatabaseHelper.getHelper(context);
		try {
			mSettingDao = appDbHelper.getSettingsDao();
		} catch (SQLException e) {
			AnalyticsUtil.trackException(e);
			
			Log.e(TAG, "Error initializing settingDao", e);
		}
	}

	/**
	 * Returns null when no manifest file exists or it fails to parse;
	 * getDatabaseContentVersionFromManifest treats null as version 0.
	 */
	private DownloadManifest readManifest(){
		DownloadManifest manifest = null;
		try{
			File donwloadManifest =  new File( mDownloadDirectoryPath + "/" + DownloadContentType.DownloadManifest.toString());
			if (donwloadManifest.exists()){
				manifest = new DownloadManifest(donwloadManifest);
			}
		}catch(Exception exc){
			AnalyticsUtil.trackException(exc);
			
			Log.e(TAG, "Error reading download manifest file.", exc);
		}
		
		return manifest;
	}
	
	/**
	 * Continues a partial download on a new thread, and does nothing when no partial file exists.
	 */
	private void resumeDownload(final ContentUpdateWorkItem updateWorkItem, final String downloadUrl) throws SQLException{	
		if (updateWorkItem.downloadingContentExists()){
			final ContentUpdateWorkItem workItem = updateWorkItem;
			final String url = downloadUrl;
			
			(new Thread(new Runnable(){
				public void run() {
					try {
						workItem.resume(url);
					} catch (IOException e) {
						AnalyticsUtil.trackException(e);
						
						Log.e(TAG, "Error during downloading url :" + url);
					}
				}
			})).start();
		}
	}

	private void startManifestDownload() throws IOException, SQLException {
		String manifestUrl = mDownloadSettings.getDownloadUrl() + "/" + MANIFEST_FILE_NAME;
		
		// The manifest is colorcapture.xml under the configured base URL; its completion leads to
		// onManifestDownloadCompleted.
		startDownload(mManifestUpdateWorkItem, manifestUrl, 1f);
	}
	
	private void onDatabaseDownloadCompleted(ContentUpdateWorkItem updateWorkItem) throws IOException, ZipException, SQLException {
		updateWorkItem.unzipDownloadedContent();
	}

	/**
	 * Compares the fetched manifest with what is installed or pending for each database. A check
	 * time is recorded here only when neither needs downloading; otherwise it is set when
	 * downloaded files are installed.
	 */
	private void onManifestDownloadCompleted(File downloadedContent) throws IOException,
			ParserConfigurationException, SAXException, SQLException {
		
		DownloadManifest newManifest = new DownloadManifest(downloadedContent);
		
		boolean newColorContentAvailable = updateContent(mColorsUpdateWorkItem, newManifest.getColorDbVersion(), newManifest.getColorDbDownloadUrl()); 		
		boolean newProductsContentAvailable = updateContent(mProductsUpdateWorkItem, newManifest.getProductDbVersion(), newManifest.getProductDbDownloadUrl());
		
		if (!newColorContentAvailable && !newProductsContentAvailable){
			setDatabasesLastUpdateDate(); // Current databases are up to date.
		}
		
		// Replaced only after both comparisons, because updateContent reads the previous
		// manifest's versions through getDatabaseContentVersionFromManifest.
		mSavedManifest = newManifest;
	}
	
	/**
	 * Returns true when a download for this database was started or continued.
	 */
	private boolean updateContent(ContentUpdateWorkItem updateWorkItem, float dbVersion, String downloadUrl) throws IOException, SQLException {
		DownloadContentType contentType = updateWorkItem.getContentType();
		boolean newContentAvailable = false;
		
		
		// Relative URLs in the manifest are joined to the base URL: base B and "colors.zip" become
		// B/colors.zip.
		if (!downloadUrl.startsWith(mDownloadSettings.getDownloadUrl())){
			downloadUrl = mDownloadSettings.getDownloadUrl() + "/" + downloadUrl; 
		}
		
		boolean downloading = updateWorkItem.downloadingContentExists();
		
		// The higher of the saved manifest's version and the installed version counts as current,
		// so content the saved manifest already announced is not fetched again. Example: installed
		// 1.0, saved manifest 1.2 and new manifest 1.2 give current 1.2, so no new download.
		float currentVersion = Math.max(getDatabaseContentVersionFromManifest(contentType), getDatabaseCurrentDbVersion(contentType));	
		
		// A partial file is restarted from scratch when the new manifest is newer than current;
		// otherwise the partial download is continued. Either way content is pending, so the
		// result is true.
		if (downloading){
			if (currentVersion < dbVersion){
				startDownload(updateWorkItem, downloadUrl, dbVersion);
			}else{
				resumeDownload(updateWorkItem, downloadUrl);
			}
			
			newContentAvailable = true;
		}else if (currentVersion < dbVersion){		
			startDownload(updateWorkItem, downloadUrl, dbVersion);	
			
			newContentAvailable = true;
		}
		return newContentAvailable;
	}	
	
	/**
	 * Gives version 0 when there is no saved manifest, or when the type is the manifest itself.
	 */
	private float getDatabaseContentVersionFromManifest(DownloadContentType contentType){
		float version = 0f;
		
		if (mSavedManifest != null){
			if (contentType == DownloadContentType.Colors){
				version = mSavedManifest.getColorDbVersion();
			}else if (contentType == DownloadContentType.Products ){
				version = mSavedManifest.getProductDbVersion();
			}
		}
		
		return version;
	}
	
	/**
	 * Runs start on a new thread, which first deletes any partial or finished file; IO failures
	 * are only tracked and logged.
	 */
	private void startDownload(final ContentUpdateWorkItem updateWorkItem, final String urlAddress,
			float databaseVersion) throws SQLException {
		
		final ContentUpdateWorkItem workItem = updateWorkItem;
		final String url = urlAddress;
		
		(new Thread(new Runnable(){
			public void run() {
				try {
					workItem.start(url);
				} catch (IOException e) {
					AnalyticsUtil.trackException(e);
					
					Log.e(TAG, "Error during downloading url :" + url, e);
				}
			}
		})).start();
	}

	private void setDatabasesLastUpdateDate() throws SQLException {		
		mSettingDao.setLastVersionCheckDate(Calendar.getInstance().getTimeInMillis());
	}

	/**
	 * Installed versions come from the settings table; the manifest type gets -1.
	 */
	private float getDatabaseCurrentDbVersion(DownloadContentType contentType) throws SQLException{
		return contentType == DownloadContentType.Colors ? 
				mSettingDao.getColorsDbVersion() : contentType == DownloadContentType.Products ? 
						mSettingDao.getProductsDbVersion() : -1f;
	}
	
	private boolean isWifiAvailable(){
		ConnectivityManager connManager = (ConnectivityManager) mApplicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return mWifi.isConnected();
	}
	
	/**
	 * True when more than the configured interval has passed since the last check. Example: an
	 * interval of 86,400,000 ms and a last check 90,000,000 ms ago give true.
	 */
	private boolean shouldSyncWithServer() throws SQLException{
		Long lastUpdateDateInMilliSec = mSettingDao.getLastVersionCheckDate();
		
		// Find out time interval from last data update time 
		long timeLapsed = Calendar.getInstance().getTimeInMillis() - lastUpdateDateInMilliSec;
		
		return timeLapsed > mDownloadSettings.getCheckNewVersionsMillis();	
	}
	
	/**
	 * Compares the package of the top activity in the most recent task with this app's package. An
	 * empty task list counts as foreground.
	 */
	private boolean isApplicationBroughtToBackground() {
	    ActivityManager am = (ActivityManager) mApplicationContext.getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
	    if (!tasks.isEmpty()) {
	        ComponentName topActivity = tasks.get(0).topActivity;
	        if (!topActivity.getPackageName().equals(mApplicationContext.getPackageName())) {
	            return true;
	        }
	    }
	    return false;
	}	

	/**
	 * Listens for the supplicant connection-change broadcast and reads its "connected" extra. The
	 * receiver is registered on the application context and never unregistered here.
	 */
	private void registerWifiConnectionListener(){
		
		
		 IntentFilter intentFilter = new IntentFilter();
		 intentFilter.addAction("android.net.wifi.supplicant.CONNECTION_CHANGE"); 
		 
		 BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){ 
		  public void onReceive(Context context, Intent intent){ 
		   if(intent.getAction().equals("android.net.wifi.supplicant.CONNECTION_CHANGE")){ 
		    boolean connected=intent.getBooleanExtra("connected", false);
		    
		    onWifiConnectionChanged(connected);
		   } 
		  } 
		 }; 
		 
		 mApplicationContext.registerReceiver(broadcastReceiver,intentFilter); 
	}
	
	/**
	 * A connect resumes only while the app is in the foreground; a disconnect always pauses the
	 * database downloads.
	 */
	private void onWifiConnectionChanged(boolean connected){
		if (connected){
			boolean isAppInBackground = isApplicationBroughtToBackground();			
			if (!isAppInBackground){
				resumeUpdateManager();
			}			
		}else{
			pauseUpdateManager();
		}
	}

}
