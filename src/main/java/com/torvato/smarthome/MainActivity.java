/*
 * Sets up a smart-home session in stages that callbacks drive. onCreate initializes the native
 * transporter, sets the server addresses and account, then waits. The server-state callback posts
 * message 0 to mHandler, which connects mDataChannel on success. The channel's connect callback
 * then posts message 1, which opens a port forward and starts mHomeController against the
 * forwarded loopback port. SDK callbacks reach the UI only through mHandler, with the state in
 * arg1 and 0 meaning success.
 */
package com.torvato.smarthome;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.widget.TextView;

import com.torvato.foundation.shdt.IDataChannelListener;
import com.torvato.foundation.shdt.ISipServerListener;
import com.torvato.foundation.shdt.SHDataChannel;
import com.torvato.foundation.shdt.SHDataTransporterNative;
import com.torvato.smarthomesdk.IHomeControllerListener;
import com.torvato.smarthomesdk.SHHomeController;

public class MainActivity extends Activity
{

	/**
	 * Passed to setServerAddress in STUN, TURN, proxy order, so swapping these fields changes
	 * which server the native layer uses for each role.
	 */
	private String SH_SIP_SERVER_TURN_D = "sip.example:4478";
	private String SH_SIP_SERVER_STUN_D = "sip.example:4478";
	private String SH_SIP_SERVER_PROXY_D = "sip:sip.example:5070";
	private String SH_SIP_SERVER_REALM_D = "sip.example";

	private TextView mTextView = null;

	SHDataChannel mDataChannel = null;
	IDataChannelListener mChannelListener = null;

	SHHomeController mHomeController = null;
	IHomeControllerListener mHomeControllerListener = null;

	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * it runs on the main looper and may touch mTextView. Message what 0 carries the login result
	 * and what 1 the channel connect state.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			int state = msg.arg1;
			switch (msg.what)
			{
			case 0:// login result
				// Only state 0 counts as success; any other value shows the failure text and no
				// connect is attempted.
				if (state == 0)
				{
					mTextView.setText("登录成功，连接中...");
					// login success, then connect the host
					mDataChannel.connect(10000);
				}
				else
				{
					mTextView.setText("登录失败");
				}

				break;
			case 1:// connect state
				// Reached only after a successful login, since connect is issued solely from the
				// case 0 branch above.
				if (state == 0)
				{
					mTextView.setText("连接成功");

					// Single-element array used as an output slot: startPortForward writes the
					// local port into localPort[0], which start reads on the next calls.
					int[] localPort = new int[1];
					int ret = mDataChannel.startPortForward("127.0.0.1", 12341, localPort);
					Log.i("Smarthome", "startPortForward====" + ret);

					// The listener is attached before start, so the controller already has it once
					// it is running.
					mHomeController.setListener(mHomeControllerListener);
					ret = mHomeController.start("127.0.0.1", localPort[0]);
					Log.i("Smarthome", "start====" + ret);

					mHomeController.checkObjectsState();
					ret = mHomeController.getGuardState();
					Log.i("Smarthome", "checkObjectsState====" + ret);
				}
				else
				{
					mTextView.setText("连接失败");
				}


				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Runs once when the class initializes, before onCreate makes any of the native SDK calls.
	 */
	static
	{
		System.loadLibrary("foundation");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mTextView = (TextView) findViewById(R.id.text_result);



		TestMp4Encoder encoder = new TestMp4Encoder();
		encoder.start();



		// init channel listener
		mChannelListener = new IDataChannelListener()
		{
			// Runs on an SDK thread, so it only packs the state into a message for mHandler
			// instead of touching views.
			@Override
			public void onConnectState(SHDataChannel channel, int state)
			{
				Log.i("Smarthome", "=========state=" + state);
				Message msg = mHandler.obtainMessage();
				msg.arg1 = state;
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		};



		// init home controller listener
		mHomeControllerListener = new IHomeControllerListener()
		{
			// onHostDiscovered and onAlarm do nothing; the other callbacks only log.
			public void onHostDiscovered(SHHomeController controller,String HostAddress){


			}
			@Override
			public void onConnectState(SHHomeController controller, int state)
			{
				Log.i("Smarthome","  onConnectState="+state);

			}

			@Override
			public void onObjectValueChange(SHHomeController controller,String valueInfo){
				Log.i("Smarthome","  onObjectValueChange="+valueInfo);
			}
			@Override
			public void onGuardState(SHHomeController controller, int guardstate){
				Log.i("Smarthome","  onGuardState="+guardstate);
			}
			@Override
			public void onAlarm(SHHomeController controller, String devname){

			}
		};


		mHomeController = new SHHomeController();
		// The channel listener is set before init and login so the connect result posted later has
		// a receiver.
		mDataChannel = new SHDataChannel("device-id@sip.example");
		mDataChannel.setListener(mChannelListener);

		mTextView.setText("登录sip服务器...");
		// init sipc
		int ret = SHDataTransporterNative.init(new ISipServerListener()
		{
			// Reports the login outcome as message 0; the connect step in mHandler depends on this
			// message arriving.
			@Override
			public void onServerState(int state)
			{
				// when onServerState message return, you can do other thing.
				Log.i("Smarthome", "=========state=" + state);

				Message msg = mHandler.obtainMessage();
				msg.arg1 = state;
				msg.what = 0;
				mHandler.sendMessage(msg);


			}

			@Override
			public int onConnectionRequest(String from, int connectId)
			{
				// when some one connect you server, you will receive this request.
				return 0;
			}

			@Override
			public void onReceiveMessage(String from, String msg)
			{
				// when some one send text to you, you will receive this text.
			}

			@Override
			public void onReceiveData(String from, byte[] data)
			{
				// when some one send data callback function to you, you will receive this data.
			}
		});

		// Each step runs only if the previous returned 0, so ret ends as the first nonzero code or
		// the setAccount result.
		if (ret == 0)
		{
			ret = SHDataTransporterNative.setServerAddress(SH_SIP_SERVER_STUN_D, SH_SIP_SERVER_TURN_D,
					SH_SIP_SERVER_PROXY_D);
			if (ret == 0)
			{
				ret = SHDataTransporterNative.setAccount("user@sip.example", "PASSWORD");
			}
		}

		Log.i("Smarthome", "init result=" + ret);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

}
