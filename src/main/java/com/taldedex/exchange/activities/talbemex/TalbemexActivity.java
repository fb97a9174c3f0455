/*
 * Runs a scanning screen that reads image and audio detections through the shared DMSManager and
 * keeps a history of resolved results. onCreate asks for permissions, checks for a camera, loads a
 * reader configuration, opens a session with image and audio sources, and enables each available
 * reader from stored preferences. Detections arrive at watermarkListener, which logs them and
 * passes payloads to the resolver of mActionListener; resolved results return through onResolved,
 * which vibrates, opens the payoff, adds a history entry and tracks the event. History is kept
 * newest first in a list capped at 30, shown in a ListView and serialized to a history subfolder.
 * Raw audio frames drive an oscilloscope drawn into an off-screen bitmap.
 */
package com.taldedex.exchange.activities.talbemex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.taldedex.exchange.R;
import com.taldedex.exchange.activities.TrackableActivity;
import com.taldedex.exchange.activities.browsers.BrowserActivity;
import com.taldedex.exchange.utils.BarcodeUtils;
import com.taldedex.exchange.utils.Prefs;
import com.taldedex.exchange.utils.TrackingUtils;
import com.talbemex.DMSDemo.DMSAudioSource;
import com.talbemex.DMSDemo.DMSAudioVisualizer;
import com.talbemex.DMSDemo.DMSCameraWrapper;
import com.talbemex.DMSDemo.DMSIAudioVisualizerListener;
import com.talbemex.DMSDemo.DMSImageSource;
import com.talbemex.DMSDemo.DMSPayoffListener;
import com.talbemex.DMSDemo.DMSPreferenceActivity;
import com.talbemex.DMSDemo.DMSStartupHooks;
import com.talbemex.DMSDemo.DMSSurfaceView;
import com.talbemex.DMSDemo.DMSVisualizationView;
import com.talbemex.DMSUtils.DMSBitmapUtils;
import com.talbemex.DMSUtils.DMSCrosshairView;
import com.talbemex.DMSUtils.DMSDebugLog;
import com.talbemex.DMSUtils.DMSErrorMsgDialog;
import com.talbemex.DMSUtils.DMSFileIO;
import com.talbemex.DMSUtils.DMSItemData;
import com.talbemex.DMSUtils.DMSListviewAdapter;
import com.talbemex.DMSUtils.DMSPermission;
import com.talbemex.DMSUtils.DMSSpinnerView;
import com.talbemex.DMSUtils.DMSWebViewActivity;
import com.talbemex.dms.DMSIBase;
import com.talbemex.dms.DMSIListener;
import com.talbemex.dms.DMSManager;
import com.talbemex.dms.DMSMessage;
import com.talbemex.dms.DMSPayload;
import com.talbemex.dms.DMSStatus;
import com.talbemex.dms.resolver.ResolveResult;
import com.talbemex.dms.resolver.StandardPayoff;
import com.talbemex.dms.utils.DMSgtinInfo;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({"DefaultLocale", "NewApi"})
public class TalbemexActivity extends TrackableActivity implements DMSIAudioVisualizerListener, View.OnClickListener
{
	// Assigned in onCreate; resolveStandard calls setReadingState on it before opening a payoff.
	private DMSSurfaceView			mSurfaceView = null;

	// Assigned in onCreate before mActionListener is built, because the listener is constructed
	// with it and openSession receives it.
	static private Context			mContext = null;		// the context in use

	// Shared instance from DMSManager.getInstance; static so clearCaches can reach it, and null
	// until onCreate gets that far.
	static private DMSManager		dmsMgr = null;

	// Most recent history entry; addListViewItem compares each new result against it to skip
	// repeats, and clearCaches resets it so the same payoff can be stored again.
	static private DMSItemData lastItemData = null;

	// Owner of the dialogs created by ShowMsg and the activity handed to
	// BarcodeUtils.processBarcode.
	public static Activity mActivity = null;

	// Only one dialog is shown at a time: ShowMsg builds a new one only when none exists or the
	// last was dismissed, so messages arriving while one is open are only logged.
	private static DMSErrorMsgDialog 	mErrorMsgDialog = null;

	// Newest entry at index 0, at most 30 entries, kept by addItemToList; mAdapter displays this
	// same list.
	List<DMSItemData>mItemList = new ArrayList<DMSItemData>();
	DMSListviewAdapter mAdapter = null;
	ListView mListView = null;

