package com.torvato.smarthomesdk;

/**
 * Same ownership rules as SHHomeController, over SHHostManagementNative. It implements this
 * package's SHContext, which is the type its native start takes. destroy must run exactly once per
 * created instance; later calls return -1.
 */
public class SHHostManagement implements SHContext {

	private long mNativeHostController;
	
	/**
	 * When createHostManagement returns 0, the object stays inert and every call returns -1.
	 */
	public SHHostManagement() {
		
		/* Init pointer */
		
		mNativeHostController = 0;
		
		/* Create host management */
		
		mNativeHostController = SHHostManagementNative.createHostManagement(); 
	}
	/*----------------------------------------------------------------------------------------------
	 * Description:	Release host management and reset pointer
	 * Parameters:	------------------------------
	 * Returns:		Void return value
	-----------------------------------------------------------------------------------------------*/
	public void destroy() {
		
		// The listener is detached while the native instance still exists. A second destroy finds
		// 0 and does nothing.
		if (mNativeHostController != 0) {
			
			/* Remove listener */
			
			SHHostManagementNative.removeListener(mNativeHostController);
			
			/* Destroy native controller */
			
			SHHostManagementNative.destroyHostManagement(mNativeHostController);
			// Reset so later calls return -1 instead of passing a freed pointer to native code.
			mNativeHostController = 0;
		}
	}
	
	/*---------------------------------------------------------------------------------------
	 * Description:	Set host management listener
	 * Parameters:	listener	[I] listener interface
	 * Returns:		Void return value
	-----------------------------------------------------------------------------------------*/
	public void setListener(IHostManagementListener listener) {
		
		if (mNativeHostController != 0) {
			
			SHHostManagementNative.setListener(mNativeHostController, listener);
		}
	}
	
	/*---------------------------------------------------------------------------------------
	 * Description:	Remove the listener
	 * Parameters:	---------------------------
	 * Returns:		Void return value
	-----------------------------------------------------------------------------------------*/
	public void removeListener() {
		
		if (mNativeHostController != 0) {
			
			SHHostManagementNative.removeListener(mNativeHostController);
		}
	}
	
	/*---------------------------------------------------------------------------------------
	 * Description:	Connect to the host management
	 * Parameters:	address			[I] device address
	 * 				port			[I] device port
	 * Returns:		0				success, connect operation will be continue
	 * 				1				failed to connect the host
	 ----------------------------------------------------------------------------------------*/
	public int start(String address, int port) {
		
		// The native header also lists 2 for an existing connection. -1 here means there is no
		// native instance.
		if (mNativeHostController != 0) {
			
			return SHHostManagementNative.start(mNativeHostController, address, port, this);
		}
		
		return -1;
	}
	
	/*-----------------------------------------------------------------------------------------
	 * Description:	Disconnect from the host management
	 * Parameters:	------------------------------------
	 * Returns: 	0				success, will be disconnected 
	 * 				1				failed to disconnect the host
	---------------------------------------------------------------------------------------*/
	public int stop() {
		
		if (mNativeHostController != 0) {
			
			return SHHostManagementNative.stop(mNativeHostController);
		}
		
		return -1;
	}
	
	/*-----------------------------------------------------------------------------------------
	 * Description:	Get the host management state
	 * Parameters:	------------------------------------
	 * Returns: 	0				connected 
	 * 				2				disconnected,except deactivated
	 * 				3				deactivated,need reactive the keys in the key finder
	---------------------------------------------------------------------------------------*/
	public int getConnectState() {
		
		if (mNativeHostController != 0) {
			
			return SHHostManagementNative.getConnectState(mNativeHostController);
		}
		
		return -1;
	}
	
	/*-------------------------------------------------------------------------------
	 * Description: Set a user-specified timeout value in seconds 
	 * Parameters:	second	[I] a time-out value in second
	 * Returns:		0				success
	 * 				1				failed
	------------------------------------------------------------------------------*/
	public int setTimeout(long second) {
		
		if (mNativeHostController != 0) {
			
			return SHHostManagementNative.setTimeout(mNativeHostController, second);
		}
		
		return -1;
	}
	
	/*-------------------------------------------------------------------------------
	 * Description: Query host software version 
	 * Parameters:	softWareVer	     [O] a firmware version buffer pointer for saving firmware 
	 * 							         version
	 * Returns:		0				success
	 * 				1				failed
	------------------------------------------------------------------------------*/
	public int queryHostVersion(String[] softWareVer) {
		if (mNativeHostController != 0) {
			
			// softWareVer is an out-parameter; it is left as it was when there is no native
			// instance.
			return SHHostManagementNative.queryHostVersion(mNativeHostController, softWareVer);
		}
		
		return -1;
	}
	
	/*-------------------------------------------------------------------------------
	 * Description: LAN host discovery for beginning listen download address 
	 * Parameters:	---------------------------
	 * Returns:		0				success
	 * 				1				failed
	------------------------------------------------------------------------------*/
	public int startLanHostDiscovery() {
		// Pair this with stopLanHostDiscovery. destroy does not call it.
		if (mNativeHostController != 0) {
			
			return SHHostManagementNative.startLanHostDiscovery(mNativeHostController);
		}
		
		return -1;
	}
	
	/*-------------------------------------------------------------------------------
	 * Description: LAN host discovery for closing download address listen
	 * Parameters:	---------------------------
	 * Returns:		0				success
	 * 				1				failed
	------------------------------------------------------------------------------*/
	public int stopLanHostDiscovery() {
		if(mNativeHostController != 0) {
			
			return SHHostManagementNative.stopLanHostDiscovery(mNativeHostController);
		}
		
		return -1;
	}
	
	/*-------------------------------------------------------------------------------
	 * Description: System upgrade firmware download
	 * Parameters:	Privatekey				[I] private identifier of user information
	 * 				MD5Value				[I] The MD5checksum value of the firmware
	 * 				downloadURL				[I] The download URL of the firmware file
	 * Returns:		0				success
	 * 				1				failed
	------------------------------------------------------------------------------*/
	public int sysUpgradeFirmware(String privatekey, String MD5Value, String downloadURL) {
		// All three strings go to native code unchecked. MD5Value must be the checksum of the file
		// at downloadURL. privatekey identifies the user, so keep it out of logs.
		if (mNativeHostController != 0) {
			
			return SHHostManagementNative.sysUpgradeFirmware(mNativeHostController, privatekey, MD5Value, downloadURL);
		}
		
		return -1;
	}
}
