/*
 * Passes each result sent to this ResultReceiver on to the registered ResultListener, on the
 * thread of the Handler given to the constructor; with no listener set, results are dropped.
 */
package com.elmevia.android.io;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

//Class Used to receive results on the UI thread
public class ServiceReceiver extends ResultReceiver {
	public interface ResultListener {
		public void onResult(int resultCode, Bundle resultData);
	}
	public ServiceReceiver(Handler handler)
	{
		super(handler);
	}
	
	private ResultListener receiver;
	
	public void setReceiver(ResultListener receiver) {
		this.receiver = receiver;
	}
	
	@Override 
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		if (receiver != null)
			receiver.onResult(resultCode, resultData);
	}
}
