/*
 * Wraps a remote scan service that it finds through the Android ServiceManager and forwards
 * scanning, result, property, live view, alert view, buzzer, LED and device-info calls over
 * binder. The constructor blocks while it polls for the service. After that, mService never
 * changes, so a manager that did not find the service stays disconnected. Most calls check
 * mService, swallow RemoteException and return a fallback value. Read events arrive through one
 * binder callback, registered when the first listener is added, and are passed under mLock to a
 * Handler delegate per listener, which calls the listener on that handler's looper.
 */
package com.fendelin.autoid.internal.scanservice;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.ArrayList;

public class PrivateScanManager extends PrivateScanCtrl {

	private static final String TAG = "PrivateScanManager";
	/**
	 * The service is looked up under the fully qualified name of its AIDL interface.
	 */
	private static final String REMOTE_SERVICE_NAME = IPrivateScanService.class.getName();

	private static final int     MSD_LIVEVIEW_OFF = 0;
	private static final int     MSD_LIVEVIEW_ON = 1;
	private static final int     MSD_LIVEVIEW_ON4 = 2;
	/**
	 * Per-camera live view modes are sent as the camera mode plus this offset, so eachCameraMode 3
	 * is sent as 65539.
	 */
	private static final int     MSD_LIVEVIEW_ON_EC = 0x0001_0000;

	/**
	 * Delegates turn only this event code into onResultReceived calls; messages with other codes
	 * are posted but do nothing when handled.
	 */
	public static final int		MSD_EVENT_RESULT = 1;

	// Maximum time to wait for a service to launch.
	private static final int GETSERVICE_WAIT_MAX = 20000;
	// Time to wait between checks.
	private static final int GETSERVICE_WAIT_STEP = 50;

	/**
	 * Guards mPrivateScanListeners and mCallback; the binder callback thread and client threads
	 * both touch them.
	 */
	private final Object mLock = new Object();
	/**
	 * Holds each listener at most once, matched by reference, with its own Handler for delivery.
	 */
	private final ArrayList<PrivateScanListenerDelegate> mPrivateScanListeners = new ArrayList<>();

	private IPrivateScanService mService;
	/**
	 * One binder callback per manager, shared by all listeners; it stays null until a listener is
	 * added while the service is connected.
	 */
	private PrivateScanServiceCallback mCallback;

	/**
	 * Not a singleton: each call builds a new manager, which polls for the service again and later
	 * registers its own callback.
	 */
	public static PrivateScanManager getInstance() {
		Log.d(TAG, "new PrivateScanManager()");
		return new PrivateScanManager();
	}

	/**
	 * Can block the calling thread for up to about 20 seconds if the service has not started yet.
	 */
	private PrivateScanManager() {
		super();

		// Poll for the service until it is up or the wait limit is reached
		mService = IPrivateScanService.Stub.asInterface(ServiceManager.getService(REMOTE_SERVICE_NAME));
		if( null == mService ) {
			// With a 50 ms step and a 20000 ms limit, at most 400 more lookups happen before the
			// loop gives up.
			int totalWait = 0;
			while( null == mService ) {
				if( GETSERVICE_WAIT_MAX <= totalWait ) {
					break;
				}

				try {
                    Thread.sleep(GETSERVICE_WAIT_STEP);

				} catch (InterruptedException e) {
					// An interrupt ends the wait early and leaves mService as the last lookup
					// found it.
					break;
				}

				totalWait += GETSERVICE_WAIT_STEP;

				// Try again to connect to the service
				mService = IPrivateScanService.Stub.asInterface(ServiceManager.getService(REMOTE_SERVICE_NAME));
			}

			// Reports the total time waited, whether or not the service was found.
			Log.w(TAG,"Waiting " + REMOTE_SERVICE_NAME + " launching.." + totalWait + "ms");
		}

		// The instance is still returned; calls then give their defaults, and isConnectService
		// reports false.
		if( null == mService ) {
			Log.e(TAG,"Failed to find service");
		}
	}