	DMSImageSource imageSource = null;
	DMSAudioSource audioSource = null;
	// Set from the ListenMode result extra; getProfile gives the audio reader MEDIUM only while
	// this is true.
	boolean	mReadAudio = true;

	// Only its nullness is read, to tell the first logged message from later ones.
	private DMSMessage lastDMSMsg = null;

	private boolean audioDiagnosisMode = false;

	private DMSSpinnerView mSpinner = null;

	private DMSCrosshairView mCrosshairView = null;

	private DMSPermission permission;
	
    private Vibrator vib;

    // Zero delay, then 100 ms on; vibrate with repeat index -1 plays it once.
    private long pattern[] = {0,100};

	 // Status and payload id of the last message accepted by LogDMSMessage; mPayloadID is compared
	 // with each new id to decide whether to restart the spinner.
	 private String mStatus = "";
	 private String mPayloadID = "";

	// Logs the message and opens a non-cancelable dialog.
	public static void ShowError(String caption, String msg)
	{
		ShowMsg(caption, msg, true, false);
	}

	// Displayed exactly like an error.
	public static void ShowWarning(String caption, String msg)
	{
		ShowMsg(caption, msg, true, false);
	}

	// Passes display as false, so the message only goes to the debug log.
	public static void ShowInfo(String caption, String msg)
	{
		ShowMsg(caption, msg, false, false);
	}

	// Messages with a null or empty title or text are dropped without logging; any exception is
	// logged, never thrown to the caller.
	public static void ShowMsg(String title, String msg, boolean display, boolean cancelable)
	{
		try
		{
            if(title==null || title.isEmpty() || msg==null || msg.isEmpty())
                return;

            DMSDebugLog.Write(title, msg);

            if(display)
			{
				if(mErrorMsgDialog == null || mErrorMsgDialog.Dismissed())
					mErrorMsgDialog = new DMSErrorMsgDialog(mActivity, title, msg, cancelable);
			}
		}
		catch(Exception e)
		{ 
            DMSDebugLog.Write("TalbemexActivity.ShowMsg",e);
		}
	}

	// Passed to openSession; each detection callback ignores null messages, logs the rest and asks
	// the resolver for a payoff, which comes back through onStandardPayoffResolved and so into
	// onResolved.
	private DMSIListener watermarkListener = new DMSIListener() {
		 
		@Override
		public void onStatus(int status) 
		{
			ShowInfo("DMSIListener Status", DMSStatus.getStatusDescription(status));	
		}
		
		@Override
		public void onAudioWatermarkDetected(final DMSMessage msg) 
		{	
			if(msg!=null)
			{
				LogDMSMessage(msg);
				DMSPayload payload = msg.getPayload();
				
				mActionListener.getResolver().resolve(payload);
			}
		}
		 
		@Override
		public void onImageWatermarkDetected(DMSMessage msg) {
			
			if(msg!=null)
			{
				LogDMSMessage(msg);
				
				mActionListener.getResolver().resolve(msg.getPayload()); 
			}
		}

		@Override
		public void onImageBarcodeDetected(DMSMessage msg) {
			
			if(msg!=null)
			{
				LogDMSMessage(msg);
				
				mActionListener.getResolver().resolve(msg.getPayload());
				
			}
		}
		 
		@Override
		public void onImageQRCodeDetected(DMSMessage msg) {
			
			if(msg!=null)
			{		
				LogDMSMessage(msg);
				
				// With bResolve true, QR payloads go to the resolver like the other kinds;
				// addQRCodeToList is the path that would store the raw value directly.
				boolean bResolve = true;
				
				if(bResolve)
					mActionListener.getResolver().resolve(msg.getPayload());
				else
					addQRCodeToList(msg);
			}	
		}

		@Override
		public void onError(int errorCode) {
		     ShowError("DMSIListener Error", DMSStatus.getStatusDescription(errorCode));	
		}

		@Override
		public void onWarning(int warningCode) {
		     ShowWarning("DMSIListener Warning", DMSStatus.getStatusDescription(warningCode));	
		}
	};  
	  
	 
	 // Writes origin, status, payload id and type to the debug log, adding the SGTIN-96
	 // description when an image payload id parses as one. The spinner restarts only for the first
	 // message or a changed payload id: ids A, A, B start it on the first and third messages.
	 // Exceptions are logged, not thrown.
	 private void LogDMSMessage(DMSMessage msg)
	 {
		 try
		 {
			if(msg != null)
			{
        		String status 	= Integer.toString(msg.getStatus());
        		
        		if(status == null || status.isEmpty())
        			status = "unknown";

        		String msgSrc 	= msg.getMessageOrigin();

        		if(msgSrc == null || msgSrc.isEmpty())
        			msgSrc = "unknown";
        		
				DMSPayload payload = msg.getPayload();
	
				String payloadId = "";
				
				if(payload != null)
				{
					payloadId = payload.getPayloadId();
    		
					if(payloadId == null || payloadId.isEmpty())
	       				payloadId = "unknown";
				}
				
       			String payloadType = "unknown";
       			
       			if(payload.isAudio())
       				payloadType = "Audio";
       			else if(payload.isImage())
       			{
       				payloadType = "Image";
       				
       				DMSgtinInfo sgtin96 = DMSgtinInfo.getSgtinInfo(payload.getPayloadId());
           			
           			if(sgtin96!=null)
           			{
           				DMSDebugLog.Write("LogDMSMessage\r\n    Sgtin-96: "+sgtin96.getDescription()+"\r\n");
           			}
        		}
       			else if(payload.isBarCode())
       				payloadType = "Barcode";
       			else if(payload.isQRCode())
       				payloadType = "QRCode";
    			
				DMSDebugLog.Write("LogDMSMessage\r\n    Origin: "+msgSrc +"\r\n    Status: "+status+"\r\n    Payload ID: "+payloadId+"\r\n    Payload Type: "+payloadType);
				
				boolean bValidData = false;
				
				if(lastDMSMsg != null)
					bValidData = true;
				
				boolean bDifferentPayloadId = false;
				
				if(bValidData)
				{ 
					if(mPayloadID.compareTo(payloadId) != 0)
						bDifferentPayloadId = true;
				}
				
				if(bValidData==false || bDifferentPayloadId == true) 
				{			
					lastDMSMsg = msg;
					
					mStatus = status;
        			mPayloadID = payloadId;
        			
    				if(mSpinner  != null)
    					mSpinner.Start();
				}
			}
        }
        catch(Exception e)
        {
             DMSDebugLog.Write("TalbemexActivity.LogDMSMessage",e);
        }
    }


