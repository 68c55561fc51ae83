package com.torvato.smarthomesdk;

/**
 * Static JNI entry points for the zigbee composer. Every method except createZigbeeComposer needs
 * the non-zero pointer from createZigbeeComposer, and that pointer must not be used after
 * destroyZigbeeComposer.
 */
public class SHZigbeeComposerNative {

	/*--------------------------------------------------------------------------
	 * Description:	Create a native zigbee composer instance
	 * Parameters:	--------------------------
	 * Returns:		0		failed to create
	 *				!= 0	pointer of native zigbee composer instance
	--------------------------------------------------------------------------*/
	public native static long createZigbeeComposer();
	
	/*-------------------------------------------------------------------------
	 * Description:	Destroy a native zigbee composer instance
	 * Parameters:	nativeZigbeeComposer	[I] pointer of nativeZigbeeComposer instance
	 * Returns:		Void return value
	--------------------------------------------------------------------------*/
	public native static void destroyZigbeeComposer(long nativeZigbeeComposer);
	
	/*---------------------------------------------------------------------------
	 * Description:	Set zigbee composer listener
	 * Parameters:	nativeZigbeeComposer	[I] pointer of nativeZigbeeComposer instance
	 * 				listener				[I] listener interface
	 * Returns:		Void return value
	-----------------------------------------------------------------------------*/
	public native static void setListener(long nativeZigbeeComposer, IZigbeeComposerListener listener);
	
	/*------------------------------------------------------------------------------
	 * Description:	Remove the listener
	 * Parameters:	nativeZigbeeComposer	[I] pointer of nativeZigbeeComposer instance
	 * Returns:		Void return value
	 -----------------------------------------------------------------------------*/
	public native static void removeListener(long nativeZigbeeComposer);
	
	/*------------------------------------------------------------------------------
	 * Description:	Connect to the gateway
	 * Parameters:	nativeZigbeeComposer 	[I] pointer of nativeZigbeeComposer
	 * 				address					[I] device address
	 * 				port					[I] device port
	 * 				context					[I] SH context
	 * Returns:		0				success, connect operation will be continue
	 * 				1				failed to connect the device
	 * 				2				already connected 
	 -----------------------------------------------------------------------------*/
	public native static int start(long nativeZigbeeComposer, String address, int port, com.torvato.foundation.SHContext context);

	/*------------------------------------------------------------------------------
	 * Description:	Disconnect from the gateway
	 * Parameters:	nativeZigbeeComposer	[I] pointer of nativeZigbeeComposer
	 * Returns: 	0				success, will be disconnected 
	 * 				1				failed to disconnect the device
	 -----------------------------------------------------------------------------*/
	public native static int stop(long nativeZigbeeComposer);
	
	/*-----------------------------------------------------------------------------
	 * Description:	Get the gateway state
	 * Parameters:	nativeZigbeeComposer	[I] pointer of nativeZigbeeComposer instance
	 * Returns: 	0				connected 
	 * 				2				disconnected,except deactivated
	 * 				3				deactivated,need reactive the keys in the key finder
	 ----------------------------------------------------------------------------*/
	public native static int getConnectState(long nativeZigbeeComposer);

	/*-----------------------------------------------------------------------------
	 * Description: Set a user-specified timeout value in seconds
	 * Parameters:	nativeZigbeeComposer	[I] pointer of nativeZigbeeComposer instance
	 * 				second					[I] a time-out value in second
	 * Returns:		0				success
	 * 				1				failed
	 ----------------------------------------------------------------------------*/
	public native static int setTimeout(long nativeZigbeeComposer, long second);
	
	/*----------------------------------------------------------------------------
	 * Description: Create a network in the zigbee gateway and join network in accessory if
	 * 				in this mode
	 * Parameters:	nativeZigbeeComposer	[I] pointer of nativeZigbeeComposer instance
	 * 				allowme					[I] accessory is able to join in
	 * Returns:		0						success
	 * 				1						failed
	 ---------------------------------------------------------------------------*/
	public native static int beginConfigMode(long nativeZigbeeComposer,boolean allowme);
	
	/*---------------------------------------------------------------------------
	 * Description: End the network from the zigbee gateway
	 * Parameters:	nativeZigbeeComposer	[I] pointer of nativeZigbeeComposer instance
	 * Returns:		0						success
	 * 				1						failed
	 --------------------------------------------------------------------------*/
	public native static int endConfigMode(long nativeZigbeeComposer);
	
