package br.gov.pe.tce.sagres.entity.v2014;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * Classe de entidade que contém as unidades da federação. A importação procura o registro pela
 * sigla, e as views exportam a sigla (DE_UF) como estado.
 */
@Entity
@Table(name = "CODIGO_UF", schema = "TCE")
public class CodigoUF extends EntityTCE {

    private static long serialVersionUID = 1L;

    // Boxed, because the screens call getId().intValue().
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID_CODIGOUF", nullable = false)
    private Integer id;

    @NotEmpty(message = "A sigla da UF é de preenchimento obrigatório.")
    @Length(max = 2, message = "A sigla da UF deve ter no máximo 2 caracteres.")
    @Column(name = "DE_UF", nullable = false, length = 2)
    private String sigla;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getSigla() {
        return sigla;
    }

    public void setSigla(String sigla) {
        this.sigla = sigla;
    }

    @Override
    public String toString() {
        return getSigla();
    }
}
