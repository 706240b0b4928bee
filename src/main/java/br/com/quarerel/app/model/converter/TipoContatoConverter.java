package br.com.quarerel.app.model.converter;

import br.com.quarerel.app.model.TipoContato;

public class TipoContatoConverter {

    /**
     * Persists the ordinal; inserting or reordering TipoContato constants remaps existing stored
     * rows.
     */
    public Integer convertToDatabaseValue(TipoContato tipoContato) {

        if (tipoContato == null) return null;

        return tipoContato.ordinal();
    }

    public Object convertToDatabaseValue(Object objectValue) {
        return convertToDatabaseValue((TipoContato) objectValue);
    }

    public TipoContato convertToEntityProperty(Integer tipoContato) {

        if (tipoContato == null) return null;

        for (TipoContato tipo : TipoContato.values()) {
            if (tipo.ordinal() == tipoContato) return tipo;
        }
        // Out-of-range numbers fall back to CELULAR instead of null or an error.
        return TipoContato.CELULAR;
    }

    public Object convertToEntityProperty(Object objectValue) {
        return convertToEntityProperty((Integer) objectValue);
    }
}
