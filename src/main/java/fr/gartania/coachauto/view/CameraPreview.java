package fr.gartania.coachauto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * Surface view héberge la vue de la caméra.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * SurfaceHolder hébergeant cette SurfaceView.
     */
    private SurfaceHolder mSurfaceHolder;

    /**
     * Objet Camera gérant l'utilisation de l'appareil photo.
     */
    private Camera mCamera;

    /**
     * Informations d'affichage de l'appareil courant.
     */
    private Display display;

    /**
     * Instancie une nouvelle {@link CameraPreview CameraPreview}.
     * @param context : contexte de l'activité utilisant la caméra.
     * @param camera : caméra gérant l'utilisation de l'appareil photo.
     */
    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.mCamera = camera;

        // Récupération du SurfaceHolder de cet élément.
        this.mSurfaceHolder = getHolder();
        // Configuration de cette SurfaceView.
        this.mSurfaceHolder.addCallback(this);

        // Récupération de l'objet Display de l'appareil.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The display is kept so that surfaceCreated can read the current screen rotation.
        display = windowManager.getDefaultDisplay();

        // Active l'appel à draw() pour cette SurfaceView.
        setWillNotDraw(false);
    }

    /**
     * Getter de mCamera.
     * @return : Camera.
     */
    public Camera getmCamera() {
        return mCamera;
    }

    /**
     * Lorsque SurfaceView est créé on affecte la surface d'affichage.
     * @param surfaceHolder : SurfaceHolder hébergeant cette SurfaceView.
     */
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // An IOException from setPreviewDisplay is swallowed, so the preview simply stays blank
        // and the caller is not told.
        try {
            if(mCamera != null) {
                mCamera.setPreviewDisplay(surfaceHolder);

                // Oriente l'affichage selon l'orientation de l'écran.
                if(display.getRotation() == Surface.ROTATION_0)
                    mCamera.setDisplayOrientation(90);
                else if (display.getRotation() == Surface.ROTATION_270)
                    mCamera.setDisplayOrientation(180);

                // Configure l'événement.
                this.getHolder().addCallback(this);
                mCamera.startPreview();
            }
        } catch (IOException exception) {
            // Erreur de configuration de l'aperçu de la caméra.
        }
    }

    /**
     * Lorsque SurfaceView est détruit.
     * @param surfaceHolder : SurfaceHolder hébergeant cette SurfaceView.
     */
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    /**
     * Après un changement dans SurfaceView on met à jour l'affichage.
     * @param surfaceHolder : SurfaceHolder hébergeant cette SurfaceView.
     * @param format : format de l'image.
     * @param width : largeur de la surface.
     * @param height : hauteur de la surface.
     */
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        if (mCamera != null) {
            // The preview is restarted on every surface change. No new preview size is set here.
            mCamera.startPreview();
        }
    }

    /**
     * Dessine un rectangle indiquant la zone à viser pour la capture.
     * @param canvas : toile de peinture.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Peinture noire semi-transparente assombrissant l'extérieur de la zone de capture.
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAlpha(128);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Rectangle couvrant tout le canvas.
        Path path = new Path();
        // The outer rectangle covers the whole view. With the EVEN_ODD fill type below, the inner
        // rectangle becomes a hole in it.
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CCW);
        path.close();

        // Détermine les dimensions de la zone visée.
        double ratioPlaque = 0.3269230769230769;
        // The division is done in ints, so an odd width loses half a pixel, for example 1081 / 2 =
        // 540.
        double plaqueWidth = (this.getWidth() / 2);
        double plaqueHeight = plaqueWidth * ratioPlaque;

        // Place le carré en l'entourant de part et d'autre par un grand carré.
        float originX = (float) (this.getWidth() - plaqueWidth) / 2;
        // The zone is centred horizontally and placed three quarters of the way down the free
        // vertical space. For a 1920 px height and a 176.5 px zone, originY is about 1307.6.
        float originY = (float) ((this.getHeight() - plaqueHeight) * 3) / 4;
        RectF zone = new RectF(originX, originY,
                (float) (originX + plaqueWidth), (float) (originY + plaqueHeight));

        // This second rectangle lies inside the first. EVEN_ODD leaves it unfilled, so the camera
        // image shows through at full brightness.
        path.addRect(zone, Path.Direction.CCW);
        path.close();

        // Réalise l'effet d'évidement.
        path.setFillType(Path.FillType.EVEN_ODD);

        // Rempli le 'chemin' sur le canvas.
        canvas.drawPath(path, paint);

        // Ajoute les éléments latéraux matérialisant la zone à remplir.
        float density = this.getResources().getDisplayMetrics().density;
        // Sizes are in dp, scaled by density. At density 3 each corner arm is 45 px long and 12 px
        // thick.
        float corner = 15 * density;
        float weight = 4 * density;

        // Tracé des quatre coins de la zone à viser.
        path = new Path();
        // Each corner is an L-shaped closed outline drawn just outside the zone, offset by weight
        // on both axes. The four blocks are mirror images of one another.
        path.moveTo(originX - weight, originY - weight);
        path.rLineTo(corner, 0);
        path.rLineTo(0, weight);
        path.rLineTo(-corner+weight, 0);
        path.rLineTo(0,corner-weight);
        path.rLineTo(-weight,0);
        path.rLineTo(0,-corner);
        path.close();

        path.moveTo(originX + (float) plaqueWidth + weight, originY - weight);
        path.rLineTo(0, corner);
        path.rLineTo(-weight,0);
        path.rLineTo(0,-corner+weight);
        path.rLineTo(-corner+weight,0);
        path.rLineTo(0,-weight);
        path.rLineTo(corner,0);
        path.close();

        path.moveTo(originX - weight, originY + weight + (float) plaqueHeight);
        path.rLineTo(0,-corner);
        path.rLineTo(weight,0);
        path.rLineTo(0,corner-weight);
        path.rLineTo(corner-weight,0);
        path.rLineTo(0,weight);
        path.rLineTo(-corner,0);
        path.close();

        path.moveTo(originX + (float) plaqueWidth + weight, originY + weight + (float) plaqueHeight);
        path.rLineTo(-corner, 0);
        path.rLineTo(0,-weight);
        path.rLineTo(corner-weight,0);
        path.rLineTo(0,-corner+weight);
        path.rLineTo(weight,0);
        path.rLineTo(0,corner);
        path.close();

        // Remplissage du 'Path'.
        paint = new Paint();
        // A fresh Paint is created so the corners are drawn opaque and white, without the 128
        // alpha used for the shade.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawPath(path, paint);
    }

    /**
     * Mesure les dimensions de la surface.
     * @param widthMeasureSpec : largeur de la surface.
     * @param heightMeasureSpec : hauteur de la surface.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Détermine les meilleurs paramètres de réglages de la caméra.
     * @param sizes : paramètre supporté par l'appareil.
     * @param w : largeur cible.
     * @param h : longueur cible.
     * @return : Le meilleurs réglages possibles.
     */
    private Size getOptimalPreviewSize(List<Size> sizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.1;
        // The ratio is height over width, so w and h must share the orientation used by the sizes.
        // A w of 0 makes the ratio infinite.
        double targetRatio = (double) h / w;

        if (sizes == null) return null;

        Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        int targetHeight = h;

        // Cherche une taille qui correspond au ratio.
        for (Size size : sizes) {
            double ratio = (double) size.height / size.width;
            // Sizes whose ratio differs by more than 0.1 are skipped. For example, 0.75 against a
            // target of 0.5625 is rejected.
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            // Among matching ratios, the height closest to h wins. When two are equally close, the
            // first one in the list is kept.
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // À défaut, prend la taille dont la hauteur est la plus proche.
        if (optimalSize == null) {
            // This fallback ignores the aspect ratio completely and picks only by height.
            minDiff = Double.MAX_VALUE;
            for (Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }
}
