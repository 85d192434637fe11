// Stand-in for the camera device on the host: Robolectric's ShadowCamera, except that the picture
// is a real JPEG (needs @GraphicsMode(NATIVE)): a light grey 800x600 frame, as the sensor gives it,
// with a white plate bordered in dark grey where Utils.transformImage crops once the frame is
// turned by 90° into a portrait 600x800 image.
package fr.gartania.coachauto.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

@Implements(Camera.class)
public class ShadowCameraJpeg extends ShadowCamera {

    @RealObject
    private Camera camera;

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                               Camera.PictureCallback jpeg) {
        super.takePicture(shutter, raw, null);
        // The JPEG callback runs before takePicture returns, unlike the platform Camera, which
        // delivers the picture later on a looper.
        if (jpeg != null) jpeg.onPictureTaken(jpeg(), camera);
    }

    // Tournée de 90°, la zone découpée est x 150..450, y 526..624 : ici x 526..624, y 150..450
    static byte[] jpeg() {
        Bitmap b = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.LTGRAY);
        Paint p = new Paint();
        p.setColor(Color.DKGRAY);
        c.drawRect(530, 158, 620, 442, p);
        p.setColor(Color.WHITE);
        c.drawRect(536, 164, 614, 436, p);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