	// Creates the history subfolder first, then serializes the item to a unique name built from
	// "DMS" and "tag"; the result is the serialize outcome.
	private boolean saveItem(DMSItemData item)
	{
		String filename = DMSFileIO.ComputeUniqueFilename("DMS", "tag");
		DMSFileIO.CreateSubfolder(DMSFileIO.GetHistorySubfolder());
		item.setFile(DMSFileIO.GetHistorySubfolder() + "/" + filename);
		return item.serialize();
	}

	// Returns null when deserialization fails, so loadHistory skips that file.
	private DMSItemData loadItem(String filename)
	{
		DMSItemData value = new DMSItemData();
		value.setFile(filename);
		if(!value.deserialize())
			value = null;
		return value;
	}

	// Rebuilds the list from the history folder: files younger than HISTORY_LIFESPAN_MS by
	// last-modified time are loaded, older ones are deleted. Each item goes through
	// addListViewItem, so it ends up in reverse file order and limited to 30, and lastItemData is
	// reset by clearCaches afterwards so the next scan is not taken as a repeat of a loaded entry.
	public void loadHistory()
	{
		mItemList.clear();
		List<File> files = DMSFileIO.GetFiles(DMSFileIO.GetHistorySubfolder());
		for(File f:files)
		{
			long now = System.currentTimeMillis();
			if(now - f.lastModified() < HISTORY_LIFESPAN_MS)
			{
				DMSItemData item = loadItem(f.getAbsolutePath());
				if(item != null)
					addListViewItem(item);
			}
			else
			{
				DMSFileIO.Delete(DMSFileIO.GetHistorySubfolder(), f.getName());
			}
		}
        clearCaches();
	}
    
    // Clears both payload caches of the manager and the last history entry; dmsMgr must already be
    // set by onCreate.
    public static void clearCaches()
    {
        dmsMgr.clearAudioPayloadCache();
        dmsMgr.clearImagePayloadCache();
        lastItemData = null;
    }

	// Inserts at the front; at 30 entries it first removes index 29, so the size stays 30: 30
	// becomes 29, then the insert makes 30 again.
	private void addItemToList(DMSItemData item)
	{
		if(mItemList.size() == 0)
			mItemList.add(item);
		else
		{
			if(mItemList.size() >= 30)
			{
				mItemList.remove(29);
			}
			int nDefaultInsertId = 0;
			mItemList.add(nDefaultInsertId, item);
		}
	}

