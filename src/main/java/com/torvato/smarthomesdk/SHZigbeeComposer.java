package com.torvato.smarthomesdk;

/**
 * Java owner of one native zigbee composer, with the same rules as SHHomeController: a 0 pointer
 * makes every int call return -1 and every void call do nothing. It passes itself as the
 * foundation SHContext to the native start.
 */
public class SHZigbeeComposer implements com.torvato.foundation.SHContext {

	/* Pointer of native zigbee composer */
	
	private long mNativeZigbeeComposer;
	
	public SHZigbeeComposer() {
		
		// The field is 0 until creation returns. If creation fails it stays 0, and the object
		// stays inert.
		mNativeZigbeeComposer = 0;
		
		mNativeZigbeeComposer = SHZigbeeComposerNative.createZigbeeComposer();
	}
	
	/*-------------------------------------------------------------------------------
	 * Description:	Release zigbee composer and reset pointer
	 * Parameters:	------------------------------
	 * Returns:		Void return value
	 -------------------------------------------------------------------------------*/
	public void destroy() {
		
		// destroy calls neither endConfigMode nor stop. Call those first if the gateway must leave
		// config mode or disconnect cleanly.
		if (mNativeZigbeeComposer != 0) {
			
			/* Remove listener */
			
			SHZigbeeComposerNative.removeListener(mNativeZigbeeComposer);
			
			/* Destroy native controller */
			
			SHZigbeeComposerNative.destroyZigbeeComposer(mNativeZigbeeComposer);
			// Reset so a repeated destroy, or any later call, never reaches native code with a
			// freed pointer.
			mNativeZigbeeComposer = 0;
		}
	}
	
	/*--------------------------------------------------------------------------------
	 * Description:	Set zigbee composer listener
	 * Parameters:	listener	[I] listener interface
	 * Returns:		Void return value
	---------------------------------------------------------------------------------*/
	public void setListener(IZigbeeComposerListener listener) {
		
		if (mNativeZigbeeComposer != 0) {
			
			SHZigbeeComposerNative.setListener(mNativeZigbeeComposer, listener);
		}
	}
	
	/*--------------------------------------------------------------------------------------
	 * Description:	Remove the listener
	 * Parameters:	---------------------------
	 * Returns:		Void return value
	---------------------------------------------------------------------------------------*/
	public void removeListener() {
		
		if (mNativeZigbeeComposer != 0) {
			
			SHZigbeeComposerNative.removeListener(mNativeZigbeeComposer);
		}
	}
	
	/*--------------------------------------------------------------------------------------
	 * Description:	Connect to the gateway
	 * Parameters:	address			[I] device address
	 * 				port			[I] device port
	 * Returns:		0				success, connect operation will be continue
	 * 				1				failed to connect the device
	 * 				2				already connected 
	 --------------------------------------------------------------------------------------*/
	public int start(String address, int port) {
		
		// A 0 result only means the connect has begun. 2 means a connection already exists, and -1
		// means there is no native instance.
		if (mNativeZigbeeComposer != 0) {
			
			return SHZigbeeComposerNative.start(mNativeZigbeeComposer, address, port, this);
		}
		
		return -1;
	}

	/*--------------------------------------------------------------------------------------
	 * Description:	Disconnect from the gateway
	 * Parameters:	------------------------------------
	 * Returns: 	0				success, will be disconnected
	 * 				1				failed to disconnect the device
	 -------------------------------------------------------------------------------------*/
	public int stop() {
		
		if (mNativeZigbeeComposer != 0) {
			
			return SHZigbeeComposerNative.stop(mNativeZigbeeComposer);
		}
		
		return -1;
	}

	/*-------------------------------------------------------------------------------------
	 * Description:	Get the gateway state
	 * Parameters:	------------------------------------
	 * Returns: 	0				connected
	 * 				2				disconnected,except deactivated
	 * 				3				deactivated,need reactive the keys in the key finder
	 ------------------------------------------------------------------------------------*/
	public int getConnectState() {
		
		if (mNativeZigbeeComposer != 0) {
			
			return SHZigbeeComposerNative.getConnectState(mNativeZigbeeComposer);
		}
		
		return -1;
	}

