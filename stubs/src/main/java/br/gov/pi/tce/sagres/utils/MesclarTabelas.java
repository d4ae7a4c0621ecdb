// Replaces a class of the outside library br.gov.pi.tce.sagres.utils, which is missing;
// written from its callers in src/main/java.
package br.gov.pi.tce.sagres.utils;

import java.awt.Color;
import java.awt.Component;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderizador que alterna a cor de fundo das linhas. A seleção mantém as cores da tabela e o
 * alinhamento definido no renderizador é preservado. Não guarda estado por célula, então uma
 * instância serve a várias colunas.
 */
public class MesclarTabelas extends DefaultTableCellRenderer {

    private static final Color COR_ALTERNADA = new Color(232, 238, 247);

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (!isSelected) {
            setBackground(row % 2 == 0 ? table.getBackground() : COR_ALTERNADA);
            setForeground(table.getForeground());
        }
        return this;
    }
}