	// Needs mAdapter and mListView, which onCreate sets before loadHistory runs; the scroll to row
	// 0 is posted so it happens after the list has taken in the change.
	private void addListViewItem(DMSItemData item)
	{
        addItemToList(item);
        lastItemData = item;
        mAdapter.notifyDataSetChanged();
        mListView.post(
        		new Runnable(){
                    @Override
                    public void run(){
                    		mListView.requestFocusFromTouch();  
                            mListView.setSelection(0);  
                            mListView.requestFocus(); 
                    }
        		});
    }
	
	// 3 days: 3*24*60*60*1000 = 259,200,000 ms, which is computed in int and fits below the int
	// limit before widening to long.
	private final long HISTORY_LIFESPAN_MS = 3*24*60*60*1000;
	
	// Adds a history entry when there is no last entry or when its payload id, payoff or
	// description differs; scanning the same title and link twice stores only the first. The
	// spinner stops whenever this passes the ignore and empty checks, whether or not an entry is
	// added.
	private void addListViewItem(String token, String strValue, String payloadId, String payoff)
	{		
        // Ignored payoffs return here; onResolved stops the spinner.
        if(shouldIgnore(payoff))
			return;
		if(strValue == null || strValue.isEmpty())
			return;
		
        boolean bValidData = false;
        
    	if(lastItemData != null)
    		bValidData = true;
    	
    	boolean bDifferentPayloadId = false;
    	boolean bDifferentPayoff = false;
    	boolean bDifferentDescription = false;
    	
    	if(bValidData)
		{ 
    	    // compareTo needs non-null arguments; payoff is already non-null here because
    	    // shouldIgnore called indexOf on it.
    	    if(lastItemData.mPayloadId.compareTo(payloadId) != 0)
    	    	bDifferentPayloadId = true;
    	    
    		if(lastItemData.mPayOff.compareTo(payoff) != 0)
    			bDifferentPayoff = true;
    		
    		if(lastItemData.mDescription.compareTo(strValue) != 0)
        		bDifferentDescription = true;
		}
    	
		if(bValidData==false || bDifferentPayoff == true || bDifferentDescription == true || bDifferentPayloadId == true)
		{
			lastItemData = new DMSItemData();
			lastItemData.mDescription = strValue;
			// Each entry keeps the scaled preview image current at the moment it is added.
			lastItemData.mBitmap = DMSBitmapUtils.GetScaledPreviewImage();
			lastItemData.mPayloadId = payloadId;
			lastItemData.mPayOff = payoff;
			lastItemData.mReportActionToken = token;
			addListViewItem(lastItemData);
			saveItem(lastItemData);
		}

		if(mSpinner != null)
			mSpinner.Stop();
	}

	// True when the payoff contains any substring from the no-history list in Prefs; an empty list
	// ignores nothing.
	private boolean shouldIgnore(String payoff)
	{
		boolean bIgnore = false;
		List<String> noHistoryValues = Prefs.getNoHistoryUrls(this);
		for(String value: noHistoryValues)
		{
			if(payoff.indexOf(value) != -1)
			{
				bIgnore = true;
				break;
			}
		}
		return bIgnore;
	}
	
	// Stores the raw payload value as both description and payoff, with an empty action token.
	private void addQRCodeToList(DMSMessage dmsMsg)
	{
		if(dmsMsg != null)
		{
			try
			{
				DMSPayload payload = dmsMsg.getPayload();

				if(payload != null)
				{
					String strValue = payload.getValue();

					if(strValue != null)
						addListViewItem("",strValue, payload.getPayloadId(), payload.getValue());
					else
					{
						String strError = "Empty DMS payload ID returned for that item.";

						ShowError("TalbemexActivity.addQRCodeToList Error",strError);
					}
				}
			}
			catch(Exception e)
			{
				DMSDebugLog.Write("TalbemexActivity.addQRCodeToList",e);
			}
		}		
	}

