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
 * Classe de entidade que contém informações sobre um tipo de fonte de recurso da folha de pagamento.
 * A importação procura o registro pelo numero.
 */
@Entity
@Table(name = "TIPO_FONTERECURSO", schema = "TCE")
public class TipoFonteRecurso extends EntityTCE {

    private static long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID_TIPOFONTERECURSO", nullable = false)
    private int id;

    @NotEmpty(message = "A descrição do tipo de fonte de recurso é de preenchimento obrigatório.")
    @Length(max = 100, message = "A descrição do tipo de fonte de recurso deve ter no máximo 100 caracteres.")
    @Column(name = "DE_TIPOFONTERECURSO", nullable = false, length = 100)
    private String descricao;

    @Column(name = "NU_TIPOFONTERECURSO", nullable = false)
    private int numero;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public int getNumero() {
        return numero;
    }

    public void setNumero(int numero) {
        this.numero = numero;
    }

    // Shown in the combos as "numero - descricao".
    @Override
    public String toString() {
        return getNumero() + " - " + getDescricao();
    }

    // CadFolhaPagamentoPopUp selects the folha's TipoFonteRecurso among the rows of its own entity manager.
    @Override
    public boolean equals(Object object) {
        return object instanceof TipoFonteRecurso && getNumero() == ((TipoFonteRecurso) object).getNumero();
    }

    @Override
    public int hashCode() {
        return getNumero();
    }
}
