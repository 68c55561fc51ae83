package com.torvato.smarthomesdk;

/**
 * Java owner of one native home controller, held as the pointer in mNativeHomeController. Each
 * call forwards that pointer to SHHomeControllerNative. Once the pointer is 0, because creation
 * failed or destroy ran, every int method returns -1 and the void methods do nothing. destroy is
 * the only method here that frees the native instance, so every instance must end with destroy.
 */
public class SHHomeController implements com.torvato.foundation.SHContext {

	/* Pointer of native home controller */
	
	private long mNativeHomeController;
	
	/**
	 * A 0 from createHomeController leaves an object that does nothing: no exception is raised,
	 * and every later call takes the -1 path.
	 */
	public SHHomeController() {
		
		/* Init pointer */
		
		mNativeHomeController = 0;
		
		/* Create home controller */
		
		mNativeHomeController = SHHomeControllerNative.createHomeController(); 
	}
	
	/* -------------------------------------------------------------------------------
	 * Description:	Release home controller and reset pointer
	 * Parameters:	------------------------------
	 * Returns:		Void return value
	 ----------------------------------------------------------------------------- */
	public void destroy() {
		
		// This guard lets destroy run twice, or after a failed creation, without calling native
		// code. The listener is detached while the native instance still exists, because the
		// pointer can't be used once destroyHomeController has run.
		if (mNativeHomeController != 0) {
			
			/* Remove listener */
			
			SHHomeControllerNative.removeListener(mNativeHomeController);
			
			/* Destroy native controller */
			
			SHHomeControllerNative.destroyHomeController(mNativeHomeController);
			// Reset so later calls return -1 instead of passing a freed pointer to native code.
			mNativeHomeController = 0;
		}
	}
	
	/*-------------------------------------------------------------------------------
	 * Description:	Set home controller listener
	 * Parameters:	listener	[I] listener interface
	 * Returns:		Void return value
	 ----------------------------------------------------------------------------- */
	public void setListener(IHomeControllerListener listener) {
		
		// Without a native instance the listener is dropped, and nothing reports that.
		if (mNativeHomeController != 0) {
			
			// getGuardState's header asks for the listener to be registered before guard-state
			// queries, so call this first.
			SHHomeControllerNative.setListener(mNativeHomeController, listener);
		}
	}
	
	/*-------------------------------------------------------------------------------
	 * Description:	Remove the listener
	 * Parameters:	---------------------------
	 * Returns:		Void return value
	 ----------------------------------------------------------------------------- */
	public void removeListener() {
		
		// Only the listener is detached. The pointer is kept, so setListener can attach a new one
		// later.
		if (mNativeHomeController != 0) {
			
			SHHomeControllerNative.removeListener(mNativeHomeController);
		}
	}
	
	/*-------------------------------------------------------------------------------
	 * Description:	Connect to the home controller
	 * Parameters:	address			[I] device address
	 * 				port			[I] device port
	 * Returns:		0				success, connect operation will be continue
	 * 				1				failed to connect the device
	 * 				2				already connected 
	 ----------------------------------------------------------------------------- */
	public int start(String address, int port) {
		
		// A 0 result only means the connect has begun. Poll getConnectState for the outcome.
		if (mNativeHomeController != 0) {
			
			// Passes this object as the foundation SHContext that the native start requires.
			return SHHomeControllerNative.start(mNativeHomeController, address, port, this);
		}
		
		// -1 means there is no native instance. A failed connect is 1, and an existing connection
		// is 2.
		return -1;
	}
	
	/*-------------------------------------------------------------------------------
	 * Description:	Disconnect from the home controller
	 * Parameters:	------------------------------------
	 * Returns: 	0				success, will be disconnected 
	 * 				1				failed to disconnect the device
	 ------------------------------------------------------------------------------*/
	public int stop() {
		
		// 0 means the disconnect was accepted, not that it has finished.
		if (mNativeHomeController != 0) {
			
			return SHHomeControllerNative.stop(mNativeHomeController);
		}
		
		return -1;
	}
	
