/*
 * Static cache of four Typefaces loaded from the assets fonts folder. instaceFonts must run before
 * the getters are used, since each returns null until then. Paths are "fonts/" plus the
 * TypeFaceFont file name, and the setters let callers replace a cached face.
 */
package br.com.quarerel.app.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

public final class TypeFace {

    private static final String FONTS_FOLDER = "fonts/";
    private static Typeface bobbleLight;
    private static Typeface futuraRegular;
    private static Typeface robotRegular;
    private static Typeface robotoMedium;

    private TypeFace() {
    }

    public static Typeface getBobbleLight() {
        return bobbleLight;
    }

    /**
     * FUTURA_BK gives "fonts/futura_bk_bt.ttf".
     */
    private static String getFolder(TypeFaceFont typeFace) {
        return FONTS_FOLDER + typeFace.getType();
    }

    /**
     * @return the futuraRegular
     */
    public static Typeface getFuturaRegular() {
        return futuraRegular;
    }

    /**
     * @return the robotRegular
     */
    public static Typeface getRobotRegular() {
        return robotRegular;
    }

    /**
     * @return the robotoMedium
     */
    public static Typeface getRobotoMedium() {
        return robotoMedium;
    }

    /**
     * Loads in a fixed order; if createFromAsset throws for one file, the faces after it stay
     * unset.
     */
    public static void instaceFonts(Context context) {
        AssetManager assets = context.getResources().getAssets();

        setFuturaRegular(Typeface.createFromAsset(assets, getFolder(TypeFaceFont.FUTURA_BK)));
        setBobbleLight(Typeface.createFromAsset(assets, getFolder(TypeFaceFont.BOBBLE_LIGHT)));
        setRobotRegular(Typeface.createFromAsset(assets, getFolder(TypeFaceFont.ROBOTO_REGULAR)));
        setRobotoMedium(Typeface.createFromAsset(assets, getFolder(TypeFaceFont.ROBOTO_MEDIUM)));
    }

    /**
     * @param bobbleLight the bobbleLight to set
     */
    public static void setBobbleLight(Typeface bobbleLight) {
        TypeFace.bobbleLight = bobbleLight;
    }

    /**
     * @param futuraRegular the futuraRegular to set
     */
    public static void setFuturaRegular(Typeface futuraRegular) {
        TypeFace.futuraRegular = futuraRegular;
    }

    /**
     * @param robotoRegular the robotRegular to set
     */
    public static void setRobotRegular(Typeface robotoRegular) {
        TypeFace.robotRegular = robotoRegular;
    }

    /**
     * @param typeface the robotoMedium to set
     */
    public static void setRobotoMedium(Typeface typeface) {
        TypeFace.robotoMedium = typeface;
    }
}
