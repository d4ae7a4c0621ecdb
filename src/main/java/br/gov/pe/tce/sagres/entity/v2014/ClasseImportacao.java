package br.gov.pe.tce.sagres.entity.v2014;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Entidade importada dos arquivos intermediários. nome is the entity name used in JPQL (e.g.
 * "Cargo"); rows with indicadorImportacao 'S' are imported in ascending ordemImportacao and
 * deleted in descending order, so children must come after their parents.
 */
@Entity
@Table(name = "CLASSE_IMPORTACAO", schema = "TCE")
public class ClasseImportacao extends EntityTCE {

    private static long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID_CLASSEIMPORTACAO", nullable = false)
    private int id;

    @Column(name = "NO_CLASSE", nullable = false, length = 50)
    private String nome;

    @Column(name = "ST_IMPORTACAO", nullable = false, length = 1)
    private String indicadorImportacao;

    @Column(name = "NU_ORDEMIMPORTACAO", nullable = false)
    private int ordemImportacao;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getIndicadorImportacao() {
        return indicadorImportacao;
    }

    public void setIndicadorImportacao(String indicadorImportacao) {
        this.indicadorImportacao = indicadorImportacao;
    }

    public int getOrdemImportacao() {
        return ordemImportacao;
    }

    public void setOrdemImportacao(int ordemImportacao) {
        this.ordemImportacao = ordemImportacao;
    }
}
