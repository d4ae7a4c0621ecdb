// Replaces a class of the outside library br.gov.pi.tce.sagres.utils, which is missing;
// written from its callers in src/main/java.
package br.gov.pi.tce.sagres.utils;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;
import javax.swing.filechooser.FileFilter;

/**
 * Filtro de JFileChooser por extensão: aceita pastas e os arquivos com as extensões dadas.
 */
public class ExtensionFileFilter extends FileFilter {

    private final Set<String> extensoes = new LinkedHashSet<>();
    private String descricao = "";

    public void addExtension(String extensao) {
        extensoes.add(extensao.toLowerCase());
    }

    public void setDescription(String descricao) {
        this.descricao = descricao;
    }

    @Override
    public boolean accept(File arquivo) {
        if (arquivo.isDirectory()) {
            return true;
        }
        String nome = arquivo.getName();
        int ponto = nome.lastIndexOf('.');
        return ponto >= 0 && extensoes.contains(nome.substring(ponto + 1).toLowerCase());
    }

    @Override
    public String getDescription() {
        return descricao + " (*." + String.join(", *.", extensoes) + ")";
    }
}
