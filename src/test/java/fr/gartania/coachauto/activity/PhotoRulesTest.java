package fr.gartania.coachauto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Surface;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;

import fr.gartania.coachauto.pojo.model.InfosVehicule;
import fr.gartania.coachauto.utils.Utils;

/**
 * The rules the scan's photo rests on: rotation by screen orientation, the plate crop, the saved files.
 */
public class PhotoRulesTest extends AppTestBase {

    /**
     * A plain grey JPEG of the given size, the same kind of data the camera hands over.
     */
    private static byte[] jpeg(int width, int height) {
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.LTGRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void rotationCropAndSavedFiles() {
        byte[] paysage = jpeg(800, 600);
        // Rotations 0 and 180 turn the frame upright, 90 and 270 keep its shape
        Bitmap portrait = Utils.transformImageComplete(Surface.ROTATION_0, paysage);
        assertEquals(600, portrait.getWidth());
        assertEquals(800, portrait.getHeight());
        assertEquals(600, Utils.transformImageComplete(Surface.ROTATION_180, paysage).getWidth());
        assertEquals(800, Utils.transformImageComplete(Surface.ROTATION_90, paysage).getWidth());
        assertEquals(800, Utils.transformImageComplete(Surface.ROTATION_270, paysage).getWidth());

        // The plate crop is half the width, at the plate's height/width ratio
        Bitmap plaque = Utils.transformImage(0, 0, 0, 0, portrait, app);
        assertEquals(300, plaque.getWidth());
        assertEquals(98, plaque.getHeight());
        Bitmap plaquePaysage = Utils.transformImage(0, 0, 0, 0, Utils.transformImageComplete(Surface.ROTATION_90, paysage), app);
        // The 800-wide frame kept by rotation 90 gives 800 / 2 = 400.
        assertEquals(400, plaquePaysage.getWidth());
        // A landscape frame is cropped as a portrait one: centred, three quarters down, even when nearly square
        Bitmap carre = Bitmap.createBitmap(800, 700, Bitmap.Config.ARGB_8888);
        carre.eraseColor(Color.LTGRAY);
        // The red pixel sits where the crop must start: x 200 = (800 - 400) / 2.
        carre.setPixel(200, 426, Color.RED);
        assertEquals(Color.RED, Utils.transformImage(0, 0, 0, 0, carre, app).getPixel(0, 0));

        // Each save takes the next id; the thumbnail is the bottom square at 300x300
        InfosVehicule premier = new InfosVehicule();
        InfosVehicule second = new InfosVehicule();
        Utils.saveImage(portrait, app, premier, app);
        Utils.saveImage(portrait, app, second, app);
        // Ids are consecutive; file names are built from them.
        assertEquals(premier.getId() + 1, second.getId());
        assertTrue(new File(second.getPathImage()).getName().equals("SCAN_" + second.getId() + ".jpg"));
        // The full image keeps the portrait's 600 width.
        assertEquals(600, Utils.loadImage(second.getId()).getWidth());
        Bitmap mini = Utils.loadImageMini(second.getId());
        assertEquals(300, mini.getWidth());
        assertEquals(300, mini.getHeight());
        // Bounded to 100x100, the 600 width comes back divided by 4, to 150, not exactly 100.
        assertEquals(150, Utils.loadImage(second.getId(), 100, 100).getWidth());

        Utils.deletePhoto(premier);
        // Deleting a photo removes both the full image and its thumbnail.
        assertTrue(!new File(premier.getPathImage()).exists() && !new File(premier.getPathImageMini()).exists());
    }
}
