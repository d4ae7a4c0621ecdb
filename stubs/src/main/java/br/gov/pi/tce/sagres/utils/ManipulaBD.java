// Replaces a class of the outside library br.gov.pi.tce.sagres.utils, which is missing;
// written from its callers in src/main/java.
package br.gov.pi.tce.sagres.utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Conexão JDBC simples, em autocommit: cada comando vale assim que é executado.
 */
public class ManipulaBD {

    private final Connection connection;
    private Statement statement;
    private ResultSet rs;

    public ManipulaBD(String usuario, String senha, String url, String driver) throws ClassNotFoundException, SQLException {
        Class.forName(driver);
        connection = DriverManager.getConnection(url, usuario, senha);
        connection.setAutoCommit(true);
    }

    /** Executa a consulta e guarda o ResultSet, lido depois por getRs(). */
    public void consulta(String sql) throws SQLException {
        if (statement == null) {
            statement = connection.createStatement();
        }
        rs = statement.executeQuery(sql);
    }

    public ResultSet getRs() {
        return rs;
    }

    public int executeUpdate(String sql) throws SQLException {
        try (Statement stm = connection.createStatement()) {
            return stm.executeUpdate(sql);
        }
    }

    public Connection getConnection() {
        return connection;
    }

    /** Fecha consulta e conexão; chamar de novo não faz nada. */
    public void desconecta() throws SQLException {
        if (statement != null) {
            statement.close();
        }
        connection.close();
    }
}
