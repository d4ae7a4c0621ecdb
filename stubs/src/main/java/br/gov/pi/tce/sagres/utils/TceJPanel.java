// Replaces a class of the outside library br.gov.pi.tce.sagres.utils, which is missing;
// written from its callers in src/main/java.
package br.gov.pi.tce.sagres.utils;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Painel base das telas: conhece a janela pai (frame ou diálogo), o controlador da tela e se há
 * alteração pendente.
 */
public class TceJPanel extends JPanel {

    private JFrame jFramePai;
    private JDialog jDialogPai;
    private ControllerTCE<?> controller;
    private boolean alteracaoPendente = false;
    private final WindowAdapter fechamento = new WindowAdapter() {
        @Override
        public void windowClosing(WindowEvent evt) {
            // Desfaz o que não foi salvo e deixa uma nova transação aberta.
            if (controller != null) {
                EntityTransaction tx = controller.getEntityManager().getTransaction();
                if (tx.isActive()) {
                    tx.rollback();
                }
                tx.begin();
            }
        }
    };

    /**
     * Quando a janela pai é descartada, desfaz a transação que a tela deixou aberta e fecha o
     * EntityManager do controlador, devolvendo a conexão ao pool.
     */
    private final WindowAdapter encerramento = new WindowAdapter() {
        @Override
        public void windowClosed(WindowEvent evt) {
            EntityManager em = controller.getEntityManager();
            if (em.isOpen()) {
                if (em.getTransaction().isActive()) {
                    em.getTransaction().rollback();
                }
                em.close();
            }
        }
    };

    public TceJPanel(int mesReferencia, int anoReferencia) {
    }

    public void setJFramePai(JFrame jFramePai) {
        this.jFramePai = jFramePai;
    }

    public void setJFramePai(JFrame jFramePai, ControllerTCE<?> controller) {
        this.jFramePai = jFramePai;
        this.controller = controller;
        encerrarAoDescartar(jFramePai);
    }

    public void setjDialogPai(JDialog jDialogPai, ControllerTCE<?> controller) {
        this.jDialogPai = jDialogPai;
        this.controller = controller;
        encerrarAoDescartar(jDialogPai);
    }

    private void encerrarAoDescartar(Window pai) {
        if (pai != null && controller != null) {
            pai.removeWindowListener(encerramento);
            pai.addWindowListener(encerramento);
        }
    }

    public JFrame getJFramePai() {
        return jFramePai;
    }

    public JDialog getjDialogPai() {
        return jDialogPai;
    }

    /** Instala no frame pai, ou senão no diálogo pai, o tratamento do fechamento (uma só vez). */
    public void addListenerWindowClosing() {
        Window pai = jFramePai != null ? jFramePai : jDialogPai;
        if (pai != null) {
            pai.removeWindowListener(fechamento);
            pai.addWindowListener(fechamento);
        }
    }

    public void setAlteracaoPendente(boolean alteracaoPendente) {
        this.alteracaoPendente = alteracaoPendente;
    }

    /** @return true quando não há alteração pendente ou o usuário aceita descartá-la. */
    public boolean cancelarOperacao() {
        if (!alteracaoPendente) {
            return true;
        }
        int resp = JOptionPane.showConfirmDialog(this, "Existem alterações não salvas. Deseja descartá-las?",
                "Cancelar operação...", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (resp == JOptionPane.YES_OPTION) {
            alteracaoPendente = false;
            return true;
        }
        return false;
    }

    /** Fecha o diálogo pai, ou senão o frame pai. */
    public void dispose() {
        if (jDialogPai != null) {
            jDialogPai.dispose();
        } else if (jFramePai != null) {
            jFramePai.dispose();
        }
    }
}
