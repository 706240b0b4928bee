/*
 * Maps Status to and from a greenDAO Integer column by enum ordinal, so reordering the enum's
 * constants changes what stored values mean; null passes through unchanged.
 */
package br.com.quarerel.app.model.converter;

import br.com.quarerel.app.model.Status;

import org.greenrobot.greendao.converter.PropertyConverter;

public class StatusConverter implements PropertyConverter<Status, Integer> {

    public Integer convertToDatabaseValue(Status status) {

        if (status == null) return null;

        return status.ordinal();
    }

    public Status convertToEntityProperty(Integer status) {

        if (status == null) return null;

        for (Status tipo : Status.values()) {
            if (tipo.ordinal() == status) return tipo;
        }
        // Any ordinal with no matching constant falls back to ATIVO.
        return Status.ATIVO;
    }
}
