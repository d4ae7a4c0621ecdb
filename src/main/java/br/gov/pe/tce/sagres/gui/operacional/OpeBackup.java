/*
 * Lets the user pick a destination folder and runs Backup.compactarBase on a SwingWorker thread,
 * so the dialog keeps responding while the backup runs. The constructor fills the folder field
 * with Backup.PASTA_PADRAO and hides the progress bar. jBTLocalizar replaces the folder through a
 * directory chooser. jBTExecutar locks both buttons, shows an indeterminate bar and starts a new
 * RealizarBackup with the folder read from the field. RealizarBackup.done runs on the event
 * thread, unlocks the screen and shows either the absolute path of the file written or the message
 * of the failure. The folder text is the only value the screen hands to the worker.
 */
package br.gov.pe.tce.sagres.gui.operacional;

import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

/**
 * Panel that backs up the embedded database of the UG in use (Backup) into a dated zip in the
 * folder the user chooses.
 */
public class OpeBackup extends TceJPanel {

    /**
     * Written only by RealizarBackup.done, which logs a failed backup with its stack trace.
     */
    private Logger log = Logger.getLogger(OpeBackup.class);
    /**
     * Holds the worker of the latest Executar click. A SwingWorker runs only once, so each click
     * builds a new one and replaces this reference.
     */
    private RealizarBackup realizarBackup;
    private JButton jBTExecutar;
    private JButton jBTFechar;
    private JButton jBTLocalizar;
    private JLabel jLBPasta;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JProgressBar jProgressBar1;
    private JTextField jTFPasta;

    /**
     * The superclass takes the reference month and year from Principal.unidadeGestora, so that
     * object must already exist or construction fails. initComponents runs first because the lines
     * after it use jTFPasta and jProgressBar1, which it creates.
     */
    public OpeBackup(JDialog dialog) {
        super(Principal.unidadeGestora.getMesReferencia(), Principal.unidadeGestora.getAnoReferencia());
        initComponents();
        // No controller: Backup opens its own connection.
        super.setjDialogPai(dialog, null);
        addListenerWindowClosing();
        // The folder starts at Backup.PASTA_PADRAO as an absolute path, so Executar works without
        // the chooser ever being opened.
        jTFPasta.setText(Backup.PASTA_PADRAO.getAbsolutePath());
        // The bar stays hidden until the first backup starts. jBTExecutarActionPerformed shows it,
        // and nothing in this class hides it again.
        jProgressBar1.setVisible(false);
    }

