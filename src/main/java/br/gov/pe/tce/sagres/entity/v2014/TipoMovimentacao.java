/*
 * Maps a personnel movement type to TCE.TIPO_MOVIMENTACAO with a database-generated identity key,
 * a required description of up to 20 characters and a required number. It exposes a named JPQL
 * query that lists the rows ordered by that number. Bean Validation checks the field annotations
 * before persistence, and toString joins number and description for display.
 */
package br.gov.pe.tce.sagres.entity.v2014;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.validation.constraints.Digits;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * Classe de entidade que contém informações sobre um tipo de movimentação de
 * pessoal.
 *
 */
@Entity
@Table(name = "TIPO_MOVIMENTACAO", schema = "TCE")
@NamedQueries({
// Callers run this through the entity manager under the name "TipoMovimentacao.orderByNumero"; it
// has no filter, so it returns every row sorted ascending by numero.
@NamedQuery(name = "TipoMovimentacao.orderByNumero", query = "select e from TipoMovimentacao e order by numero ")
})
public class TipoMovimentacao extends EntityTCE {

	private static long serialVersionUID = 2L;

    // IDENTITY leaves the value to the database column, so a new instance holds 0 until its row is
    // inserted and flushed.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID_TIPOMOVIMENTACAO", nullable = false)
    private int id;

    @NotEmpty(message = "A descrição do tipo de movimentação é de preenchimento obrigatório.")
    @Length(max = 20, message = "A descrição deve ter no máximo 20 caracteres.")
    @Column(name = "DE_TIPOMOVIMENTACAO", nullable = false, length = 20)
    private String descricao;

    @NotNull(message = "O número do tipo de movimentação é de preenchimento obrigatório.")
    @Digits(integer = 50, fraction = 0, message = "O número do tipo de movimentação deve ter no máximo 50 caracteres.")
    @Column(name = "NU_TIPOMOVIMENTACAO", nullable = false)
    private int numero;

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public static void setSerialVersionUID(long aSerialVersionUID) {
		serialVersionUID = aSerialVersionUID;
	}

	public TipoMovimentacao() {
	}

	// Sets only the number, so id stays 0 and descricao stays null; an instance persisted as built
	// fails the required-description check.
	public TipoMovimentacao(int numero) {
		this.numero = numero;
	}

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

	// numero is a primitive int, so this getter boxes it and never returns null, while setNumero
	// unboxes its argument and throws NullPointerException when given null.
	public Integer getNumero() {
		return numero;
	}

	public void setNumero(Integer numero) {
		this.numero = numero;
	}

	// Yields "number - description", e.g. 3 and "Admissão" give "3 - Admissão"; a description that
	// was never set prints as "null".
	@Override
	public String toString() {
		return getNumero() + " - " + getDescricao();
	}
}
