package com.torvato.smarthomesdk;

/**
 * Static JNI entry points for the home controller. Every method except createHomeController takes,
 * as its first argument, the pointer that createHomeController returned. That pointer must be
 * non-zero and must not yet have been passed to destroyHomeController. SHHomeController checks for
 * zero; direct callers must check both themselves.
 */
public class SHHomeControllerNative 
{
	/* ------------------------------------------------------------------------- *
	 * Description:	Create a native home controller instance
	 * Parameters:	--------------------------
	 * Returns:		0		failed to create
	 *				!= 0	pointer of native home controller instance
	 ---------------------------------------------------------------------------*/
	public native static long createHomeController();
	
	/*-------------------------------------------------------------------------- *
	 * Description:	Destroy a native home controller instance
	 * Parameters:	nativeHomeController	[I] pointer of nativeHomeController instance
	 * Returns:		Void return value
	 --------------------------------------------------------------------------*/
	public native static void destroyHomeController(long nativeHomeController);
	
	/*-------------------------------------------------------------------------------
	 * Description:	Set home controller listener
	 * Parameters:	nativeHomeController	[I] pointer of nativeHomeController instance
	 * 				listener				[I] listener interface
	 * Returns:		Void return value
	 ----------------------------------------------------------------------------- */
	public native static void setListener(long nativeHomeController, IHomeControllerListener listener);
	
	/*-------------------------------------------------------------------------------
	 * Description:	Remove the listener
	 * Parameters:	nativeHomeController	[I] pointer of nativeHomeController instance
	 * Returns:		Void return value
	 ----------------------------------------------------------------------------- */
	public native static void removeListener(long nativeHomeController);
	
	/*-------------------------------------------------------------------------------
	 * Description:	Connect to the home controller
	 * Parameters:	nativeHomeController	[I] pointer of nativeHomeController
	 * 				address					[I] device address
	 * 				port					[I] device port
	 * 				context					[I] SH context
	 * Returns:		0				success, connect operation will be continue
	 * 				1				failed to connect the device
	 * 				2				already connected
	 ----------------------------------------------------------------------------- */
	public native static int start(long nativeHomeController, String address, int port, com.torvato.foundation.SHContext context);
	
	/*-------------------------------------------------------------------------------
	 * Description:	Disconnect from the home controller
	 * Parameters:	nativeHomeController	[I] pointer of nativeHomeController
	 * Returns: 	0				success, will be disconnected 
	 * 				1				failed to disconnect the device
	 ------------------------------------------------------------------------------*/
	public native static int stop(long nativeHomeController);
	
	/*-------------------------------------------------------------------------------
	 * Description:	Get the home controller state
	 * Parameters:	nativeHomeController	[I] pointer of nativeHomeController instance
	 * Returns: 	0				connected 
	 * 				2				disconnected,except deactivated
	 * 				3				deactivated,need reactive the keys in the key finder
	 ------------------------------------------------------------------------------*/
	public native static int getConnectState(long nativeHomeController);
	
	/*-------------------------------------------------------------------------------
	 * Description: Set a user-specified timeout value in seconds 
	 * Parameters:	nativeHomeController	[I] pointer of nativeHomeController instance
	 * 				second					[I] a time-out value in second
	 * Returns:		0				success
	 * 				1				failed
	------------------------------------------------------------------------------*/
	public native static int setTimeout(long nativeHomeController, long second);
	
	/*-------------------------------------------------------------------------------
	 * Description: Turn on an object
	 * Parameters:	nativeHomeController	[I] pointer of nativeHomeController instance
	 * 				object_id 				[I] id of object
	 * 				flag					[I] flag of on/off
	 * Returns:		0						success
	 * 				1						failed				
	  ------------------------------------------------------------------------------*/
	public native static int turnOn(long nativeHomeController, String object_id, boolean flag);
	
	/*-------------------------------------------------------------------------------
	 * Description: Toggle the device from "ON" to "OFF" or vice versa
	 * Parameters:	nativeHomeController	[I] pointer of nativeHomeController instance
	 * 				object_id 				[I] id of object
	 * Returns:		0						success
	 * 				1						failed			
	------------------------------------------------------------------------------*/
	public native static int toggleOnOff(long nativeHomeController, String object_id);

	/*-------------------------------------------------------------------------------
	 * Description: Begin level object
	 * Parameters:  nativeHomeController 	[I] pointer of nativeHomeController instance
	 * 				object_id 				[I] id of object
	 *              type					[I] start brighten or dim
	 * Returns:     0                       success
	 *              1                       failed
	------------------------------------------------------------------------------*/
	public native static int moveLevelObject(long nativeHomeController, String object_id, int type);

