package br.gov.pe.tce.sagres.importacao;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A reference field filled with the row that the AtributoChave fields of its type find.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MapeamentoIndireto {

    /** Whether a row that is not found makes the record inconsistent. */
    boolean geraIncosistencia() default true;
}
