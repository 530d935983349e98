/*
 * A SurfaceView that shows the live camera preview, with its surface callbacks driving the
 * camera's lifecycle. surfaceCreated opens the camera and binds it to the holder. surfaceChanged
 * stops any running preview, picks the supported preview size nearest the surface and starts the
 * preview. surfaceDestroyed stops and releases the camera and sets the field to null. The camera
 * field is set only between creation and destruction, so getParameterString works only while the
 * surface exists; previewing tells surfaceChanged whether a preview must be stopped first.
 */
package unnamed;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    SurfaceHolder holder;
    Camera camera;
    public boolean previewing;

    public CameraPreview(Context context) {
        super(context);
        previewing = false;
        holder = getHolder();
        // Registers this view for the surface callbacks that open, size and release the camera.
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

    }

    public String getParameterString() {
        return camera.getParameters().flatten();
    }

    public void surfaceChanged(SurfaceHolder holder, int format,
            int width, int height) {
        if (previewing) {
            camera.stopPreview();
        }
        Camera.Parameters params = camera.getParameters();
        // Only a size that the camera offers may be set: the one nearest the surface is taken.
        Camera.Size size = null;
        for (Camera.Size offered : params.getSupportedPreviewSizes()) {
            // The score is the width gap plus the height gap. For an 800x480 surface, 800x480
            // scores 0 and 640x480 scores 160. On a tie the earlier size stays, since only a
            // strictly smaller score replaces it.
            if (size == null || Math.abs(offered.width - width) + Math.abs(offered.height - height)
                    < Math.abs(size.width - width) + Math.abs(size.height - height)) {
                size = offered;
            }
        }
        params.setPreviewSize(size.width, size.height);


        camera.setParameters(params);
        camera.startPreview();
        previewing = true;
    }

    public void surfaceCreated(SurfaceHolder holder) {
        camera = Camera.open();
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        camera.stopPreview();
  previewing = false;
        camera.release();
        camera = null;
    }
}
