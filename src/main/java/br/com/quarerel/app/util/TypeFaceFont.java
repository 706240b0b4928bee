/*
 * Maps each font to its file name inside the assets fonts folder; TypeFace prefixes the folder,
 * and names must match the asset files exactly, case included.
 */
package br.com.quarerel.app.util;

public enum TypeFaceFont {

    // #############################
    // TIPOS DE FONTES
    // #############################
    FUTURA_BK("futura_bk_bt.ttf"),
    BOBBLE_LIGHT("bobbleboddy_light.ttf"),
    ROBOTO_REGULAR("Roboto-Regular.ttf"),
    ROBOTO_MEDIUM("Roboto-Medium.ttf");
    private String type;

    private TypeFaceFont(String type) {
        this.type = type;
    }

    public final String getType() {
        return type;
    }
}
