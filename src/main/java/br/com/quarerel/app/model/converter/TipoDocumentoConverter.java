package br.com.quarerel.app.model.converter;

import br.com.quarerel.app.model.TipoDocumento;

public class TipoDocumentoConverter {

    /**
     * Stores the ordinal, so TipoDocumento constants must keep their order.
     */
    public Integer convertToDatabaseValue(TipoDocumento tipoDocumento) {

        if (tipoDocumento == null) return null;

        return tipoDocumento.ordinal();
    }

    public Object convertToDatabaseValue(Object objectValue) {

        return convertToDatabaseValue((TipoDocumento) objectValue);
    }

    public TipoDocumento convertToEntityProperty(Integer tipoDocumento) {

        if (tipoDocumento == null) return null;

        for (TipoDocumento tipo : TipoDocumento.values()) {
            if (tipo.ordinal() == tipoDocumento) return tipo;
        }
        // Unknown numbers decode as CNPJ.
        return TipoDocumento.CNPJ;
    }

    /**
     * Anything but an Integer or null throws ClassCastException here.
     */
    public Object convertToEntityProperty(Object objectValue) {
        return convertToEntityProperty((Integer) objectValue);
    }
}