	/*-------------------------------------------------------------------------------
	 * Description: Stop level object
	 * Parameters:  nativeHomeController 	[I] pointer of nativeHomeController instance
	 * 				object_id 				[I] id of object
	 * Returns:     0                       success
	 *              1                       failed
	------------------------------------------------------------------------------*/
	public native static int stopLevelObject(long nativeHomeController, String object_id);

	/*-------------------------------------------------------------------------------
	 * Description: Check objects‘ states
	 * Parameters:	nativeHomeController	[I] pointer of nativeHomeController instance
	 * Returns:		0						success
	 * 				1						failed
	------------------------------------------------------------------------------*/
	public native static int checkObjectsState(long nativeHomeController);
	
	/*-------------------------------------------------------------------------------
	 * Description: Get objects list
	 * Parameters:	nativeHomeController	[I] pointer of nativeHomeController instance
	 * 				union_string	[O] Object List
	 * Returns:		0				success
	 * 				1				failed	 
	 ----------------------------------------------------------------------------- */
	public native static int getObjectsList(long nativeHomeController, String[] unionString);

	/*-------------------------------------------------------------------------------
	 * Description:	Set the utility device to work in alarm or non-alarm mode and the
	 *				detector in alarm mode will inform the user its state changes while
	 *				the detector in non-alarm mode will not.
	 * Parameters:	nativeHomeController	[I] pointer of nativeHomeController instance
	 * 				object_id		[I] Utility object unique identifier 
	 * 				state			[I] Alarm Switch 0: Disable  1: Enable
	 * Returns:		0				success
	 *				1				failed 
	 ----------------------------------------------------------------------------- */
	public native static int setIASEnable(long nativeHomeController,String objectId,boolean state);
	
	/*-------------------------------------------------------------------------------
	 * Description: Get guard state
	 * Parameters:	nativeHomeController	[I] pointer of nativeHomeController instance
	 * Returns: 	0  		GUARD_STATE_IDLE,  --- No Guard
	 *			   	1		GUARD_STATE_ARMHOME,  --- Home Guard
	 *				2		GUARD_STATE_ARMAWAY,  --- Away Guard
	 *				3		GUARD_STATE_ALARM,	  --- Alarming
	 * 				-1		failed
	 * Note:		This function can be called concurrently if the input parameters are different. 
	 * 				It should be called after the status listener is registered or by providing 
	 * 				a handler wrapper. 
	 ----------------------------------------------------------------------------- */
	public native static int getGuardState(long nativeHomeController);
	
	/*-------------------------------------------------------------------------------
	 * Description: Changes the guard state
	 * Parameters:	nativeHomeController	[I] pointer of nativeHomeController instance
	 * Returns:		0					success
	 * 				1					failed
	 * Notes:		This function can be called concurrently if the input parameters are different.
	 ----------------------------------------------------------------------------- */
	public native static int setGuardState(long nativeHomeController,int state);
	
	/*-------------------------------------------------------------------------------
	 * Description: Close the warning service
	 * Parameters:	nativeHomeController	[I] pointer of nativeHomeController instance
	 * 				object_id 			[I] id of object
	 * 				flag
	 * Returns:		0					success
	 * 				1					failed
	------------------------------------------------------------------------------*/
	public native static int setWarning(long nativeHomeController,String objectId,boolean value);
	
	/*-------------------------------------------------------------------------------
	 * Description: Get home RegionsList
	 * Parameters:	nativeHomeController	[I] pointer of nativeHomeController instance
	 * 				regions_list	[O] Regions List Data in BASE64 format
	 * Returns:		0				success
	 * 				1				failed	 
	 ----------------------------------------------------------------------------- */
	public native static int getRegionsList(long nativeHomeController, String[] regionsList);
	
	/*-------------------------------------------------------------------------------
	 * Description: Set home RegionsList
	 * Parameters:	nativeHomeController	[I] pointer of nativeHomeController instance
	 * 				regions_list	[I] Regions List Data in BASE64 format
	 * Returns:		0				success
	 * 				1				failed 	 
	 ----------------------------------------------------------------------------- */
	public native static int setRegionsList(long nativeHomeController, String regionsList);
	
	/*-------------------------------------------------------------------------------
	 * Description: Get Camera Basic Info List (Including camera GUID and Name)
	 * Parameters:	nativeHomeController	[I] pointer of nativeHomeController instance
	 * 				basic_info_list		[O] Camera Basic Info List Data in BASE64 format
	 * Returns:		0					success
	 * 				1					failed	 
	 ----------------------------------------------------------------------------- */
	public native static int getCameraBasicInfoList(long nativeHomeController, String[] basicInfoList);
	
