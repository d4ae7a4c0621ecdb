/*
 * Starts a SwingWorker, ValidarDados, from the Validar button; the worker creates an EntityManager
 * from Principal.entityManagerFactory, hands it with Principal.unidadeGestora and the progress bar
 * to Validador.validar, and closes the manager when validation returns or throws. done() then runs
 * on the event thread and either fills the text area with one critica per line, with the count in
 * the label and the bar, or shows an error dialog. Both buttons are disabled from the click until
 * done(), which enables them again in either outcome.
 */
package br.gov.pe.tce.sagres.gui.operacional;

import br.gov.pe.tce.sagres.exportacao.Validador;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

/**
 * Panel that checks the data of the current competence of Principal.unidadeGestora (Validador)
 * and lists the criticas found.
 */
public class OpeValidacao extends TceJPanel {

    private Logger log = Logger.getLogger(OpeValidacao.class);
    /**
     * Worker of the latest run; a new one is created on each click because a SwingWorker executes
     * only once.
     */
    private ValidarDados validarDados;
    private JButton jBTFechar;
    private JButton jBTValidar;
    private JLabel jLBResultado;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JProgressBar jProgressBar1;
    private JScrollPane jScrollPane1;
    private JTextArea jTACriticas;

    public OpeValidacao(JDialog dialog) {
        // Month and year come from the global Principal.unidadeGestora, which must be set before
        // this panel is built.
        super(Principal.unidadeGestora.getMesReferencia(), Principal.unidadeGestora.getAnoReferencia());
        initComponents();
        // No controller: each validation opens and closes its own EntityManager.
        super.setjDialogPai(dialog, null);
        addListenerWindowClosing();
        // Hidden until the first run; jBTValidarActionPerformed makes it visible.
        jProgressBar1.setVisible(false);
    }

    private void initComponents() {

        jLabel1 = new JLabel();
        jPanel1 = new JPanel();
        jLBResultado = new JLabel();
        jScrollPane1 = new JScrollPane();
        jTACriticas = new JTextArea();
        jProgressBar1 = new JProgressBar();
        jBTValidar = new JButton();
        jBTFechar = new JButton();

        jLabel1.setIcon(new ImageIcon(getClass().getResource("/img/dbEngineDerby.png"))); // NOI18N

        // The competence in the title is read once at construction, so a later change of
        // Principal.unidadeGestora does not update it.
        jPanel1.setBorder(BorderFactory.createTitledBorder("Validação dos dados da competência " + Principal.unidadeGestora.getMesReferencia() + "/" + Principal.unidadeGestora.getAnoReferencia()));

        jLBResultado.setText("Inconsistências:");

        jTACriticas.setEditable(false);
        jTACriticas.setColumns(20);
        jTACriticas.setRows(12);
        // Long criticas wrap at word boundaries instead of scrolling sideways.
        jTACriticas.setLineWrap(true);
        jTACriticas.setWrapStyleWord(true);
        jScrollPane1.setViewportView(jTACriticas);

        jBTValidar.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
        jBTValidar.setMnemonic(KeyEvent.VK_F5);
        jBTValidar.setText("<html>Validar - <u>F5</u></html>");
        jBTValidar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jBTValidarActionPerformed(evt);
            }
        });

        jBTFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        jBTFechar.setMnemonic(KeyEvent.VK_F4);
        jBTFechar.setText("<html>Fechar - <u>F4</u></html>");
        jBTFechar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jBTFecharActionPerformed(evt);
            }
        });

        // Label, text area and bar share the full width, starting at 560; the buttons sit
        // right-aligned below, and only the scroll pane, starting at 220 high, grows vertically.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLBResultado)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
                .addComponent(jProgressBar1, GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addComponent(jBTValidar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jBTFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
                );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLBResultado)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jProgressBar1, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jBTValidar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jBTFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
                );

        // Icon on the left with the titled panel filling the rest, both aligned to the top.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabel1)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
                );
    }

    /**
     * Starts one validation run for the current competence.
     */
    private void jBTValidarActionPerformed(ActionEvent evt) {
        // Enabled again by the worker's done().
        jBTValidar.setEnabled(false);
        jBTFechar.setEnabled(false);
        // The result of the previous run is cleared first, so a failed run leaves the area empty
        // and the label without a count.
        jLBResultado.setText("Inconsistências:");
        jTACriticas.setText("");
        // Validador only changes the bar's text, so it is indeterminate while the worker runs.
        jProgressBar1.setVisible(true);
        jProgressBar1.setIndeterminate(true);
        jProgressBar1.setStringPainted(true);
        jProgressBar1.setString("Validando dados...");
        validarDados = new ValidarDados();
        // From here until done() the bar shows only the text Validador sets on it.
        validarDados.execute();
    }

    private void jBTFecharActionPerformed(ActionEvent evt) {
        if (super.cancelarOperacao()) {
            super.dispose();
        }
    }

    public void controlaSelecaoMasterTable() {
    }

    /**
     * Background validation with a new Validador (its critica count is never reset); done() shows
     * the count and the list of criticas, or the error that stopped the validation.
     */
    class ValidarDados extends SwingWorker<List<String>, Void> {

        /**
         * The EntityManager belongs to this run alone and is closed in finally whether validar
         * returns or throws; the returned list becomes get()'s value in done().
         */
        @Override
        protected List<String> doInBackground() throws Exception {
            EntityManager em = Principal.entityManagerFactory.createEntityManager();
            try {
                // Validador receives the bar itself and changes its text while this method runs.
                return new Validador(em, Principal.unidadeGestora).validar(jProgressBar1);
            } finally {
                em.close();
            }
        }

        /**
         * Runs on the event thread after doInBackground ends in either way.
         */
        @Override
        public void done() {
            // Leaves indeterminate mode first so setValue shows a full or empty bar in either
            // branch.
            jProgressBar1.setIndeterminate(false);
            try {
                // Any exception from here on, including one from doInBackground wrapped by get(),
                // goes to the catch below.
                List<String> criticas = get();
                StringBuilder texto = new StringBuilder();
                for (String critica : criticas) {
                    texto.append(critica).append("\n");
                }
                // With 3 criticas the label reads "Inconsistências: 3" and the bar "Validação
                // concluída: 3 inconsistência(s) encontrada(s)."; with none, the area shows a
                // fixed message instead of staying blank.
                jLBResultado.setText("Inconsistências: " + criticas.size());
                jTACriticas.setText(criticas.isEmpty() ? "Nenhuma inconsistência encontrada." : texto.toString());
                // Moves the caret to the start so the view opens on the first critica rather than
                // the end of the text.
                jTACriticas.setCaretPosition(0);
                // The bar was indeterminate until now, so the value is set to 100 to show a
                // finished run.
                jProgressBar1.setValue(100);
                jProgressBar1.setString("Validação concluída: " + criticas.size() + " inconsistência(s) encontrada(s).");
            } catch (Exception ex) {
                log.error(getClass().getName() + " - metodo done", ex);
                jProgressBar1.setValue(0);
                jProgressBar1.setString("");
                // For an ExecutionException the message is the wrapped cause's class name followed
                // by its text.
                JOptionPane.showMessageDialog(OpeValidacao.this, "Não foi possível concluir a validação.\n" + ex.getMessage(), "Erro na validação...", JOptionPane.ERROR_MESSAGE);
            }
            // Enabled again after either branch, so a failed validation can be retried.
            jBTValidar.setEnabled(true);
            jBTFechar.setEnabled(true);
            Toolkit.getDefaultToolkit().beep();
        }
    }
}
