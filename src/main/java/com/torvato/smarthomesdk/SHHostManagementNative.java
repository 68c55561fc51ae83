package com.torvato.smarthomesdk;

/**
 * Static JNI entry points for host management. Every method except createHostManagement needs the
 * non-zero pointer from createHostManagement, and that pointer must not be used after
 * destroyHostManagement.
 */
public class SHHostManagementNative {

	/*--------------------------------------------------------------------------------------------
	 * Description:	Create a native host management instance
	 * Parameters:	--------------------------
	 * Returns:		0		failed to create
	 *				!= 0	pointer of native host management instance
	---------------------------------------------------------------------------------------------*/
	public native static long createHostManagement();
	
	/*--------------------------------------------------------------------------
	 * Description:	Destroy a native host management instance
	 * Parameters:	nativeHostController	[I] pointer of nativeHostController instance
	 * Returns:		Void return value
	--------------------------------------------------------------------------*/
	public native static void destroyHostManagement(long nativeHostController);
	
	/*----------------------------------------------------------------------------------------
	 * Description:	Set host management listener
	 * Parameters:	nativeHostController	[I] pointer of nativeHostController instance
	 * 				listener				[I] listener interface
	 * Returns:		Void return value
	-----------------------------------------------------------------------------------------*/
	public native static void setListener(long nativeHostController, IHostManagementListener listener);
	
	/*----------------------------------------------------------------------------------
	 * Description:	Remove the listener
	 * Parameters:	nativeHostController	[I] pointer of nativeHostController instance
	 * Returns:		Void return value
	-----------------------------------------------------------------------------------*/
	public native static void removeListener(long nativeHostController);
	
	/*-------------------------------------------------------------------------------------------
	 * Description:	Connect to the host management
	 * Parameters:	nativeHostController	[I] pointer of nativeHostController
	 * 				address					[I] device address
	 * 				port					[I] device port
	 * 				context					[I] SH context
	 * Returns:		0				success, connect operation will be continue
	 * 				1				failed to connect the host
	 * 				2				already connected
	 -------------------------------------------------------------------------------------------*/
	public native static int start(long nativeHostController, String address, int port, SHContext context);
	
	/*-------------------------------------------------------------------------------------------
	 * Description:	Disconnect from the host management
	 * Parameters:	nativeHostController	[I] pointer of nativeHostController
	 * Returns: 	0				success, will be disconnected 
	 * 				1				failed to disconnect the host
	--------------------------------------------------------------------------------------------*/
	public native static int stop(long nativeHostController);
	
	/*-------------------------------------------------------------------------------------------
	 * Description:	Get the host management state
	 * Parameters:	nativeHostController	[I] pointer of nativeHostController instance
	 * Returns: 	0				connected 
	 * 				2				disconnected,except deactivated
	 * 				3				deactivated,need reactive the keys in the key finder
	--------------------------------------------------------------------------------------------*/
	public native static int getConnectState(long nativeHostController);
	
	/*-------------------------------------------------------------------------------------------
	 * Description: Set a user-specified timeout value in seconds 
	 * Parameters:	nativeHostController	[I] pointer of nativeHostController instance
	 * 				second					[I] a time-out value in second
	 * Returns:		0				success
	 * 				1				failed
	-------------------------------------------------------------------------------------------*/
	public native static int setTimeout(long nativeHostController, long second);
	
	/*-------------------------------------------------------------------------------------------
	 * Description: Query host software version 
	 * Parameters:	nativeHostController	[I] pointer of nativeHostController instance
	 * 				softWareVer	     [O] a firmware version buffer pointer for saving firmware version
	 * Returns:		0				success
	 * 				1				failed
	-------------------------------------------------------------------------------------------*/
	public native static int queryHostVersion(long nativeHostController, String[] softWareVer);
	
	/*-------------------------------------------------------------------------------------------
	 * Description: LAN host discovery for beginning listen download address 
	 * Parameters:	nativeHostController	[I] pointer of nativeHostController instance
	 * Returns:		0				success
	 * 				1				failed
	-------------------------------------------------------------------------------------------*/
	public native static int startLanHostDiscovery(long nativeHostController);
	
	/*-------------------------------------------------------------------------------------------
	 * Description: LAN host discovery for closing download address listen
	 * Parameters:	nativeHostController	[I] pointer of nativeHostController instance
	 * Returns:		0				success
	 * 				1				failed
	-------------------------------------------------------------------------------------------*/
	public native static int stopLanHostDiscovery(long nativeHostController);

	/*-------------------------------------------------------------------------------------------
	 * Description: System upgrade firmware download
	 * Parameters:	nativeHostController	[I] pointer of nativeHostController instance
	 * 				Privatekey				[I] private identifier of user information
	 * 				MD5Value				[I] The MD5checksum value of the firmware
	 * 				downloadURL				[I] The download URL of the firmware file
	 * Returns:		0				success
	 * 				1				failed
	-------------------------------------------------------------------------------------------*/
	public native static int sysUpgradeFirmware(long nativeHostController, String privatekey, String MD5Value, String downloadURL);
}
