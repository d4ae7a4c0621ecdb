// Replaces a class of the outside library br.gov.pi.tce.sagres.utils, which is missing;
// written from its callers in src/main/java.
package br.gov.pi.tce.sagres.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

/**
 * Compactação dos arquivos da exportação. Cada criarZip grava e fecha o arquivo inteiro.
 */
public class Zipper {

    public void criarZip(File destino, File[] arquivos) throws IOException {
        criarZip(destino, Arrays.asList(arquivos));
    }

    /** Grava em destino um zip com os arquivos, cada um pelo nome, na ordem dada. */
    public void criarZip(File destino, List<File> arquivos) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(destino))) {
            for (File arquivo : arquivos) {
                zip.putNextEntry(new ZipEntry(arquivo.getName()));
                Files.copy(arquivo.toPath(), zip);
                zip.closeEntry();
            }
        }
    }

    /** criarZip já deixa o arquivo fechado; nada resta a fechar. */
    public void fecharZip() throws IOException {
    }

    /**
     * Grava destinoZip com as entradas de origemZip, cifradas com a senha (ZipCrypto padrão,
     * que as ferramentas comuns de descompactação abrem).
     */
    public void addPasswordAndClose(String destinoZip, String origemZip, String senha) throws IOException {
        Files.deleteIfExists(new File(destinoZip).toPath());
        try (java.util.zip.ZipFile origem = new java.util.zip.ZipFile(origemZip);
                ZipFile destino = new ZipFile(destinoZip, senha.toCharArray())) {
            Enumeration<? extends ZipEntry> entradas = origem.entries();
            while (entradas.hasMoreElements()) {
                ZipEntry entrada = entradas.nextElement();
                ZipParameters parametros = new ZipParameters();
                parametros.setFileNameInZip(entrada.getName());
                parametros.setLastModifiedFileTime(entrada.getTime());
                parametros.setEncryptFiles(true);
                parametros.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
                try (InputStream dados = origem.getInputStream(entrada)) {
                    destino.addStream(dados, parametros);
                }
            }
        }
    }
}
