package br.gov.pe.tce.sagres.importacao;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A reference field filled with the row of classeAlvo whose property mapeamento equals the
 * value at inicio to fim (1-based, inclusive), read as typeParametroMapeamento.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MapeamentoDireto {

    int inicio();

    int fim();

    String mapeamento();

    Class<?> typeParametroMapeamento();

    Class<?> classeAlvo();

    /** Name of the field in the inconsistency messages. */
    String nomeCampo();

    /** Whether a row that is not found makes the record inconsistent. */
    boolean geraIncosistencia() default true;
}
