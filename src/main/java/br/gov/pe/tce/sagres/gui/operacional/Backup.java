package br.gov.pe.tce.sagres.gui.operacional;

import br.gov.pe.tce.sagres.gui.Login;
import br.gov.pi.tce.sagres.utils.ManipulaBD;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.CallableStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Backup of the embedded Derby database of the UG in use: Derby makes a consistent copy of the
 * open database in a temporary folder, which is zipped into a dated file and then deleted.
 */
public class Backup {

    /** Folder of the backups made without a choice of the user (before a competence return). */
    public static final File PASTA_PADRAO = new File("backup");

    public static File compactarBase() throws Exception {
        return compactarBase(PASTA_PADRAO);
    }

    /**
     * Writes pastaDestino/backup_UUUUUU_aaaaMMdd_HHmmss.zip, holding the database folder. Returns
     * the file written, or null when the database is not the embedded one (nothing to do).
     */
    public static File compactarBase(File pastaDestino) throws Exception {
        if (!Login.configDB.isBancoEmbutido()) {
            return null;
        }
        Map parametros = Login.configDB.getParametrosBancoUG();
        File zip = new File(pastaDestino, "backup_" + Login.configDB.getCodigoUG() + "_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".zip");
        Path temporaria = Files.createTempDirectory("sagres-backup");
        try {
            ManipulaBD manipulaBD = new ManipulaBD(Login.configDB.getUsuario(), Login.configDB.getSenha(),
                    (String) parametros.get("hibernate.connection.url"), (String) parametros.get("hibernate.connection.driver_class"));
            try (CallableStatement cs = manipulaBD.getConnection().prepareCall("CALL SYSCS_UTIL.SYSCS_BACKUP_DATABASE(?)")) {
                cs.setString(1, temporaria.toString());
                cs.execute();
            } finally {
                manipulaBD.desconecta();
            }
            if (!pastaDestino.isDirectory() && !pastaDestino.mkdirs()) {
                throw new IOException("Não foi possível criar a pasta de backup " + pastaDestino.getAbsolutePath() + ".");
            }
            // Entries keep the database folder name, so unzipping gives a database Derby opens.
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
                    Stream<Path> caminhos = Files.walk(temporaria)) {
                for (Path arquivo : caminhos.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    out.putNextEntry(new ZipEntry(temporaria.relativize(arquivo).toString().replace(File.separatorChar, '/')));
                    Files.copy(arquivo, out);
                    out.closeEntry();
                }
            }
            return zip;
        } catch (SQLException | IOException e) {
            zip.delete();
            throw new IOException("Não foi possível realizar o backup do banco de dados em " + pastaDestino.getAbsolutePath()
                    + ".\nVerifique se há espaço em disco para a realização do backup.\n" + e.getMessage(), e);
        } finally {
            try (Stream<Path> caminhos = Files.walk(temporaria)) {
                List<Path> lista = caminhos.sorted(Comparator.reverseOrder()).collect(Collectors.toList());
                for (Path caminho : lista) {
                    Files.deleteIfExists(caminho);
                }
            }
        }
    }
}