	// Stores the payoff title as description, its content as payoff and its action token so a
	// later tap can report the action; an empty title shows an error dialog instead.
	private void addWatermarkToList(ResolveResult rr)
	{
		if(rr != null)
		{
			try
			{
				StandardPayoff sp = rr.getStandardPayoff();

				if(sp != null)
				{
					String strValue = sp.getTitle();

					if(strValue != null && !strValue.isEmpty())
					{
						addListViewItem(rr.getStandardPayoff().getActionToken(),strValue,rr.getDMSPayload().getPayloadId(), rr.getStandardPayoff().getContent());
					}
					else
					{
						strValue = sp.getTitle();

						if(strValue != null && !strValue.isEmpty())
						{
							addListViewItem(rr.getStandardPayoff().getActionToken(),strValue,rr.getDMSPayload().getPayloadId(), rr.getStandardPayoff().getContent());
						}
						else
						{
							String strError = "Empty payoff description returned for that item.";

							ShowError("TalbemexActivity.addWatermarkToList Error",strError);
						}
					}	
				}
			}
			catch(Exception e)
			{
				DMSDebugLog.Write("TalbemexActivity.addWatermarkToList",e);
			}
		}
	}

	//audio visualizer
	private DMSVisualizationView mVisualizerView = null;

	// Zero until the visualizer view has been laid out.
	private int mnScreenwidth  = 0;				// screen width
	private int mnScreenheight = 0;				// screen height

	// Created lazily once the view has a size; the canvas draws into this bitmap, which is then
	// handed to the view.
	private Bitmap     mBitmap = null;		// display bitmap
	private Canvas     mCanvas = null;		// display canvas

	private Paint mPresentPaint = new Paint();

	// Must run after setContentView; if the view is not yet measured, the bitmap is left for
	// updateVisualization to create.
	private void configVisualizer()
	{
		mVisualizerView = (DMSVisualizationView) findViewById(R.id.visualizer);
		mVisualizerView.setMinimumHeight(100);
		
		mPresentPaint.setStrokeWidth(3);
		mPresentPaint.setColor(0xff33FF00);
		
		initializeScreenParameters();
	}