	@Override
	public int aimer(int on) {
		// -1 is returned both when the service is missing and when the binder call fails.
		int ret = -1;

		if( null != mService ) {
			try {
				ret = mService.aimer(on);
			} catch( RemoteException e) {
				;
			}
		}

		return ret;
	}

	@Override
	public int read() {
		int ret = -1;

		if( null != mService ) {
			try {
				// trigger(1) starts a read and readCancel sends trigger(0); outcomes come back as
				// MSD_EVENT_RESULT events to the listeners.
				ret = mService.trigger(1);
			} catch( RemoteException e) {
				;
			}
		}

		return ret;
	}

	@Override
	public int readCancel() {
		int ret = -1;

		if( null != mService ) {
			try {
				ret = mService.trigger(0);
			} catch( RemoteException e) {
				;
			}
		}

		return ret;
	}

	@Override
	public boolean isReading() {
		// Defaults to true, so a missing service or a failed call reports a read as still in
		// progress.
		boolean ret = true;

		if( null != mService ) {
			try {
				ret = mService.isRead();
			} catch( RemoteException e) {
				;
			}
		}

		return ret;
	}

	@Override
	public int getResultCount() {
		// A count of 0 when disconnected means callers looping over results see none.
		int ret = 0;

		if( null != mService ) {
			try {
				ret = mService.getResultCount();
			} catch( RemoteException e) {
				;
			}
		}

		return ret;
	}

	@Override
	public byte[] getResultRaw(int index) {
		// Defaults to an empty array rather than null when there is no service; what the service
		// itself returns is passed through unchanged.
		byte[] ret = {};

		if( null != mService ) {
			try {
				ret = mService.getResultRaw(index);
			} catch( RemoteException e) {
				;
			}
		}

		return ret;
	}

	@Override
	public String getResultString(int index) {
		String ret = "";

		if( null != mService ) {
			try {
				ret = mService.getResultString(index);
			} catch( RemoteException e) {
				;
			}
		}

		return ret;
	}

	@Override
	public String getResultSymbol(int index) {
		String ret = "";

		if( null != mService ) {
			try {
				ret = mService.getResultSymbol(index);
			} catch( RemoteException e) {
				;
			}
		}

		return ret;
	}

	@Override
	public int[] getResultVertex(int index) {
		int[] ret = {};

		if( null != mService ) {
			try {
				ret = mService.getResultVertex(index);
			} catch( RemoteException e) {
				;
			}
		}

		return ret;
	}

	@Override
	public int[] getResultInfo(int index) {
		int[] ret = {};

		if( null != mService ) {
			try {
				ret = mService.getResultInfo(index);
			} catch( RemoteException e) {
				;
			}
		}

		return ret;
	}

	@Override
	public int triggerLock() {
		int ret = -1;
		
		if( null != mService ) {
			try {
				ret = mService.triggerLock();
			} catch( RemoteException e) {
				;
			}
		}
		
		return ret;
	}
	
	@Override
	public int triggerUnlock() {
		int ret = -1;
		
		if( null != mService ) {
			try {
				ret = mService.triggerUnlock();
			} catch( RemoteException e) {
				;
			}
		}
		
		return ret;
	}

	@Override
	public void buzzer(int count, int onTime4msec, int offTime4msec, int priority) {
		if( null != mService ) {
			try {
				mService.buzzer(count, onTime4msec, offTime4msec, priority);
			} catch( RemoteException e) {
				;
			}
		}
	}

	@Override
	public void buzzerCancel() {
		if( null != mService ) {
			try {
				mService.buzzerCancel();
			} catch( RemoteException e) {
				;
			}
		}
	}

	@Override
	public void ledBlink(int ledmask, int count, int onTime4msec, int offTime4msec) {
		if( null != mService ) {
			try {
				mService.ledBlink(ledmask, count, onTime4msec, offTime4msec);
			} catch( RemoteException e) {
				;
			}
		}

	}

	@Override
	public void ledBlinkCancel() {
		if( null != mService ) {
			try {
				mService.ledBlinkCancel();
			} catch( RemoteException e) {
				;
			}
		}
	}

