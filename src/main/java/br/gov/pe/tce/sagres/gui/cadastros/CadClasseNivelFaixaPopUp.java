/*
 * Swing panel, hosted in a JDialog, that creates, edits and deletes one ClasseNivelFaixa record
 * attached to a given Cargo, with the cargo's number and name shown read-only at the top. The
 * constructor builds the widgets, either loads an existing record or starts a blank one stamped
 * with the current competence, and then hands the dialog and the ClasseNivelFaixaController to the
 * TceJPanel parent. Button clicks reach the private handlers through FormListener, and the
 * handlers drive the controller's entity manager transaction. Deletion takes two steps: Remover
 * stages it, and Salvar commits it, recognising that state by the exact prompt text left in
 * jTFMensagem. After each successful commit the owning CadCargo screen reloads its session and
 * reselects the row that was selected before.
 */
package br.gov.pe.tce.sagres.gui.cadastros;

import br.gov.pe.tce.sagres.controller.ClasseNivelFaixaController;
import br.gov.pe.tce.sagres.entity.v2014.Cargo;
import br.gov.pe.tce.sagres.entity.v2014.ClasseNivelFaixa;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.utilssagres.BigDecimalDocument;
import br.gov.pe.tce.sagres.utilssagres.LongDocument;
import br.gov.pe.tce.sagres.utilssagres.UtilsSagres;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.logging.Level;

import javax.persistence.RollbackException;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;

public class CadClasseNivelFaixaPopUp extends TceJPanel {

    /**
     * Its entity manager transaction is the one every handler here rolls back, and the constructor
     * also registers it with the parent through setjDialogPai.
     */
    private ClasseNivelFaixaController controller = new ClasseNivelFaixaController();
    private Logger log = Logger.getLogger(CadClasseNivelFaixaPopUp.class);
    /**
     * Owning cargo screen. It is refreshed after each commit and when the panel closes, so it must
     * be non-null by the time any button is used.
     */
    public CadCargo cadCargo = null;
    /**
     * Record currently bound to the form. Novo and a committed removal replace it with a fresh
     * instance of the same cargo.
     */
    public ClasseNivelFaixa classeNivelFaixa;
    public Cargo cargo;

    /**
     * The cargo argument is dereferenced right away, so it must not be null. A null
     * classeNivelFaixa means a new record.
     */
    public CadClasseNivelFaixaPopUp(JDialog dialog, ClasseNivelFaixa classeNivelFaixa, Cargo cargo, CadCargo cadCargo) {
        // Competence month and year passed to TceJPanel, falling back to 0 for both when no
        // unidadeGestora is loaded.
        super(Principal.unidadeGestora == null ? 0 : Principal.unidadeGestora.getMesReferencia(),
                Principal.unidadeGestora == null ? 0 : Principal.unidadeGestora.getAnoReferencia());

        initComponents();
        
        // The custom documents can only be installed after initComponents, because the text fields
        // are created there.
        jTFCodigo.setDocument(new LongDocument());
        jTVencimentoBase.setDocument(new BigDecimalDocument());
        
        this.classeNivelFaixa = classeNivelFaixa;
        this.cadCargo = cadCargo;
        this.cargo = cargo;
        
        // Shows the cargo's number and name, which the user cannot edit on this panel.
        jLValorCodCargo1.setText(cargo.getNumero());
        jLValorDescCargo.setText(cargo.getNome());

        if (classeNivelFaixa != null) {
            // An existing record is reattached to the cargo passed in before its values are copied
            // to the form.
            this.classeNivelFaixa.setCargo(cargo);
            preencheFormulario(this.classeNivelFaixa);
            jBtRemover.setEnabled(true);
            // Must come after preencheFormulario, which re-enables the code field. The order keeps
            // an existing record's code locked while still allowing the remove button.
            jTFCodigo.setEnabled(false);
        } else {
            this.classeNivelFaixa = new ClasseNivelFaixa();
            this.classeNivelFaixa.setCargo(cargo);
            // A new record has no competence yet, so the label shows the unidadeGestora's current
            // month and year instead.
            lblMesAnoCompetencia.setText(Principal.unidadeGestora.getMesReferencia() + "/" + Principal.unidadeGestora.getAnoReferencia());
        }
        // Runs only after the form is filled, so the parent sees the final record state together
        // with the dialog and controller.
        super.setjDialogPai(dialog, controller);
        addListenerWindowClosing();
    }

