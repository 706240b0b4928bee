/*
 * Each constant carries a text code that getCodigo returns. SUCESSO carries a message rather than
 * a numeric code.
 */
package br.com.quarerel.app.model;

@Deprecated
public enum Codigos {

    SUCESSO("Login efetuado."),
    AUTENTICACAOINVALIDA( "401" ),
    TOKENINVALDO( "402" ),
    CARTAONAOENCONTRADO( "501" ),
    LIMITENAOENCONTRADO( "502" ),
    PARAMETROANOMESNAOENVIADO("601"),
    ERRORGENERICO( "999" );

    Codigos(String cod) {
        this.cod = cod;
    }

    private String cod;

    public final String getCodigo() {
        return cod;
    }
}
