/*
 * Listens to the first accelerometer the system reports and turns each reading into scaled
 * per-axis values that game code reads through Input. The constructor registers the listener and
 * reads the display rotation. onSensorChanged re-reads rotation while the static doAccelSetup is
 * true, takes a calibration reading once when it is cleared, and then fills accel. The getters
 * pick and sign accel components by rotation and the manual flags, so x and y follow the screen
 * rather than the device.
 */
package net.syvator.android.implementation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import net.syvator.android.framework.Input;

public class AccelerometerHandler implements SensorEventListener, Input {
    /**
     * Filled by onSensorChanged: index 0 and 1 hold the device x and y readings times 4, and index
     * 2 holds the z reading minus its low-passed gravity, times 3. All stay 0 until an event
     * arrives.
     */
    public float accel[];
    float[] calibrated;
    /**
     * Static, so every instance shares it: while it is true, each event re-reads rotation; setting
     * it false makes the next event capture a calibration reading and set it back to true.
     */
    public static boolean doAccelSetup = true;
    private float calibratedMagnitude;
    private float eventMagnitude;
    /**
     * Low-pass state per axis, starting at zero and moving 1% toward each reading.
     */
    float[] gravity;
    Context appContext;
    int rotation;
    Sensor accelerometer;
    SensorManager sensorManager;
    
    /**
     * Manual axis corrections, fixed false here; with all three false, the getters use the plain
     * rotation mapping and the constructor sets oldSchoolAccel to false.
     */
    boolean accelManualFlipXAxis=false;
    boolean accelManualFlipYAxis=false;
    boolean accelManualSwitchXYAxis=false;
    
    public AccelerometerHandler(Context appContext) {   
    	this.appContext = appContext;
    	this.sensorManager = (SensorManager) this.appContext.getSystemService(Context.SENSOR_SERVICE); 
        // Only the first accelerometer in the list is used; with none, no listener is registered
        // and accel stays all zeros, so every getter returns zero.
        if(sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() !=0) {
            this.accelerometer = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);            
            
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            
        }
        gravity = new float[3];
        calibrated = new float[3];
        accel = new float[3];
        
        //if you know the type of accelerometer on your device then you set accelManualSwitchXYAxis and accelManualFlipYAxis to either true or false
        if(accelManualFlipXAxis || accelManualFlipYAxis || accelManualSwitchXYAxis) {
        	oldSchoolAccel = true;
        }
        else {
        	oldSchoolAccel = false;
        }
             
