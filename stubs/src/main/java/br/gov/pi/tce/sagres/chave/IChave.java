// Replaces a type of the outside library br.gov.pi.tce.sagres.chave, which is missing;
// written from its callers in src/main/java.
package br.gov.pi.tce.sagres.chave;

/**
 * Dados de uma chave de autorização emitida pelo Tribunal, como texto.
 */
public interface IChave {

    String getUg();

    String getTipoChave();

    String getAno();

    String getMesCompetencia();

    String getMesRetorno();
}