	@Override
	public int setPropertyBoolean(String key, boolean value) {
		// Starts at ERROR_FATAL, so a missing service or a binder failure reports a fatal property
		// error.
		int ret = MSD_PROPERTY_RESULT_ERROR_FATAL;

		if( null != mService ) {
			try {
				// Booleans are stored as the numbers 1 and 0 through the numeric property call.
				ret = servicePropertyResult( mService.setPropertyNumber(key, value ? 1 : 0) );
			} catch( RemoteException e) {
				;
			}
		}

		return ret;
	}

	@Override
	public boolean getPropertyBoolean(String key) {
		boolean ret = false;

		if( null != mService ) {
			try {
				// A one-element array works as the service's out parameter; its value is used only
				// when the service returns status 0.
				int[] retValue = { 0 };
				int ret_ = mService.getPropertyNumber(key, retValue);
				if( 0 == ret_ ) {
					// Any nonzero stored number reads as true, and failure reads as false, the
					// same as a stored 0.
					ret = (0 != retValue[0]);
				}
			} catch( RemoteException e) {
				;
			}
		}

		return ret;
	}

	@Override
	public int setPropertyChar(String key, char value) {
		int ret = MSD_PROPERTY_RESULT_ERROR_FATAL;

		if( null != mService ) {
			try {
				// The char is widened and stored as its numeric code through the same numeric call
				// as int properties.
				ret = servicePropertyResult( mService.setPropertyNumber(key, value) );
			} catch( RemoteException e) {
				;
			}
		}

		return ret;
	}

	@Override
	public char getPropertyChar(String key) {
		char ret = 0;

		if( null != mService ) {
			try {
				int[] retValue = { 0 };
				int ret_ = mService.getPropertyNumber(key, retValue);
				if( 0 == ret_ ) {
					// The stored number is cast back to char, keeping only its low 16 bits.
					ret = (char)retValue[0];
				}
			} catch( RemoteException e) {
				;
			}
		}

		return ret;
	}

	@Override
	public int setPropertyInt(String key, int value) {
		int ret = MSD_PROPERTY_RESULT_ERROR_FATAL;

		if( null != mService ) {
			try {
				ret = servicePropertyResult( mService.setPropertyNumber(key, value) );
			} catch( RemoteException e) {
				;
			}
		}

		return ret;
	}

	@Override
	public int getPropertyInt(String key) {
		int ret = 0;

		if( null != mService ) {
			try {
				int[] retValue = { 0 };
				int ret_ = mService.getPropertyNumber(key, retValue);
				if( 0 == ret_ ) {
					// A failed lookup returns 0, which callers cannot tell apart from a stored 0.
					ret = retValue[0];
				}
			} catch( RemoteException e) {
				;
			}
		}

		return ret;
	}

	@Override
	public int setPropertyDouble(String key, double value) {
		int ret = MSD_PROPERTY_RESULT_ERROR_FATAL;

		if( null != mService ) {
			try {
				// Doubles and floats both go through the service's float-property call.
				ret = servicePropertyResult( mService.setPropertyFloat(key, value) );
			} catch( RemoteException e) {
				;
			}
		}

		return ret;
	}

	@Override
	public double getPropertyDouble(String key) {
		double ret = 0;

		if( null != mService ) {
			try {
				double[] retValue = { 0 };
				int ret_ = mService.getPropertyFloat(key, retValue);
				if( 0 == ret_ ) {
					ret = retValue[0];
				}
			} catch( RemoteException e) {
				;
			}
		}

		return ret;
	}

	@Override
	public int setPropertyFloat(String key, float value) {
		int ret = MSD_PROPERTY_RESULT_ERROR_FATAL;

		if( null != mService ) {
			try {
				ret = servicePropertyResult( mService.setPropertyFloat(key, value) );
			} catch( RemoteException e) {
				;
			}
		}

		return ret;
	}

	@Override
	public float getPropertyFloat(String key) {
		float ret = 0;

		if( null != mService ) {
			try {
				double[] retValue = { 0 };
				int ret_ = mService.getPropertyFloat(key, retValue);
				if( 0 == ret_ ) {
					// Read back as a double and narrowed to float, so precision beyond float is
					// lost.
					ret = (float)retValue[0];
				}
			} catch( RemoteException e) {
				;
			}
		}

		return ret;
	}

