/*
 * Holds a key, type, cipher mode and IV as strings and turns them into JSON with Gson, using the
 * field names as keys and, by Gson's default, leaving out null fields.
 */
package br.com.lorvelio.mtv;

import com.google.gson.Gson;

class CipherConfig {
    private String key;
    private String type;
    private String cipherMode;
    private String iv;

    public CipherConfig(String key, String type, String cipherMode, String iv){

        this.key = key;
        this.type = type;
        this.cipherMode = cipherMode;
        this.iv = iv;
    }

    public String toJson(){
        return new Gson().toJson(this);
    }
}