        // Reads the current rotation once so the getters have a value before the first event
        // arrives.
        accelerometerOrientationSetup(); 
        
    }
    
    /**
     * Stores the display rotation as a Surface.ROTATION_* value, choosing by the parsed SDK
     * string: below API level 8 (Froyo) it uses getOrientation, otherwise getRotation.
     */
    private void accelerometerOrientationSetup() {
        Display display = ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();        
        // Get not flipped orientation.        
        if(Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO )  {  
            rotation = display.getOrientation();         
        }   
        else {  
            rotation = display.getRotation();  
        }
        
    }

    /**
     * Accuracy changes are ignored; readings are used as they arrive.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {        
    }
    /**
     * The initializer runs before the constructor body, so the constructor's assignment replaces
     * this value, and onSensorChanged then sets it on each event.
     */
    private boolean oldSchoolAccel = true;
    @Override
    public void onSensorChanged(SensorEvent event) {
    	
    	// Re-reading rotation on each event while setup is on keeps the x/y mapping in step with a
    	// turned screen.
    	if(doAccelSetup) {
    		 accelerometerOrientationSetup(); 		 
    	}
    
    	   //if you know the type of accelerometer on your device then you set accelManualFlipYAxis and accelManualSwitchXYAxis to either true or false
    	   if(accelManualFlipXAxis || accelManualFlipYAxis || accelManualSwitchXYAxis) {
    		   // After this step oldSchoolAccel is true whatever the flags hold, so the first of
    		   // the two filter blocks below is the one that runs.
    		   oldSchoolAccel = true;
    	   }
    	   else {
    		   oldSchoolAccel = true;
    	   }
         
           
           
           //calibrate orientation of accelerometer from the current reading when setup has been cleared
           if (!doAccelSetup) {
        	   // Takes the current reading as the calibration reference for the cross-product
        	   // block and restores doAccelSetup, so this happens once per clear.
        	   doAccelSetup = true;
                   for (int i=0;i < 3; i++)
                       calibrated[i] = event.values[i];
                   
                   calibratedMagnitude = 0;
                   for (int i=0;i < 3; i++) {
                       calibratedMagnitude +=  Math.pow(calibrated[i],2);
                       calibratedMagnitude = (float) Math.sqrt(calibratedMagnitude);
                   }                
           }
           
           eventMagnitude = 0;
           for (int i=0;i < 3; i++) {
               eventMagnitude += Math.pow(event.values[i],2);
               eventMagnitude = (float) Math.sqrt(eventMagnitude);
           }
                      
           if(oldSchoolAccel) {
        	   // Each event moves gravity 1% toward the reading: with gravity[2] at 0 and a z
        	   // reading of 9.8, gravity[2] becomes 0.098 and accel[2] becomes 3 × (9.8 − 0.098) =
        	   // 29.106. X and y skip the filter and are only scaled, so an x reading of 1.5 gives
        	   // accel[0] = 6.0.
        	   final float alpha = 0.99f;
        	   // Lowpass filter
        	   gravity[0] =  alpha * gravity[0] + (1.0f - alpha) * event.values[0];
        	   gravity[1] = alpha * gravity[1] + (1.0f - alpha) * event.values[1];
        	   gravity[2] = alpha * gravity[2] + (1.0f - alpha) * event.values[2];
        	   accel[2] = 3.0f *(event.values[2] - gravity[2]);
        	   accel[0] = 4.0f * event.values[0];
        	   accel[1] = 4.0f * event.values[1];       
           }
           
           if(!oldSchoolAccel) {
        	   final float alpha = 0.99f;
        	   // Lowpass filter
        	   gravity[0] =  alpha * gravity[0] + (1.0f - alpha) * event.values[0];
        	   gravity[1] = alpha * gravity[1] + (1.0f - alpha) * event.values[1];
        	   gravity[2] = alpha * gravity[2] + (1.0f - alpha) * event.values[2];
        	   
        	   // Each output pairs the reading with the calibration reference and scales it by
        	   // accelFactor; while calibrated is still zero, every product is zero and accel
        	   // becomes all zeros.
        	   float accelFactor = 0.4f;
        	   accel[0] =  accelFactor*(  event.values[0]*calibrated[2] - event.values[2]*calibrated[0]);
        	   accel[1] =  -accelFactor*(  event.values[2]*calibrated[1] - event.values[1]*calibrated[2]);
        	   accel[2] =  -accelFactor*(  event.values[0]*calibrated[2] - event.values[2]*calibrated[0]);
           }     
                             
    }

    /**
     * Screen x from the device axes: with no manual flags, rotation 0 gives accel[1], 180 gives
     * -accel[1], 90 gives accel[0] and 270 gives -accel[0]. The switch flag takes the other axis
     * and the flip flag negates, so rotation 90 with accel[0] = 6 returns 6, or -6 with only the
     * flip flag set. An unknown rotation returns accel[0].
     */
    public float getAccelX() {
     	if(rotation==Surface.ROTATION_0) {
	     	if(!accelManualSwitchXYAxis && !accelManualFlipXAxis) 	
	     		return this.accel[1];
	     	else if(!accelManualSwitchXYAxis && accelManualFlipXAxis)
	     		return -this.accel[1];
	     	else if(accelManualSwitchXYAxis && !accelManualFlipXAxis)
	     		return -this.accel[0];
	     	else if(accelManualSwitchXYAxis && accelManualFlipXAxis)
	     		return this.accel[0];
	     	else return this.accel[1];
	    }
     	else if(rotation==Surface.ROTATION_180) {
	    	if(!accelManualSwitchXYAxis && !accelManualFlipXAxis) 
	    		return -this.accel[1];
	    	else if(!accelManualSwitchXYAxis && accelManualFlipXAxis)
	    		return this.accel[1];
	    	else if(accelManualSwitchXYAxis && !accelManualFlipXAxis)
	    		return this.accel[0];
	    	else if(accelManualSwitchXYAxis && accelManualFlipXAxis)
	    		return -this.accel[0];
	    	else return this.accel[1];
	    }
     	else if(rotation==Surface.ROTATION_90) {
	     	if(!accelManualSwitchXYAxis && !accelManualFlipXAxis) 
	     		return this.accel[0];
	     	else if(!accelManualSwitchXYAxis && accelManualFlipXAxis)
	     		return -this.accel[0];
	     	else if(accelManualSwitchXYAxis && !accelManualFlipXAxis)
	     		return this.accel[1];
	     	else if(accelManualSwitchXYAxis && accelManualFlipXAxis)
	     		return -this.accel[1];
	     	else return this.accel[0];
	    } 
     	else if(rotation==Surface.ROTATION_270) {
	    	if(!accelManualSwitchXYAxis && !accelManualFlipXAxis) 
	    		return -this.accel[0];
	    	else if(!accelManualSwitchXYAxis && accelManualFlipXAxis)
	    		return this.accel[0];
	    	else if(accelManualSwitchXYAxis && !accelManualFlipXAxis)
	    		return -this.accel[1];
	    	else if(accelManualSwitchXYAxis && accelManualFlipXAxis)
	    		return this.accel[1];
	    	else return -this.accel[0];
	    }    
     	else {
     		return this.accel[0];
	    }
	}

    /**
     * Screen y, paired with getAccelX: with no flags, rotation 0 gives -accel[0], 180 gives
     * accel[0], 90 gives accel[1] and 270 gives -accel[1], and an unknown rotation returns
     * accel[1]. So at rotation 0 with accel[0] = 6 and accel[1] = 2, x is 2 and y is -6.
     */
    public float getAccelY() {
     	if(rotation==Surface.ROTATION_0) {
	     	if(!accelManualSwitchXYAxis && !accelManualFlipYAxis) 
	     		return -this.accel[0];
	     	else if(!accelManualSwitchXYAxis && accelManualFlipYAxis)
	     		return this.accel[0];
	     	else if(accelManualSwitchXYAxis && !accelManualFlipYAxis)
	     		return this.accel[1];
	     	else if(accelManualSwitchXYAxis && accelManualFlipYAxis)
	     		return -this.accel[1];
	     	else return this.accel[0];
	    }
	    else if(rotation==Surface.ROTATION_180) {
	    	if(!accelManualSwitchXYAxis && !accelManualFlipYAxis) 
	    		return this.accel[0];
	    	else if(!accelManualSwitchXYAxis && accelManualFlipYAxis)
	    		return -this.accel[0];
	    	else if(accelManualSwitchXYAxis && !accelManualFlipYAxis)
	    		return -this.accel[1];
	    	else if(accelManualSwitchXYAxis && accelManualFlipYAxis)
	    		return this.accel[1];
	    	else return -this.accel[0];
	    }
	    else if(rotation==Surface.ROTATION_90) {
	     	if(!accelManualSwitchXYAxis && !accelManualFlipYAxis) 
	     		return this.accel[1];
	     	else if(!accelManualSwitchXYAxis && accelManualFlipYAxis)
	     		return -this.accel[1];
	     	else if(accelManualSwitchXYAxis && !accelManualFlipYAxis)
	     		return this.accel[0];
	     	else if(accelManualSwitchXYAxis && accelManualFlipYAxis)
	     		return -this.accel[0];
	     	else return this.accel[0];
	    }    
	    else if(rotation==Surface.ROTATION_270) {
	    	if(!accelManualSwitchXYAxis && !accelManualFlipYAxis) 
	    		return -this.accel[1];
	    	else if(!accelManualSwitchXYAxis && accelManualFlipYAxis)
	    		return this.accel[1];
	    	else if(accelManualSwitchXYAxis && !accelManualFlipYAxis)
	    		return -this.accel[0];
	    	else if(accelManualSwitchXYAxis && accelManualFlipYAxis)
	    		return this.accel[0];
	    	else return -this.accel[0];
	    }
	    else {
	    	return this.accel[1];
	    }
	}

    public float getAccelZ() {
    	//don't have to flip anything for Z
    	 return this.accel[2];    	
    }

}