	@Override
	public int setPropertyString(String key, String value) {
		int ret = MSD_PROPERTY_RESULT_ERROR_FATAL;

		if( null != mService ) {
			try {
				ret = servicePropertyResult( mService.setPropertyString(key, value) );
			} catch( RemoteException e) {
				;
			}
		}

		return ret;
	}

	@Override
	public String getPropertyString(String key) {
		String ret = "";

		if( null != mService ) {
			try {
				// Stays "" when the service reports a nonzero status.
				String[] retValue = { "" };
				int ret_ = mService.getPropertyString(key, retValue);
				if( 0 == ret_ ) {
					ret = retValue[0];
				}
			} catch( RemoteException e) {
				;
			}
		}

		return ret;
	}

	/**
	 * If handler is null, events go to the looper of the thread calling this method. Adding the
	 * same listener again has no effect, and a failure to register the callback surfaces here as a
	 * runtime exception.
	 */
	@Override
	public void addResultListener(ResultListener listener, Handler handler) {
		if (listener == null) {
			throw new IllegalArgumentException("listener must not be null");
		}
		synchronized (mLock) {
			int idx = findPrivateScanListenerLocked(listener);
			if (idx < 0) {
				mPrivateScanListeners.add(new PrivateScanListenerDelegate(listener, handler));
				// Runs inside the lock, so concurrent first adds register only one binder
				// callback.
				registerCallbackIfNeededLocked();
			}
		}
	}

