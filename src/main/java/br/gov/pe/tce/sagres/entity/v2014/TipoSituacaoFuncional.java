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
 * Classe de entidade que contém informações sobre um tipo de situação funcional do servidor (0 ativo, 2 pensionista...).
 * A importação procura o registro pelo numero.
 */
@Entity
@Table(name = "TIPO_SITUACAOFUNCIONAL", schema = "TCE")
public class TipoSituacaoFuncional extends EntityTCE {

    private static long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID_TIPOSITUACAOFUNCIONAL", nullable = false)
    private int id;

    @NotEmpty(message = "A descrição do tipo de situação funcional é de preenchimento obrigatório.")
    @Length(max = 100, message = "A descrição do tipo de situação funcional deve ter no máximo 100 caracteres.")
    @Column(name = "DE_TIPOSITUACAOFUNCIONAL", nullable = false, length = 100)
    private String descricao;

    // Primitive short: the import looks it up with a Short parameter, and callers compare two
    // getNumero() results with == and !=, which must compare values.
    @Column(name = "NU_TIPOSITUACAOFUNCIONAL", nullable = false)
    private short numero;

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

    public short getNumero() {
        return numero;
    }

    public void setNumero(short numero) {
        this.numero = numero;
    }

    // Shown in the combos as "numero - descricao".
    @Override
    public String toString() {
        return getNumero() + " - " + getDescricao();
    }
}
