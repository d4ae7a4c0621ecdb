// Replaces a class of the outside library br.gov.pi.tce.sagres.utils, which is missing;
// written from its callers in src/main/java (only the member they use).
package br.gov.pi.tce.sagres.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class OperadorRC4 {

    /** Lê o arquivo inteiro. */
    public static byte[] getBytesFromFile(File arquivo) throws IOException {
        return Files.readAllBytes(arquivo.toPath());
    }
}