    /**
     * Creates every component, wires each button to its handler method and builds two
     * GroupLayouts. The inner layout places the folder row, the progress bar and the buttons
     * inside the titled jPanel1. The outer layout puts the icon to the left of that panel.
     */
    private void initComponents() {

        jLabel1 = new JLabel();
        jPanel1 = new JPanel();
        jLBPasta = new JLabel();
        jTFPasta = new JTextField();
        jBTLocalizar = new JButton();
        jProgressBar1 = new JProgressBar();
        jBTExecutar = new JButton();
        jBTFechar = new JButton();

        jLabel1.setIcon(new ImageIcon(getClass().getResource("/img/dbEngineDerby.png"))); // NOI18N

        // The UG code is read only once, here, so the title keeps the code that was current when
        // the screen was built.
        jPanel1.setBorder(BorderFactory.createTitledBorder("Backup do banco de dados da Unidade Gestora " + Principal.unidadeGestora.getCodigoUG()));

        jLBPasta.setText("Pasta de destino:");

        // Filled by the file chooser behind jBTLocalizar.
        jTFPasta.setEditable(false);

        jBTLocalizar.setIcon(new ImageIcon(getClass().getResource("/img/buscar.png"))); // NOI18N
        jBTLocalizar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jBTLocalizarActionPerformed(evt);
            }
        });

        jBTExecutar.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
        // A function key has no letter in the button text to underline, so the HTML label
        // underlines F5 itself to show the shortcut.
        jBTExecutar.setMnemonic(KeyEvent.VK_F5);
        jBTExecutar.setText("<html>Executar - <u>F5</u></html>");
        jBTExecutar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jBTExecutarActionPerformed(evt);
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

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The progress bar and the folder field take up any extra width. The two buttons keep
        // their preferred size and sit at the trailing edge.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jProgressBar1, GroupLayout.DEFAULT_SIZE, 483, Short.MAX_VALUE)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jLBPasta)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTFPasta, GroupLayout.DEFAULT_SIZE, 330, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jBTLocalizar))
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addComponent(jBTExecutar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jBTFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
                );
        // The 95-pixel gap after the folder row can grow without limit, which pushes the bar and
        // the buttons to the bottom when the dialog is taller.
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLBPasta)
                .addComponent(jTFPasta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jBTLocalizar))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 95, Short.MAX_VALUE)
                .addComponent(jProgressBar1, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jBTExecutar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jBTFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
                );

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
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(jLabel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 274, Short.MAX_VALUE)
                .addComponent(jPanel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
                );
    }

    /**
     * The chooser opens at the folder already shown and accepts only directories. On Cancel, or
     * when the chooser is closed, the field keeps its current text.
     */
    private void jBTLocalizarActionPerformed(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser(jTFPasta.getText());
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setApproveButtonText("Escolher");
        chooser.setMultiSelectionEnabled(false);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            jTFPasta.setText(chooser.getSelectedFile().getPath());
        }
    }

    /**
     * Disabling Executar stops a second click from starting another worker while one runs.
     * Disabling Fechar stops the dialog from being disposed under a running backup. The folder is
     * read from jTFPasta at this moment and then fixed inside the worker.
     */
    private void jBTExecutarActionPerformed(ActionEvent evt) {
        // Enabled again by the worker when it ends.
        jBTExecutar.setEnabled(false);
        jBTFechar.setEnabled(false);
        jProgressBar1.setVisible(true);
        jProgressBar1.setStringPainted(true);
        // Backup reports no progress, so the bar stays indeterminate with a fixed text until
        // done() runs.
        jProgressBar1.setIndeterminate(true);
        jProgressBar1.setString("Realizando backup...");
        realizarBackup = new RealizarBackup(new File(jTFPasta.getText()));
        realizarBackup.execute();
    }

    /**
     * Disposes the panel only when the superclass's cancelarOperacao returns true; otherwise the
     * dialog stays open.
     */
    private void jBTFecharActionPerformed(ActionEvent evt) {
        if (super.cancelarOperacao()) {
            super.dispose();
        }
    }

    /**
     * Backup in the background; done() reports the file written or the error.
     */
    class RealizarBackup extends SwingWorker<File, Void> {

        /**
         * Captured at construction, so choosing another folder while a backup runs does not change
         * where that backup is written.
         */
        private final File pasta;

        public RealizarBackup(File pasta) {
            this.pasta = pasta;
        }

        @Override
        protected File doInBackground() throws Exception {
            // Runs off the event thread. An exception from compactarBase does not escape here;
            // get() hands it back to done() wrapped in an ExecutionException.
            return Backup.compactarBase(pasta);
        }

        @Override
        public void done() {
            jProgressBar1.setIndeterminate(false);
            jBTExecutar.setEnabled(true);
            jBTFechar.setEnabled(true);
            Toolkit.getDefaultToolkit().beep();
            try {
                File arquivo = get();
                jProgressBar1.setValue(100);
                jProgressBar1.setString("Backup concluído.");
                JOptionPane.showMessageDialog(OpeBackup.this, "Backup realizado com sucesso no arquivo:\n" + arquivo.getAbsolutePath(),
                        "Backup concluído...", JOptionPane.INFORMATION_MESSAGE);
            } catch (InterruptedException | ExecutionException ex) {
                log.error(getClass().getName() + " - metodo done", ex);
                jProgressBar1.setValue(0);
                jProgressBar1.setString("");
                // For a wrapped failure, the cause's own message is shown, because the wrapper's
                // message puts the cause's class name in front of that text. When there is no
                // cause, the exception's own message is used.
                JOptionPane.showMessageDialog(OpeBackup.this, ex.getCause() != null ? ex.getCause().getMessage() : ex.getMessage(),
                        "Erro ao realizar o backup...", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
