// Replaces a class of the outside library br.gov.pi.tce.sagres.utils, which is missing;
// written from its callers in src/main/java.
package br.gov.pi.tce.sagres.utils;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.swing.JRViewer;
import org.apache.log4j.Logger;

/**
 * Preenche um relatório JasperReports numa thread própria e o exibe numa janela. Os métodos
 * exibeRelatorio* só guardam o que run() vai usar; os erros de run() são mostrados num diálogo.
 */
public class ExibeRelThread extends Thread {

    private static final Logger log = Logger.getLogger(ExibeRelThread.class);
    private String sql;
    private String relatorio;
    private Map parametros;
    private String url;
    private String driver;
    private String usuario;
    private String senha;
    private boolean sairAoFechar;
    private JProgressBar barra;

    public ExibeRelThread(String nome) {
        super(nome);
    }

    /** O relatório executa a própria consulta na conexão. */
    public void exibeRelatorioTabelas(String relatorio, Map parametros, String url, String driver, String usuario, String senha) {
        exibeRelatorioSimples(null, relatorio, parametros, url, driver, usuario, senha, false);
    }

    /** O relatório é preenchido com as linhas de sql; sairAoFechar encerra o programa ao fechar a janela. */
    public void exibeRelatorioSimples(String sql, String relatorio, Map parametros, String url, String driver,
            String usuario, String senha, boolean sairAoFechar) {
        this.sql = sql;
        this.relatorio = relatorio;
        this.parametros = parametros;
        this.url = url;
        this.driver = driver;
        this.usuario = usuario;
        this.senha = senha;
        this.sairAoFechar = sairAoFechar;
    }

    /** Inicia a thread com a barra em andamento enquanto o relatório é gerado. */
    public void start(JProgressBar barra) {
        this.barra = barra;
        barra.setVisible(true);
        barra.setStringPainted(true);
        barra.setString("Gerando relatório...");
        barra.setIndeterminate(true);
        start();
    }

    @Override
    public void run() {
        try {
            Map<String, Object> valores = parametros == null ? new HashMap<>() : new HashMap<>(parametros);
            File compilado = new File(relatorio + ".jasper");
            JasperReport jasper = compilado.exists() ? (JasperReport) JRLoader.loadObject(compilado)
                    : JasperCompileManager.compileReport(relatorio + ".jrxml");
            Class.forName(driver);
            JasperPrint print;
            try (Connection con = DriverManager.getConnection(url, usuario, senha)) {
                if (sql == null) {
                    print = JasperFillManager.fillReport(jasper, valores, con);
                } else {
                    try (Statement stm = con.createStatement(); ResultSet rs = stm.executeQuery(sql)) {
                        print = JasperFillManager.fillReport(jasper, valores, new JRResultSetDataSource(rs));
                    }
                }
            }
            SwingUtilities.invokeLater(() -> {
                JFrame frame = new JFrame(jasper.getName());
                frame.setDefaultCloseOperation(sairAoFechar ? JFrame.EXIT_ON_CLOSE : JFrame.DISPOSE_ON_CLOSE);
                frame.getContentPane().add(new JRViewer(print));
                frame.setSize(1000, 700);
                frame.setLocationRelativeTo(null);
                frame.setVisible(true);
            });
        } catch (Exception | LinkageError ex) {
            log.error("Erro ao gerar o relatório " + relatorio, ex);
            SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null,
                    "Não foi possível gerar o relatório.\n" + ex.getMessage(), "Erro...", JOptionPane.ERROR_MESSAGE));
        } finally {
            if (barra != null) {
                SwingUtilities.invokeLater(() -> {
                    barra.setIndeterminate(false);
                    barra.setString("");
                });
            }
        }
    }
}