	/*-------------------------------------------------------------------------------
	 * Description: Get cameras list
	 * Parameters:	nativeHomeController	[I] pointer of nativeHomeController instance
	 * 				cameras_list	[O] Camera basic information list, including all the camera info
	 * Returns: 	0				success
	 * 				1				failed
	 ----------------------------------------------------------------------------- */
	public native static int getCamerasList(long nativeHomeController, String[] camerasList);
	
	/*-------------------------------------------------------------------------------
	 * Description: Set cameras list
	 * Parameters:	nativeHomeController	[I] pointer of nativeHomeController instance
	 * 				cameras_list	[I] Camera basic information list, including all the camera info		
	 * Returns:		0				success
	 * 				1				failed
	 ----------------------------------------------------------------------------- */
	public native static int setCamerasList(long nativeHomeController, String camerasList);
	
	/*-------------------------------------------------------------------------------
	 * Description: Get scene info
	 * Parameters:	nativeHomeController	[I] pointer of nativeHomeController instance
	 * 				scene_id		[I] Scene GUID
	 *				scene_info	 	[O] The scene specific value : SceneUnit
	 * Returns:		0				success
	 * 				1				failed
	 ----------------------------------------------------------------------------- */
	public native static int getScene(long nativeHomeController, String sceneId, String[] sceneInfo);
	
	/*-------------------------------------------------------------------------------
	 * Description: Create scene
	 * Parameters:	nativeHomeController	[I] pointer of nativeHomeController instance
	 * 				scene_id		[I] Scene GUID
	 *				scene_info	 	[I] The scene specific value: SceneUnit
	 * Returns:		0				success
	 * 				1				failed
	 ----------------------------------------------------------------------------- */
	public native static int addScene(long nativeHomeController, String sceneId, String sceneInfo);
	
	/*-------------------------------------------------------------------------------
	 * Description: Get Scene Basic Info List(Including Scene GUID, Scene Name, Scene ID, Scene Status, Scene Icon)
	 * Parameters:	nativeHomeController	[I] pointer of nativeHomeController instance
	 * 				scenes_list		[O] The scene basic info list value: SceneBasicInfoList
	 * Returns:		0				success
	 * 				1				failed
	 ----------------------------------------------------------------------------- */
	public native static int getSceneBasicInfoList(long nativeHomeController, String[] ScenesList);
	
	/*-------------------------------------------------------------------------------
	 * Description: Get scenes list
	 * Parameters:	nativeHomeController	[I] pointer of nativeHomeController instance
	 * 				scenes_list		[O] The scene basic information the scene list value: ScenesUnit
	 * Returns:		0				success
	 * 				1				failed
	 ----------------------------------------------------------------------------- */
	public native static int getScenesList(long nativeHomeController, String[] scenesList);
	
	/*-------------------------------------------------------------------------------
	 * Description: Delete the scene
	 * Parameters:	nativeHomeController	[I] pointer of nativeHomeController instance
	 * 				scene_id		[I] Scene GUID
	 * Returns:		0				success
	 * 				1				failed
	 ----------------------------------------------------------------------------- */
	public native static int deleteScene(long nativeHomeController, String sceneId);
	
	/*-------------------------------------------------------------------------------
	 * Description: Execute the scene
	 * Parameters:	nativeHomeController	[I] pointer of nativeHomeController instance
	 * 				scene_id		[I] Scene GUID
	 * Returns:		0				success
	 * 				1				failed
	 ----------------------------------------------------------------------------- */
	public native static int executeScene(long nativeHomeController, String sceneId);
	
	/*-------------------------------------------------------------------------------
	 * Description: Get Alarm Association List
	 * Parameters:	nativeHomeController	[I] pointer of nativeHomeController instance
	 * 				alarm_association_list		[O] The alarm association list value: AlarmAssociationUnit
	 * Returns:		0				success
	 * 				1				failed
	 ----------------------------------------------------------------------------- */
	public native static int getAlarmAssociationList(long nativeHomeController, String[] alarmAssociationList);
	
	/*-------------------------------------------------------------------------------
	 * Description: Create a new alarm association by event
	 * Parameters:	nativeHomeController	[I] pointer of nativeHomeController instance
	 * 				sensor_id				[I] Sensor GUID
	 * 				alarm_association_info	[I] The alarm association specific info: AlarmAssociationInfo
	 * Returns:		0				success
	 * 				1				failed
	 ----------------------------------------------------------------------------- */
	public native static int addAlarmAssociation(long nativeHomeController, String sensorId, String alarmAssociationInfo);
	
