package br.com.quarerel.app.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.List;

public class Util {

    private static final int QR_CODE_SIZE = 512;

    /**
     * Desenha o texto como QR Code; devolve null quando o texto não cabe num QR Code.
     */
    public static Bitmap generateQrCode(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_CODE_SIZE, QR_CODE_SIZE);
            int largura = matrix.getWidth();
            int altura = matrix.getHeight();
            int[] pixels = new int[largura * altura];
            for (int y = 0; y < altura; y++) {
                for (int x = 0; x < largura; x++) {
                    pixels[y * largura + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, largura, altura, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Segue o caminho de chaves dentro do JSON e devolve o valor encontrado como texto (um objeto
     * ou lista volta como JSON); null quando alguma chave falta.
     */
    public static String getJsonValue(String json, List<String> path) {
        JsonElement elemento = JsonParser.parseString(json);
        for (String chave : path) {
            if (elemento == null || !elemento.isJsonObject()) {
                return null;
            }
            elemento = elemento.getAsJsonObject().get(chave);
        }
        if (elemento == null || elemento.isJsonNull()) {
            return null;
        }
        return elemento.isJsonPrimitive() ? elemento.getAsString() : elemento.toString();
    }

    /**
     * Lista de textos como array JSON, por exemplo ["a","b"].
     */
    public static String toJsonString(List<String> lista) {
        return new Gson().toJson(lista);
    }
}
