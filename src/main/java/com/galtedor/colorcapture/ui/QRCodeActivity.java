/*
 * Scans QR codes from the live camera preview with the ZBar scanner and offers an action for the
 * decoded text. Preview frames reach previewCb, which hands the raw bytes to the scanner as a Y800
 * image. On a hit it stops the preview and passes each symbol's text to processBarcode, which
 * chooses a URL, SMS, phone, email, vCard or plain-text handler by prefix; each handler shows a
 * dialog through showMessageDialog. The previewing flag is shared by frame scanning, the autofocus
 * loop and preview start/stop. The camera is released in onPause and reopened in onResume.
 */
package com.galtedor.colorcapture.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtedor.colorcapture.ui.extensions.BindingFragmentActivity;
import com.galtedor.colorcapture.util.AnalyticsUtil;
import com.galtedor.colorcapture3.R;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class QRCodeActivity
		extends BindingFragmentActivity {
	
	 /**
	  * Opened in onCreate and reopened by resetCamera; null after releaseCamera or when
	  * Camera.open fails.
	  */
	 private Camera mCamera; 
	 private CameraPreview mPreview;
	 private Handler autoFocusHandler;
	 /**
	  * Cleared once a code is found or the camera is released, which stops frame scanning and the
	  * autofocus loop; set again when the preview restarts.
	  */
	 private boolean previewing = true;
	 /**
	  * Posted by autoFocusCB one second after each focus pass, so focusing repeats while
	  * previewing stays true.
	  */
	 private Runnable doAutoFocus = new Runnable() {
         public void run() {
             if (previewing)
            	 mCamera.autoFocus(autoFocusCB);
         }
     };
	 /**
	  * Configured once in onCreate and reused for every preview frame.
	  */
	 ImageScanner scanner;
	 
	 ImageButton infoButton;
	 Button cancelButton;
	 	 
    static {
        // Runs once when the class loads, before onCreate builds the ZBar scanner.
        System.loadLibrary("iconv");
    }
		 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        autoFocusHandler = new Handler();
        mCamera = getCameraInstance();
        
        /* Instance barcode scanner */
        scanner = new ImageScanner();
        // A density of 3 makes ZBar scan every third pixel column and row, trading some accuracy
        // for speed.
        scanner.setConfig(0, Config.X_DENSITY, 3);
        scanner.setConfig(0, Config.Y_DENSITY, 3);
        
        // Turns every symbology off first, so after the next line scanImage reports QR codes only.
        scanner.setConfig(Symbol.NONE, Config.ENABLE, 0);
        scanner.setConfig(Symbol.QRCODE, Config.ENABLE, 1);        
        
        mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
        FrameLayout preview = (FrameLayout)findViewById(R.id.cameraPreview);
        preview.addView(mPreview);
        
        infoButton = (ImageButton)findViewById(R.id.infoButton);
        infoButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			navigateToInfoPage();
    		}
        });
        
        cancelButton = (Button)findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			finish();
    		}
        });
	}
	
	@Override
    public void onPause() {
        super.onPause();
        // Releasing here frees the camera while the screen is hidden; onResume reopens it through
        // resetCamera.
        releaseCamera();
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// resetCamera does nothing while mCamera is non-null, so the first resume after onCreate
		// keeps the camera opened there.
		resetCamera();
	}

	/**
	 * Swallows any failure and returns null when the camera cannot be opened, so callers have to
	 * handle a null camera.
	 */
	public static Camera getCameraInstance(){
		Camera c = null;
		try{
			c = Camera.open();
		}catch(Exception e){
		}
		return c;
	}

    private void releaseCamera() {
        if (mCamera != null) {
            // Clearing the flag first makes a queued doAutoFocus run do nothing, and removing the
            // callback stops frames reaching previewCb before release.
            previewing = false;
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }
    
    private void resetCamera() {
        if (mCamera == null) {
            // The flag is set again because releaseCamera cleared it; mPreview receives the new
            // camera even when opening failed and it is null.
            previewing = true;
            mCamera = getCameraInstance();
            if (mCamera != null) {
                mCamera.setPreviewCallback(previewCb);
            }
            mPreview.setCamera(mCamera);
        }
    }
    
    private void navigateToInfoPage() {
		Intent intent = new Intent(this, QRScanInfoActivity.class);
    	startActivity(intent);	
    }
    
    Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
        // The preview bytes are read as Y800, 8-bit luminance of width times height, using the
        // size the camera reports for each frame.
        public void onPreviewFrame(byte[] data, Camera camera) {
        	if (previewing) {
        		Parameters parameters = camera.getParameters();
        		Size size = parameters.getPreviewSize();

        		Image barcode = new Image(size.width, size.height, "Y800");
        		barcode.setData(data);

        		// scanImage returns how many symbols were found; on any hit the preview stops
        		// first, so no further frames are scanned while a dialog is open.
        		int result = scanner.scanImage(barcode);

        		if (result != 0) {
        			stopCameraPreview();

        			SymbolSet syms = scanner.getResults();
        			// Every symbol found in the same frame is handled, so one frame with several
        			// codes opens one dialog per code.
        			for (Symbol sym : syms) {
        				processBarcode(sym.getData());
        			}
        		}
        	}
        }
    };
    
    /** Barcode decoded here **/
    private void processBarcode(String sym) {
	    // Every scan is tracked, even a null text, before the dispatch below.
	    AnalyticsUtil.trackQRCodeScanning(sym);
	    if(sym != null) {
		    	if(sym.toUpperCase().startsWith("HTTP://") || sym.toUpperCase().startsWith("HTTPS://")) {
			    	openUrl(sym);
			    }
			    else if(sym.toUpperCase().startsWith("SMSTO:")) {
			    	// The limit of 3 keeps colons inside the body: "smsto:555:see you at 5:30"
			    	// gives number "555" and body "see you at 5:30".
			    	String[] sections = sym.split(":", 3);
			    	if(sections.length > 2) {
			    		sendSMS(sections[1], sections[2]);
			    	}
			    }
			    else if(sym.toUpperCase().startsWith("TEL")) {
			    	// "tel:555-1234" splits into "tel" and "555-1234", and the second part is
			    	// dialed.
			    	String[] sections = sym.split(":");
			    	if(sections.length > 1) {
			    		callNumber(sections[1]);
			    	}
			    }
			    else if(sym.toUpperCase().startsWith("MAILTO:")) {
			    	String[] sections = sym.split(":");
			    	if(sections.length > 1) {
			    		SendEmail(sections[1]);
			    	}
			    }
			    else if(sym.toUpperCase().startsWith("BEGIN:VCARD")) {
			    	showVCardInfo(sym);
			    }
			    else {
			    	// Any text with none of the prefixes above, including other schemes, is shown
			    	// as it is.
			    	showPlainText(sym);
			    }
	    }
	}
    
    private void SendEmail(final String emailAddress) {		
		// The dialog can be cancelled, and cancelling it restarts scanning; the positive button
		// opens a send intent with the address in EXTRA_EMAIL.
		String message = this.getResources().getString(R.string.message_compose_email) + " " + emailAddress + "?";
		
		DialogInterface.OnClickListener actionListener = new DialogInterface.OnClickListener() {                			
			public void onClick(DialogInterface dialog, int which) {    
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/html");
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailAddress });   
		    	startActivity(intent);	
			}  
		};
		showMessageDialog(message, true, actionListener, R.string.button_compose);
	}
    
    private void openUrl(final String strUrl) {
		// The URL is shown in angle brackets on its own line; ACTION_VIEW lets the system choose
		// the app that opens it.
		String message = this.getResources().getString(R.string.message_open_url) + "\n<" + strUrl + ">";
		
		DialogInterface.OnClickListener actionListener = new DialogInterface.OnClickListener() {                			
			public void onClick(DialogInterface dialog, int which) {    
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
		    	startActivity(intent);	
			}  
		};
		showMessageDialog(message, true, actionListener, R.string.button_open);
    }
    
    private void showPlainText(String sym) {
    	// Plain text is shown in a dialog that cannot be cancelled, so only the Close button
    	// dismisses it, and that restarts scanning.
    	DialogInterface.OnClickListener actionListener = new DialogInterface.OnClickListener() {                			
			public void onClick(DialogInterface dialog, int which) {    
				startCameraPreview();
			}  
		};
		showMessageDialog(sym, false, actionListener, R.string.button_close);		
	}

	private void callNumber(final String phoneNo) {
		DialogInterface.OnClickListener actionListener = new DialogInterface.OnClickListener() {                			
			public void onClick(DialogInterface dialog, int which) {    	
				try {
					// ACTION_CALL dials at once and needs the call permission; if startActivity
					// throws, scanning resumes instead of the activity failing.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNo));
			    	startActivity(intent);      
			    } catch (Exception ex) {
			    	startCameraPreview();
			    }							                	   
	    	}  
		};

		String message = this.getResources().getString(R.string.message_call_number) + " " + phoneNo + "?";
		showMessageDialog(message, true, actionListener, R.string.button_call);		
	}
	
	private void sendSMS(final String phoneNo, final String body) {
		DialogInterface.OnClickListener actionListener = new DialogInterface.OnClickListener() {                			
			public void onClick(DialogInterface dialog, int which) {    
				// The number goes in the sms: URI and the message text in the "sms_body" extra,
				// which messaging apps read to prefill the body.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + phoneNo));
				intent.putExtra("sms_body", body); 
		    	startActivity(intent);	
			}  
		};
		
		String message = this.getResources().getString(R.string.message_compose_sms) + " " + phoneNo + "?";
		showMessageDialog(message, true, actionListener, R.string.button_compose);		
	}
	
	private void showVCardInfo(String sym) {
		// TODO:  Improve this by generating a more friendly display name (e.g. no carriage-returns)
		showPlainText(sym);
	}
	
	/**
	 * The guard makes repeated calls harmless; previewCb is registered again because
	 * stopCameraPreview removed it, and calling autoFocus restarts the focus loop.
	 */
	private void startCameraPreview() {
		if (!previewing) {
			previewing = true;
			mCamera.setPreviewCallback(previewCb);
			mCamera.startPreview();
			mCamera.autoFocus(autoFocusCB);	
		}	        
	}
	
	/**
	 * The guard keeps a second hit, or a later call, from stopping an already stopped preview.
	 */
	private void stopCameraPreview() {
		if (previewing) {			
			previewing = false;
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();	
		}	        
	}
	
	/** Barcode auto focus callback **/
    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        // Runs whether or not focusing succeeded and schedules the next attempt 1000 ms later;
        // doAutoFocus checks the flag before focusing again.
        public void onAutoFocus(boolean success, Camera camera) {
            autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };
	
    /**
     * A cancellable dialog gets a Cancel button, and both that button and a cancel by back or
     * outside touch restart scanning; the message sits in a centered TextView inside a
     * LinearLayout so it is centered both ways.
     */
    private void showMessageDialog(String message, boolean cancellable, DialogInterface.OnClickListener onClickListener, int actionButtonTextId) {
		AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
		dlgAlert.setCancelable(cancellable);
		
		dlgAlert.setPositiveButton(this.getResources().getString(actionButtonTextId), onClickListener);
		
	    if(cancellable) {
	    	dlgAlert.setNegativeButton(this.getResources().getString(R.string.button_cancel), new DialogInterface.OnClickListener() {                			
				public void onClick(DialogInterface dialog, int which) {    
					startCameraPreview();
		    	}  
			});
	    }
	    dlgAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				startCameraPreview();
			}
		});
	    
		TextView text = new TextView(this);
		text.setText(message);
		// Bright text color from the app's resources, so the message stays readable on the dialog
		// background.
		text.setTextColor(this.getResources().getColor(R.color.ColorNameTextBright));
		text.setGravity(Gravity.CENTER);
		
		// All of this so the message can be centered vertically
		LinearLayout ll = new LinearLayout(this);
		ll.setGravity(Gravity.CENTER);
		ll.addView(text);
		
		dlgAlert.setView(ll).create().show();	     
	}
}
