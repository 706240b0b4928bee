/*
 * Stores TipoContato in a greenDAO Integer column as its ordinal and reads it back by scanning
 * values(); null passes through both ways.
 */
package br.com.quarerel.app.model.converter;

import br.com.quarerel.app.model.TipoContato;

import org.greenrobot.greendao.converter.PropertyConverter;

public class TipoContatoConverter implements PropertyConverter<TipoContato, Integer> {

    public Integer convertToDatabaseValue(TipoContato tipoContato) {

        if (tipoContato == null) return null;

        return tipoContato.ordinal();
    }

    public TipoContato convertToEntityProperty(Integer tipoContato) {

        if (tipoContato == null) return null;

        for (TipoContato tipo : TipoContato.values()) {
            if (tipo.ordinal() == tipoContato) return tipo;
        }
        // An ordinal with no matching constant, such as a negative number, becomes CELULAR instead
        // of failing.
        return TipoContato.CELULAR;
    }
}
