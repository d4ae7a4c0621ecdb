// Replaces a class of the outside library br.gov.pi.tce.sagres.chave, which is missing;
// written from its callers in src/main/java. The decoder of the keys that the supervising
// court issues is not available, so this stand-in accepts no key: the check stays in force.
package br.gov.pi.tce.sagres.chave;

import java.io.File;
import java.io.FileNotFoundException;

public class ChaveManager {

    /**
     * @throws FileNotFoundException quando o arquivo da chave não existe.
     * @throws Exception para qualquer arquivo existente: a chave não pode ser validada aqui.
     */
    public IChave decArquivo(String caminhoArquivo) throws FileNotFoundException, Exception {
        if (caminhoArquivo == null || !new File(caminhoArquivo).isFile()) {
            throw new FileNotFoundException("Arquivo da chave não encontrado: " + caminhoArquivo);
        }
        throw new Exception("A chave informada não é válida.");
    }
}