	/*-------------------------------------------------------------------------------------
	 * Description: Set a user-specified timeout value in seconds
	 * Parameters:	second	[I] a time-out value in second
	 * Returns:		0				success
	 * 				1				failed
	 -------------------------------------------------------------------------------------*/
	public int setTimeout(long second) {
		
		if (mNativeZigbeeComposer != 0) {
			
			return SHZigbeeComposerNative.setTimeout(mNativeZigbeeComposer, second);
		}
		
		return -1;
	}
	
	/*-------------------------------------------------------------------------------------
	 * Description: Create a network in the zigbee gateway and join network in accessory if
	 * 				in this mode
	 * Parameters:	allowme					[I] accessory is able to join in
	 * Returns:		0						success
	 * 				1						failed
	 ------------------------------------------------------------------------------------*/
	public int beginConfigMode(boolean allowme) {
		
		// Pair this with endConfigMode. allowme is the flag that the note on
		// SHHC_RETURN_CONFIG_MODE_REENTER in SHHCDefine refers to.
		if (mNativeZigbeeComposer != 0) {
			
			return SHZigbeeComposerNative.beginConfigMode(mNativeZigbeeComposer, allowme);
		}
		
		return -1;
	}
	
	/*--------------------------------------------------------------------------------------
	 * Description: End the network from the zigbee gateway
	 * Parameters:	------------------------
	 * Returns:		0						success
	 * 				1						failed
	 ------------------------------------------------------------------------------------*/
	public int endConfigMode() {
		
		// Ends the network that beginConfigMode opened.
		if (mNativeZigbeeComposer != 0) {
			
			return SHZigbeeComposerNative.endConfigMode(mNativeZigbeeComposer);
		}
		
		return -1;
	}
	
	/*--------------------------------------------------------------------------------------
	 * Description: Search equipment including waiting for it and timeout
	 * Parameters:	------------------------------
	 * Returns:		0						success
	 * 				1						failed
	 -------------------------------------------------------------------------------------*/
	public int searchEquipment() {
		
		// Per its header, this call waits for equipment or a timeout, so keep it off any thread
		// that must stay responsive.
		if (mNativeZigbeeComposer != 0) {
			
			return SHZigbeeComposerNative.searchEquipment(mNativeZigbeeComposer);
		}
		
		return -1;
	}
	
	/*---------------------------------------------------------------------------------------
	 * Description: Asyn Search equipment including waiting for it and timeout
	 * Parameters:	------------------------------
	 * Returns:		0						success
	 * 				1						failed
	 --------------------------------------------------------------------------------------*/
	public int asearchEquipment() {
		
		// The asynchronous form of searchEquipment. Its return value only reports whether the
		// search started.
		if (mNativeZigbeeComposer != 0) {
			
			return SHZigbeeComposerNative.asearchEquipment(mNativeZigbeeComposer);
		}
		
		return -1;
	}
	
	/*---------------------------------------------------------------------------------------
	 * Description: Turn on an object
	 * Parameters:	object_id 				[I] id of object
	 * 				flag					[I] flag of on/off
	 * Returns:		0						success
	 * 				1						failed
	 --------------------------------------------------------------------------------------*/
	public int turnOn(String object_id,boolean flag) {
		
		if (mNativeZigbeeComposer != 0) {
			
			// flag sets the target state, so this call also switches an object off when flag is
			// false.
			return SHZigbeeComposerNative.turnOn(mNativeZigbeeComposer, object_id, flag);
		}
		
		return -1;
	}
	