	@Override
	public void removeResultListener(ResultListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException("listener must not be null");
		}
		synchronized (mLock) {
			int idx = findPrivateScanListenerLocked(listener);
			if (idx >= 0) {
				PrivateScanListenerDelegate d = mPrivateScanListeners.get(idx);
				// Drops events that are queued but not yet delivered, so the removed listener gets
				// no more queued results; the binder callback stays registered even when the list
				// becomes empty.
				d.clearEvents();
				mPrivateScanListeners.remove(idx);
			}
		}
	}

	@Override
	public void startLiveview() {
		if (null != mService) {
			try {
				mService.setLiveview(MSD_LIVEVIEW_ON);
			} catch (RemoteException e) {
			}
		}
	}

	@Override
	public void startLiveview4() {
		if (null != mService) {
			try {
				mService.setLiveview(MSD_LIVEVIEW_ON4);
			} catch (RemoteException e) {
			}
		}
	}

	@Override
	public void startLiveviewEachCamera(int eachCameraMode) {
		if (null != mService) {
			try {
				// For example, eachCameraMode 2 is sent as 0x0001_0002.
				mService.setLiveview(eachCameraMode + MSD_LIVEVIEW_ON_EC);
			} catch (RemoteException e) {
			}
		}
	}

	@Override
	public void stopLiveview() {
		if( null != mService ) {
			try {
				mService.setLiveview(MSD_LIVEVIEW_OFF);
			} catch( RemoteException e) {
				;
			}
		}
	}

	@Override
	public int getLiveviewMode() {
		// Reports OFF when the service is missing or the call fails.
		int ret = MSD_LIVEVIEW_OFF;

		if (null != mService) {
			try {
				ret = mService.getLiveview();
			} catch (RemoteException e) {
				;
			}
		}

		return ret;
	}

	@Override
	public void setLiveviewDisplay(SurfaceHolder holder) {
		if (null != mService) {
			try {
				// holder must be non-null; its Surface is passed to the service.
				Surface surface = holder.getSurface();
				mService.setLiveviewDisplay(surface);
			} catch( RemoteException e) {
				;
			}
		}
	}

	@Override
	public void releaseLiveviewDisplay() {
		if (null != mService) {
			try {
				mService.releaseLiveviewDisplay();
			} catch( RemoteException e) {
				;
			}
		}
	}

	@Override
	public void changeLiveviewDisplay(int format, int width, int height) {
		if( null != mService ) {
			try {
				mService.changeLiveviewDisplay(format, width, height);
			} catch( RemoteException e) {
				;
			}
		}
	}

	@Override
	public int setLiveviewArea(Rect rect) {
		int ret = -1;
		
		if( null != mService ) {
			try {
				// Rect edges are converted to left, top, width and height: Rect(10, 20, 110, 70)
				// is sent as 10, 20, 100, 50.
				ret = mService.setLiveviewArea(rect.left, rect.top, rect.width(), rect.height());
			} catch( RemoteException e) {
				;
			}
		}
		
		return ret;
	}

	@Override
	public Rect getLiveviewArea() {
		Rect ret = new Rect(0, 0, 0, 0);

		if( null != mService ) {
			try {
				int[] ext = mService.getLiveviewArea();
				// The service returns x, y, width and height; {10, 20, 100, 50} becomes Rect(10,
				// 20, 110, 70). Any other array length gives an empty Rect.
				if( 4 == ext.length ) {
					ret = new Rect(ext[0], ext[1], ext[0]+ext[2], ext[1]+ext[3]);
				}
			} catch( RemoteException e) {
				;
			}
		}

		return ret;
	}

	@Override
	public void setLiveviewDisplayEachCamera(int camera, SurfaceHolder holder) {
		if (null != mService) {
			try {
				Surface surface = holder.getSurface();
				mService.setLiveviewDisplayEachCamera(camera, surface);
			} catch( RemoteException e) {
				;
			}
		}
	}

	@Override
	public void releaseLiveviewDisplayEachCamera(int camera) {
		if (null != mService) {
			try {
				mService.releaseLiveviewDisplayEachCamera(camera);
			} catch( RemoteException e) {
				;
			}
		}
	}

	@Override
	public void changeLiveviewDisplayEachCamera(int camera, int format, int width, int height) {
		if (null != mService) {
			try {
				mService.changeLiveviewDisplayEachCamera(camera, format, width, height);
			} catch( RemoteException e) {
				;
			}
		}
	}

	@Override
	public int setLiveviewAreaEachCamera(int camera, Rect rect) {
		int ret = -1;
		
		if (null != mService) {
			try {
				// Same edge-to-size conversion as setLiveviewArea, with the camera index passed
				// first.
				ret = mService.setLiveviewAreaEachCamera(camera, rect.left, rect.top, rect.width(), rect.height());
			} catch( RemoteException e) {
				;
			}
		}
		
		return ret;
	}

	@Override
	public Rect getLiveviewAreaEachCamera(int camera) {
		Rect ret = new Rect(0, 0, 0, 0);

		if (null != mService) {
			try {
				int[] ext = mService.getLiveviewAreaEachCamera(camera);
				if (4 == ext.length) {
					ret = new Rect(ext[0], ext[1], ext[0]+ext[2], ext[1]+ext[3]);
				}
			} catch( RemoteException e) {
				;
			}
		}

		return ret;
	}

	@Override
	public int setLiveviewDisplayRotate(int rotate) {
		int ret = -1;

		if( null != mService ) {
			try {
				ret = mService.setLiveviewDisplayRotate(rotate);
			} catch( RemoteException e) {
				;
			}
		}

		return ret;
	}

	@Override
	public int getLiveviewDisplayRotate() {
		// -1 is returned when the rotation cannot be read.
		int ret = -1;

		if( null != mService ) {
			try {
				ret = mService.getLiveviewDisplayRotate();
			} catch( RemoteException e) {
				;
			}
		}

		return ret;
	}

	@Override
	public boolean isBusy() {
		// Defaults to true, so a missing service reports busy.
		boolean ret = true;

		if( null != mService ) {
			try {
				ret = mService.isBusy();
			} catch( RemoteException e) {
				;
			}
		}

		return ret;
	}

	@Override
	public boolean isSupportedDevice() {
		// Reports only whether the constructor found the service; it does not query the device.
		return mService != null;
	}

	@Override
	public boolean isConnectService() {
		return mService != null;
	}

	/**
	 * Linear search by reference identity, not equals(); returns -1 when the listener is not held.
	 * The caller must hold mLock.
	 */
	private int findPrivateScanListenerLocked(ResultListener listener) {
		int callbackidx = -1;

		int i = 0;
		int size = mPrivateScanListeners.size();
		while (i < size ) {
			PrivateScanListenerDelegate callback = mPrivateScanListeners.get(i);

			if( callback.mListener == listener ) {
				callbackidx = i;
				break;
			}

			i++;
		}

		return callbackidx;
	}

	private void registerCallbackIfNeededLocked() {
		// Registers only once per manager and only while connected; a listener added while
		// mService is null never causes registration.
		if( null != mService && null == mCallback ) {
			mCallback = new PrivateScanServiceCallback();

			try {
				mService.registerCallback(mCallback);
			} catch (RemoteException e) {
				// Unlike the other methods, a failure here is rethrown as a runtime exception out
				// of addResultListener, while mLock is held. The next listener added tries again.
				mCallback = null;
				throw e.rethrowFromSystemServer();
			}
		}
	}

	/**
	 * Called on the binder thread. It only queues messages under mLock, so listener code runs
	 * later on each listener's looper, outside the lock.
	 */
	private void handlePrivateScanEvent(int result, int event) {
		synchronized (mLock) {
			int i = 0;
			int size = mPrivateScanListeners.size();
			while (i < size ) {
				PrivateScanListenerDelegate callback = mPrivateScanListeners.get(i);

				callback.sendPrivateScanEvent(result, event);

				i++;
			}
		}
	}

	@Override
	public void startAlertView(int displayMode) {
		// Checked before the service, so a bad mode throws even when disconnected; only the two ON
		// modes are accepted, and stopAlertView sends OFF.
		if (MSD_ALERT_VIEW_MODE_ON_ALERT != displayMode && MSD_ALERT_VIEW_MODE_ON_EVERY_READ != displayMode) {
			throw new IllegalArgumentException("alert mode error");
		}

		if (null != mService) {
			try {
				mService.setAlertView(displayMode);
			} catch( RemoteException e) {
				;
			}
		}
	}

	@Override
	public void stopAlertView() {
		if (null != mService) {
			try {
				mService.setAlertView(MSD_ALERT_VIEW_MODE_OFF);
			} catch( RemoteException e) {
				;
			}
		}
	}

	@Override
	public int getAlertViewMode() {
		int ret = MSD_ALERT_VIEW_MODE_OFF;

		if (null != mService) {
			try {
				ret = mService.getAlertView();
			} catch (RemoteException e) {
				;
			}
		}

		return ret;
	}

	@Override
	public void setAlertViewDisplay(SurfaceHolder holder) {
		if (null != mService) {
			try {
				Surface surface = holder.getSurface();
				mService.setAlertViewDisplay(surface);
			} catch( RemoteException e) {
				;
			}
		}
	}

	@Override
	public void releaseAlertViewDisplay() {
		if (null != mService) {
			try {
				mService.releaseAlertViewDisplay();
			} catch( RemoteException e) {
				;
			}
		}
	}

	@Override
	public void changeAlertViewDisplay(int format, int width, int height) {
		if (null != mService) {
			try {
				mService.changeAlertViewDisplay(format, width, height);
			} catch( RemoteException e) {
				;
			}
		}
	}

	@Override
	public int setAlertViewDisplayRotate(int rotate) {
		int ret = -1;

		if( null != mService ) {
			try {
				ret = mService.setAlertViewDisplayRotate(rotate);
			} catch( RemoteException e) {
				;
			}
		}

		return ret;
	}

	@Override
	public int getAlertViewDisplayRotate() {
		int ret = -1;

		if( null != mService ) {
			try {
				ret = mService.getAlertViewDisplayRotate();
			} catch( RemoteException e) {
				;
			}
		}

		return ret;
	}

	@Override
	public int getLastImage(String imagePath) {
		int ret = -1;

		if( null != mService ) {
			try {
				// The service receives the path and returns its status; -1 means no service or a
				// failed call.
				ret = mService.getLastImage(imagePath);
			} catch( RemoteException e) {
				;
			}
		}

		return ret;
	}

	@Override
	public int sendData(String symbol, int length, int format) {
		int ret = -1;
		
		if( null != mService ) {
			try {
				// The service's status code is returned as is, with -1 for no service or failure.
				ret = mService.sendData(symbol, length, format);
			} catch( RemoteException e) {
				;
			}
		}
		
		return ret;
	}
	
	@Override
	public int sendDataWithEditorAction(String symbol) {
		int ret = -1;
		
		if( null != mService ) {
			try {
				ret = mService.sendDataWithEditorAction(symbol);
			} catch( RemoteException e) {
				;
			}
		}
		
		return ret;
	}

	@Override
	public String getSerial() {
		String ret = "";

		if( null != mService ) {
			try {
				ret = mService.getSerial();
			} catch( RemoteException e) {
				;
			}
		}

		return ret;
	}

	@Override
	public String getWiFiMACAddress() {
		String ret = "";
		
		if( null != mService ) {
			try {
				ret = mService.getWiFiMACAddress();
			} catch( RemoteException e) {
				;
			}
		}
		
		return ret;
	}

	@Override
	public String getBluetoothMACAddress() {
		String ret = "";
		
		if( null != mService ) {
			try {
				ret = mService.getBluetoothMACAddress();
			} catch( RemoteException e) {
				;
			}
		}
		
		return ret;
	}

	@Override
	public String getModel() {
		String ret = "";

		if( null != mService ) {
			try {
				ret = mService.getModel();
			} catch( RemoteException e) {
				;
			}
		}

		return ret;
	}

	// Known service codes pass through; anything else becomes -999.
	private int servicePropertyResult(int result) {
		int ret;

		switch (result) {
			case MSD_PROPERTY_RESULT_SUCCESS:
				ret = MSD_PROPERTY_RESULT_SUCCESS;
				break;
			case MSD_PROPERTY_RESULT_ERROR_KEY:
				ret = MSD_PROPERTY_RESULT_ERROR_KEY;
				break;
			case MSD_PROPERTY_RESULT_ERROR_RENGE:
				ret = MSD_PROPERTY_RESULT_ERROR_RENGE;
				break;
			case MSD_PROPERTY_RESULT_ERROR_TYPE:
				ret = MSD_PROPERTY_RESULT_ERROR_TYPE;
				break;
			case MSD_PROPERTY_RESULT_ERROR_ISBUSY:
				ret = MSD_PROPERTY_RESULT_ERROR_ISBUSY;
				break;
			// Unknown codes, including any new status codes the service may add, are reported as
			// ERROR_FATAL.
			default:
				ret = MSD_PROPERTY_RESULT_ERROR_FATAL;
				break;
		}

		return ret;
	}

	/**
	 * Binder stub passed to the service; the service calls onMsdCtrlEvent on a binder thread,
	 * which hands the event to the listener list.
	 */
	private final class PrivateScanServiceCallback extends IPrivateScanServiceCallback.Stub {
		public PrivateScanServiceCallback() {
			super();
		}

		@Override
		public void onMsdCtrlEvent(int result, int event) {
			Log.d(TAG, "onMsdCtrlEvent: result=" + result + ", event=" + event);
			handlePrivateScanEvent(result, event);
		}
	}

	/**
	 * A Handler bound to the listener's chosen looper. The third constructor argument makes its
	 * messages asynchronous, so synchronization barriers on that looper do not hold them back.
	 */
	private static final class PrivateScanListenerDelegate extends Handler {
		public final ResultListener mListener;

		public PrivateScanListenerDelegate(ResultListener listener, Handler handler) {
			super(handler != null ? handler.getLooper() : Looper.myLooper(), null, true /*async*/);
			mListener = listener;
		}

		public void sendPrivateScanEvent(int result, int event) {
			// The event code becomes msg.what and the read result becomes arg1, so one message
			// carries both values.
			sendMessage(obtainMessage(event, result, 0));
		}

		public void clearEvents() {
			removeCallbacksAndMessages(null);
		}

		@Override
		public void handleMessage(Message msg) {
			// Only MSD_EVENT_RESULT reaches the listener, with the result code taken from arg1.
			switch (msg.what) {
				case MSD_EVENT_RESULT:
					mListener.onResultReceived(msg.arg1);
					break;
			}
		}
	}

}