    /**
     * Copies the form into the bound record. The vencimento base text is passed through
     * UtilsSagres.limpaFormatacaoMonetario before being stored.
     */
    private void preencheObjeto() {
        classeNivelFaixa.setCodigo(jTFCodigo.getText());
        classeNivelFaixa.setNomenclatura(jTFDescricao.getText());
        classeNivelFaixa.setVencimentoBase(UtilsSagres.limpaFormatacaoMonetario(jTVencimentoBase.getText()));
        // An id of 0 marks a record not yet persisted. Only such records get the current
        // competence, so an edit keeps the month and year the record was created with.
        if (classeNivelFaixa.getId() == 0) {
            classeNivelFaixa.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
            classeNivelFaixa.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
        }
    }

    /**
     * Writes the given record's values to the fields. It always re-enables the code field, so
     * callers that want the field locked must disable it afterwards.
     */
    private void preencheFormulario(ClasseNivelFaixa classeNivelFaixa) {
        jTFCodigo.setEnabled(true);
        jTFCodigo.setText(classeNivelFaixa.getCodigo());
        jTFDescricao.setText(classeNivelFaixa.getNomenclatura());
        // A missing vencimento base shows as an empty field rather than formatted text.
        if (classeNivelFaixa.getVencimentoBase() != null) {
            jTVencimentoBase.setText(classeNivelFaixa.getVencimentoBaseFormatado());
        } else {
            jTVencimentoBase.setText("");
        }
        // Label text is month, slash, year. When the getters return 3 and 2014, the label reads
        // 3/2014.
        lblMesAnoCompetencia.setText(classeNivelFaixa.getMesReferencia() + "/" + classeNivelFaixa.getAnoReferencia());
    }