	/*-------------------------------------------------------------------------------
	 * Description: Delete alarm association by the sensor-id
	 * Parameters:	nativeHomeController	[I] pointer of nativeHomeController instance
	 * 				sensor_id				[I] Sensor GUID
	 * Returns:		0				success
	 * 				1				failed
	 ----------------------------------------------------------------------------- */
	public native static int deleteAlarmAssociation(long nativeHomeController, String sensorId);
	
	/*-------------------------------------------------------------------------------
	 * Description: Get Timer Guard List
	 * Parameters:	nativeHomeController	[I] pointer of nativeHomeController instance
	 * 				timer_guard_list		[O] The timer guard list value: TimerGuardUnit
	 * Returns:		0				success
	 * 				1				failed
	 ----------------------------------------------------------------------------- */
	public native static int getTimerGuardList(long nativeHomeController, String[] timerGuardList);
	
	/*-------------------------------------------------------------------------------
	 * Description: Create a new timer guard
	 * Parameters:	nativeHomeController	[I] pointer of nativeHomeController instance
	 * 				timer_id				[I] Timer GUID
	 * 				timer_guard_info		[I] The timer guard specific info: TimerGuardInfo
	 * Returns:		0				success
	 * 				1				failed
	 ----------------------------------------------------------------------------- */
	public native static int addTimerGuard(long nativeHomeController, String timerId, String timerGuardInfo);
	
	/*-------------------------------------------------------------------------------
	 * Description: Delete a timer guard
	 * Parameters:	nativeHomeController	[I] pointer of nativeHomeController instance
	 * 				timer_id			[I] Timer ID
	 * Returns:		0				success
	 * 				1				failed
	 ----------------------------------------------------------------------------- */
	public native static int deleteTimerGuard(long nativeHomeController, String timerId);
	
	/*-------------------------------------------------------------------------------
	 * Description: get exception day 
	 * Parameters:	nativeHomeController	[I] pointer of nativeHomeController instance
	 * 				exception_day		[O] The exception day value : ExceptionDayList
	 * Returns:		0				success
	 * 				1				failed
	 ----------------------------------------------------------------------------- */
	public native static int getExceptionDay(long nativeHomeController, String[] exceptionDay);
	
	/*-------------------------------------------------------------------------------
	 * Description: set exception day 
	 * Parameters:	nativeHomeController	[I] pointer of nativeHomeController instance
	 * 				exception_day		[I] The exception day value : ExceptionDayList
	 * Returns:		0				success
	 * 				1				failed
	 ----------------------------------------------------------------------------- */
	public native static int setExceptionDay(long nativeHomeController, String exceptionDay);
	
	/*-------------------------------------------------------------------------------
	 * Description: get location
	 * Parameters:	nativeHomeController	[I] pointer of nativeHomeController instance
	 * 				location			[O] The user location information : LocationInfo
	 * Returns:		0				success
	 * 				1				failed
	 ----------------------------------------------------------------------------- */
	public native static int getLocation(long nativeHomeController, String[] location);
	
	/*-------------------------------------------------------------------------------
	 * Description: set location
	 * Parameters:	nativeHomeController	[I] pointer of nativeHomeController instance
	 * 				location			[I] The user location information : LocationInfo
	 * Returns:		0				success
	 * 				1				failed
	 ----------------------------------------------------------------------------- */
	public native static int setLocation(long nativeHomeController, String location);
	
	/*-------------------------------------------------------------------------------
	 * Description: get version
	 * Parameters:	nativeHomeController	[I] pointer of nativeHomeController instance
	 * 				major				[O] A major version update is not backward compatible
	 * 				minor				[O] A minor update is backward compatible as a superset
	 * Returns:		0				success
	 * 				1				failed
	 ----------------------------------------------------------------------------- */
	public native static int getProfileVersion(long nativeHomeController, int[] version);
	
	/*-------------------------------------------------------------------------------
	 * Description: get firmware version
	 * Parameters:	nativeHomeController	[I] pointer of nativeHomeController instance
	 * 				fwVersion			[O] Firmware upgrade packet version
	 * Returns:		0				success
	 * 				1				failed
	 ----------------------------------------------------------------------------- */
	public native static int getFirmwareVersion(long nativeHomeController, String[] fwVersion);
	
	/*---------------------------------------------------------------------------
	 * Description: Search LAN hosts and store them in the session
	 * Parameters:  nativeHomeController	[I] pointer of nativeHomeController instance
	 * Returns:     0                       success
	 *              1                       failed
	-----------------------------------------------------------------------------*/
	public native static int searchLanHost(long nativeHomeController);
}
