package br.gov.pe.tce.sagres.utilssagres;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Configuração dos bancos de dados, lida do arquivo sagres.properties do classpath.
 * A key missing from the file (or a missing file) takes the default: embedded Derby databases in
 * the folder "bancos" under the working directory, one for the main data and one per UG.
 */
public class ConfiguracaoBanco {

    public static final String DRIVER = "org.apache.derby.jdbc.EmbeddedDriver";

    private final Properties propriedades = new Properties();
    // Code of the UG in use; Login sets it before opening the UG database.
    private String codigoUG;

    public ConfiguracaoBanco() {
        try (InputStream in = ConfiguracaoBanco.class.getResourceAsStream("/sagres.properties")) {
            if (in != null) {
                propriedades.load(in);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Não foi possível ler o arquivo sagres.properties.", e);
        }
    }

    public boolean isBancoEmbutido() {
        return !"nao".equalsIgnoreCase(propriedades.getProperty("banco.embutido", "sim").trim());
    }

    public String getUsuario() {
        return propriedades.getProperty("banco.usuario", "sagres");
    }

    public String getSenha() {
        return propriedades.getProperty("banco.senha", "sagres");
    }

    public String getCodigoUG() {
        return codigoUG;
    }

    public void setCodigoUG(String codigoUG) {
        this.codigoUG = codigoUG;
    }

    /**
     * Parameters of the main database (UG codes and users), for the sagresPrincipal unit.
     */
    public Map getParametrosBancoPrincipal() {
        return parametros(propriedades.getProperty("banco.url.principal", "jdbc:derby:bancos/principal;create=true"));
    }

    /**
     * Parameters of the database of the UG in use, for the sagresTabelas and sagresViews units and
     * for ManipulaBD. "{codigoUG}" in banco.url.ug is replaced by the UG code.
     */
    public Map getParametrosBancoUG() {
        return parametros(propriedades.getProperty("banco.url.ug", "jdbc:derby:bancos/ug{codigoUG};create=true")
                .replace("{codigoUG}", codigoUG));
    }

    private Map parametros(String url) {
        Map parametros = new HashMap();
        parametros.put("hibernate.connection.url", url);
        parametros.put("hibernate.connection.driver_class", DRIVER);
        parametros.put("hibernate.connection.username", getUsuario());
        parametros.put("hibernate.connection.password", getSenha());
        return parametros;
    }
}
