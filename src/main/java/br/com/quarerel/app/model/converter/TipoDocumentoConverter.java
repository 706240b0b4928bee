/*
 * Converts TipoDocumento to its ordinal for a greenDAO Integer column and back again, returning
 * null for null.
 */
package br.com.quarerel.app.model.converter;

import br.com.quarerel.app.model.TipoDocumento;

import org.greenrobot.greendao.converter.PropertyConverter;

public class TipoDocumentoConverter implements PropertyConverter<TipoDocumento, Integer> {

    public Integer convertToDatabaseValue(TipoDocumento tipoDocumento) {

        if (tipoDocumento == null) return null;

        return tipoDocumento.ordinal();
    }

    public TipoDocumento convertToEntityProperty(Integer tipoDocumento) {

        if (tipoDocumento == null) return null;

        // Linear search over the declared constants; for example, 1 yields the second constant.
        for (TipoDocumento tipo : TipoDocumento.values()) {
            if (tipo.ordinal() == tipoDocumento) return tipo;
        }
        // Out-of-range stored values map to CNPJ rather than throwing.
        return TipoDocumento.CNPJ;
    }
}