	/*--------------------------------------------------------------------------------------
	 * Description: Close the warning service
	 * Parameters:	object_id 						[I] id of object
	 * 				flag							[I] flag of warning on or warning off
	 * Returns:		0								success
	 * 				1								failed
	 --------------------------------------------------------------------------------------*/
	public int setWarning(String object_id,boolean flag) {
		
		if (mNativeZigbeeComposer != 0) {
			
			// flag turns the warning on when true and off when false.
			return SHZigbeeComposerNative.setWarning(mNativeZigbeeComposer, object_id, flag);
		}
		
		return -1;
	}
	
	/*--------------------------------------------------------------------------------------
	 * Description: Get objects list
	 * Parameters:	union_string					[O] Object List
	 * Returns:		0								success
	 * 				1								failed
	 -------------------------------------------------------------------------------------*/
	public int getObjectsList(String[] union_string) {
		
		if (mNativeZigbeeComposer != 0) {
			
			// union_string is an out-parameter; it is left as it was when there is no native
			// instance.
			return SHZigbeeComposerNative.getObjectsList(mNativeZigbeeComposer, union_string);
		}
		
		return -1;
	}
	
	/*---------------------------------------------------------------------------------------
	 * Description: Get object information
	 * Parameters:	object_id						[I] Object Identification
	 * 				information						[O] Object Information
	 * Returns:		0								success
	 * 				1								failed
	--------------------------------------------------------------------------------------*/
	public int getObjectInfo(String object_id, String[] information) {
		
		if (mNativeZigbeeComposer != 0) {
			
			// information is filled in for object_id. setObjectInfo writes back the same form.
			return SHZigbeeComposerNative.getObjectInfo(mNativeZigbeeComposer, object_id, information);
		}
		
		return -1;
	}
	
	/*---------------------------------------------------------------------------------------
	 * Description: Set Object Information
	 * Parameters:	object_id						[I] Object Identification
	 * 				information						[I] Object Information
	 * Returns:		0								success
	 * 				1								failed
	 ---------------------------------------------------------------------------------------*/
	public int setObjectInfo(String object_id, String information) {
		
		if (mNativeZigbeeComposer != 0) {
			
			return SHZigbeeComposerNative.setObjectInfo(mNativeZigbeeComposer, object_id, information);
		}
		
		return -1;
	}
	
	/*-------------------------------------------------------------------------------------
	 * Description: Get Key Control List
	 * Parameters:	key_object_id					[I] Key Object Identification
	 * 				ctrl_list						[O] Key Associated Controlled-Objects 
	 * Returns:		0								success
	 * 				1								failed
	 -------------------------------------------------------------------------------------*/
	public int getKeyControlList(String key_object_id, String[] ctrl_list) {
		
		if (mNativeZigbeeComposer != 0) {
			
			// ctrl_list receives the objects this key controls. setKeyControlList replaces them in
			// the same form.
			return SHZigbeeComposerNative.getKeyControlList(mNativeZigbeeComposer, key_object_id, ctrl_list);
		}
		
		return -1;
	}
	
	/*-------------------------------------------------------------------------------------
	 * Description: Set Key Control List
	 * Parameters:	key_object_id					[I] Key Object Identification
	 * 				ctrl_list						[I] Key Associated Controlled-Objects 
	 * Returns:		0								success
	 * 				1								failed
	 -------------------------------------------------------------------------------------*/
	public int setKeyControlList(String key_object_id, String ctrl_list) {
		
		if (mNativeZigbeeComposer != 0) {
			
			return SHZigbeeComposerNative.setKeyControlList(mNativeZigbeeComposer, key_object_id, ctrl_list);
		}
		
		return -1;
	}
	
	/*--------------------------------------------------------------------------------------
	 * Description: Remove Object
	 * Parameters: 	object_id						[I] Object GUID
	 * Returns:		0								success
	 * 				1								failed
	 -------------------------------------------------------------------------------------*/
	public int removeObject(String object_id) {
		
		if (mNativeZigbeeComposer != 0) {
			
			// Removes by object GUID. Any key control list that names this object is left to the
			// native layer.
			return SHZigbeeComposerNative.removeObject(mNativeZigbeeComposer, object_id);
		}
		
		return -1;
	}
}
