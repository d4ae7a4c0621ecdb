/*
 * Shows a panel where the user picks a month of the unit's reference year and opens a report
 * filtered to it. Each constructor builds the widgets, fills the month combo from
 * Principal.unidadeGestora, and stores the report name, parameters, query and the two filter
 * column names. The Visualizar button splices a month/year filter into the query and hands it to
 * ExibeRelThread, which runs it with the progress bar. When especial is "relFolhaPagamento", the
 * payroll report is instead filled from beans and shown in its own window. The static relGeral
 * points at the newest panel and is cleared when its frame closes.
 */
package br.gov.pe.tce.sagres.gui.reports;

import br.gov.pe.tce.sagres.controller.FolhaPagamentoController;
import br.gov.pe.tce.sagres.entity.v2014.FolhaPagamento;
import br.gov.pe.tce.sagres.gui.Login;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ExibeRelThread;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.swing.JRViewer;

/**
 * Classe que gera os Relatórios do SAGRES
 */
public class RelGeral extends TceJPanel
{
    /**
     * Static, so shared by every instance: each constructor overwrites it with the new panel, and
     * Fechar or closing the frame sets it back to null.
     */
    public static RelGeral relGeral = null;
    private String nomeRelatorio;
    private Map parametros;
    private String query;
    /**
     * Column names that the filter compares with the chosen year (atributoAno) and month
     * (atributoMes).
     */
    private String atributoAno;
    private String atributoMes;
    /**
     * When null, the query gets the month/year filter. "relFolhaPagamento" selects the bean-based
     * payroll report. Any other value sends the query unchanged.
     */
    private String especial;
    private JButton jBVisualizar;
    private JButton jBtFechar;
    private JComboBox jCBCompetencia;
    private JProgressBar jPBGeraRelt;
    private JPanel jPanel1;

    public RelGeral(JFrame jFramePai, String nomeRelatorio, Map parametrosRelatorio, String query, String atributoAno, String atributoMes)
    {
        // The month and year of the unit's reference are passed to the superclass as short values.
        super(Principal.unidadeGestora.getMesReferencia().shortValue(), Principal.unidadeGestora.getAnoReferencia().shortValue());
        // Must come first: carregaComboCompetencia sets the model on the combo created here.
        // addListenerWindowClosing must follow setJFramePai, since it reads the parent frame.
        initComponents();
        this.relGeral = this;
        super.setJFramePai(jFramePai);
        this.addListenerWindowClosing();
        this.carregaComboCompetencia();
        this.nomeRelatorio = nomeRelatorio;
        this.parametros = parametrosRelatorio;
        this.query = query;
        this.atributoMes = atributoMes;
        this.atributoAno = atributoAno;
        this.especial = null;
    }
    
    public RelGeral(JFrame jFramePai, String nomeRelatorio, Map parametrosRelatorio, String query, String atributoAno, String atributoMes, String especial)
    {
        super(Principal.unidadeGestora.getMesReferencia().shortValue(), Principal.unidadeGestora.getAnoReferencia().shortValue());
        initComponents();
        this.relGeral = this;
        super.setJFramePai(jFramePai);
        this.addListenerWindowClosing();
        this.carregaComboCompetencia();
        this.nomeRelatorio = nomeRelatorio;
        this.parametros = parametrosRelatorio;
        this.query = query;
        this.atributoMes = atributoMes;
        this.atributoAno = atributoAno;
        this.especial = especial;
    }

    /**
     * Leaves parametros and both column names null and the query empty. With especial
     * "relFolhaPagamento", none of them is read.
     */
    public RelGeral(JFrame jFramePai, String nomeRelatorio, String especial)
    {
        super(Principal.unidadeGestora.getMesReferencia().shortValue(), Principal.unidadeGestora.getAnoReferencia().shortValue());
        initComponents();
        this.relGeral = this;
        super.setJFramePai(jFramePai);
        this.addListenerWindowClosing();
        this.carregaComboCompetencia();
        this.nomeRelatorio = nomeRelatorio;
        this.query = "";
        this.especial = especial;
    }

