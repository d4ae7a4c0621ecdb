package br.gov.pe.tce.sagres.utilssagres;

import java.awt.Component;
import java.awt.Dimension;
import java.math.BigDecimal;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Rotinas de uso geral das telas, das entidades e dos controladores.
 */
public class UtilsSagres {

    /**
     * Puts the panel in the dialog and shows it centred on screen. The dialogs are modal, so
     * everything is set before setVisible, which returns only when the dialog closes.
     */
    public static void showJDialog(JPanel jPanel, JDialog dialog, Class<?> classe) {
        dialog.setContentPane(jPanel);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        URL icone = classe.getResource("/img/iconeTCE.jpg");
        if (icone != null) {
            dialog.setIconImage(new ImageIcon(icone).getImage());
        }
        dialog.pack();
        // Some forms fix a preferred size smaller than their layout needs: never show less than that.
        Dimension minimo = dialog.getMinimumSize();
        dialog.setSize(Math.max(dialog.getWidth(), minimo.width), Math.max(dialog.getHeight(), minimo.height));
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
    }

    /**
     * Asks a Yes/No question. Returns 0 for "Sim"; any other value (also a closed dialog) is "Não".
     */
    public static int perguntar(Component pai, String mensagem, String titulo) {
        Object[] opcoes = {"Sim", "Não"};
        return JOptionPane.showOptionDialog(pai, mensagem, titulo, JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[1]);
    }

    /**
     * "1.234,56" gives 1234.56. Blank text gives null; text that is not a number throws
     * NumberFormatException.
     */
    public static BigDecimal limpaFormatacaoMonetario(String texto) {
        if (texto == null || texto.trim().isEmpty()) {
            return null;
        }
        return new BigDecimal(texto.trim().replace(".", "").replace(',', '.'));
    }

    /**
     * "1234.5" (BigDecimal.toString) gives "1.234,50", without the currency symbol.
     */
    public static String formataMonetario(String valor) {
        DecimalFormat formato = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(new Locale("pt", "BR")));
        return formato.format(new BigDecimal(valor));
    }

    /**
     * Checks the two check digits of a CPF of 11 digits, without mask. Null, blank, non-digits
     * and eleven equal digits are invalid.
     */
    public static boolean isCPFValido(String cpf) {
        if (cpf == null || !cpf.matches("\\d{11}") || cpf.matches("(\\d)\\1{10}")) {
            return false;
        }
        for (int n = 9; n <= 10; n++) {
            int soma = 0;
            for (int i = 0; i < n; i++) {
                soma += (cpf.charAt(i) - '0') * (n + 1 - i);
            }
            int digito = 11 - soma % 11;
            if (digito >= 10) {
                digito = 0;
            }
            if (cpf.charAt(n) - '0' != digito) {
                return false;
            }
        }
        return true;
    }
}
