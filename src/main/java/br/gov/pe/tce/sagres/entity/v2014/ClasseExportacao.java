package br.gov.pe.tce.sagres.entity.v2014;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Classe exportada para o TCE. nomeClasse names the exported View class without its "View" prefix
 * (e.g. "Cargo" for ViewCargo); rows with indicadorExportacao 'S' are exported. Mapped in both UG
 * units: the tables unit creates the table, the views unit reads it during the export.
 */
@Entity
@Table(name = "CLASSE_EXPORTACAO", schema = "TCE")
public class ClasseExportacao extends EntityTCE {

    private static long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID_CLASSEEXPORTACAO", nullable = false)
    private int id;

    @Column(name = "NO_CLASSE", nullable = false, length = 50)
    private String nomeClasse;

    @Column(name = "ST_EXPORTACAO", nullable = false, length = 1)
    private String indicadorExportacao;

    // Not stored: the result of the last export of this class, shown on the export screen.
    @Transient
    private String situacao;

    @Transient
    private int registrosLidos;

    @Transient
    private String valor;

    @Transient
    private String informacoes;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNomeClasse() {
        return nomeClasse;
    }

    public void setNomeClasse(String nomeClasse) {
        this.nomeClasse = nomeClasse;
    }

    public String getIndicadorExportacao() {
        return indicadorExportacao;
    }

    public void setIndicadorExportacao(String indicadorExportacao) {
        this.indicadorExportacao = indicadorExportacao;
    }

    public String getSituacao() {
        return situacao;
    }

    public void setSituacao(String situacao) {
        this.situacao = situacao;
    }

    public int getRegistrosLidos() {
        return registrosLidos;
    }

    public void setRegistrosLidos(int registrosLidos) {
        this.registrosLidos = registrosLidos;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getInformacoes() {
        return informacoes;
    }

    public void setInformacoes(String informacoes) {
        this.informacoes = informacoes;
    }
}