	// The first frame while the bitmap is null only tries to allocate it and is not drawn; later
	// frames clear the bitmap, draw the waveform and pass it to the view.
	public void updateVisualization(ByteBuffer buffer) // present a frame of oscilloscope data
	{	
		if (mBitmap == null)	// initialize if needed
			initializeScreenParameters();
		else
		{
			mCanvas.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);	// erase the previous image
	
			DMSAudioVisualizer.boringOscilloscope(buffer, mCanvas, mPresentPaint, 10, mnScreenwidth, mnScreenheight);
		    mVisualizerView.draw(mBitmap);
		}
	}
	
	// Leaves everything unset while either size is zero; once created, the bitmap keeps the first
	// non-zero size it was given.
	private void initializeScreenParameters()	// set up screen buffers
	{
		try
		{
			mnScreenwidth  = mVisualizerView.getWidth();
			mnScreenheight = mVisualizerView.getHeight();
		
			if(mnScreenwidth != 0 && mnScreenheight != 0) 
			{
				if (mBitmap == null) 
				{
					DMSDebugLog.Write("TalbemexActivity.initializeScreenParameters - bitmap was null, creating it");
					mBitmap = Bitmap.createBitmap(mnScreenwidth, mnScreenheight, Bitmap.Config.ARGB_8888);		
				}
				
				if (mCanvas == null) 
				{
					if(mBitmap != null)
						mCanvas = new Canvas(mBitmap);
				}
			}
		}
		catch(Exception e)
		{
			DMSDebugLog.Write("TalbemexActivity.initializeScreenParameters",e);
		}
	}
	
	// Forwards to DMSPermission, which issued the request with code 1234 in onCreate.
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		permission.onRequestPermissionsResult( requestCode, permissions, grantResults );
	}

	// Order matters: views are found after setContentView, mActionListener exists before
	// openSession since detections use it, and the list and adapter exist before loadHistory adds
	// rows. Any exception is logged and leaves the activity partly set up.
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        DMSDebugLog._appContext = this;
        DMSDebugLog._appName = "TalbemexActivity";

		vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		
		permission = new DMSPermission(this,1234);
		
		permission.askPermissions();

		try
		{
			super.onCreate(savedInstanceState);

			DMSDebugLog.Write("TalbemexActivity.onCreate");

			mActivity = this;

			
			setContentView(R.layout.activity_talbemex2);

			// The dialog only finishes the activity when OK is pressed, so setup continues
			// meanwhile.
			alertAbsenceOfCamera();

			// toggles the camera torch
			ImageView flashBtn = (ImageView) findViewById(R.id.flash);
			flashBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					triggerFlash();
				}
			});

			mSurfaceView = (DMSSurfaceView) findViewById(R.id.cameraView);

            mContext = this;

            mCrosshairView = (DMSCrosshairView) findViewById(R.id.crosshairView);

            if(mCrosshairView != null)
                mCrosshairView.bringToFront();

            mSpinner = (DMSSpinnerView) findViewById(R.id.circleDView);

			if(mSpinner != null)
			{
				mSpinner.bringToFront();
				mSpinner.Hide();
			}

            ImageButton infoButton = (ImageButton) findViewById(R.id.infoButton);

            if(infoButton != null)
                infoButton.setOnClickListener(this);

            ImageButton settingsButton = (ImageButton) findViewById(R.id.settingsButton);

            if(settingsButton != null)
                settingsButton.setOnClickListener(this);

			// Routes every resolved standard payoff to onResolved.
			mActionListener = new DMSPayoffListener(mContext)
			{

				@Override
				public void onStandardPayoffResolved(ResolveResult rr) 
				{
					onResolved(rr);
				}
			}; 

			mActionListener.start(this);

			configVisualizer();

			mListView = (ListView) findViewById(R.id.listView1);
			mListView.setDivider(new ColorDrawable(0x88000000)); //semi-transparent black
			mListView.setDividerHeight(1);
			mAdapter = new DMSListviewAdapter(this,mItemList);
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(
				new AdapterView.OnItemClickListener() 													 
				{ 		 
					// Rebuilds a payload from the stored id only to tell QR codes apart: those
					// just open the payoff, others also report their action token.
					public void onItemClick(AdapterView<?> adapter, View view, int pos, long id)
					{ 		 
						if(mItemList == null || pos < 0 || pos >= mItemList.size())
							return;

						DMSItemData item = mItemList.get(pos);

						if(item != null)
						{
							DMSPayload payload = new DMSPayload(item.mPayloadId);

							if(payload.isQRCode())
								resolveQRPayoff(item.mPayOff);
							else
								resolveStandard(item.mReportActionToken,item.mPayOff);
						}
					}
				});

           	dmsMgr = DMSManager.getInstance();
            
            // With this true the built-in reader configuration is loaded; false would parse the
            // JSON in the DMSReadersConfig string resource.
            boolean useDefaultConfig = true;
            boolean configurationSuccess;
            
            if(useDefaultConfig){
                configurationSuccess = dmsMgr.loadDefaultReadersConfig();
            } else {
                String customConfigJson = getResources().getString(R.string.DMSReadersConfig);
                configurationSuccess = dmsMgr.loadReadersConfigFromJSONString(customConfigJson);
            }
            
			// 2. Checking for configuration and license loading success	    	
			if(!configurationSuccess) {
				// On failure no sources are created and no session is opened.
				ShowError("Invalid configuration or Missing Library", DMSStatus.getStatusDescription(dmsMgr.getCurrentDMSStatus()));
			}else {
				
				imageSource = new DMSImageSource();
				audioSource = new DMSAudioSource();
				audioSource.setDMSVisualizer(this);	
		
				// 3. OPTIONAL Setting required detection profiles for image and audio
				dmsMgr.setImageProfile(getProfile(true));
				dmsMgr.setAudioProfile(getProfile(false));
				
				// 4. Open session
				if(dmsMgr.openSession(mContext, watermarkListener, imageSource, audioSource) == false){
					ShowError("Open Session Error", "Failed to open a DMS session.");
				}
				
				// 5. Start image/audio source. //This should be tied to the Start/Stop in user's activity
				dmsMgr.startImageSource();
				dmsMgr.startAudioSource();
				
				// 6. Do some readers initialization and enabling/disabling
				loadHistory();
	
				List<String> availableReaders = dmsMgr.getAvailableReaders();
				for(String rdr : availableReaders)
				{
					// Each reader is enabled by a boolean preference named after it, defaulting to
					// true.
					boolean enable = getReaderSetting(rdr);
					dmsMgr.readerEnable(rdr, enable);
					DMSDebugLog.Write("Reader: "+rdr+", enabled: "+enable);
				}
			}
		}
		catch(Exception e)
		{
			DMSDebugLog.Write("TalbemexActivity.onCreate",e);
		}
    }

    private void triggerFlash()
    {
        DMSCameraWrapper.get().toggleTorch();
    }

    // A non-null payload vibrates once, opens the payoff and, unless it is a barcode, adds
    // history; tracking uses the action token, or the success string when empty, with the payload
    // value as label. A null result or payload tracks an error event. The spinner is stopped in
    // every case.
    private void onResolved(ResolveResult rr)
    {
        boolean bSuccess = false;

        if(rr != null)
        {
            try
            {
                if(rr.getDMSPayload() != null)
                {
                	vib.vibrate(pattern, -1);
                	
                    processPayload(rr);

                    if(!rr.getDMSPayload().isBarCode())
						addWatermarkToList(rr);

                    bSuccess = true;

                    String action = rr.getStandardPayoff().getActionToken();
                    if(TextUtils.isEmpty(action))
                        action = getString(R.string.action_talbemex_success);
                    TrackingUtils.trackEvent(this,
                            getString(R.string.screen_scan),
                            getString(R.string.category_scan),
                            action,
                            rr.getDMSPayload().getValue(),
                            0);
                }
            }
            catch(Exception e)
            {
                DMSDebugLog.Write("TalbemexActivity.addWatermarkToList",e);
            }
        }

        if(!bSuccess)
        {
            Resources r = getResources();
            TrackingUtils.trackEvent(this,
                    r.getString(R.string.screen_scan),
                    r.getString(R.string.category_scan),
                    r.getString(R.string.action_talbemex_error),
                    "resolving error",
                    0);
        }

        // Barcodes, ignored payoffs and errors add no history entry, so the spinner is stopped here.
        if(mSpinner != null)
            mSpinner.Stop();
    }

	// Barcodes go to BarcodeUtils, QR codes open their content, and all other payloads report
	// their action token and open their content.
	private void processPayload(ResolveResult rr)
	{
		DMSPayload payload = rr.getDMSPayload();
		if(payload.isBarCode())
		{
			BarcodeUtils.processBarcode(mActivity, payload);
		} else if(payload.isQRCode())
		{
			resolveQRPayoff(rr.getStandardPayoff().getContent());
		} else
		{
			resolveStandard(rr.getStandardPayoff().getActionToken(), rr.getStandardPayoff().getContent());
		}
	}

	// The image profile comes from the "image_profile" preference, default "Medium"; any
	// unrecognised value gives IDLE. The audio profile is MEDIUM while mReadAudio is true and IDLE
	// otherwise.
	private	DMSIBase.DMS_PROFILES getProfile(boolean bImage)
	{
		DMSIBase.DMS_PROFILES nProfile = DMSIBase.DMS_PROFILES.IDLE;

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		if(bImage == true)
		{
			String strImageProfile = sharedPrefs.getString("image_profile", "Medium");

			if(strImageProfile.equals("Low"))
                nProfile = DMSIBase.DMS_PROFILES.LOW;
			else if(strImageProfile.equals("Medium"))
                nProfile = DMSIBase.DMS_PROFILES.MEDIUM;
			else if(strImageProfile.equals("High"))
                nProfile = DMSIBase.DMS_PROFILES.HIGH;
			else if(strImageProfile.equals("Idle"))
                nProfile = DMSIBase.DMS_PROFILES.IDLE;
		}
		else
		{
			if(mReadAudio == true)
                nProfile = DMSIBase.DMS_PROFILES.MEDIUM;
		}
		
		return nProfile;
	}

	// Unset readers count as enabled.
	private boolean getReaderSetting(String strReader)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        return prefs.getBoolean(strReader, true);
	}

	// The request code passed to startActivityForResult in onClick.
	final int RESULT_PREFERENCES = 1;
	
	// Handles the return from the preference screen: Profile reapplies the image profile,
	// HistoryClear reloads history and so clears the caches, ListenMode (default true) opens or
	// idles audio, and every reader's enabled state is read again.
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) 
	{
	    switch (requestCode) 
	    {
	        case RESULT_PREFERENCES:
	        	if(data.getBooleanExtra("Profile", false))
	        		dmsMgr.setImageProfile(getProfile(true));
            	
            	if(data.getBooleanExtra("HistoryClear", false))
            		loadHistory();
            	
        		mReadAudio = data.getBooleanExtra("ListenMode", true);
        		
            	if(mReadAudio == false)
            		dmsMgr.setAudioProfile(DMSIBase.DMS_PROFILES.IDLE); //close port
            	else
            		dmsMgr.setAudioProfile(DMSIBase.DMS_PROFILES.MEDIUM);  //open port
        		
				List<String> availableReaders = dmsMgr.getAvailableReaders();
				for(String rdr : availableReaders){
					boolean enable = getReaderSetting(rdr);
					dmsMgr.readerEnable(rdr, enable);
					DMSDebugLog.Write("Reader: "+rdr+", enabled: "+enable);
				}
        		
		        break;
		        
	        default:
	        	
	        	break;
	    }

	    super.onActivityResult(requestCode, resultCode, data);
	}

	// Created and started in onCreate, stopped in onDestroy; its resolver does both resolve and
	// reportAction.
	private DMSPayoffListener mActionListener = null;

	// Reports the action token before opening the content; exceptions are only logged.
	private void resolveStandard(String actionToken, String content)
	{
        try
        {
			mSurfaceView.setReadingState();

			//report a QR code or watermark reading to stats
			mActionListener.getResolver().reportAction(actionToken);
			BrowserActivity.openUrl(this, content, true, -1);
        }
        catch(Exception e)
        {
        	DMSDebugLog.Write("TalbemexActivity.resolveStandard",e);
        }
	}


	// QR payoffs open their content with no action report.
	private void resolveQRPayoff(String content)
	{
		BrowserActivity.openUrl(this, content, true, -1);
	}

    private void alertAbsenceOfCamera()
    {
        if (!deviceHasCamera())
        {
            AlertDialog alert = new AlertDialog.Builder(this).create();
            alert.setTitle("Camera Detection");
            alert.setMessage("No camera detected, aborting...");

            alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            alert.show();
        }
    }

	// If there is no camera, the app won't be able to read watermarks.
	private boolean deviceHasCamera()
	{
		boolean rVal = false;
		try
		{
			Camera camera = Camera.open();
			camera.release();
			rVal = true;
		} 
		catch (RuntimeException e) 
		{
			DMSDebugLog.Write("TalbemexActivity.deviceHasCamera",e);
			rVal = false;
		}

		return rVal;
	}

	// Refreshes the list so rows changed while the activity was away are redrawn.
	@Override
	protected void onResume() 
	{
		if(mAdapter != null)
			mAdapter.notifyDataSetChanged();

		super.onResume();
		TrackingUtils.trackPageView(this, getString(R.string.page_view_scan));
	}
	
	// Undoes onCreate in reverse: listener, both sources, then the session; it relies on
	// mActionListener and dmsMgr having been set.
	@Override
	protected void onDestroy()
	{
		mActionListener.stop(this);
		
		dmsMgr.stopImageSource();
		dmsMgr.stopAudioSource();
		
		dmsMgr.closeSession();

    	super.onDestroy();
	}

	// Wraps the raw frame as little-endian for the oscilloscope without copying it.
	@Override
	public void onAudioData(byte[] audioData) 
	{
		updateVisualization(ByteBuffer.wrap(audioData, 0, audioData.length).order(ByteOrder.LITTLE_ENDIAN));
	}
	
	// The info button opens the info_page string in the web view activity; the settings button
	// starts DMSPreferenceActivity with RESULT_PREFERENCES, whose result onActivityResult handles.
	@Override
    public void onClick(View v)
    {
        try
        {
            if(v != null)
            {
                if(v.getId() == R.id.infoButton)
                {
                    LaunchLocalURL((String) getResources().getText(R.string.info_page));
                }
                else if(v.getId() == R.id.settingsButton)
                {
                    Intent i = new Intent(this, DMSPreferenceActivity.class);
                    startActivityForResult(i, RESULT_PREFERENCES);
                }
            }
        }
        catch(Exception e)
        {
            DMSDebugLog.Write("TalbemexActivity.onClick",e);
        }
    }
	
	// Passes the address as the URITag extra; a null or empty address opens nothing.
	private void LaunchLocalURL(String strUri)
	{
		try
		{
			if(strUri != null && !strUri.isEmpty())
			{
				Intent myIntent = new Intent(this, DMSWebViewActivity.class);
				myIntent.putExtra("URITag", strUri);
				startActivity(myIntent);	
			}        
		}
        catch(Exception e)
        {
             DMSDebugLog.Write("TalbemexActivity.LaunchLocalURL",e);
        }
	}
	
	// The start hook runs after the platform's onStart.
	@Override
	public void onStart() 
	{
	    super.onStart();
	    DMSStartupHooks.onStartHook(this);
	}
	
	// The stop hook runs after the platform's onStop.
	@Override
	public void onStop() 
	{
	    super.onStop();
	    DMSStartupHooks.onStopHook(this);
	}
}
