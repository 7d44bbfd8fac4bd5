/*
 * Runnable that releases the shared camera in H.camera, saves the "flashlight" setting as "0" and
 * clears the field. It does nothing when the field is null.
 */
package com.ralnerel.swapps.link;

import android.content.Context;

class ReleaseCameraTask implements Runnable  {

    final FlashlightReleaser outer;
    private final Context context;

    ReleaseCameraTask(FlashlightReleaser outer, Context context) {
      this.outer = outer;
      this.context = context;
    }

    @Override
    public void run() {
        if (H.camera != null)
		{
	    H.SaveString(context,"flashlight", "0");	    
            H.camera.release();
            // With the field nulled, a repeated run skips the release.
            H.camera=null;
		}             
		
     }
        
 
}