	/*-------------------------------------------------------------------------------
	 * Description:	Get the home controller state
	 * Parameters:	------------------------------------
	 * Returns: 	0				connected 
	 * 				2				disconnected,except deactivated
	 * 				3				deactivated,need reactive the keys in the key finder
	 ------------------------------------------------------------------------------*/
	public int getConnectState() {
		
		// Besides the 0, 2 and 3 states from the header, -1 here means no native instance.
		if (mNativeHomeController != 0) {
			
			return SHHomeControllerNative.getConnectState(mNativeHomeController);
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
		
		// The value is passed on unchecked and is in seconds, so 30 asks for a 30 second timeout.
		// Whether 0 or a negative value is accepted is decided in native code.
		if (mNativeHomeController != 0) {
			
			return SHHomeControllerNative.setTimeout(mNativeHomeController, second);
		}
		
		return -1;
	}
	
	/*-------------------------------------------------------------------------------
	 * Description: Turn on an object
	 * Parameters:	object_id 				[I] id of object
	 * 				flag					[I] flag of on/off
	 * Returns:		0						success
	 * 				1						failed				
	  ------------------------------------------------------------------------------*/
	public int turnOn(String object_id,boolean flag) {
		
		if (mNativeHomeController != 0) {
			
			// flag sets the target state, so this call also switches objects off when flag is
			// false.
			return SHHomeControllerNative.turnOn(mNativeHomeController, object_id, flag);
		}
		
		return -1;
	}
	
	/*-------------------------------------------------------------------------------
	 * Description: Toggle On/Off
	 * Parameters:	object_id 				[I] id of object
	 * Returns:		0						success
	 * 				1						failed			
	------------------------------------------------------------------------------*/
	public int toggleOnOff(String objectId) {
		
		// This flips whatever state the object has now, so calling it twice restores the original
		// state. Use turnOn when the end state must be known.
		if (mNativeHomeController != 0) {
			
			return SHHomeControllerNative.toggleOnOff(mNativeHomeController, objectId);
		}
		
		return -1;
	}

	/*-------------------------------------------------------------------------------
	 * Description: Begin level object
	 * Parameters:	object_id 				[I] id of object
	 *              type					[I] start brighten or dim
	 * Returns:     0                       success
	 *              1                       failed
	------------------------------------------------------------------------------*/
	public int moveLevelObject(String objectId, int type)
	{
		// This starts a brighten or dim, selected by type, that lasts until stopLevelObject is
		// called for the same objectId. type is passed on unchecked.
		if (mNativeHomeController != 0) {

			return SHHomeControllerNative.moveLevelObject(mNativeHomeController, objectId, type);
		}

		return -1;
	}

	/*-------------------------------------------------------------------------------
	 * Description: Stop level object
	 * Parameters:	object_id 				[I] id of object
	 * Returns:     0                       success
	 *              1                       failed
	------------------------------------------------------------------------------*/
	public int stopLevelObject(String objectId)
	{
		// Ends the level change that moveLevelObject started.
		if (mNativeHomeController != 0) {

			return SHHomeControllerNative.stopLevelObject(mNativeHomeController, objectId);
		}

		return -1;
	}
	
	/*-------------------------------------------------------------------------------
	 * Description: Check objects‘ states
	 * Parameters:	-----------------------------------------
	 * Returns:		0						success
	 * 				1						failed
	------------------------------------------------------------------------------*/
	public int checkObjectsState() {
		
		// The only result is a status. Refreshed states must be read through another call or the
		// listener.
		if (mNativeHomeController != 0) {
			
			return SHHomeControllerNative.checkObjectsState(mNativeHomeController);
		}
		
		return -1;
	}
	
	/*-------------------------------------------------------------------------------
	 * Description: Get objects list
	 * Parameters:	union_string	[O] Object List
	 * Returns:		0				success
	 * 				1				failed	 
	 ----------------------------------------------------------------------------- */
	public int getObjectsList(String[] unionString) {
		
		// unionString is an out-parameter, so pass an allocated array. If there is no native
		// instance, the array is left as it was and -1 is returned.
		if (mNativeHomeController != 0) {
			
			return SHHomeControllerNative.getObjectsList(mNativeHomeController, unionString);
		}
		
		return -1;
	}
	
	/*-------------------------------------------------------------------------------
	 * Description:	Set the utility device to work in alarm or non-alarm mode and the
	 *				detector in alarm mode will inform the user its state changes while
	 *				the detector in non-alarm mode will not.
	 * Parameters:	object_id		[I] Utility object unique identifier 
	 * 				state			[I] Alarm Switch 0: Disable  1: Enable
	 * Returns:		0				success
	 *				1				failed 
	 ----------------------------------------------------------------------------- */
	public int setIASEnable(String objectId, boolean state) {
		
		if (mNativeHomeController != 0) {
			
			// state true makes the detector report its state changes; false stops those reports.
			return SHHomeControllerNative.setIASEnable(mNativeHomeController, objectId, state);
		}
		
		return -1;
	}
	
	/*-------------------------------------------------------------------------------
	 * Description: Get guard state
	 * Parameters:	------------------------------------------------------------------
	 * Returns: 	0  		GUARD_STATE_IDLE,  --- No Guard
	 *			   	1		GUARD_STATE_ARMHOME,  --- Home Guard
	 *				2		GUARD_STATE_ARMAWAY,  --- Away Guard
	 *				3		GUARD_STATE_ALARM,	  --- Alarming
	 * 				-1		failed
	 * Note:		This function can be called concurrently if the input parameters are different. 
	 * 				It should be called after the status listener is registered or by providing 
	 * 				a handler wrapper. 
	 ----------------------------------------------------------------------------- */
	public int getGuardState() {
		
		// The header also uses -1 for failure, so here -1 does not separate a missing instance
		// from a native failure.
		if (mNativeHomeController != 0) {
			
			// This returns the guard state itself (0 to 3), not a status code like the other
			// getters.
			return SHHomeControllerNative.getGuardState(mNativeHomeController);
		}
		
		return -1;
	}
	
	/*-------------------------------------------------------------------------------
	 * Description: Changes the guard state
	 * Parameters:	state				[I] 0  		GUARD_STATE_IDLE,  --- No Guard
	 *			   							1		GUARD_STATE_ARMHOME,  --- Home Guard
	 *											2		GUARD_STATE_ARMAWAY,  --- Away Guard
	 * Returns:		0					success
	 * 				1					failed
	 * Notes:		This function can be called concurrently if the input parameters are different.
	 ----------------------------------------------------------------------------- */
	public int setGuardState(int state) {
		
		// state is forwarded unchecked. The header lists 0 to 2 as settable; 3 (alarm) appears
		// only as a value read by getGuardState.
		if (mNativeHomeController != 0) {
			
			return SHHomeControllerNative.setGuardState(mNativeHomeController, state);
		}
		
		return -1;
	}
	
	/*-------------------------------------------------------------------------------
	 * Description: Close the warning service
	 * Parameters:	object_id 			[I] id of object
	 * 				flag
	 * Returns:		0					success
	 * 				1					failed
	------------------------------------------------------------------------------*/
	public int setWarning(String objectId, boolean value) {
		
		if (mNativeHomeController != 0) {
			
			// value is forwarded unchanged, and its meaning is set by the native layer.
			return SHHomeControllerNative.setWarning(mNativeHomeController, objectId, value);
		}
		
		return -1;
	}
	
	/*-------------------------------------------------------------------------------
	 * Description: Get home RegionsList
	 * Parameters:	regions_list	[O] Regions List Data in BASE64 format
	 * Returns:		0				success
	 * 				1				failed	 
	 ----------------------------------------------------------------------------- */
	public int getRegionsList(String[] regionsList) {
		
		// The string filled in is BASE64 text, so decode it before parsing.
		if (mNativeHomeController != 0) {
			
			return SHHomeControllerNative.getRegionsList(mNativeHomeController, regionsList);
		}
		
		return -1;
	}
	
	/*-------------------------------------------------------------------------------
	 * Description: Set home RegionsList
	 * Parameters:	regions_list	[I] Regions List Data in BASE64 format
	 * Returns:		0				success
	 * 				1				failed 	 
	 ----------------------------------------------------------------------------- */
	public int setRegionsList(String regionsList) {
		
		// Takes the same BASE64 form that getRegionsList fills in, so a value read there can be
		// written back unchanged.
		if (mNativeHomeController != 0) {
			
			return SHHomeControllerNative.setRegionsList(mNativeHomeController, regionsList);
		}
		
		return -1;
	}
	
	/*-------------------------------------------------------------------------------
	 * Description: Get Camera Basic Info List (Including camera GUID and Name)
	 * Parameters:	basic_info_list		[O] Camera Basic Info List Data in BASE64 format
	 * Returns:		0					success
	 * 				1					failed	 
	 ----------------------------------------------------------------------------- */
	public int getCameraBasicInfoList(String[] basicInfoList) {
		
		// Gives only GUID and name for each camera. Use getCamerasList when the full camera
		// information is needed.
		if (mNativeHomeController != 0) {
			
			return SHHomeControllerNative.getCameraBasicInfoList(mNativeHomeController, basicInfoList);
		}
		
		return -1;
	}
	
	/*-------------------------------------------------------------------------------
	 * Description: Get cameras list
	 * Parameters:	cameras_list	[O] Camera basic information list, including all the camera info
	 * Returns: 	0				success
	 * 				1				failed
	 ----------------------------------------------------------------------------- */
	public int getCamerasList(String[] camerasList) {
		
		if (mNativeHomeController != 0) {
			
			return SHHomeControllerNative.getCamerasList(mNativeHomeController, camerasList);
		} 
		
		return -1;
	}
	
	/*-------------------------------------------------------------------------------
	 * Description: Set cameras list
	 * Parameters:	cameras_list	[I] Camera basic information list, including all the camera info		
	 * Returns:		0				success
	 * 				1				failed
	 ----------------------------------------------------------------------------- */
	public int setCamerasList(String camerasList) {
		
		// Takes the full camera list in the same form getCamerasList fills in.
		if (mNativeHomeController != 0) {
			
			return SHHomeControllerNative.setCamerasList(mNativeHomeController, camerasList);
		}
		
		return -1;
	}
	
	/*-------------------------------------------------------------------------------
	 * Description: Get scene info
	 * Parameters:	scene_id		[I] Scene GUID
	 *				scene_info	 	[O] The scene specific value : SceneUnit
	 * Returns:		0				success
	 * 				1				failed
	 ----------------------------------------------------------------------------- */
	public int getScene(String sceneId, String[] sceneInfo) {
		
		// sceneInfo receives one scene's data, keyed by sceneId.
		if (mNativeHomeController != 0) {
			
			return SHHomeControllerNative.getScene(mNativeHomeController, sceneId, sceneInfo);
		}
		
		return -1;
	}
	
	/*-------------------------------------------------------------------------------
	 * Description: Create scene
	 * Parameters:	scene_id		[I] Scene GUID
	 *				scene_info	 	[I] The scene specific value: SceneUnit
	 * Returns:		0				success
	 * 				1				failed
	 ----------------------------------------------------------------------------- */
	public int addScene(String sceneId, String sceneInfo) {
		
		// sceneId is the key that getScene, deleteScene and executeScene use later.
		if (mNativeHomeController != 0) {
			
			return SHHomeControllerNative.addScene(mNativeHomeController, sceneId, sceneInfo);
		}
		
		return -1;
	}
	
	/*-------------------------------------------------------------------------------
	 * Description: Get Scene Basic Info List(Including Scene GUID, Scene Name, Scene ID, Scene Status, Scene Icon)
	 * Parameters:	scenes_list		[O] The scene basic info list value: SceneBasicInfoList
	 * Returns:		0				success
	 * 				1				failed
	 ----------------------------------------------------------------------------- */
	public int getSceneBasicInfoList(String[] ScenesList) {
		
		// Gives a summary per scene. getScenesList fills in the fuller form.
		if (mNativeHomeController != 0) {
			
			return SHHomeControllerNative.getSceneBasicInfoList(mNativeHomeController, ScenesList);
		}
		
		return -1;
	}
	
	/*-------------------------------------------------------------------------------
	 * Description: Get scenes list
	 * Parameters:	scenes_list		[O] The scene basic information the scene list value: ScenesUnit
	 * Returns:		0				success
	 * 				1				failed
	 ----------------------------------------------------------------------------- */
	public int getScenesList(String[] scenesList) {
		
		if (mNativeHomeController != 0) {
			
			return SHHomeControllerNative.getScenesList(mNativeHomeController, scenesList);
		}
		
		return -1;
	}
	
	/*-------------------------------------------------------------------------------
	 * Description: Delete the scene
	 * Parameters:	scene_id		[I] Scene GUID
	 * Returns:		0				success
	 * 				1				failed
	 ----------------------------------------------------------------------------- */
	public int deleteScene(String sceneId) {
		
		if (mNativeHomeController != 0) {
			
			return SHHomeControllerNative.deleteScene(mNativeHomeController, sceneId);
		}
		
		return -1;
	}
	
	/*-------------------------------------------------------------------------------
	 * Description: Execute the scene
	 * Parameters:	scene_id		[I] Scene GUID
	 * Returns:		0				success
	 * 				1				failed
	 ----------------------------------------------------------------------------- */
	public int executeScene(String sceneId) {
		
		// Scenes are addressed by GUID, the same sceneId used by addScene.
		if (mNativeHomeController != 0) {
			
			return SHHomeControllerNative.executeScene(mNativeHomeController, sceneId);
		}
		
		return -1;
	}
	
	/*-------------------------------------------------------------------------------
	 * Description: Get Alarm Association List
	 * Parameters:	alarm_association_list		[O] The alarm association list value: AlarmAssociationUnit
	 * Returns:		0				success
	 * 				1				failed
	 ----------------------------------------------------------------------------- */
	public int getAlarmAssociationList(String[] alarmAssociationList) {
		
		if (mNativeHomeController != 0) {
			
			return SHHomeControllerNative.getAlarmAssociationList(mNativeHomeController, alarmAssociationList);
		}
		
		return -1;
	}
	
	
	/*-------------------------------------------------------------------------------
	 * Description: Modify or Create a new alarm association
	 * Parameters:	sensor_id				[I] Sensor GUID
	 * 				alarm_association_info	[I] The alarm association specific info: AlarmAssociationInfo
	 * Returns:		0				success
	 * 				1				failed
	 ----------------------------------------------------------------------------- */
	public int addAlarmAssociation(String sensorId, String alarmAssociationInfo) {
		
		// Entries are keyed by sensorId. Per the header, a call with an existing sensorId modifies
		// that entry instead of adding a second one.
		if (mNativeHomeController != 0) {
			
			return SHHomeControllerNative.addAlarmAssociation(mNativeHomeController, sensorId, alarmAssociationInfo);
		}
		
		return -1;
	}
	
	/*-------------------------------------------------------------------------------
	 * Description: Delete alarm association by the sensor-id
	 * Parameters:	sensor_id				[I] Sensor GUID
	 * Returns:		0				success
	 * 				1				failed
	 ----------------------------------------------------------------------------- */
	public int deleteAlarmAssociation(String sensorId) {
		
		// Removes by the same sensorId key that addAlarmAssociation uses.
		if (mNativeHomeController != 0) {
			
			return SHHomeControllerNative.deleteAlarmAssociation(mNativeHomeController, sensorId);
		}
		
		return -1;
	}
	
	/*-------------------------------------------------------------------------------
	 * Description: Get Timer Guard List
	 * Parameters:	timer_guard_list		[O] The timer guard list value: TimerGuardUnit
	 * Returns:		0				success
	 * 				1				failed
	 ----------------------------------------------------------------------------- */
	public int getTimerGuardList(String[] timerGuardList) {
		
		if (mNativeHomeController != 0) {
			
			return SHHomeControllerNative.getTimerGuardList(mNativeHomeController, timerGuardList);
		}
		
		return -1;
	}
	
	/*-------------------------------------------------------------------------------
	 * Description: Modify or Create a new timer guard
	 * Parameters:	timer_id				[I] Timer ID
	 * 				timer_guard_info		[I] The timer guard specific info: TimerGuardInfo
	 * Returns:		0				success
	 * 				1				failed
	 ----------------------------------------------------------------------------- */
	public int addTimerGuardList(String timerId, String timerGuardInfo) {
		
		// Despite the List in this method's name, each call forwards one timer and its info to the
		// native addTimerGuard.
		if (mNativeHomeController != 0) {
			
			return SHHomeControllerNative.addTimerGuard(mNativeHomeController, timerId, timerGuardInfo);
		}
		
		return -1;
	}
	
	/*-------------------------------------------------------------------------------
	 * Description: Delete a timer guard
	 * Parameters:	timer_id			[I] Timer GUID
	 * Returns:		0				success
	 * 				1				failed
	 ----------------------------------------------------------------------------- */
	public int deleteTimerGuard(String timerId) {
		
		if (mNativeHomeController != 0) {
			
			// Removes by the same timerId key that addTimerGuardList uses.
			return SHHomeControllerNative.deleteTimerGuard(mNativeHomeController, timerId);
		}
		
		return -1;
	}
	
	/*-------------------------------------------------------------------------------
	 * Description: get exception day 
	 * Parameters:	exception_day		[O] The exception day value : ExceptionDayUnit
	 * Returns:		0				success
	 * 				1				failed
	 ----------------------------------------------------------------------------- */
	public int getExceptionDay(String[] exceptionDay) {
		
		if (mNativeHomeController != 0) {
			
			return SHHomeControllerNative.getExceptionDay(mNativeHomeController, exceptionDay);
		}
		
		return -1;
	}
	
	/*-------------------------------------------------------------------------------
	 * Description: set exception day 
	 * Parameters:	exception_day		[I] The exception day value : ExceptionDayList
	 * Returns:		0				success
	 * 				1				failed
	 ----------------------------------------------------------------------------- */
	public int setExceptionDay(String exceptionDay) {
		
		// Takes the list form, while getExceptionDay's header names a unit form; keep whatever
		// format the native side fills in.
		if (mNativeHomeController != 0) {
			
			return SHHomeControllerNative.setExceptionDay(mNativeHomeController, exceptionDay);
		}
		
		return -1;
	}
	
	/*-------------------------------------------------------------------------------
	 * Description: get location
	 * Parameters:	location			[O] The user location information : LocationInfo
	 * Returns:		0				success
	 * 				1				failed
	 ----------------------------------------------------------------------------- */
	public int getLocation(String[] location) {
		
		if (mNativeHomeController != 0) {
			
			return SHHomeControllerNative.getLocation(mNativeHomeController, location);
		}
		
		return -1;
	}
	
	/*-------------------------------------------------------------------------------
	 * Description: set location
	 * Parameters:	location			[I] The user location information : LocationInfo
	 * Returns:		0				success
	 * 				1				failed
	 ----------------------------------------------------------------------------- */
	public int setLocation(String location) {
		
		if (mNativeHomeController != 0) {
			
			// Takes the same location form that getLocation fills in.
			return SHHomeControllerNative.setLocation(mNativeHomeController, location);
		}
		
		return -1;
	}
	
	/*-------------------------------------------------------------------------------
	 * Description: get version
	 * Parameters:	major				[O] A major version update is not backward compatible
	 * 				minor				[O] A minor update is backward compatible as a superset
	 * Returns:		0				success
	 * 				1				failed
	 ----------------------------------------------------------------------------- */
	public int getProfileVersion(int[] version) {
		
		// version is an int array filled by native code. The header describes major and minor
		// parts, where a major change is not backward compatible.
		if (mNativeHomeController != 0) {
			
			return SHHomeControllerNative.getProfileVersion(mNativeHomeController, version);
		}
		
		return -1;
	}
	
	/*-------------------------------------------------------------------------------
	 * Description: get firmware version
	 * Parameters:	fw_version			[O] Firmware upgrade packet version
	 * Returns:		0				success
	 * 				1				failed
	 ----------------------------------------------------------------------------- */
	public int getFirmwareVersion(String[] fwVersion) {
		
		if (mNativeHomeController != 0) {
			
			// Reports the version of the firmware upgrade packet. Host software is queried through
			// SHHostManagement.queryHostVersion.
			return SHHomeControllerNative.getFirmwareVersion(mNativeHomeController, fwVersion);
		}
		
		return -1;
	}
}
