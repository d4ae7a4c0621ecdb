package br.gov.pe.tce.sagres.importacao;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A transient key field read from the positions inicio to fim (1-based, inclusive). With the
 * other keys of the same classeAlvo it finds the row of classeAlvo whose property mapeamento
 * (e.g. "matricula", "cargo.numero") equals the value.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AtributoChave {

    int inicio();

    int fim();

    Class<?> classeAlvo();

    String mapeamento();

    /** Name of the field in the inconsistency messages. */
    String nomeCampo();
}
