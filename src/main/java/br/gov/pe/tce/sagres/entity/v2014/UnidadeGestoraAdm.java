/*
 * Maps an administrative managing unit to TCE.UGestoraAdm: a database-generated key, a required
 * description of up to 80 characters, a required code of up to six characters, a required status
 * flag, and a required many-to-one link through id_UGestora to the UnidadeGestora that owns it.
 * Every setter except the id's passes old and new values to the inherited changeSupport. Equality
 * and hashing use only the key, and toString shows code and description.
 */
package br.gov.pe.tce.sagres.entity.v2014;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

@Entity
@Table(name = "UGestoraAdm", schema = "TCE")
@NamedQueries({ @NamedQuery(name = "UnidadeGestoraAdm.orderById", query = "select e from UnidadeGestoraAdm e order by id ") })
public class UnidadeGestoraAdm extends EntityTCE implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "id_UGestoraAdm", nullable = false)
	private Integer idUGestoraAdm;

	@NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
	@Length(max = 80, message = "A descrição deve ter no máximo 80 caracteres.")
	@Basic(optional = false)
	@Column(name = "de_CodUGestoraAdm", nullable = false, length = 80)
	private String descricao;

	@NotEmpty(message = "O código da Unidade Gestora é um campo de preenchimento obrigatório.")
	@Length(max = 6, message = "O código da Unidade Gestora deve ter no máximo 6 caracteres.")
	@Basic(optional = false)
	@Column(name = "nu_CodUGestoraAdm", nullable = false, length = 6)
	private String numeroUGAdm;

	// A Boolean object, so a status that was never set is null and NotNull rejects it at
	// validation time, before the not-null column is reached.
	@NotNull(message = "O estado da Unidade Gestora é de preenchimento obrigatório.")
	@Basic(optional = false)
	@Column(name = "st_CodUGestoraAdm", nullable = false, length = 1)
	private Boolean status;

	// optional = false, nullable = false and NotNull all require an owning unit; LAZY fetch loads
	// that UnidadeGestora only when it is first accessed.
	@NotNull(message = "A Unidade Gestora responsável é de preenchimento obrigatório.")
	@JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_UGM_UN_GESTORA")
	private UnidadeGestora unidadeGestora;

	public Integer getIdUGestoraAdm() {
		return idUGestoraAdm;
	}

	public String getDescricao() {
		return this.descricao;
	}
	public String getNumeroUGAdm() {
		return this.numeroUGAdm;
	}
	public Boolean getStatus() {
		return this.status;
	}
	public UnidadeGestora getUnidadeGestora() {
		return this.unidadeGestora;
	}

	public void setIdUGestoraAdm(Integer idUGestoraAdm) {
		this.idUGestoraAdm = idUGestoraAdm;
	}
	public void setDescricao(String newValue) {
		String oldValue = descricao;
		descricao = newValue;
		changeSupport.firePropertyChange("descricao", oldValue, newValue);
	}
	public void setNumeroUGAdm(String newValue) {
		String oldValue = numeroUGAdm;
		numeroUGAdm = newValue;
		changeSupport.firePropertyChange("numeroUGAdm", oldValue, newValue);
	}
	public void setStatus(Boolean newValue) {
		Boolean oldValue = status;
		status = newValue;
		changeSupport.firePropertyChange("status", oldValue, newValue);
	}
	public void setUnidadeGestora(UnidadeGestora newValue) {
		UnidadeGestora oldValue = unidadeGestora;
		unidadeGestora = newValue;
		changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
	}

	// The getClass comparison requires exactly the same runtime class. The first id test compares
	// references, so two null ids or the same Integer object pass at once; otherwise equals
	// decides, giving false for null against 4 and for 4 against null, and true for 4 against a
	// separate Integer 4.
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final UnidadeGestoraAdm other = (UnidadeGestoraAdm) obj;
		if (this.idUGestoraAdm != other.idUGestoraAdm
				&& (this.idUGestoraAdm == null || !this.idUGestoraAdm
						.equals(other.idUGestoraAdm))) {
			return false;
		}
		return true;
	}
	// With id 3 the hash is 59 * 7 + 3 = 416, and a null id gives 413.
	@Override
	public int hashCode() {
		int hash = 7;
		hash = 59 * hash
				+ (this.idUGestoraAdm != null ? this.idUGestoraAdm.hashCode()
						: 0);
		return hash;
	}
	// E.g. code "101001" and description "Secretaria" give "101001 - Secretaria"; parts that were
	// never set print as "null".
	@Override
	public String toString() {
		return getNumeroUGAdm() + (" - ") + getDescricao();
	}

} /* class UnidadeGestoraAdm */