    /**
     * Creates every widget, wires the four buttons to a single FormListener, and lays out the data
     * panel and button row with GroupLayout.
     */
    private void initComponents() {

        jBtSalvar = new JButton();
        jBtNovo = new JButton();
        jBtRemover = new JButton();
        jBtFechar = new JButton();
        jPanel1 = new JPanel();
        jLCodigo = new JLabel();
        jLDescricao = new JLabel();
        jTFCodigo = new JTextField();
        jTFDescricao = new JTextField();
        lblCompetencia = new JLabel();
        lblMesAnoCompetencia = new JLabel();
        jLVencimentoBase = new JLabel();
        jTVencimentoBase = new JTextField();
        jLCodCargo = new JLabel();
        jLValorCodCargo1 = new JLabel();
        jLValorDescCargo = new JLabel();
        jLDescCargo = new JLabel();
        jTFMensagem = new JTextField();

        FormListener formListener = new FormListener();

        jBtSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png"))); 
        // The mnemonic is set to the F12 key code, matching the underlined F12 in the button's
        // HTML label.
        jBtSalvar.setMnemonic(KeyEvent.VK_F12);
        jBtSalvar.setText("<html>Salvar- <u>F12</u></html>");
        jBtSalvar.addActionListener(formListener);

        jBtNovo.setIcon(new ImageIcon(getClass().getResource("/img/novo.png"))); 
        jBtNovo.setMnemonic(KeyEvent.VK_F7);
        jBtNovo.setText("<html>Novo - <u>F7</u></html>");
        jBtNovo.addActionListener(formListener);

        jBtRemover.setIcon(new ImageIcon(getClass().getResource("/img/remover.png"))); 
        jBtRemover.setText("Remover");
        jBtRemover.addActionListener(formListener);

        jBtFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png"))); 
        jBtFechar.setMnemonic(KeyEvent.VK_F4);
        jBtFechar.setText("<html>Fechar - <u>F4</u></html>");
        jBtFechar.addActionListener(formListener);

        // Titled black line border around the data fields.
        jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados do Classe/Nivel/Faixa"));

        jLCodigo.setText("Código:");

        jLDescricao.setText("Descrição:");

        lblCompetencia.setText("Competência: ");

        jLVencimentoBase.setText("Vencimento Base: ");

        jLCodCargo.setText("Código do Cargo:");

        jLDescCargo.setText("Descrição do Cargo:");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Three horizontal rows: the code and description labels with their fields plus the
        // vencimento base, the cargo code with the competence to its right, and the cargo
        // description.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(57, 57, 57)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(jLCodigo)
                                .addComponent(jLDescricao))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addComponent(jTFCodigo, GroupLayout.PREFERRED_SIZE, 164, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(jLVencimentoBase)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jTVencimentoBase, GroupLayout.PREFERRED_SIZE, 153, GroupLayout.PREFERRED_SIZE))
                                .addComponent(jTFDescricao, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 500, GroupLayout.PREFERRED_SIZE)
                                )
                        .addContainerGap(20, Short.MAX_VALUE))
                .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(23, 23, 23)
                        .addComponent(jLCodCargo)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLValorCodCargo1, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 264, Short.MAX_VALUE)
                        .addComponent(lblCompetencia)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblMesAnoCompetencia)
                        .addGap(67, 67, 67))
                .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jLDescCargo)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLValorDescCargo, javax.swing.GroupLayout.PREFERRED_SIZE, 420, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(100, Short.MAX_VALUE))
                );
        // Stacks, top to bottom: cargo code with competence, cargo description, code with
        // vencimento base, then description. Each row is baseline-aligned.
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLCodCargo)
                                .addComponent(jLValorCodCargo1)
                                .addComponent(lblCompetencia)
                                .addComponent(lblMesAnoCompetencia))
                        .addGap(18, 18, 18)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLDescCargo)
                                .addComponent(jLValorDescCargo))
                        .addGap(18, 18, 18)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jTFCodigo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLCodigo)
                                .addComponent(jTVencimentoBase, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLVencimentoBase))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLDescricao)
                                .addComponent(jTFDescricao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        // Read-only red status line. Besides showing results, its text marks a staged removal that
        // jBtSalvarActionPerformed checks.
        jTFMensagem.setEditable(false);
        jTFMensagem.setForeground(new Color(255, 0, 0));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                        .addComponent(jBtNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jBtRemover)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jBtSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                        .addComponent(jTFMensagem, GroupLayout.Alignment.LEADING)
                                        .addComponent(jPanel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        // Gives Novo, Remover and Salvar the same width. Fechar is left out of the link.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{jBtNovo, jBtRemover, jBtSalvar});

        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTFMensagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jBtSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jBtRemover, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jBtNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        // Accessible name for the data panel, used by assistive technologies.
        jPanel1.getAccessibleContext().setAccessibleName("Dados da Classe/Nivel/Faixa");
    }

    /**
     * Single action listener shared by the four buttons. It picks the handler by comparing the
     * event source to each button reference.
     */
    private class FormListener implements ActionListener {

        FormListener() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == jBtSalvar) {
                CadClasseNivelFaixaPopUp.this.jBtSalvarActionPerformed(evt);
            } else if (evt.getSource() == jBtNovo) {
                CadClasseNivelFaixaPopUp.this.jBtNovoActionPerformed(evt);
            } else if (evt.getSource() == jBtRemover) {
                CadClasseNivelFaixaPopUp.this.jBtRemoverActionPerformed(evt);
            } else if (evt.getSource() == jBtFechar) {
                CadClasseNivelFaixaPopUp.this.jBtFecharActionPerformed(evt);
            }
        }
    }

    /**
     * First step of a deletion. It asks the controller to remove the bound record but commits
     * nothing, leaving that to Salvar.
     */
    private void jBtRemoverActionPerformed(ActionEvent evt) {
        // Nothing happens unless super.cancelarOperacao() returns true.
        if (!super.cancelarOperacao()) {
            return;
        }
        controller.setClasseNivelFaixa(classeNivelFaixa);
        String erros = controller.remover();
        // A non-null result is the controller's reason for refusing the removal. It is shown in a
        // dialog, and the form state stays unchanged.
        if(erros!=null){
            JOptionPane.showMessageDialog(this,  erros, "Operação Inválida", JOptionPane.ERROR_MESSAGE);
            return;
        }
        super.setAlteracaoPendente(true);
        // This exact text is the flag jBtSalvarActionPerformed compares against. Editing it here
        // without matching the check there would make Salvar treat the removal as a normal save.
        jTFMensagem.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }

    /**
     * Starts a blank record for the same cargo, discarding any uncommitted work.
     */
    private void jBtNovoActionPerformed(ActionEvent evt) {
        if (super.cancelarOperacao()) {
            // Rolls back any transaction left open, such as a staged removal, before the bound
            // record is replaced.
            if (controller.getEntityManager().getTransaction().isActive()) {
                controller.getEntityManager().getTransaction().rollback();
            }
            jTFMensagem.setText("");
            classeNivelFaixa = new ClasseNivelFaixa();
            classeNivelFaixa.setCargo(cargo);
            // A separate throwaway instance carries only the current competence for display. The
            // bound record gets its competence from preencheObjeto at save time, because its id is
            // still 0.
            ClasseNivelFaixa cnf = new ClasseNivelFaixa();
            cnf.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
            cnf.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
            preencheFormulario(cnf);
            // The blank form counts as a pending change on the parent panel.
            super.setAlteracaoPendente(true);
        }
    }

    /**
     * Either commits a staged removal, recognised by the status text set in
     * jBtRemoverActionPerformed, or validates the form and inserts or updates the record.
     */
    private void jBtSalvarActionPerformed(ActionEvent evt) {
        //Tratamento para quando a operação for remover
        if (jTFMensagem.getText().equals("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.")) {
            // Commits the removal that controller.remover() staged, then resets the form to a
            // blank record of the same cargo, showing the current competence.
            controller.salvarTransacao();
            // Reloads the cargo screen and locks the code field before the form is reset below.
            definirSucessoOperacao();
            classeNivelFaixa = new ClasseNivelFaixa();
            classeNivelFaixa.setCargo(cargo);
            // preencheFormulario writes the blank record's empty competence to the label, which is
            // why the next line overwrites it.
            preencheFormulario(new ClasseNivelFaixa());
            lblMesAnoCompetencia.setText(Principal.unidadeGestora.getMesReferencia() + "/" + Principal.unidadeGestora.getAnoReferencia());
            return;
        }

        // The form has to be copied into the record and handed to the controller before
        // validation, because validateEntity checks the controller's current record.
        preencheObjeto();
        controller.setClasseNivelFaixa(classeNivelFaixa);

        try {
            String erros = controller.validateEntity();
            // A null result means valid. Otherwise the errors are shown and the method returns
            // without opening or rolling back any transaction.
            if(erros!=null){
                JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }
            //Se o ID for diferente de 0 então será atualizado senão será inserido um novo registro.
            if (classeNivelFaixa.getId() != 0) {
                controller.atualizar();
            } else {
                controller.salvar();
            }

            // Reached only when atualizar or salvar returns without throwing.
            definirSucessoOperacao();
        } catch (RollbackException ex) {
            java.util.logging.Logger.getLogger(CadClasseNivelFaixaPopUp.class.getName()).log(Level.SEVERE, null, ex);
            // A failed save is rolled back and reported; the input stays on the form.
            if (controller.getEntityManager().getTransaction().isActive()) {
                controller.getEntityManager().getTransaction().rollback();
            }
            // This text differs from the removal prompt, so the next Salvar goes through the
            // normal validate-and-save path.
            jTFMensagem.setText("Não foi possível efetivar operação.");
        } catch (HibernateException ex) {
            java.util.logging.Logger.getLogger(CadClasseNivelFaixaPopUp.class.getName()).log(Level.SEVERE, null, ex);
            if (controller.getEntityManager().getTransaction().isActive()) {
                controller.getEntityManager().getTransaction().rollback();
            }
            jTFMensagem.setText("Não foi possível efetivar operação.");
        } catch (Exception ex) {
            java.util.logging.Logger.getLogger(CadClasseNivelFaixaPopUp.class.getName()).log(Level.SEVERE, null, ex);
            if (controller.getEntityManager().getTransaction().isActive()) {
                controller.getEntityManager().getTransaction().rollback();
            }
            jTFMensagem.setText("Não foi possível efetivar operação.");
        }
    }

    /**
     * Common after-commit step. It clears the pending flag, locks the code field, reports success
     * and refreshes the owning cargo screen.
     */
    private void definirSucessoOperacao() {
        super.setAlteracaoPendente(Boolean.FALSE);
        jTFCodigo.setEnabled(false);
        jTFMensagem.setText("Transação concluída com sucesso.");

        // The selected row index is read before recuperaSessao so that the same row can be
        // selected again afterwards, in column 0.
        int ultimoCargoSelecionado = cadCargo.getMasterTable().getSelectedRow();
        cadCargo.recuperaSessao();
        cadCargo.getMasterTable().changeSelection(ultimoCargoSelecionado, 0, false, false);
    }

    /**
     * Closing proceeds only when cancelarOperacao allows it. It refreshes the cargo screen, rolls
     * back any open transaction and then disposes the panel.
     */
    private void jBtFecharActionPerformed(ActionEvent evt) {
        if (super.cancelarOperacao()) {
            cadCargo.recuperaSessao();
            if (controller.getEntityManager().getTransaction().isActive()) {
                controller.getEntityManager().getTransaction().rollback();
            }
            super.dispose();
        }
    }

    /**
     * Returns the frame that TceJPanel keeps as this panel's parent.
     */
    public JFrame getJFrame() {
        return super.getJFramePai();
    }

    /**
     * Has an empty body, so calling it does nothing on this panel.
     */
    public void controlaSelecaoMasterTable() {
    }

    public ClasseNivelFaixa getClasseNivelFaixa() {
        return classeNivelFaixa;
    }

    /**
     * Replaces the bound record without refreshing the form, so the fields keep showing the
     * previous values until preencheFormulario runs.
     */
    public void setClasseNivelFaixa(ClasseNivelFaixa classeNivelFaixa) {
        this.classeNivelFaixa = classeNivelFaixa;
    }

    // Variables declaration - do not modify
    private javax.swing.JButton jBtFechar;
    private javax.swing.JButton jBtNovo;
    private javax.swing.JButton jBtRemover;
    private javax.swing.JButton jBtSalvar;
    private javax.swing.JLabel jLCodCargo;
    private javax.swing.JLabel jLDescCargo;
    private javax.swing.JLabel jLValorCodCargo1;
    private javax.swing.JLabel jLValorDescCargo;
    private javax.swing.JLabel jLVencimentoBase;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JTextField jTFCodigo;
    private javax.swing.JTextField jTFDescricao;
    private javax.swing.JTextField jTFMensagem;
    private javax.swing.JTextField jTVencimentoBase;
    private javax.swing.JLabel lblCompetencia;
    private javax.swing.JLabel lblMesAnoCompetencia;
    private javax.swing.JLabel jLCodigo;
    private javax.swing.JLabel jLDescricao;
    
    // End of variables declaration
}