	/*---------------------------------------------------------------------------
	 * Description: Search equipment including waiting for it and timeout
	 * Parameters:	nativeZigbeeComposer	[I] pointer of nativeZigbeeComposer instance
	 * Returns:		0						success
	 * 				1						failed
	 --------------------------------------------------------------------------*/
	public native static int searchEquipment(long nativeZigbeeComposer);
	
	/*---------------------------------------------------------------------------
	 * Description: Asyn Search equipment including waiting for it and timeout
	 * Parameters:	nativeZigbeeComposer	[I] pointer of nativeZigbeeComposer instance
	 * Returns:		0						success
	 * 				1						failed
	 --------------------------------------------------------------------------*/
	public native static int asearchEquipment(long nativeZigbeeComposer);
	
	/*---------------------------------------------------------------------------
	 * Description: Turn on an object
	 * Parameters:	nativeZigbeeComposer	[I] pointer of nativeZigbeeComposer instance
	 * 				object_id 				[I] id of object
	 * 				flag					[I] flag of on/off
	 * Returns:		0						success
	 * 				1						failed
	 --------------------------------------------------------------------------*/
	public native static int turnOn(long nativeZigbeeComposer,String object_id,boolean flag);
	
	/*---------------------------------------------------------------------------
	 * Description: Close the warning service
	 * Parameters:	nativeZigbeeComposer	[I] pointer of nativeZigbeeComposer instance
	 * 				object_id 						[I] id of object
	 * 				flag							[I] flag of warning on or warning off
	 * Returns:		0								success
	 * 				1								failed
	 --------------------------------------------------------------------------*/
	public native static int setWarning(long nativeZigbeeComposer,String object_id,boolean flag);
	
	/*-------------------------------------------------------------------------
	 * Description: Get objects list
	 * Parameters:	nativeZigbeeComposer	[I] pointer of nativeZigbeeComposer instance
	 * 				union_string					[O] Object List
	 * Returns:		0								success
	 * 				1								failed
	 ------------------------------------------------------------------------*/
	public native static int getObjectsList(long nativeZigbeeComposer,String[] union_string);
	
	/*------------------------------------------------------------------------------------------
	 * Description: Get object information
	 * Parameters:	nativeZigbeeComposer	[I] pointer of nativeZigbeeComposer instance
	 * 				object_id						[I] Object Identification
	 * 				information						[O] Object Information
	 * Returns:		0								success
	 * 				1								failed
	 ------------------------------------------------------------------------------------------*/
	public native static int getObjectInfo(long nativeZigbeeComposer, String object_id, String[] information);
	
	/*------------------------------------------------------------------------------------------
	 * Description: Set Object Information
	 * Parameters:	nativeZigbeeComposer	[I] pointer of nativeZigbeeComposer instance
	 * 				object_id						[I] Object Identification
	 * 				information						[I] Object Information
	 * Returns:		0								success
	 * 				1								failed
	 ------------------------------------------------------------------------------------------*/
	public native static int setObjectInfo(long nativeZigbeeComposer, String object_id, String information);
	
	/*------------------------------------------------------------------------------------------
	 * Description: Get Key Control List
	 * Parameters:	nativeZigbeeComposer	[I] pointer of nativeZigbeeComposer instance
	 * 				key_object_id					[I] Key Object Identification
	 * 				ctrl_list						[O] Key Associated Controlled-Objects 
	 * Returns:		0								success
	 * 				1								failed
	 ------------------------------------------------------------------------------------------*/
	public native static int getKeyControlList(long nativeZigbeeComposer, String key_object_id, String[] ctrl_list);
	
	/*------------------------------------------------------------------------------------------
	 * Description: Set Key Control List
	 * Parameters:	nativeZigbeeComposer	[I] pointer of nativeZigbeeComposer instance
	 * 				key_object_id					[I] Key Object Identification
	 * 				ctrl_list						[I] Key Associated Controlled-Objects 
	 * Returns:		0								success
	 * 				1								failed
	 ------------------------------------------------------------------------------------------*/
	public native static int setKeyControlList(long nativeZigbeeComposer, String key_object_id, String ctrl_list);
	
	/*------------------------------------------------------------------------------------------
	 * Description: Remove Object
	 * Parameters:	nativeZigbeeComposer	[I] pointer of nativeZigbeeComposer instance
	 * 				object_id						[I] Object GUID
	 * Returns:		0								success
	 * 				1								failed
	 ------------------------------------------------------------------------------------------*/
	public native static int removeObject(long nativeZigbeeComposer, String object_id);
}
