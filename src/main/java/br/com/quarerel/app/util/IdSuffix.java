package br.com.quarerel.app.util;

import br.com.quarerel.app.App;

import java.util.UUID;

/**
 * Sufixo do id do token vault, próprio desta instalação: um UUID criado na primeira chamada e
 * guardado nas preferências do app.
 */
public final class IdSuffix {

    private static final String ID_SUFFIX = "TOKEN_VAULT_ID_SUFFIX";

    private IdSuffix() {
    }

    public static synchronized String get() {
        String sufixo = SharedPreferencesUtil.readString(App.getAppContext(), ID_SUFFIX);
        if (SharedPreferencesUtil.DEFAULT_STRING_READ.equals(sufixo)) {
            sufixo = UUID.randomUUID().toString();
            SharedPreferencesUtil.writeString(App.getAppContext(), ID_SUFFIX, sufixo);
        }
        return sufixo;
    }
}