    private void initComponents()
    {

        jBtFechar = new javax.swing.JButton();
        jBVisualizar = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        jCBCompetencia = new javax.swing.JComboBox();
        jPBGeraRelt = new javax.swing.JProgressBar();

        jBtFechar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/sair.png")));
        jBtFechar.setMnemonic(java.awt.event.KeyEvent.VK_F4);
        jBtFechar.setText("<html>Fechar - <u>F4</u></html>");
        jBtFechar.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jBtFecharActionPerformed(evt);
            }
        });

        jBVisualizar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir.png")));
        jBVisualizar.setMnemonic('V');
        jBVisualizar.setText("Visualizar");
        jBVisualizar.setFocusable(false);
        jBVisualizar.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jBVisualizarActionPerformed(evt);
            }
        });

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Informe a Competência"));

        jCBCompetencia.setFont(new java.awt.Font("Dialog", 0, 18)); // NOI18N
        jCBCompetencia.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jCBCompetenciaActionPerformed(evt);
            }
        });
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(78, 78, 78)
                .addComponent(jCBCompetencia, GroupLayout.PREFERRED_SIZE, 152, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(117, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(29, 29, 29)
                .addComponent(jCBCompetencia, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(39, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(75, 75, 75)
                        .addComponent(jBVisualizar, GroupLayout.DEFAULT_SIZE, 173, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jPBGeraRelt, GroupLayout.DEFAULT_SIZE, 357, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPBGeraRelt, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 7, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBVisualizar))
                .addContainerGap())
        );
    }

    private void jBtFecharActionPerformed(ActionEvent evt)
    {
        // Needed because dispose() does not raise windowClosing, so the frame's listener would not
        // clear the reference on this path.
        this.relGeral = null;
        super.getJFramePai().dispose();
    }

    private void jBVisualizarActionPerformed(ActionEvent evt)
    {
        // Items have the form "MM/yyyy", so the first two characters are the month and those after
        // the slash are the year. For "11/2014", mes is "11" and ano is "2014". The month keeps
        // its leading zero in the SQL text.
        String competencia = (String)jCBCompetencia.getSelectedItem();
        String mes = competencia.substring(0,2);
        String ano = competencia.substring(3);
        String consulta = this.query;
        if(this.especial == null)
        {
            // Only these three spellings count as an existing clause, each with surrounding
            // spaces. The filter goes in once, at the first clause found, and the rest of the
            // query keeps its case.
            int i = consulta.indexOf(" where ");
            if(i == -1)
                i = consulta.indexOf(" WHERE ");
            if(i == -1)
                i = consulta.indexOf(" Where ");
            // When a clause was found, the seven characters of the keyword and its spaces are cut,
            // and the filter goes in front of the old conditions, joined by AND. With columns
            // mes/ano and "03/2014", "SELECT * FROM t where x = 1" becomes "SELECT * FROM t WHERE
            // mes = 03 AND ano = 2014 AND x = 1".
            if(i == -1)
            {
                int ii;
                // With no clause, the filter goes before GROUP BY, else before ORDER BY, else at
                // the end. Only the search uses the upper-cased copy, so the keywords are found in
                // any case. GROUP BY is checked first so the WHERE lands ahead of both when both
                // appear. For example, "SELECT * FROM t ORDER BY x" becomes "SELECT * FROM t WHERE
                // mes = 03 AND ano = 2014 ORDER BY x".
                ii = consulta.toUpperCase().indexOf(" GROUP BY ");
                if(ii != -1)
                    consulta = consulta.substring(0, ii)+" WHERE "+this.atributoMes+" = "+mes+" AND "+this.atributoAno+" = "+ano+consulta.substring(ii);
                else
                {
                    ii = consulta.toUpperCase().indexOf(" ORDER BY ");
                    if(ii != -1)
                        consulta = consulta.substring(0, ii)+" WHERE "+this.atributoMes+" = "+mes+" AND "+this.atributoAno+" = "+ano+consulta.substring(ii);
                    else
                        consulta +=" WHERE "+this.atributoMes+" = "+mes+" AND "+this.atributoAno+" = "+ano;
                }
            }
            else 
                consulta = consulta.substring(0, i)+" WHERE "+this.atributoMes+" = "+mes+" AND "+this.atributoAno+" = "+ano+" AND "+consulta.substring(i+7);
        }
        // This report never uses consulta. Month and year are parsed from the combo text, so "03"
        // becomes 3.
        if ("relFolhaPagamento".equals(especial)) {
            this.abrirRelatorioFolha(Short.parseShort(mes), Short.parseShort(ano));
            return;
        }
        // The report is looked up under "reports/" and run on the unit's database with the login's
        // credentials. start() then drives jPBGeraRelt while it runs.
        ExibeRelThread exibeRel = new ExibeRelThread("ExibeRelThread");
        exibeRel.exibeRelatorioSimples(consulta, "reports/"+this.nomeRelatorio, this.parametros, Principal.URL_BANCO_UG, Principal.DRIVER_BANCO, Login.configDB.getUsuario(), Login.configDB.getSenha(), false);
        exibeRel.start(jPBGeraRelt);
    }
    
    /**
     * Parameters go in as boxed Short values. When filling fails (a missing or invalid compiled
     * report, for example) the error is logged and shown, and no window opens.
     */
    private void abrirRelatorioFolha(short mes, short ano) {
        // try-with-resources closes the compiled report stream whether filling succeeds or throws.
        try (InputStream relatorio = getClass().getResourceAsStream("/relFolhaPagamento.jasper")) {
            Map parametros = new HashMap();
            parametros.put("MES_REFERENCIA", mes);
            parametros.put("ANO_REFERENCIA", ano);
            // The listed rows for that month, year and unit become the report's data source. The
            // fields in the .jasper must therefore match FolhaPagamento's bean properties.
            List<FolhaPagamento> folhasPagamento = new FolhaPagamentoController().listar(mes, ano, Principal.unidadeGestora);
            JRBeanCollectionDataSource reportSource = new JRBeanCollectionDataSource(folhasPagamento);
            JasperPrint jasperPrint = JasperFillManager.fillReport(relatorio, parametros, reportSource);
            
            JFrame frame = new JFrame("Folha de Pagamento - Sagres Pessoal 2014");
            frame.getContentPane().add(new JRViewer(jasperPrint));
            frame.pack();
            frame.setVisible(true);
        } catch(Exception ex) {
            // Logged under Principal's logger name, then shown to the user with the exception
            // message.
            Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this, "Não foi possível gerar o relatório.\n" + ex.getMessage(), "Erro...", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void jCBCompetenciaActionPerformed(ActionEvent evt)
    {
        
    }

    public void controlaSelecaoMasterTable()
    {
    }

    /**
     * Registered by each constructor so that closing the parent frame from its title bar also
     * drops the static reference.
     */
    @Override
    public void addListenerWindowClosing()
    {
        super.getJFramePai().addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent evt)
            {
                relGeral = null;
            }
        });
    }

    /**
     * Exposes the parent frame that was set in the constructor.
     */
    public JFrame getJFrame()
    {
        return super.getJFramePai();
    }

    /**
     * Twelve entries, January to December of the reference year, zero-padded below ten: i = 3
     * gives "03/2014" and i = 11 gives "11/2014". This fixed two-digit month is what the substring
     * calls in jBVisualizarActionPerformed rely on.
     */
    private void carregaComboCompetencia()
    {
        DefaultComboBoxModel dcb = new DefaultComboBoxModel();

        for(int i=1; i<13; i++)
        {
            if(i<10)
                dcb.addElement("0"+i+"/"+Principal.unidadeGestora.getAnoReferencia());
            else
                dcb.addElement(i+"/"+Principal.unidadeGestora.getAnoReferencia());
        }
        jCBCompetencia.setModel(dcb);
    }

    /**
     * The whole query is upper-cased before replacing, and nomeParametro is treated as a regular
     * expression. For example, ("select :mes", ":mes", "3") returns "SELECT 3".
     */
    private String subsParametro(String consulta, String nomeParametro, String parametro)
    {
        return consulta.toUpperCase().replaceAll(nomeParametro.toUpperCase(), parametro);
    }

}
