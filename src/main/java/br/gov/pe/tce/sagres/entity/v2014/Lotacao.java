/*
 * Maps the TCE.LOTACAO table to a JPA entity whose text fields also carry start and end positions
 * for reading them from a fixed-width line of an import file. The related UnidadeGestoraAdm is not
 * read as text: its number goes into the transient numeroUGAdm, tagged with the target class and
 * the property to match. inicializaTransientes copies that number back from a loaded association.
 * getNamedQuery and montaIdentificadorRegistro give the calling code a count query on the code and
 * a label for a raw line.
 */
package br.gov.pe.tce.sagres.entity.v2014;

import br.gov.pe.tce.sagres.importacao.AtributoChave;
import br.gov.pe.tce.sagres.importacao.AtributoSimples;
import br.gov.pe.tce.sagres.importacao.MapeamentoIndireto;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Query;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * The persistent class for the LOTACAO database table.
 * 
 */
@Entity
@Table(name="LOTACAO", schema="TCE", uniqueConstraints={
													@UniqueConstraint(columnNames= {"nu_codigo"})
											}
)

@NamedQueries({
// naoDeveExistir counts rows holding the given code, so any result above zero means that code is
// already stored, which the unique constraint on nu_codigo would also reject.
@NamedQuery(name="Lotacao.orderById", query="select e from Lotacao e order by id " ),
@NamedQuery(name = "Lotacao.naoDeveExistir"
        , query = "select count(*) from Lotacao obj "
                + "where obj.codigo = :codigo")
})

public class Lotacao extends EntityTCE   {
private static long serialVersionUID = 115649461L;
		
	// Filled by the database identity column on insert; as a primitive int it holds 0 until then.
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@NotNull(message="O Id da lotação é de preenchimento obrigatório.")
	@Column(name="ID_LOTACAO", nullable=false)
	private int id;
	
	@NotNull(message="O ano de referência da lotação é de preenchimento obrigatório.")
	@Column(name="DT_ANOREFERENCIA", nullable=false)
	private Short anoReferencia;
	
	@NotNull(message="O mês de referência da lotação é de preenchimento obrigatório.")
	@Column(name="DT_MESREFERENCIA", nullable=false)
	private Short mesReferencia;
	
	// Positions 7 to 21 span 21 - 7 + 1 = 15 characters, the same as the column length and the
	// @Length limit.
	@NotEmpty(message="O Código de identificação da lotação é de preenchimento obrigatório.")
	@Length(max=15, min=0, message="O Código de identificação da lotação deve ter no máximo 15 caracteres.")
	@Column(name="NU_CODIGO", nullable=false, length=15)
	@AtributoSimples(inicio = 7, fim = 21, nomeCampo = "Código de identificação da Lotação")
	private String codigo;
	
	// Positions 22 to 71 span 50 characters, matching the column length and the @Length limit of
	// 50.
	@NotEmpty(message="O nome da lotação é de preenchimento obrigatório.")
	@Length(max=50, min=0, message="O nome da lotação deve ter no máximo 50 caracteres.")
	@Column(name="DE_LOTACAO", nullable=false, length=50)
	@AtributoSimples(inicio = 22, fim = 71, nomeCampo = "Nomenclatura da Lotação")
	private String nomeclatura;
	
    // Required by bean validation even though the join column allows null, so the rule lives in
    // the entity and not in the schema.
    @NotNull(message="A Unidade Gestora é de preenchimento obrigatório.")
	@ManyToOne(targetEntity=UnidadeGestoraAdm.class, fetch=FetchType.LAZY)
	@JoinColumn(name="ID_UGESTORAADM", referencedColumnName="ID_UGESTORAADM", nullable=true)
	@ForeignKey(name="FK_UO_UN_GESTORA_ADM")
	@MapeamentoIndireto
	private UnidadeGestoraAdm unidadeGestoraAdm;
	
	// Not stored; holds the six characters at positions 72 to 77 (77 - 72 + 1 = 6), matched
	// against the numeroUGAdm property of UnidadeGestoraAdm.
	@Transient
	@AtributoChave(inicio=72, fim=77,classeAlvo=UnidadeGestoraAdm.class,mapeamento="numeroUGAdm",nomeCampo="Unidade Gestora Administrativa")
	private String numeroUGAdm;
	

	
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public static void setSerialVersionUID(long aSerialVersionUID) {
		serialVersionUID = aSerialVersionUID;
	}

    /**
     * Construtor sem parâmetros da Classe
     */
    public Lotacao() {
    }
    
    // JPA does not fill a @Transient field on load, so this copies the number from the
    // association; with no association, numeroUGAdm keeps whatever value it already had.
    public void inicializaTransientes() {
    	if(unidadeGestoraAdm != null)
    	{
    		this.numeroUGAdm = this.unidadeGestoraAdm.getNumeroUGAdm();
    	}    	
    }

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Short getAnoReferencia() {
		return this.anoReferencia;
	}

	public void setAnoReferencia(Short anoReferencia) {
		this.anoReferencia = anoReferencia;
	}

	public Short getMesReferencia() {
		return this.mesReferencia;
	}

	public void setMesReferencia(Short mesReferencia) {
		this.mesReferencia = mesReferencia;
	}

	public String getCodigo() {
		return this.codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getNomeclatura() {
		return this.nomeclatura;
	}

	public void setNomeclatura(String nomeclatura) {
		this.nomeclatura = nomeclatura;
	}

	public UnidadeGestoraAdm getUnidadeGestoraAdm() {
		return this.unidadeGestoraAdm;
	}

	public void setUnidadeGestoraAdm(UnidadeGestoraAdm unidadeGestoraAdm) {
		this.unidadeGestoraAdm = unidadeGestoraAdm;
	}

    // Leaves unidadeGestoraAdm and numeroUGAdm null, so the link must be set before validation
    // passes.
    public Lotacao(int id, Short anoReferencia, Short mesReferencia, String codigo, String nomeclatura) {
	this.id = id;
	this.anoReferencia = anoReferencia;
	this.mesReferencia = mesReferencia;
	this.codigo = codigo;
	this.nomeclatura = nomeclatura;
    }

	public String getNumeroUGAdm() {
		return numeroUGAdm;
	}

	public void setNumeroUGAdm(String numeroUGAdm) {
		this.numeroUGAdm = numeroUGAdm;
	}


    // Returns the name, so the result is null while nomeclatura is unset.
    @Override
    public String toString() 
    {
    	return getNomeclatura();
    }
    
    // obj must be a Lotacao or the cast throws ClassCastException; the query comes back bound to
    // that object's code, ready to run as a count.
    public Query getNamedQuery(Object obj, EntityManager em)
    {
    	Lotacao entity = (Lotacao)obj;
        Query q = em.createNamedQuery("Lotacao.naoDeveExistir");
        q.setParameter("codigo",  entity.getCodigo());
        return q;
    }

    // Takes indices 6 to 20, the 15 characters of the code. If row is null or shorter than 21
    // characters, the exception is caught and the whole line is shown instead.
    public String montaIdentificadorRegistro(String row) 
    {
    	String toReturn;
    	try 
    	{
    		// For a line whose positions 7 to 21 hold a padded code, the label is " Id: Lotação "
    		// followed by those 15 characters, spaces included.
    		toReturn = " Id: Lotação " + row.substring(6, 21);
    	}
    	catch(Exception ex)
    	{
    		toReturn = "Linha do Arquivo [" + row + "]";
    	}
    	return toReturn;
    }

}
