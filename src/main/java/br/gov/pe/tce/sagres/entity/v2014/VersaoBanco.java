package br.gov.pe.tce.sagres.entity.v2014;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Versão do banco de dados da UG. Principal.verificaAtualizacaoBanco grava uma única linha na
 * instalação e avança o seu número a cada atualização.
 */
@Entity
@Table(name = "VERSAOBANCO", schema = "TCE")
public class VersaoBanco extends EntityTCE {

    private static long serialVersionUID = 1L;

    // Assigned, not IDENTITY: the only row keeps id 0. With an assigned id, persist only queues
    // the insert until the commit, so the version chain's other entity managers are not blocked
    // by an uncommitted row while the chain runs.
    @Id
    @Basic(optional = false)
    @Column(name = "ID_VERSAOBANCO", nullable = false)
    private int id;

    @Column(name = "NU_VERSAO", nullable = false, length = 10)
    private String numero;

    @Column(name = "DE_VERSAO", length = 100)
    private String descricao;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
}
