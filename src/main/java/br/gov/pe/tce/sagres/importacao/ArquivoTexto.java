package br.gov.pe.tce.sagres.importacao;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Text file written in ISO-8859-1, the encoding of the intermediate files.
 */
public class ArquivoTexto {

    private final File arquivo;

    public ArquivoTexto(File arquivo) {
        this.arquivo = arquivo;
    }

    /**
     * Replaces the content of the file with the text; the file is closed on return.
     */
    public void gravar(String texto) throws IOException {
        Files.write(arquivo.toPath(), texto.getBytes(StandardCharsets.ISO_8859_1));
    }
}
