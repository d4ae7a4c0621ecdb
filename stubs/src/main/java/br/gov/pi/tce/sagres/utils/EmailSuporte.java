// Replaces a class of the outside library br.gov.pi.tce.sagres.utils, which is missing;
// written from its callers in src/main/java. There is no support mail server here, so the
// report goes to the log (log4j) instead of an e-mail.
package br.gov.pi.tce.sagres.utils;

import org.apache.log4j.Logger;

/**
 * Relato de erros ao suporte, identificando a Unidade Gestora pela descrição. Nunca lança
 * exceção: é chamado dentro de blocos catch.
 */
public class EmailSuporte {

    private static final Logger log = Logger.getLogger(EmailSuporte.class);
    private final String descricaoUG;

    public EmailSuporte(String descricaoUG) {
        this.descricaoUG = descricaoUG;
    }

    public void logSistema(String origem, Throwable e) {
        log.error("Erro relatado ao suporte - UG: " + descricaoUG + " - origem: " + origem, e);
    }
}
