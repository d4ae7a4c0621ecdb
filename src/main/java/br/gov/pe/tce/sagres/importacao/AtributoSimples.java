package br.gov.pe.tce.sagres.importacao;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A field read from the positions inicio to fim (1-based, inclusive) of a line of the
 * intermediate file.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AtributoSimples {

    int inicio();

    int fim();

    /** Name of the field in the inconsistency messages. */
    String nomeCampo();
}
